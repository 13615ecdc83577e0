/*
 * Shows three web pages about the organisation as tabs of a radio group, one H5Fragment per tab,
 * inside h5frag_container. Selecting a tab goes from onCheckedChanged to changeTab, which creates
 * the fragment on first use, and then to switch2Fragment, which hides the others. The tags tab0 to
 * tab2 are looked up in this activity's own fragment manager, so they do not clash with the tags
 * used by HomeUIActivity.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.views.CustomTitleView;

public class KnowUsActivity extends AppCompatActivity implements CustomTitleView.OnBtnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private CustomTitleView mTitleView;
    private RadioGroup mRadioGroup;
    private H5Fragment mH5Fragment0;
    private H5Fragment mH5Fragment1;
    private H5Fragment mH5Fragment2;
    private FrameLayout mContainer;
    private FragmentManager mFragManager;
    private FragmentTransaction mTransaction;
    private static final String TAG = "KnowUsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_us);
        initViews();
    }

    /**
     * The first fragment is built before rb_tab0 is checked. Checking it fires onCheckedChanged,
     * and switch2Fragment needs mFragManager to be set by then.
     */
    private void initViews() {
        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mRadioGroup.setOnCheckedChangeListener(this);
        mFragManager = getFragmentManager();
        mH5Fragment0 = H5Fragment.newInstance("http://www.aid-portal.example/mobile/about/index.html");
        ((RadioButton)mRadioGroup.findViewById(R.id.rb_tab0)).setChecked(true);

    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_tab0:
                Log.d(TAG, "CHECK rb_helped");
                changeTab(0);
                break;
            case R.id.rb_tab1:
                changeTab(1);
                break;
            case R.id.rb_tab2:
                changeTab(2);
                break;
        }
    }

    /**
     * Tab numbers 0, 1 and 2 map to the tags tab0, tab1 and tab2. Unlike the home screen, no page
     * is reloaded when a tab is shown again, so each fragment keeps whatever page it had.
     */
    private void changeTab(int tabNum) {
        switch (tabNum) {
            case 0:
                if (mH5Fragment0 == null) {
                    mH5Fragment0 = H5Fragment.newInstance("http://www.aid-portal.example/mobile/about/index.html");
                }
                switch2Fragment(mH5Fragment0, "tab0");
                break;
            case 1:
                if (mH5Fragment1 == null) {
                    mH5Fragment1 = H5Fragment.newInstance("http://www.aid-portal.example/mobile/about/howHelp.html");
                }
                switch2Fragment(mH5Fragment1, "tab1");
                break;
            case 2:
                if (mH5Fragment2 == null) {
                    mH5Fragment2 = H5Fragment.newInstance("http://www.aid-portal.example/mobile/about/about_idea.html");
                }
                switch2Fragment(mH5Fragment2, "tab2");
                break;
            default:
                break;
        }
    }

    /**
     * Hides each added fragment tagged tab0 to tab2 and then shows the requested one. If no
     * fragment with that tag exists yet, frag is added under the tag. Everything happens in one
     * committed transaction.
     */
    private void switch2Fragment(Fragment frag, String tag) {
        mTransaction = mFragManager.beginTransaction();

        Fragment f1 = mFragManager.findFragmentByTag("tab0");
        if (f1 != null && f1.isAdded()) mTransaction.hide(f1);
        Fragment f2 = mFragManager.findFragmentByTag("tab1");
        if (f2 != null && f2.isAdded()) mTransaction.hide(f2);
        Fragment f3 = mFragManager.findFragmentByTag("tab2");
        if (f3 != null && f3.isAdded()) mTransaction.hide(f3);
        Fragment frag2show = mFragManager.findFragmentByTag(tag);
        if (frag2show == null) {
            Log.d(TAG, "frag2show==null");
            Log.d(TAG, "frag.isAdded()=" + frag.isAdded());
            mTransaction.add(R.id.h5frag_container, frag, tag);
        } else {
            mTransaction.show(frag2show);
        }
        mTransaction.commit();
    }
}
