/*
 * Logs a user in with a username and password. The result is stored through SpUtils, which other
 * screens check for a non-zero user id. doLogin checks the fields, shows a spinner and sends the
 * request. Its listener parses the JSON reply and either stores the account and finishes, or shows
 * why the login failed. The title bar's right button opens registration, and a registration result
 * fills in the fields and logs in at once. When this screen was opened from the help-center tab, a
 * successful login starts HomeUIActivity with the action "helpcenter".
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CustomTitleView.OnBtnClickListener {

    private CustomTitleView mTitleView;
    private EditText mEtUsername;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private KProgressHUD hud;
    /**
     * Read from the launching intent. It decides only whether a successful login goes back to the
     * home screen's help-center tab.
     */
    private boolean mIsFromHelpcenter;
    private View mBtnForgetPwd;
    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initDatas();
    }

    private void initDatas() {
        mIsFromHelpcenter = getIntent().getBooleanExtra("isFromHelpcenter", false);
    }

    private void initViews() {
        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);
        mTitleView.setTextRight(getString(R.string.register));
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnForgetPwd = findViewById(R.id.btn_forgetpwd);
        mBtnLogin.setOnClickListener(this);
        mBtnForgetPwd.setOnClickListener(this);
        // The spinner can be cancelled by the user. Nothing here cancels the request when that
        // happens, which is why both callbacks check isShowing before dismissing.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("登录中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.btn_forgetpwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
        }
    }

    /**
     * Both fields are trimmed, and either one being empty stops the request with a toast.
     */
    private void doLogin() {
        final String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            hud.show();
            HttpRequestUtil.doLogin(username, password, new HttpResultListener() {
                @Override
                public void onSuccess(String msg) {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    Log.d(TAG, "onSuccess: " + msg);
                    try {
                        // The reply is expected as an object whose errorMsg array is empty on
                        // success, with the account under models.userVO. A missing key or
                        // malformed text raises JSONException and ends in the server-error toast.
                        JSONObject jsonObject = new JSONObject(msg);
                        JSONArray errorMsg = jsonObject.getJSONArray("errorMsg");
                        if (errorMsg.length() == 0) {
                            JSONObject userVO = jsonObject.getJSONObject("models").getJSONObject("userVO");
                            long id = userVO.getLong("id");
                            long typ = userVO.getLong("typ");
                            // For typ 1 or 2 nothing is stored, so the user stays logged out.
                            if (typ == 1 || typ == 2) {
                                // typ为1或2的帐号不允许在此登录
                                Toast.makeText(LoginActivity.this, "登录失败，帐号有问题，请重新注册！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Storing a non-zero id here is what lets HomeUIActivity open the
                                // help-center tab on the next check.
                                SpUtils.getInstance(LoginActivity.this).setUserId(id);
                                SpUtils.getInstance(LoginActivity.this).setUserName(username);
                                SpUtils.getInstance(LoginActivity.this).setUserTyp(typ);
                                if (mIsFromHelpcenter) {
                                    // The "helpcenter" action is what HomeUIActivity.onNewIntent
                                    // looks for to check the help-center tab.
                                    Intent intent = new Intent(LoginActivity.this, HomeUIActivity.class);
                                    intent.setAction("helpcenter");
                                    startActivity(intent);
                                }
                                finish();
                            }
                        } else {
                            // 登录失败
                            String errorMsgStr = (String) errorMsg.get(0);
                            Toast.makeText(LoginActivity.this, "登录失败，" + errorMsgStr, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "登录失败，服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Log.d(TAG, "onFailure: " + msg);
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    Toast.makeText(LoginActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "账户名或密码不能为空！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {
        // Request code 10086 marks a return from registration in onActivityResult.
        startActivityForResult(new Intent(this, RegisterActivityNative.class), 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. The returned username and
        // password are put into the fields and a login starts immediately.
        if (requestCode == 10086 && data != null) {
            mEtUsername.setText(data.getStringExtra("username"));
            mEtPassword.setText(data.getStringExtra("password"));
            doLogin();
        }
    }
}
