/*
 * Shows the web registration page in an H5Fragment and listens to its script bridge through a
 * JsInterface. Only the page's request to go to login has an effect: it finishes this activity and
 * returns to the screen that launched it.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.http.JsInterface;

public class RegisterActivity extends AppCompatActivity implements JsInterface.OnJsCallListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        FragmentManager fm = getFragmentManager();
        JsInterface jsInterface = new JsInterface(this);
        jsInterface.setOnJsCallListener(this);
        H5Fragment fragment = H5Fragment.newInstance("http://www.helpcenter.example/mobile/member/register.html", jsInterface);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.h5, fragment);
        // commit schedules the replacement, so the fragment is attached after this method returns
        // rather than at once.
        ft.commit();
    }

    @Override
    public void go2CoupleHelp(String povertyId) {

    }

    @Override
    public void goBackFromH5() {

    }

    @Override
    public void goToLogin() {
        finish();
    }

    @Override
    public void go2HelpPublicity(String povertyId) {

    }

    @Override
    public void goToHomeUI() {

    }
}
