/*
 * Two-tab screen switching between a project-log fragment and a finished-project fragment in
 * frag_container, with a search box above them. Selecting a radio button maps to tab 0 or 1, and
 * changeTab shows that tab's fragment, creating it if its field is null. Fragments are added once
 * under the tags tab0 and tab1 and afterwards only hidden or shown, so each keeps its state across
 * switches. The search button passes the trimmed keywords to whichever SearchListener was last
 * registered.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.AllProjectLogFragment;
import cn.sn.zskj.pjfp.fragments.FinishedProjectFragment;
import cn.sn.zskj.pjfp.views.CustomTitleView;

public class HelpPublicityActivity extends Activity implements CustomTitleView.OnBtnClickListener,
        RadioGroup.OnCheckedChangeListener ,View.OnClickListener{
    private CustomTitleView titleView;
    /**
     * 0 is the project-log tab and 1 the finished-project tab; it is set before each switch.
     */
    private int currentTab = 0;

    private FinishedProjectFragment doneFragment;
    private AllProjectLogFragment logFragment;
    private RadioGroup mRadioGroup;
    private FragmentTransaction mTransaction;
    private FragmentManager mFragManager;
    private ImageView search;
    private EditText edit;
    private String keywords;
    /**
     * Single slot: setSearchListener replaces any earlier listener, and searches are dropped while
     * it is null.
     */
    private SearchListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_publicity);
        initViews();
    }

    private void initViews() {
        titleView = (CustomTitleView) findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mRadioGroup.setOnCheckedChangeListener(this);
        mFragManager = getFragmentManager();
        RadioButton rb1 = (RadioButton) mRadioGroup.findViewById(R.id.rb_tab0);
        rb1.setChecked(true);
        logFragment = new AllProjectLogFragment();
        doneFragment = new FinishedProjectFragment();

        search = (ImageView) findViewById(R.id.search);
        edit = (EditText) findViewById(R.id.edit);
        search.setOnClickListener(this);
    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.rb_tab0:
                currentTab = 0;
                changeTab(currentTab);
                break;
            case R.id.rb_tab1:
                currentTab = 1;
                changeTab(currentTab);
                break;
        }
    }

    private void changeTab(int tab) {
        switch (tab){
            case 0:
                if(logFragment == null) logFragment = new AllProjectLogFragment();
                switch2Fragment(logFragment,"tab0");
                break;
            case 1:
                if(doneFragment == null) doneFragment = new FinishedProjectFragment();
                switch2Fragment(doneFragment,"tab1");
                break;
        }
    }

    /**
     * Hides both known tags whichever one is requested, then adds f under tag the first time or
     * shows the fragment already registered under tag. If tag is found, that registered fragment
     * is shown, not f.
     */
    private void switch2Fragment(Fragment f, String tag) {
        mTransaction = mFragManager.beginTransaction();
        Fragment f1 = mFragManager.findFragmentByTag("tab0");
        if(f1 != null && f1.isAdded()){
            mTransaction.hide(f1);
        }
        Fragment f2 = mFragManager.findFragmentByTag("tab1");
        if(f2 != null && f2.isAdded()){
            mTransaction.hide(f2);
        }
        Fragment f3 = mFragManager.findFragmentByTag(tag);
        if(f3 == null) {
            mTransaction.add(R.id.frag_container,f,tag);
        }else{
            mTransaction.show(f3);
        }
        mTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                keywords = edit.getText().toString().trim();
                // Empty text is passed on as an empty string.
                if (listener != null) {
                    listener.doSearch(keywords);
                }
                break;
        }
    }

    /**
     * Replaces the previous listener; passing null stops searches from being forwarded.
     */
    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by whoever registers through setSearchListener, to receive the trimmed search
     * text.
     */
    public interface SearchListener {
        void doSearch(String keywords);
    }
}
