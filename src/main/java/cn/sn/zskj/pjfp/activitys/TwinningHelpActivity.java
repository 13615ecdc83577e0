/*
 * Hosts a web page in an H5Fragment and answers the calls that page makes through a JsInterface
 * wired to this activity. onCreate builds the fragment from the URL extra, or from a fixed default
 * page when that extra is empty. A pairing request branches on the stored user id and user type,
 * and for type 4 asks the server whether pairing may go ahead. The reply leads to a toast,
 * WriteInfoActivity or HelpPlanActivity. The back key steps through the page history before it
 * closes the screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.http.JsInterface;
import cn.sn.zskj.pjfp.utils.SpUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结对帮扶
 */
public class TwinningHelpActivity extends Activity implements
		JsInterface.OnJsCallListener {

	private static final String TAG = "TwinningHelpActivity";
	private H5Fragment mH5Fragment;
	/**
	 * Progress dialog for the pairing-condition request; it is created anew on each request and
	 * closed by whichever callback runs.
	 */
	private KProgressHUD hud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twinning_help);
		// May be null or empty; either case falls back to the default page below.
		String h5_url = getIntent().getStringExtra("helped_fragment_item_url");
		Log.d(TAG, "onCreate: " + h5_url);
		FragmentManager fm = getFragmentManager();
		// The page's script calls reach this activity through the listener methods it implements,
		// such as goBackFromH5 and go2CoupleHelp.
		JsInterface jsInterface = new JsInterface(this);
		jsInterface.setOnJsCallListener(this);
		if (TextUtils.isEmpty(h5_url)) {
			h5_url = "http://www.help-portal.example/mobile/helpTeam/help_project.html?uppage=0";
		}
		mH5Fragment = H5Fragment.newInstance(h5_url, jsInterface);
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whatever fragment the h5 container already held before this one is
		// added.
		ft.replace(R.id.h5, mH5Fragment);
		ft.commit();
	}

	@Override
	public void goBackFromH5() {
		finish();
	}

	@Override
	public void goToLogin() {
	}

	@Override
	public void go2CoupleHelp(String povertyId) {
		// A stored user id of 0 means nobody is logged in, so the user is sent to LoginActivity
		// and no request is made.
		if (SpUtils.getInstance(this).getUserId() == 0) {
			Toast.makeText(this, R.string.please_login_first, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Log.d(TAG, "登录了,判断用户类型,App.userTyp=" + SpUtils.getInstance(this).getUserTyp());
			// The stored type is cast to int for the switch; only types 0, 3 and 4 are handled,
			// and any other value does nothing.
			switch ((int) SpUtils.getInstance(this).getUserTyp()) {
				case 0: {

					// Type 0 goes to AttentionActivity without the povertyId.
					startActivity(new Intent(this, AttentionActivity.class));
					break;
				}
				case 3: {
					Toast.makeText(this, "对不起，您是贫困户，不能结对帮扶其他人！", Toast.LENGTH_SHORT).show();
					break;
				}
				case 4: {
					Log.d(TAG, "帮扶者，判断结对条件是否满足");
					getCoupleHelpCondition(povertyId);
					break;
				}
			}
		}
	}

	/**
	 * 判断结对条件是否满足
	 *
	 * @param povertyId
	 */
	private void getCoupleHelpCondition(final String povertyId) {
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setCancellable(true)
				.setLabel("请稍候...")
				.show();

		// The numeric id is sent as decimal text, e.g. 15 becomes "15".
		String userId = "" + SpUtils.getInstance(this).getUserId();

		// povertyId is final so that the callback can hand it to HelpPlanActivity when pairing is
		// allowed.
		HttpRequestUtil.getCoupleHelpCondition(povertyId, userId, new HttpResultListener() {
			@Override
			public void onSuccess(String msg) {
				// The isShowing check covers a dialog the user has already cancelled, which
				// setCancellable(true) allows.
				if (hud != null && hud.isShowing()) {
					hud.dismiss();
				}
				Log.d(TAG, "getCoupleHelpCondition_onSuccess: " + msg);
				try {
					JSONObject jsonObject = new JSONObject(msg);
					JSONArray errorCodes = jsonObject.getJSONArray("errorCodes");
					// A non-empty errorCodes array closes the dialog without any message; a JSON
					// parse failure is reported as a server fault.
					if (errorCodes.length() == 0) {
						JSONObject models = jsonObject.getJSONObject("models");
						// getInt throws JSONException when models or either key is missing, and
						// the catch below reports that like any parse failure.
						int isPoverty = models.getInt("isPoverty");
						int isPerson = models.getInt("isPerson");
						// Only isPoverty 2 lets pairing go on; a value such as 1 shows the
						// already-paired message and stops there.
						if (isPoverty != 2) {
							Toast.makeText(TwinningHelpActivity.this, R.string.sorry_this_poor_is_coupled, Toast.LENGTH_LONG).show();
						} else {
							// isPerson values 0 to 3 each map to one outcome, and any other value
							// shows nothing.
							switch (isPerson) {
								case 0: {
									Toast.makeText(TwinningHelpActivity.this, "对不起，请先提交帮扶者信息资料！", Toast.LENGTH_LONG).show();
									break;
								}
								case 1: {
									Toast.makeText(TwinningHelpActivity.this, "对不起，您的资料审核失败，请修改后重新提交！", Toast.LENGTH_LONG).show();
									Intent intent = new Intent(TwinningHelpActivity.this, WriteInfoActivity.class);
									// After a failed review the info form is opened with isConfirm
									// set to true.
									intent.putExtra("isConfirm", true);
									startActivity(intent);
									break;
								}
								case 2: {
									Intent helpIntent = new Intent(TwinningHelpActivity.this, HelpPlanActivity.class);
									// The household id from the page is carried into the help plan
									// screen.
									helpIntent.putExtra("povertyId", povertyId);
									startActivity(helpIntent);
									break;
								}
								case 3: {
									Toast.makeText(TwinningHelpActivity.this, "对不起，您的资料尚在审核中，请在审核通过后再申请结对帮扶！", Toast.LENGTH_LONG).show();
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(TwinningHelpActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String msg) {
				if (hud != null && hud.isShowing()) {
					hud.dismiss();
				}
				Log.d(TAG, "onFailure: " + msg);
				// Every failure shows the same connection message, whatever msg contains; msg goes
				// only to the log.
				Toast.makeText(TwinningHelpActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void go2HelpPublicity(String povertyId) {
		Intent intent = new Intent();
		intent.setClass(this, HelpPublicityActivity.class);
		startActivity(intent);
	}

	@Override
	public void goToHomeUI() {
		startActivity(new Intent(this, HomeUIActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back walks the WebView history and finishes when no earlier page is left, or no WebView
		// exists yet. Every other key gets the Activity's default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				WebView webView = mH5Fragment.getWebView();
				if (webView != null && webView.canGoBack())
					webView.goBack();
				else finish();
				break;
			}
			default:
				return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the key as consumed, so the system does not also handle back.
		return true;
	}


}
