/*
 * Hosts the main screen: a bottom radio group picks one of five tabs, and each tab shows a
 * fragment inside one container. onCheckedChanged maps the checked button to a tab constant.
 * changeTab records the current tab and creates the tab's fragment on first use. switch2Fragment
 * then hides every added fragment tagged tab1 to tab5 and adds or shows the chosen one. The
 * help-center tab requires a stored user id; without one it sends the user to LoginActivity, which
 * returns here through onNewIntent. The back key either walks the circle tab's web history or runs
 * a two-press exit.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.fragments.HelpcenterFragment;
import cn.sn.zskj.pjfp.fragments.HelpedFragment;
import cn.sn.zskj.pjfp.http.JsInterface;
import cn.sn.zskj.pjfp.http.RequestUrls;
import cn.sn.zskj.pjfp.utils.SpUtils;

public class HomeUIActivity extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener,JsInterface.OnJsCallListener {

    private RadioGroup mRadioGroup;
    private FrameLayout mContainer;
    /**
     * Written by changeTab on every switch; onKeyDown reads it to decide whether back should go
     * through the circle tab's web view.
     */
    private int mCurrentTab;
    protected static final int TAB_HELPED = 0;//“我帮过”
    protected static final int TAB_CIRCLE = 1;//服务圈
    protected static final int TAB_SEARCH = 2;//搜索
    protected static final int TAB_FOUNDATION = 3;//基金会
    protected static final int TAB_HELPCENTER = 4;//帮扶中心
    private FragmentManager mFragManager;
    private static final String TAG = "HomeUIActivity";
    /**
     * A new transaction is begun on every switch; the field only holds the latest one.
     */
    private FragmentTransaction mTransaction;
    private HelpedFragment mHelpedFrag;
    private H5Fragment mSearchFrag;
    private HelpcenterFragment mHelpcenterFrag;
    /**
     * Time in milliseconds of the last exit-warning toast. Starting at 0 means the first back
     * press always shows the warning.
     */
    private long mCurrentTime = 0;
    /**
     * The tab fragments are created lazily and then kept, so selecting a tab again reuses the same
     * instance.
     */
    private H5Fragment mCircleFrag;
    private H5Fragment foundationH5Fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_ui);
        initView();
    }

    /**
     * The listener and mFragManager must both be set before the first button is checked. Checking
     * rb_helped fires onCheckedChanged, which goes through changeTab into switch2Fragment and
     * needs the manager to show the first tab.
     */
    private void initView() {
        mContainer = (FrameLayout) findViewById(R.id.frag_container);
        mRadioGroup = (RadioGroup) findViewById(R.id.bottom_tab_rg);
        mRadioGroup.setOnCheckedChangeListener(this);
        mFragManager = getFragmentManager();
        // Created here in advance, so changeTab's null check for this tab usually finds an
        // instance already.
        mHelpedFrag = HelpedFragment.newInstance();
        Fragment tab1 = mFragManager.findFragmentByTag("tab1");
        Log.d(TAG, "tab1=" + tab1);
        ((RadioButton)mRadioGroup.findViewById(R.id.rb_helped)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_helped:
                Log.d(TAG, "CHECK rb_helped");
                changeTab(TAB_HELPED);
                break;
            case R.id.rb_circle:
                changeTab(TAB_CIRCLE);
                break;
            case R.id.rb_search:
                Log.d(TAG, "CHECK rb_search");
                changeTab(TAB_SEARCH);
                break;
            case R.id.rb_foundation:
                Log.d(TAG, "CHECK rb_foundation");
                changeTab(TAB_FOUNDATION);
                break;
            case R.id.rb_helpcenter:
                // A stored user id of 0 means nobody is logged in. The button is unchecked, a
                // toast is shown and LoginActivity is started with isFromHelpcenter set, so a
                // successful login can route back to this tab.
                if (SpUtils.getInstance(HomeUIActivity.this).getUserId()==0){
                    ((RadioButton)mRadioGroup.findViewById(R.id.rb_helpcenter)).setChecked(false);
                    Toast.makeText(HomeUIActivity.this, R.string.please_login_first, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HomeUIActivity.this, LoginActivity.class);
                    intent.putExtra("isFromHelpcenter", true);
                    startActivity(intent);
                    // Returning skips changeTab, so the fragment that was visible before stays on
                    // screen.
                    return;
                }
                changeTab(TAB_HELPCENTER);
                break;
        }
    }

    /**
     * Each case sets mCurrentTab, builds its fragment if the field is null, and shows it under a
     * fixed tag from tab1 to tab5. switch2Fragment uses those tags to find what to hide.
     */
    private void changeTab(int tab) {
        switch (tab) {
            case TAB_HELPED:
                mCurrentTab = TAB_HELPED;
                if (mHelpedFrag == null) {
                    mHelpedFrag = HelpedFragment.newInstance();
                }
                switch2Fragment(mHelpedFrag, "tab1");
                break;
            case TAB_CIRCLE:
                mCurrentTab = TAB_CIRCLE;
                if(mCircleFrag==null){
                    mCircleFrag = H5Fragment.newInstance("http://www.aid-portal.example/mobile/community/index.html");
                }
                switch2Fragment(mCircleFrag, "tab2");
                // The page is loaded again every time this tab is selected, so the community page
                // starts over rather than keeping earlier navigation.
                mCircleFrag.loadNewUrl("http://www.aid-portal.example/mobile/community/index.html");
                break;
            case TAB_SEARCH:
                mCurrentTab = TAB_SEARCH;
                if (mSearchFrag == null) {
                    mSearchFrag = H5Fragment.newInstance(RequestUrls.HTTP_SEARCH_URL);
                }
                switch2Fragment(mSearchFrag, "tab3");
                break;
            case TAB_FOUNDATION:
                Log.d(TAG, "CHECK TAB_FOUNDATION");
                mCurrentTab = TAB_FOUNDATION;
                if(foundationH5Fragment==null){
                    Log.d(TAG, "foundationH5Fragment == null");
                    // The foundation page gets a JsInterface whose calls come back to this
                    // activity. For example, go2HelpPublicity opens the donation screen.
                    JsInterface jsInterface = new JsInterface(this);
                    jsInterface.setOnJsCallListener(this);
                    foundationH5Fragment = H5Fragment.newInstance("https://www.aid-portal.example/mobile/news/foundation.html",jsInterface);
                }
                switch2Fragment(foundationH5Fragment, "tab4");
                foundationH5Fragment.loadNewUrl("https://www.aid-portal.example/mobile/news/foundation.html");
                break;
            case TAB_HELPCENTER:
                mCurrentTab = TAB_HELPCENTER;
                if (mHelpcenterFrag == null) {
                    mHelpcenterFrag = HelpcenterFragment.newInstance();
                }
                switch2Fragment(mHelpcenterFrag, "tab5");
                break;
        }
    }

    /**
     * Builds one transaction that hides every added fragment tagged tab1 to tab5, then shows or
     * adds the requested one, so only one tab is visible at a time. If the manager already holds a
     * fragment with this tag, that fragment is shown. Otherwise frag is added to frag_container
     * under the tag.
     */
    private void switch2Fragment(Fragment frag, String tag) {
        mTransaction = mFragManager.beginTransaction();

        Fragment f1 = mFragManager.findFragmentByTag("tab1");
        if (f1 != null && f1.isAdded()) mTransaction.hide(f1);
        Fragment f2 = mFragManager.findFragmentByTag("tab2");
        if (f2 != null && f2.isAdded()) mTransaction.hide(f2);
        Fragment f3 = mFragManager.findFragmentByTag("tab3");
        if (f3 != null && f3.isAdded()) mTransaction.hide(f3);
        Fragment f4 = mFragManager.findFragmentByTag("tab4");
        if (f4 != null && f4.isAdded()) mTransaction.hide(f4);
        Fragment f5 = mFragManager.findFragmentByTag("tab5");
        if (f5 != null && f5.isAdded()) mTransaction.hide(f5);
        Fragment frag2show = mFragManager.findFragmentByTag(tag);
        if (frag2show == null) {
            Log.d(TAG, "frag2show==null");
            mTransaction.add(R.id.frag_container, frag, tag);
        } else {
            mTransaction.show(frag2show);
        }
        // commit schedules the transaction instead of running it at once, so the fragment changes
        // appear only after the current call returns.
        mTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back follows the circle tab's web history while that tab is visible. Otherwise,
                // or while that fragment or its web view does not exist, it is the double-press
                // exit.
                if (mCurrentTab!=TAB_CIRCLE||mCircleFrag==null||mCircleFrag.getWebView()==null){
                    doubleClickExit();
                    break;
                }
                if (mCircleFrag.getWebView().canGoBack()) {
                    mCircleFrag.getWebView().goBack();// 返回前一个页面
                }else{
                    doubleClickExit();
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        // Back is reported as handled, so the default back action never finishes the activity.
        return true;
    }

    /**
     * A press more than 2000 ms after the last warning shows the toast and records the time. A
     * press within 2000 ms exits the process. For example, a press at t=10000 with mCurrentTime 0
     * gives 10000 > 2000, so it warns. A press at t=11500 gives 1500 ≤ 2000, so it exits.
     */
    private void doubleClickExit() {
        if (System.currentTimeMillis() - mCurrentTime > 2000) {
            Toast.makeText(this, "再按一次退出本应用", Toast.LENGTH_SHORT).show();
            mCurrentTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("happydonkey", "intent " + intent.getAction());
        if (TextUtils.equals("helpcenter", intent.getAction())) {
            ((RadioButton)mRadioGroup.findViewById(R.id.rb_helpcenter)).setChecked(true);
        }
    }

    /**
     * Checking the button goes through onCheckedChanged, so this switches the visible fragment to
     * the first tab as well.
     */
    public void checkTab0(){
        ((RadioButton)mRadioGroup.findViewById(R.id.rb_helped)).setChecked(true);
    }

    @Override
    public void go2HelpPublicity(String povertyId) {
        Intent intent = new Intent();
        intent.setClass(this,IWantToDonationActivity.class);
        startActivity(intent);
    }

    @Override
    public void go2CoupleHelp(String povertyId) {

    }

    @Override
    public void goBackFromH5() {

    }

    @Override
    public void goToLogin() {

    }

    @Override
    public void goToHomeUI() {

    }
}
