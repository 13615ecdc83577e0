/*
 * Detail screen for one special-aid item passed as the Serializable extra "bean". Without that
 * extra, no view is set up. It fills the header with the image, title, amount, state icon and
 * remaining time. Two radio tabs swap an intro fragment and a records fragment inside
 * frag_container, found by the tags "tab0" and "tab1", and each fragment gets the item id as an
 * argument. The donate button builds an H5 page address that depends on whether a user id is
 * stored, and opens it in H5Activity.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.SpecialHelpBean;
import cn.sn.zskj.pjfp.fragments.SpecialHelpDetailFragment;
import cn.sn.zskj.pjfp.fragments.SpecialHelpRecordsFragment;
import cn.sn.zskj.pjfp.utils.AmountUtils;
import cn.sn.zskj.pjfp.utils.GlideRoundTransform;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;

/**
 * 专项帮困详情页
 */
public class SpecialHelpDetailActivity extends Activity implements
		CustomTitleView.OnBtnClickListener, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {
	private CustomTitleView titleView;
	private RadioGroup mRadioGroup;
	private FragmentTransaction mTransaction;
	private FragmentManager mFragManager;
	private SpecialHelpDetailFragment detailFragment;
	private SpecialHelpRecordsFragment recordsFragment;

	private ImageView image1;
	private TextView title;
	private TextView progress;
	private TextView totalAmount;
	private TextView residualTime;
	private ProgressBar progressBar;
	private ImageView img_state;
	private LinearLayout donate_btn;

	private SpecialHelpBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_help_detail);
		bean = (SpecialHelpBean) getIntent()
				.getSerializableExtra("bean");
		// With no bean, initView is skipped, so no listeners are attached and the layout shows its
		// defaults.
		if (bean != null) {
			Log.e("happydonkey", bean.getTotalAmount() + "元");
			initView();
		}
	}

	private void initView() {
		titleView = (CustomTitleView) findViewById(R.id.custom_title);
		titleView.setOnBtnClickListener(this);

		image1 = (ImageView) findViewById(R.id.image1);
		title = (TextView) findViewById(R.id.special_title);
		progress = (TextView) findViewById(R.id.progress);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		residualTime = (TextView) findViewById(R.id.residualTime);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		img_state = (ImageView) findViewById(R.id.img_state);
		Glide.with(this)
				.load(bean.getAvatar())
				.transform(new GlideRoundTransform(this, 8))
				.placeholder(R.mipmap.icon_item_pic_default)
				.error(R.mipmap.icon_item_pic_default).into(image1);
		title.setText(bean.getTitle());
		progress.setText(bean.getProgress());
		// 底部“去捐助”按钮
		donate_btn= (LinearLayout) findViewById(R.id.donate_btn);
		donate_btn.setOnClickListener(this);
		try{
			// If the conversion throws, the amount text keeps its layout value.
			totalAmount.setText(AmountUtils.changeF2Y(Long.valueOf(bean.getTotalAmount()))
					+ "元");
		}catch(Exception e){
		}

		// Only states 1, 2 and 3 have icons; any other value leaves img_state unchanged.
		if (bean.getState() == 1) {
			img_state.setBackgroundResource(R.mipmap.icon_no_start);
		} else if (bean.getState() == 2) {
			img_state.setBackgroundResource(R.mipmap.icon_ongoing);
		} else if (bean.getState() == 3) {
			img_state.setBackgroundResource(R.mipmap.icon_finished);
		}

		// This must follow setOnClickListener at 429, because setting a listener makes the view
		// clickable again. State 3 shows 0 days and a grey, unclickable button.
		if (bean.getState() == 3) {
			residualTime.setText("0天");
			//禁止捐助
			donate_btn.setClickable(false);
			donate_btn.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		} else {
			residualTime.setText(bean.getResidualTime());
		}

		progressBar.setProgress(bean.getProgressPercent());

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		mRadioGroup.setOnCheckedChangeListener(this);
		mFragManager = getFragmentManager();
		((RadioButton) mRadioGroup.findViewById(R.id.rb_tab1)).setChecked(true);
		detailFragment = new SpecialHelpDetailFragment(bean.getIntro());
		recordsFragment = new SpecialHelpRecordsFragment();
	}

	@Override
	public void OnLeftBtnClick() {
		finish();
	}

	@Override
	public void OnRightBtnClick() {

	}

	@Override
	public void onCheckedChanged(RadioGroup group,
			@IdRes int checkedId) {
		// rb_tab0 selects the intro tab (0) and rb_tab1 the records tab (1); other ids do nothing.
		switch (checkedId) {
		case R.id.rb_tab0:
			changeTab(0);
			break;
		case R.id.rb_tab1:
			changeTab(1);
			break;
		}
	}

	/**
	 * Each fragment is created on first use when its field is still null.
	 */
	private void changeTab(int tabNum) {
		switch (tabNum) {
		case 0:
			if (detailFragment == null) {
				detailFragment = new SpecialHelpDetailFragment(bean.getIntro());
			}
			switch2Fragment(detailFragment, "tab0");
			break;
		case 1:
			if (recordsFragment == null) {
				recordsFragment = new SpecialHelpRecordsFragment();
			}
			switch2Fragment(recordsFragment, "tab1");
			break;
		}
	}

	/**
	 * Everything happens in one transaction. Both tagged fragments are hidden, then the requested
	 * tag is shown if the manager already holds it, or frag is added under that tag.
	 */
	private void switch2Fragment(Fragment frag, String tag) {
		mTransaction = mFragManager.beginTransaction();
		Fragment f1 = mFragManager.findFragmentByTag("tab0");
		if (f1 != null && f1.isAdded()) {
			mTransaction.hide(f1);
		}
		Fragment f2 = mFragManager.findFragmentByTag("tab1");
		if (f2 != null && f2.isAdded()) {
			mTransaction.hide(f2);
		}
		Fragment frag2show = mFragManager.findFragmentByTag(tag);
		if (frag2show == null) {
			mTransaction.add(R.id.frag_container, frag, tag);
		} else {
			mTransaction.show(frag2show);
		}

		try{
			// The fragments read the item id from the "id" argument; any exception while setting
			// it is ignored and the commit still happens.
			Bundle bundle = new Bundle();
			bundle.putInt("id", bean.getId());
			Log.e("happydonkey", " setArguments " + bean.getId());
			frag.setArguments(bundle);
		}catch(Exception e){
		}

		mTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.donate_btn:
				goSpecialDonationAid();
				break;
		}
	}

	private void goSpecialDonationAid() {
		// A stored user id of 0 means no one is logged in; logout in the settings screen writes 0.
		long tempUserid = SpUtils.getInstance(this).getUserId();
		String h5_url = "";
		// The anonymous page gets crowdTitle, crowdId and povertyId. The logged-in page also gets
		// userId and userName.
		if(tempUserid == 0){
			h5_url = "http://www.aid-portal.example/mobile/SpecialAid/anonymity_offer.html";
			String tempTitle = null;
			int crowdId = bean.getId();
			try {
				// URLEncoder encodes spaces as "+", so a title of "A B" becomes "A+B". If encoding
				// throws, tempTitle stays null and the text "null" goes into the query.
				tempTitle = URLEncoder.encode(bean.getTitle(),"UTF-8");
				Log.e("happydonkey",tempTitle);
			} catch (Exception e) {
			}
			int povertyId = bean.getUserId();
			h5_url = h5_url + "?crowdTitle="+tempTitle+"&crowdId=" + crowdId + "&povertyId=" + povertyId;
		}else{
			h5_url = "http://www.aid-portal.example/mobile/SpecialAid/index.html";
			String tempTitle = null;
			try {
				tempTitle = URLEncoder.encode(bean.getTitle(),"UTF-8");
				Log.e("happydonkey",tempTitle);
			} catch (Exception e) {
			}
			int povertyId = bean.getUserId();
			int crowdId = bean.getId();
			String userName = SpUtils.getInstance(this)
					.getUserName();
			// userName goes through Uri.encode, which writes a space as %20, unlike the title's
			// URLEncoder.
			h5_url = h5_url + "?crowdTitle="+tempTitle+"&povertyId=" + povertyId + "&crowdId="
					+ crowdId + "&userId=" + tempUserid + "&userName="
					+ Uri.encode(userName);
		}
		Intent i = new Intent();
		i.setClass(this, H5Activity.class);
		i.putExtra("h5_url", h5_url);
		startActivity(i);
	}

}
