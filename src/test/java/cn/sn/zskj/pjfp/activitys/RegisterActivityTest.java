/*
 * Loads the web registration page and calls the bridge's goToLogin directly, as the page's
 * JavaScript would, then expects the activity to be finishing.
 */
package cn.sn.zskj.pjfp.activitys;

import android.webkit.WebView;

import org.junit.Test;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.JsInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void registerPageGoesBackToLogin() throws Exception {
        RegisterActivity a = start(RegisterActivity.class);
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals("http://www.helpcenter.example/mobile/member/register.html", shadowOf(web).getLastLoadedUrl());
        ((JsInterface) shadowOf(web).getJavascriptInterface("androidCoupleHelp")).goToLogin();
        assertTrue(a.isFinishing());
    }
}
