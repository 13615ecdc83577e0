/*
 * Resets a forgotten password through an SMS verification code. The phone field is prefilled from
 * the stored user name. The get-code button sends the number to the server and, when the reply's
 * errorMsg array is empty, starts a sixty-second countdown that locks the button. The modify
 * button validates all four fields, shows a progress HUD and posts phone, new password and code,
 * closing the activity on success. Both requests read the reply the same way: an empty errorMsg
 * array means success, otherwise its first entry is shown to the user.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.InputCheckUtils;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements
        CustomTitleView.OnBtnClickListener, View.OnClickListener {

    private static final String TAG = "ForgetPwdActivity";
    private CustomTitleView mTitleView;
    private EditText mEtPhoneNum;
    private EditText mEtPassword;
    private EditText mEtConfirmPwd;
    private EditText mEtVeriCode;
    /**
     * Progress dialog shown while the password reset request is pending; every callback that
     * closes it checks isShowing first.
     */
    private KProgressHUD hud;
    private Button mBtnModify;
    private TextView mBtnGetVeriCode;
    /**
     * Countdown that locks the get-code button; it is built in initDatas and started only after
     * the server accepts an SMS send.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initViews();
        initDatas();
    }

    private void initDatas() {
        mEtPhoneNum.setText(SpUtils.getInstance(this).getUserName());
        // 60000 ms in total with a tick every 1000 ms, so the button counts down for about sixty
        // seconds before it can be pressed again.
        mTimeCount = new TimeCount(60000, 1000);

    }

    private void initViews() {
        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phonenum);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        mEtVeriCode = (EditText) findViewById(R.id.et_verification_code);
        mBtnGetVeriCode = (TextView) findViewById(R.id.btn_get_verification_code);
        mBtnModify = (Button) findViewById(R.id.btn_modify);

        mBtnGetVeriCode.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);

        // Cancellable lets the user dismiss the spinner. Nothing here cancels the request, so the
        // callbacks still run and check isShowing before dismissing.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("请稍候...");
    }


    @Override
    public void OnLeftBtnClick() {
        this.finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify:
                forgetPwdFindBack();
                break;
            case R.id.btn_get_verification_code:
                Toast.makeText(this, "获取验证码", Toast.LENGTH_SHORT).show();
                sendSMSCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendSMSCode() {
        // Only emptiness is checked on this path; the number's format is checked by
        // checkInputValid, which runs only before a reset.
        String mobile = mEtPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            HttpRequestUtil.sendSMSCode(mobile, new HttpResultListener() {
                @Override
                public void onSuccess(String msg) {
                    Log.d(TAG, "sendSMSCode_onSuccess: " + msg);
                    try {
                        JSONObject root = new JSONObject(msg);
                        JSONArray array = root.getJSONArray("errorMsg");
                        // An empty errorMsg array is the server's success signal. A reply without
                        // that array throws JSONException and lands in the catch below.
                        if (array.length() == 0) {
                            mTimeCount.start();
                        } else {
                            // Only the first error message is shown, and the countdown is not
                            // started, so the button stays usable for another try.
                            Toast.makeText(ForgetPwdActivity.this, (String) array.get(0), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ForgetPwdActivity.this, R.string.send_sms_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // This request never shows the HUD; the check only closes one that a reset
                    // request left open.
                    if (null != hud && hud.isShowing()) {
                        hud.dismiss();
                    }
                    Log.d(TAG, "sendSMSCode _onFailure: " + msg);
                    Toast.makeText(ForgetPwdActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 忘记密码，找回密码
     */
    private void forgetPwdFindBack() {
        String mobile = mEtPhoneNum.getText().toString().trim();
        String pwd = mEtPassword.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();
        String smsCode = mEtVeriCode.getText().toString().trim();
        // Stops at the first invalid field; checkInputValid has already shown the toast for it.
        if (!checkInputValid(mobile, pwd, confirmPwd, smsCode)) return;
        // Shown before the request starts and dismissed in both callbacks before the reply is
        // examined.
        hud.show();
        HttpRequestUtil.forgetPwdFindBack(mobile, pwd, smsCode, new
                HttpResultListener() {
                    @Override
                    public void onSuccess(String msg) {
                        if (null != hud && hud.isShowing()) {
                            hud.dismiss();
                        }
                        Log.d(TAG, "forgetPwdFindBack onSuccess: " + msg);
                        try {
                            JSONObject root = new JSONObject(msg);
                            JSONArray array = root.getJSONArray("errorMsg");
                            // Success closes this screen, returning the user to the activity that
                            // started it.
                            if (array.length() == 0) {
                                Toast.makeText(ForgetPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                                ForgetPwdActivity.this.finish();
                            } else {
                                Toast.makeText(ForgetPwdActivity.this, "密码修改失败，" + (String) array.get(0), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ForgetPwdActivity.this, "密码修改失败，服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (null != hud && hud.isShowing()) {
                            hud.dismiss();
                        }
                        Log.d(TAG, "forgetPwdFindBack _onFailure: " + msg);
                        Toast.makeText(ForgetPwdActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 检查输入内容是否有效
     *
     * @param mobile     手机号码
     * @param password   密码
     * @param confirmPwd 确认密码
     * @param veriCode   验证码
     * @return true表示有效，false表示无效
     */
    private Boolean checkInputValid(String mobile, String password, String confirmPwd, String veriCode) {
        // Checks run in a fixed order: phone present, phone format, code present, code format,
        // password rules, then confirmation. The first failure shows its toast and returns false,
        // so the user sees one message at a time. For example, an empty phone together with a
        // mismatched confirmation reports only the missing phone.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!InputCheckUtils.isMobileNO(mobile)) {
                Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (TextUtils.isEmpty(veriCode)) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!InputCheckUtils.checkSmsCode(veriCode)) {
            Toast.makeText(this, "请输入正确短信验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Password rules are delegated to InputCheckUtils, which gets this activity as its
        // context; this method shows no toast of its own when that check fails.
        if (!InputCheckUtils.checkPwdAndToast(this, password)) return false;
        // The comparison runs only after the password itself has passed, so a mismatch is reported
        // only for an otherwise acceptable password.
        if (!TextUtils.equals(password, confirmPwd)) {
            Toast.makeText(this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * An inner class, not a static one, so its callbacks can reach mBtnGetVeriCode of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button once the countdown ends, letting the user request a new code.
            mBtnGetVeriCode.setText("重新获取");
            mBtnGetVeriCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on each tick, so the button stays usable until the first
            // tick after the server confirms the send.
            mBtnGetVeriCode.setClickable(false);
            // Integer division drops the fraction of a second, e.g. 42500 ms remaining shows
            // 重新获取(42).
            mBtnGetVeriCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }

}
