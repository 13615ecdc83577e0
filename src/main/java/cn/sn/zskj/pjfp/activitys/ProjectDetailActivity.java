/*
 * Shows a project page for one member in an H5Fragment web view and turns calls from that page's
 * script bridge into navigation. onCreate builds the page address from the memberId extra, gives
 * it to the fragment with a JsInterface that reports to this activity, and places the fragment in
 * the h5 container. Through the bridge, the page can close the activity, open the help publicity
 * screen or open the home screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.http.JsInterface;

public class ProjectDetailActivity extends Activity implements JsInterface.OnJsCallListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        // A missing extra yields -1, and that value is still put into the query string with
        // uppage=0.
        int memberId = getIntent().getIntExtra("memberId", -1);
        String url="http://www.helpcenter.example/mobile/helpTeam/help_project.html?memberId="+memberId+"&uppage=0";
        Log.e("ProjectDetailActivity",url);
        JsInterface jsInterface=new JsInterface(this);
        jsInterface.setOnJsCallListener(this);
        H5Fragment h5Fragment = H5Fragment.newInstance(url, jsInterface);
        FragmentManager fm=getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.h5,h5Fragment);
        ft.commit();
    }

    @Override
    public void go2CoupleHelp(String povertyId) {

    }

    @Override
    public void goBackFromH5() {
        finish();
    }

    @Override
    public void goToLogin() {

    }

    @Override
    public void go2HelpPublicity(String povertyId) {
        Intent intent=new Intent();
        intent.setClass(this, HelpPublicityActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToHomeUI() {
        Intent intent=new Intent(this,HomeUIActivity.class);
        startActivity(intent);
    }
}
