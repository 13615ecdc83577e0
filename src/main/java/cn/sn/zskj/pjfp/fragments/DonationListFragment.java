package cn.sn.zskj.pjfp.fragments;

import android.os.Bundle;

import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;

/**
 * Shows donation publicity records for one helpType (0 all, -2 pairing donations, -1 special-aid
 * donations), paged like SpecialHelpPublicityFragment.
 */
public class DonationListFragment extends SpecialHelpPublicityFragment {

    public DonationListFragment() {
    }

    public static DonationListFragment newInstance(int helpType) {
        DonationListFragment fragment = new DonationListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("helpType", helpType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without arguments (the no-arg constructor) helpType is 0, all donations.
     */
    @Override
    protected void requestPage(String curPage, HttpResultListener listener) {
        int helpType = getArguments() == null ? 0 : getArguments().getInt("helpType");
        HttpRequestUtil.getDonationList(curPage, helpType, listener);
    }
}
