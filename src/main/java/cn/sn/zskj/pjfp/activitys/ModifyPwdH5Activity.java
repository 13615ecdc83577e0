/*
 * Shows the password-reset web page in an H5Fragment and handles its JsInterface calls. A page
 * request to go back closes this screen. A request to log in closes it and opens LoginActivity. A
 * request for the home screen opens HomeUIActivity without closing this one.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.http.JsInterface;

public class ModifyPwdH5Activity extends Activity implements JsInterface.OnJsCallListener {

    private H5Fragment mH5Fragment;
    private FrameLayout mContainer;
    private FragmentManager mFragManager;
    private FragmentTransaction mTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_h5);
        mFragManager = getFragmentManager();
        JsInterface jsInterface = new JsInterface(this);
        jsInterface.setOnJsCallListener(this);
        // The JsInterface is created with this activity as listener, so the page's calls arrive in
        // the callbacks below.
        mH5Fragment = H5Fragment.newInstance("https://www.aid-portal.example/mobile/member/reset_password.html",jsInterface);
        mTransaction = mFragManager.beginTransaction();
        // replace takes out any fragment already in the container, so only this new fragment
        // occupies it.
        mTransaction.replace(R.id.h5frag_container, mH5Fragment);
        mTransaction.commit();
    }

    @Override
    public void go2CoupleHelp(String povertyId) {

    }

    @Override
    public void go2HelpPublicity(String povertyId) {

    }

    @Override
    public void goBackFromH5() {
        finish();
    }

    @Override
    public void goToLogin() {
        finish();
        startActivity(new Intent(this,LoginActivity.class));

    }

    @Override
    public void goToHomeUI() {
        startActivity(new Intent(this,HomeUIActivity.class));
    }
}
