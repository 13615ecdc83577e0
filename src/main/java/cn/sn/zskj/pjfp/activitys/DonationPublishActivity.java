/*
 * Switches fragments inside one container, driven by a spinner and three radio groups. The
 * spinner's row id sets currentItem, shows the matching group (rg_tab, rg1_tab or rg2_tab), and
 * re-checks that group's first button. onCheckedChanged turns the checked button of the current
 * group into a tab number. changeTab maps currentItem and that tab number to a lazily created
 * fragment and tag, and switch2Fragment hides all seven tagged fragments before showing or adding
 * the target. currentItem is state shared by all three steps, so it must be set before a group's
 * check change fires.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.AllProjectLogFragment;
import cn.sn.zskj.pjfp.fragments.DonationListFragment;
import cn.sn.zskj.pjfp.fragments.DonationSumListFragment;
import cn.sn.zskj.pjfp.fragments.FinishedProjectFragment;
import cn.sn.zskj.pjfp.fragments.SendMoneyFragment;
import cn.sn.zskj.pjfp.fragments.SpecialHelpPublicityFragment;
import cn.sn.zskj.pjfp.views.CustomTitleView;

public class DonationPublishActivity extends Activity implements AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, CustomTitleView.OnBtnClickListener {

    private CustomTitleView titleView;
    private RadioGroup rg_tab;
    private RadioGroup rg1_tab;
    private RadioGroup rg2_tab;
    private RadioButton rb_tab0;
    private RadioButton rb_tab1;
    private RadioButton rb1_tab0;
    private RadioButton rb2_tab0;
    private RadioButton rb2_tab1;
    private RadioButton rb2_tab2;

    private FragmentManager mFragManager;
    /**
     * A new transaction is begun for every switch and committed at its end; this field only holds
     * the one in progress.
     */
    private FragmentTransaction mTransaction;
    private Spinner spinner;

    private FinishedProjectFragment doneFragment;
    private AllProjectLogFragment logFragment;

    private SpecialHelpPublicityFragment specialHelpPublicityFragment;
    private SendMoneyFragment sendMoneyFragment;
    /**
     * A separate SendMoneyFragment instance for tag "tab33", which is given billType 1 in
     * switch2Fragment; sendMoneyFragment serves "tab12".
     */
    private SendMoneyFragment sendMoneyFragment1;
    private DonationListFragment donationListFragment;
    private DonationSumListFragment donationSumListFragment;
    /**
     * Group selector: 0, 1 or 2, set from the spinner row id and read by onCheckedChanged and
     * changeTab to decide which buttons and fragments apply.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_publish);

        mFragManager = getFragmentManager();
        // initView must run first: it attaches the check listeners that the setChecked call below
        // relies on.
        initView();

        // Created up front, although changeTab also creates them on demand whenever the fields are
        // null.
        specialHelpPublicityFragment = new SpecialHelpPublicityFragment();
        sendMoneyFragment = new SendMoneyFragment();

        RadioButton rb = (RadioButton)rg_tab.findViewById(R.id.rb_tab0);
        // With currentItem still 0, checking rb_tab0 fires onCheckedChanged, which calls
        // changeTab(0) and adds logFragment under "tab01", so a fragment is already showing when
        // the screen opens.
        rb.setChecked(true);
        titleView = (CustomTitleView)findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);
    }

    private void initView() {
        spinner = (Spinner)findViewById(R.id.spinner2);
        spinner.setOnItemSelectedListener(this);

        rg_tab = (RadioGroup)findViewById(R.id.rg_tab);
        rg1_tab = (RadioGroup)findViewById(R.id.rg1_tab);
        rg2_tab = (RadioGroup)findViewById(R.id.rg2_tab);
        rb_tab0 = (RadioButton)findViewById(R.id.rb_tab0);
        rb1_tab0 = (RadioButton)findViewById(R.id.rb1_tab0);

        rb2_tab0 = (RadioButton)findViewById(R.id.rb2_tab0);
        rb2_tab1 = (RadioButton)findViewById(R.id.rb2_tab1);
        rb2_tab2 = (RadioButton)findViewById(R.id.rb2_tab2);

        rg_tab.setOnCheckedChangeListener(this);
        rg1_tab.setOnCheckedChangeListener(this);
        rg2_tab.setOnCheckedChangeListener(this);
    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    /*
     * Callback method to be invoked when an item in this
     * view has been selected.
     * @param parent The AdapterView where the selection happened
     * @param view The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id The row id of the item that is selected
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Row ids other than 0, 1 and 2 still update currentItem but change no group;
        // onCheckedChanged then matches nothing for them.
        currentItem = (int)id;
        Log.e("devlog-test", "onItemSelected "+ currentItem);
        switch(currentItem) {
            case 0:
                // Clearing first makes the setChecked call below a real change, so
                // onCheckedChanged fires even if the first button was already checked. The clear
                // itself fires with id -1, which falls to default.
                rg_tab.clearCheck();
                rg_tab.setVisibility(View.VISIBLE);
                rg1_tab.setVisibility(View.GONE);
                rg2_tab.setVisibility(View.GONE);
                RadioButton rb = (RadioButton)rg_tab.findViewById(R.id.rb_tab0);
                rb.setChecked(true);
                break;
            case 1:
                rg1_tab.clearCheck();
                rg1_tab.setVisibility(View.VISIBLE);
                rg_tab.setVisibility(View.GONE);
                rg2_tab.setVisibility(View.GONE);
                RadioButton rb1 = (RadioButton)rg1_tab.findViewById(R.id.rb1_tab0);
                rb1.setChecked(true);
                break;
            case 2:
                rg2_tab.clearCheck();
                // Unlike the other two cases, this one checks the button before making the group
                // visible; the check listener fires either way.
                RadioButton rb2 = (RadioButton)rg2_tab.findViewById(R.id.rb2_tab0);
                rb2.setChecked(true);
                rg2_tab.setVisibility(View.VISIBLE);
                rg_tab.setVisibility(View.GONE);
                rg1_tab.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {

        // One listener serves all three groups and ignores radioGroup; currentItem alone decides
        // which button ids are matched.
        Log.e("devlog-test", "onCheckedChanged  item =" + currentItem);
        // In groups 0 and 1 only the first button switches fragments; for example, checking
        // rb_tab1 while currentItem is 0 reaches default and does nothing.
        if(currentItem == 0) {
            switch (checkedId) {
                case R.id.rb_tab0:
                    changeTab(0);
                    break;

                default:
                    break;
            }
        }


        if(currentItem == 1) {
            switch (checkedId) {
                case R.id.rb1_tab0:
                    changeTab(0);
                    break;

                default:
                    break;
            }
        }

        // Group 2 maps rb2_tab0, rb2_tab1 and rb2_tab2 to tabs 0, 1 and 2.
        if(currentItem == 2) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Creates each fragment on first use and keeps it in its field, so switching back reuses the
     * same instance. Tags are "tab01"/"tab02" for item 0, "tab11"/"tab12" for item 1 and "tab31"
     * to "tab33" for item 2; any other pair does nothing.
     */
    private void changeTab(int tabNum) {

        if(currentItem == 0) {
            switch (tabNum) {
                case 0:
                    if(null == logFragment) {
                        logFragment = new AllProjectLogFragment();
                    }
                    switch2Fragment(logFragment, "tab01");
                    break;

                case 1:
                    if(null == doneFragment) {
                        doneFragment = new FinishedProjectFragment();
                    }
                    switch2Fragment(doneFragment, "tab02");
                    break;

                default:
                    break;

            }
        } else if(currentItem == 1) {
            switch (tabNum) {
                case 0:
                    if(null == specialHelpPublicityFragment) {
                        specialHelpPublicityFragment = new SpecialHelpPublicityFragment();
                    }
                    switch2Fragment(specialHelpPublicityFragment, "tab11");
                    break;

                case 1:
                    if(null == sendMoneyFragment) {
                        sendMoneyFragment = new SendMoneyFragment();
                    }
                    switch2Fragment(sendMoneyFragment, "tab12");
                    break;

                default:
                    break;
            }
        } else if(currentItem == 2) {
            switch (tabNum) {
                case 0:
                    if(null == donationListFragment) {
                        donationListFragment = new DonationListFragment();
                    }
                    switch2Fragment(donationListFragment, "tab31");
                    break;

                case 1:
                    if(null == donationSumListFragment) {
                        donationSumListFragment = new DonationSumListFragment();
                    }
                    switch2Fragment(donationSumListFragment, "tab32");
                    break;

                case 2:
                    if(null == sendMoneyFragment1) {
                        sendMoneyFragment1 = new SendMoneyFragment();
                    }
                    switch2Fragment(sendMoneyFragment1, "tab33");
                    break;

                default:
                    break;
            }
        }
    }

    // hides every tab fragment, then shows (or adds) the one for the given tag
    private void switch2Fragment(Fragment frag, String tag) {
        // A committed transaction cannot be reused, so each switch starts a fresh one.
        mTransaction = mFragManager.beginTransaction();

        // The target's own tag is also hidden here; the show further down in the same transaction
        // leaves it visible. Tags that were never added return null and are skipped.
        Fragment f1 = mFragManager.findFragmentByTag("tab11");
        if (null != f1 && f1.isAdded()) {
            mTransaction.hide(f1);
        }

        f1 = mFragManager.findFragmentByTag("tab12");
        if (null != f1 && f1.isAdded()) {
            mTransaction.hide(f1);
        }

        f1 = mFragManager.findFragmentByTag("tab01");
        if (null != f1 && f1.isAdded()) {
            mTransaction.hide(f1);
        }

        f1 = mFragManager.findFragmentByTag("tab02");
        if (null != f1 && f1.isAdded()) {
            mTransaction.hide(f1);
        }

        f1 = mFragManager.findFragmentByTag("tab31");
        if (null != f1 && f1.isAdded()) {
            mTransaction.hide(f1);
        }

        f1 = mFragManager.findFragmentByTag("tab32");
        if (null != f1 && f1.isAdded()) {
            mTransaction.hide(f1);
        }

        f1 = mFragManager.findFragmentByTag("tab33");
        if (null != f1 && f1.isAdded()) {
            mTransaction.hide(f1);
        }

        // Looking the target up by tag shows a fragment that is already in the container instead
        // of adding it a second time.
        f1= mFragManager.findFragmentByTag(tag);

        // Sets billType 1 on the second SendMoneyFragment each time "tab33" is chosen, before it
        // is added. Any exception from setArguments is discarded so that the switch still
        // proceeds.
        if(currentItem == 2 && tag.equals("tab33")) {
            try{
                Bundle bundle = new Bundle();
                bundle.putInt("billType",1);
                sendMoneyFragment1.setArguments(bundle);
            }catch (Exception e){

            }
        }

        if (null == f1) {
            // On first visit the fragment goes into frag_container under its tag, which the hide
            // lookups above rely on in later switches.
            mTransaction.add(R.id.frag_container, frag, tag);
        } else {
            mTransaction.show(f1);
        }

        // The hides and the show or add are committed together as one change.
        mTransaction.commit();
    }
}
