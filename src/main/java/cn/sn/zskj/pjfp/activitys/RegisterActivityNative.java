/*
 * Native phone-number registration form: the user requests an SMS code, fills in the password,
 * confirmation and code, and the activity registers through HttpRequestUtil. The code button leads
 * to sendSMSCode, which starts a 60-second countdown that blocks further requests when the server
 * reply has an empty errorMsg array. The register button runs checkInputValid, shows the shared
 * progress HUD and asks the server whether the number may register. Only then does it call
 * doRegister, which hands the username and password back to the caller as a result and closes.
 * initViews must run before initDatas, and both before any click, because the callbacks use the
 * HUD and the timer they create.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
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
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityNative extends AppCompatActivity implements CustomTitleView.OnBtnClickListener, View.OnClickListener {

    private static final String TAG = "RegisterActivityNative";
    private CustomTitleView mTitleView;
    private EditText mEtUsername;
    private EditText mEtPassword;
    private EditText mEtConfirmPwd;
    private EditText mEtVeriCode;
    private TextView mBtnGetVeriCode;
    private Button mBtnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_native);

        initViews();
        initDatas();
    }

    private void initDatas() {
        // Counts down 60000 ms in 1000 ms ticks, so the code button shows about 60 seconds. The
        // timer is created once and reused for each successful code request.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks so they do not update the button of a destroyed activity.
        mTimeCount.cancel();
    }

    private void initViews() {
        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);
        mTitleView.setTextRight(getString(R.string.login));

        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        mEtVeriCode = (EditText) findViewById(R.id.et_verification_code);
        mBtnGetVeriCode = (TextView) findViewById(R.id.btn_get_verification_code);
        mBtnRegister = (Button) findViewById(R.id.btn_register);

        mBtnGetVeriCode.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);

        // One HUD is built here and shared by the whole register chain. It is shown before the
        // availability query and dismissed by whichever callback ends the chain.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setLabel("注册中...");

    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {
        // The right title button carries the login string, and closing returns to the screen that
        // opened this form.
        finish();
    }

    private TimeCount mTimeCount;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verification_code:
                Toast.makeText(RegisterActivityNative.this, "获取验证码", Toast.LENGTH_SHORT).show();
                sendSMSCode();
                break;
            case R.id.btn_register:
                queryUserCanRegister();
                break;
        }
    }

    /**
     * Only checks that the number is not empty; its format is checked later, in checkInputValid,
     * when registering.
     */
    private void sendSMSCode() {
        String username = mEtUsername.getText().toString().trim();
        if(TextUtils.isEmpty(username)){
            Toast.makeText(RegisterActivityNative.this,"账户名、密码或验证码不能为空！",Toast.LENGTH_SHORT).show();
        }else {
            HttpRequestUtil.sendSMSCode(username, new HttpResultListener() {
                @Override
                public void onSuccess(String msg) {
                    Log.d(TAG, "sendSMSCode_onSuccess: " + msg);
                    try {
                        // The server signals success with an empty errorMsg array and failure with
                        // messages in it, and the first message is shown. A reply without an
                        // errorMsg array throws JSONException and is reported as a failed send.
                        JSONArray errorMsg = new JSONObject(msg).getJSONArray("errorMsg");
                        if(errorMsg.length() == 0){
                            mTimeCount.start();
                        }else{
                            String toastMsg = (String) errorMsg.get(0);
                            Toast.makeText(RegisterActivityNative.this,toastMsg,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RegisterActivityNative.this,R.string.send_sms_failed,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if(hud != null && hud.isShowing()){
                        hud.dismiss();
                    }
                    Log.d(TAG, "sendSMSCode _onFailure: " + msg);
                    Toast.makeText(RegisterActivityNative.this,R.string.connetiedfailed_checknet,Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Validation runs first, so bad input sends no request and never shows the HUD.
     */
    private void queryUserCanRegister() {
        final String username = mEtUsername.getText().toString().trim();
        final String password = mEtPassword.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();
        final String veriCode = mEtVeriCode.getText().toString().trim();

        Boolean valid = checkInputValid(username, password, confirmPwd, veriCode);
        if(!valid){
            return;
        }

        // The HUD stays up across both requests. This callback dismisses it only on an error path
        // and, on success, leaves it for doRegister's callbacks.
        hud.show();
        /**
         * 先查询此用户能不能用来注册
         */
        HttpRequestUtil.queryUserCanRegister(username, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                Log.d(TAG, "queryUserCanRegister_onSuccess: " + msg);
                try {
                    JSONArray errorMsg = new JSONObject(msg).getJSONArray("errorMsg");
                    if(errorMsg.length()==0){
                        // Registration proceeds only when the number is accepted, using the
                        // username, password and code captured as finals from the form when the
                        // button was clicked.
                        doRegister(username,password,veriCode);
                    }else {
                        if(hud != null && hud.isShowing()){
                            hud.dismiss();
                        }
                        String toastMsg = (String) errorMsg.get(0);
                        Toast.makeText(RegisterActivityNative.this,toastMsg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(hud != null && hud.isShowing()){
                        hud.dismiss();
                    }
                    Toast.makeText(RegisterActivityNative.this,R.string.register_failed,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if(hud != null && hud.isShowing()){
                    hud.dismiss();
                }
                Log.d(TAG, "queryUserCanRegister_onFailure: " + msg);
                Toast.makeText(RegisterActivityNative.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step of the chain, reached only from a successful availability check while the HUD is
     * still showing.
     */
    private void doRegister(final String username, final String password, String veriCode) {
        HttpRequestUtil.doRegister(username, password, veriCode, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // Dismissed first, so the HUD is gone whether the reply reports success, reports
                // an error or cannot be parsed.
                if(hud != null && hud.isShowing()){
                    hud.dismiss();
                }
                Log.e(TAG, "doRegister_onSuccess:" +  msg);
                try {
                    JSONArray errorMsg = new JSONObject(msg).getJSONArray("errorMsg");
                    if(errorMsg.length() == 0){
                        Intent intent = new Intent();
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);

                        // Result code 10086 carries the entered username and password as extras to
                        // the activity that started this one for a result.
                        setResult(10086, intent);

                        finish();
                    }else{
                        String toastMsg = (String) errorMsg.get(0);
                        Toast.makeText(RegisterActivityNative.this,toastMsg,Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivityNative.this,R.string.register_failed,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d(TAG, "doRegister_onFailure: " + msg);
                if(hud != null && hud.isShowing()){
                    hud.dismiss();
                }
                Toast.makeText(RegisterActivityNative.this,R.string.connetiedfailed_checknet,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared progress indicator, created in initViews. The isShowing checks before each dismiss
     * let callbacks run even when it is not showing.
     */
    private KProgressHUD hud;

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees only one toast:
     * number present, number format, code present, code format, password rules, then password
     * equal to confirmation. For example, a valid number with an empty code fails at the third
     * check even if the passwords also differ.
     */
    private Boolean checkInputValid(String username, String password, String confirmPwd, String veriCode) {
        if(TextUtils.isEmpty(username)){
            Toast.makeText(RegisterActivityNative.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!InputCheckUtils.isMobileNO(username)){
            Toast.makeText(RegisterActivityNative.this,"请输入正确手机号码",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(veriCode)){
            Toast.makeText(RegisterActivityNative.this,"请输入短信验证码",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!InputCheckUtils.checkSmsCode(veriCode)){
            Toast.makeText(RegisterActivityNative.this, "请输入正确短信验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // checkPwdAndToast shows its own message, so no toast is made here.
        if(!InputCheckUtils.checkPwdAndToast(RegisterActivityNative.this,password)){
            return false;
        }
        if(!TextUtils.equals(password,confirmPwd)){
            Toast.makeText(this,"两次密码输入不一致，请重新输入",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Inner class so its callbacks can reach mBtnGetVeriCode of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnGetVeriCode.setText("重新获取");
            // Re-enables the button once the full interval has passed, letting the user ask for a
            // new code.
            mBtnGetVeriCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnGetVeriCode.setClickable(false);
            // millisUntilFinished is divided with integer division, so 59400 ms shows as 59.
            mBtnGetVeriCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }
}
