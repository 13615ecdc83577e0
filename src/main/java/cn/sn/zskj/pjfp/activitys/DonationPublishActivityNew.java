/*
 * Hosts three DonationListFragment tabs under a radio group and swaps them inside one container. A
 * checked radio button maps to a tab index. changeTab creates that tab's fragment on first use,
 * passing 0, -2 or -1 to newInstance. switch2Fragment hides all three tagged fragments before
 * adding or showing the chosen one. Fragments are hidden rather than replaced, so each tab keeps
 * its state between switches, and the left title button closes the activity.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.DonationListFragment;
import cn.sn.zskj.pjfp.views.CustomTitleView;

public class DonationPublishActivityNew extends Activity implements
        RadioGroup.OnCheckedChangeListener,
        CustomTitleView.OnBtnClickListener {
    private RadioGroup rg2_tab;
    private RadioButton rb2_tab0, rb2_tab1, rb2_tab2;
    private FragmentManager mFragManager;
    private FragmentTransaction mTransaction;
    private CustomTitleView titleView;
    private DonationListFragment donationListFragment;
    private DonationListFragment coupleHelpPublicityFragment;
    private DonationListFragment specialHelpPublicityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_publish_new);

        // The manager must exist before the first tab is checked below, because checking runs the
        // listener, which builds a transaction from it.
        this.mFragManager = getFragmentManager();
        initView();
        // Set before tab 0 is checked, so changeTab(0) finds the field non-null and shows this
        // instance instead of calling newInstance(0).
        donationListFragment = new DonationListFragment();
        RadioButton rb = (RadioButton) rg2_tab.findViewById(R.id.rb2_tab0);
        // Checking the first button fires onCheckedChanged through the group listener registered
        // in initView, which puts tab 0 on screen at start.
        rb.setChecked(true);
        titleView = (CustomTitleView) findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);
    }

    private void initView() {
        rg2_tab = (RadioGroup) findViewById(R.id.rg2_tab);
        rb2_tab0 = (RadioButton) findViewById(R.id.rb2_tab0);
        rb2_tab1 = (RadioButton) findViewById(R.id.rb2_tab1);
        rb2_tab2 = (RadioButton) findViewById(R.id.rb2_tab2);
        rg2_tab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three tab buttons fall through every case and leave the current
        // fragment on screen.
        switch (checkedId) {
            case R.id.rb2_tab0:
                changeTab(0);
                break;
            case R.id.rb2_tab1:
                changeTab(1);
                break;
            case R.id.rb2_tab2:
                changeTab(2);
                break;
        }
    }

    /**
     * Each tab field is filled once and then reused, so a tab's fragment keeps its content when
     * the user comes back to it.
     */
    private void changeTab(int tabNum) {
        switch (tabNum) {
            case 0:
                if (donationListFragment == null) {
                    donationListFragment = DonationListFragment.newInstance(0);
                }
                switch2Fragment(donationListFragment, "tab0");
                break;
            case 1:
                if (coupleHelpPublicityFragment == null) {
                    coupleHelpPublicityFragment = DonationListFragment.newInstance(-2);
                }
                switch2Fragment(coupleHelpPublicityFragment, "tab1");
                break;
            case 2:
                if (specialHelpPublicityFragment == null) {
                    specialHelpPublicityFragment = DonationListFragment.newInstance(-1);
                }
                switch2Fragment(specialHelpPublicityFragment, "tab2");
                break;
        }
    }

    /**
     * Hiding every tagged fragment first keeps at most one of the three visible. If the tag is not
     * yet known to the manager, the fragment is added to frag_container under that tag. Otherwise
     * the fragment already registered under the tag is shown.
     */
    private void switch2Fragment(Fragment frag, String tag) {
        mTransaction = mFragManager.beginTransaction();
        Fragment tab0Frag = mFragManager.findFragmentByTag("tab0");
        if (null != tab0Frag && tab0Frag.isAdded()) {
            mTransaction.hide(tab0Frag);
        }
        Fragment tab1Frag = mFragManager.findFragmentByTag("tab1");
        if (null != tab1Frag && tab1Frag.isAdded()) {
            mTransaction.hide(tab1Frag);
        }
        Fragment tab2Frag = mFragManager.findFragmentByTag("tab2");
        if (null != tab2Frag && tab2Frag.isAdded()) {
            mTransaction.hide(tab2Frag);
        }
        Fragment frag2show = mFragManager.findFragmentByTag(tag);
        if (null == frag2show) {
            mTransaction.add(R.id.frag_container, frag, tag);
        } else {
            mTransaction.show(frag2show);
        }
        // commit schedules the change rather than applying it at once, so findFragmentByTag only
        // sees a new tag after the transaction has run.
        mTransaction.commit();
    }

    @Override
    public void OnLeftBtnClick() {
        this.finish();
    }

    @Override
    public void OnRightBtnClick() {

    }
}
