/*
 * Shows a two-tab screen in which a RadioGroup picks which of two fragments fills frag_container.
 * Checking a button calls changeTab, which creates that tab's fragment if its field is null and
 * passes it to switch2Fragment with the tag "tab0" or "tab1". switch2Fragment hides both tagged
 * fragments, then adds the chosen one on its first visit or shows the one already there, so a
 * hidden tab keeps its state.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.SendMoneyFragment;
import cn.sn.zskj.pjfp.fragments.SpecialHelpPublicityFragment;
import cn.sn.zskj.pjfp.views.CustomTitleView;

/**
 * 特殊帮扶公示
 */
public class SpecialHelpPublicityActivity extends Activity implements
		CustomTitleView.OnBtnClickListener, RadioGroup.OnCheckedChangeListener {

	private CustomTitleView titleView;
	private RadioGroup mRadioGroup;
	private FragmentManager mFragManager;
	private SpecialHelpPublicityFragment specialFragment;
	private SendMoneyFragment sendFragment;
	/**
	 * Holds only the most recent transaction; switch2Fragment begins a new one on every call.
	 */
	private FragmentTransaction mTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_help_publicity);

		initViews();

	}

	private void initViews() {
		titleView = (CustomTitleView) findViewById(R.id.custom_title);
		titleView.setOnBtnClickListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		mRadioGroup.setOnCheckedChangeListener(this);
		// The listener and the fragment manager must be set before the first button is checked,
		// because that check runs the first tab switch straight away.
		mFragManager = getFragmentManager();

		RadioButton rb0 = (RadioButton) mRadioGroup
				.findViewById(R.id.rb_tab0);
		rb0.setChecked(true);

		// These instances replace the one changeTab just made. The fragment already added under
		// "tab0" is still the one shown, because switch2Fragment looks fragments up by tag.
		specialFragment = new SpecialHelpPublicityFragment();
		sendFragment = new SendMoneyFragment();
	}

	@Override
	public void OnLeftBtnClick() {
		finish();
	}

	@Override
	public void OnRightBtnClick() {

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup,
			@IdRes int checkedId) {

		switch (checkedId) {
			case R.id.rb_tab0: {
				changeTab(0);
				break;
			}
			case R.id.rb_tab1: {
				changeTab(1);
				break;
			}
			// Any other checked id leaves the shown fragment as it is.
			default: {
				break;
			}
		}
	}

	private void changeTab(int tabNum) {
		switch (tabNum) {
			case 0: {
				if (specialFragment == null) {
					specialFragment = new SpecialHelpPublicityFragment();
				}
				switch2Fragment(specialFragment, "tab0");

				break;
			}
			case 1: {
				if (sendFragment == null) {
					sendFragment = new SendMoneyFragment();
				}
				switch2Fragment(sendFragment, "tab1");

				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Fragments are found by tag through the manager rather than through the fields, so whatever
	 * instance the manager already holds is the one that gets reused.
	 */
	private void switch2Fragment(Fragment frag, String tag) {
		mTransaction = mFragManager.beginTransaction();
		// 隐藏所有的fragment
		Fragment tab0Fragment = mFragManager.findFragmentByTag("tab0");
		if (null != tab0Fragment && tab0Fragment.isAdded()) {
			mTransaction.hide(tab0Fragment);
		}
		Fragment tab1Fragment = mFragManager.findFragmentByTag("tab1");
		if (null != tab1Fragment && tab1Fragment.isAdded()) {
			mTransaction.hide(tab1Fragment);
		}

		// frag is used only when nothing carries this tag yet; otherwise the tagged instance is
		// shown and frag is ignored.
		Fragment frag2show = mFragManager.findFragmentByTag(tag);
		if (frag2show == null) {
			mTransaction.add(R.id.frag_container, frag, tag);
		} else {
			mTransaction.show(frag2show);
		}
		// commit only schedules the transaction; the hide, show and add steps run later on the
		// main thread.
		mTransaction.commit();
	}
}
