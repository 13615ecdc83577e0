/*
 * Hosts a web page in an H5Fragment, taking its address from the h5_url intent extra and placing
 * the fragment in h5frag_container. A JsInterface created here reports calls from the page back to
 * this activity. Going home starts HomeUIActivity and going back closes the activity. The login,
 * pairing-help and publicity callbacks do nothing.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.http.JsInterface;

public class H5Activity extends AppCompatActivity implements JsInterface.OnJsCallListener{

    private H5Fragment mH5Fragment;

    private FragmentManager mFragManager;

    private FragmentTransaction mTransaction;

    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        String url = getIntent().getStringExtra("h5_url");
        mFragManager = getFragmentManager();
        JsInterface jsInterface = new JsInterface(this);
        jsInterface.setOnJsCallListener(this);
        mH5Fragment = H5Fragment.newInstance(url,jsInterface);
        // Replace puts this fragment in place of whatever the container already holds.
        mTransaction = mFragManager.beginTransaction();
        mTransaction.replace(R.id.h5frag_container,mH5Fragment);
        mTransaction.commit();
    }

    @Override
    public void goToLogin() {

    }

    @Override
    public void goToHomeUI() {
        startActivity(new Intent(this,HomeUIActivity.class));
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
}
