/*
 * Shows one project's details in an H5Fragment web view, chosen by the id extra, and lets the
 * page's script bridge close the activity or open the home screen. The fragment is kept in a field
 * so the back key can step through the web view's own history before the activity is left.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.http.JsInterface;

public class ProjectLogToDetailActivity extends Activity implements JsInterface.OnJsCallListener {

    private H5Fragment mH5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_log_to_detail);
        // If the id extra is absent, -1 is sent to the page as the id.
        int projectId = getIntent().getIntExtra("id", -1);
        JsInterface jsInterface=new JsInterface(this);
        jsInterface.setOnJsCallListener(this);
        String url="http://www.helpcenter.example/mobile/helpTeam/help_details.html?id="+projectId+"&uppage=0";
        mH5Fragment = H5Fragment.newInstance(url, jsInterface);
        FragmentManager fm=getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.h5,mH5Fragment);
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

    }

    @Override
    public void goToHomeUI() {
        Intent intent=new Intent(this,HomeUIActivity.class);
        startActivity(intent);
    }

    /**
     * Back goes one page back in the web view while it has history. Only when there is no history,
     * or the view is not available yet, does the activity finish. Returning true consumes the key
     * so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                WebView webView = mH5Fragment.getWebView();
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);

    }
}
