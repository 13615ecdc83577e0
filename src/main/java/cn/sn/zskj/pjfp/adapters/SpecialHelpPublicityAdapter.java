/*
 * Adds nothing to DonationListAdapter: the constructor only forwards context and list, so rows,
 * counts and ids all come from the parent.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;

import cn.sn.zskj.pjfp.entity.DonationBean;

import java.util.List;

/**
 * 专项帮困捐款公示列表适配器，与 DonationListAdapter 是同一种捐款行
 */

public class SpecialHelpPublicityAdapter extends DonationListAdapter {

    public SpecialHelpPublicityAdapter(Context context, List<DonationBean> list) {
        super(context, list);
    }
}
