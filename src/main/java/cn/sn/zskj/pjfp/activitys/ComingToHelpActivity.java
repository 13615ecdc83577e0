/*
 * Hosts a help-team web page in an H5Fragment and answers the calls the page makes through
 * JsInterface. onCreate reads the page URL from the intent and falls back to DEFAULT_H5_URL when
 * the URL is empty or fails isAppPage. When the page asks to pair with a household, go2CoupleHelp
 * checks the stored login and user type from SpUtils. For type 4 only, getCoupleHelpCondition asks
 * the server and uses the returned flags to open the info form or the help plan screen, or to show
 * a toast. The Back key steps through the WebView history before it closes the screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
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

public class ComingToHelpActivity extends Activity implements JsInterface.OnJsCallListener {
    private static final String TAG = ComingToHelpActivity.class.getSimpleName();
    /**
     * Also serves as the reference host for isAppPage, so changing this URL changes which intent
     * URLs are accepted.
     */
    private static final String DEFAULT_H5_URL = "http://www.poverty-relief.example/mobile/helpTeam/index.html";
    /**
     * Created only in getCoupleHelpCondition and dismissed by either network callback; it stays
     * null until the first pairing check.
     */
    private KProgressHUD hud;
    private H5Fragment mH5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming_to_help);

        // The extra may be absent; TextUtils.isEmpty treats null as empty, so a missing extra also
        // leads to the default page.
        String h5_url = getIntent().getStringExtra("helped_fragment_item_url");
        Log.d(TAG, "onCreate: " + h5_url);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        JsInterface jsInterface = new JsInterface(this);
        jsInterface.setOnJsCallListener(this);
        if(TextUtils.isEmpty(h5_url) || !isAppPage(h5_url))
            h5_url = DEFAULT_H5_URL;
        mH5Fragment = H5Fragment.newInstance(h5_url, jsInterface);
        ft.replace(R.id.h5frag_container, mH5Fragment);
        ft.commit();
    }

    /**
     * Accepts a URL only when its scheme is http or https and its host equals DEFAULT_H5_URL's
     * host, ignoring case; path, port and query are not checked. A URL with no host, such as
     * "javascript:...", gets a null host from Uri, so the equalsIgnoreCase test is false.
     */
    private static boolean isAppPage(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = Uri.parse(DEFAULT_H5_URL).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here; every other key gets the Activity's default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                WebView webView = mH5Fragment.getWebView();
                // Back steps through the page's own history first and closes the screen when
                // there is nothing left to go back to, or no WebView yet.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                } else {
                    finish();
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        // Returning true marks Back as consumed, so the Activity's default Back handling does not
        // also run after goBack or finish.
        return true;
    }

    @Override
    public void goToHomeUI() {
        startActivity(new Intent(this, HomeUIActivity.class));
    }

    @Override
    public void goToLogin() {

    }

    @Override
    public void go2HelpPublicity(String povertyId) {
        Intent intent = new Intent();
        intent.setClass(this, HelpPublicityActivity.class);
        // HelpPublicityActivity is started with no extras, so povertyId does not reach it.
        startActivity(intent);
    }

    @Override
    public void go2CoupleHelp(String povertyId) {
        // A stored user id of 0 is taken as "not logged in": the user sees a toast and is sent to
        // the login screen.
        if(SpUtils.getInstance(this).getUserId() == 0) {
            Toast.makeText(this, R.string.please_login_first, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Log.d(TAG, "登录了,判断用户类型,App.userTyp=" + SpUtils.getInstance(this).getUserTyp());
            // The stored type is cast to int. Type 0 goes to AttentionActivity, type 3 gets a
            // refusal toast, and type 4 triggers the server check; any other type does nothing.
            switch ((int)SpUtils.getInstance(this).getUserTyp()) {
                case 0:
                    startActivity(new Intent(this, AttentionActivity.class));
                    break;
                case 3://贫困户
                    Toast.makeText(this, "对不起，您是贫困户，不能结对帮扶其他人！", Toast.LENGTH_SHORT).show();//对不起，贫困户不能结对帮扶其他人
                    break;
                case 4://帮扶者
                    Log.d(TAG, "帮扶者，判断结对条件是否满足");
                    getCoupleHelpCondition(povertyId);//请求服务器，判断结对条件是否满足
                    break;
            }
        }
    }

    /**
     * Shows a cancellable spinner, then sends the household id and the stored user id to the
     * server. The spinner is dismissed in whichever callback runs.
     */
    private void getCoupleHelpCondition(final String povertyId) {
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("请稍候...")
                .show();
        // String concatenation turns the numeric id into the string form the request takes; it is
        // never "0" here because go2CoupleHelp has already filtered out logged-out users.
        final String userId = "" + SpUtils.getInstance(this).getUserId();
        HttpRequestUtil.getCoupleHelpCondition(povertyId, userId, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // Checked before dismissing because the HUD is cancellable and the user may
                // already have closed it.
                if (hud != null && hud.isShowing())
                    hud.dismiss();
                Log.d(TAG, "getCoupleHelpCondition_onSuccess: " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray errorCodes = jsonObject.getJSONArray("errorCodes");
                    // Only an empty errorCodes array counts as success. A non-empty array shows
                    // nothing to the user; JSON that fails to parse is reported as a server fault.
                    if(errorCodes.length() == 0) {
                        JSONObject models = jsonObject.getJSONObject("models");
                        // Pairing continues only when isPoverty is 2; any other value shows the
                        // "already paired" message and stops.
                        int isPoverty = models.getInt("isPoverty");//2为可结对
                        int isPerson = models.getInt("isPerson");//0->没填表，1->审核未通过，2->审核通过，3->审核中
                        if (isPoverty != 2) {
                            Toast.makeText(ComingToHelpActivity.this, R.string.sorry_this_poor_is_coupled, Toast.LENGTH_LONG).show();
                        } else {
                            // Only isPerson values 0 to 3 are handled; any other value leaves the
                            // screen unchanged with no message.
                            switch (isPerson) {
                                case 0:
                                    Toast.makeText(ComingToHelpActivity.this, "对不起，请先提交帮扶者信息资料！", Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    Toast.makeText(ComingToHelpActivity.this, "对不起，您的资料审核失败，请修改后重新提交！", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ComingToHelpActivity.this, WriteInfoActivity.class);
                                    // Opens the info form with isConfirm set to true after a
                                    // failed review, so the user can correct and resubmit.
                                    intent.putExtra("isConfirm", true);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    //填写帮扶计划
                                    Intent intent1 = new Intent(ComingToHelpActivity.this, HelpPlanActivity.class);
                                    intent1.putExtra("povertyId", povertyId);//传结对的贫困户ID
                                    startActivity(intent1);
                                    break;
                                case 3:
                                    Toast.makeText(ComingToHelpActivity.this, "对不起，您的资料尚在审核中，请在审核通过后再申请结对帮扶！", Toast.LENGTH_LONG).show();//资料审核中
                                    break;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ComingToHelpActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (hud != null && hud.isShowing())
                    hud.dismiss();
                Log.d(TAG, "onFailure: " + msg);
                // A transport failure only dismisses the spinner and shows the network message;
                // nothing is retried.
                Toast.makeText(ComingToHelpActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void goBackFromH5() {
        finish();
    }
}
