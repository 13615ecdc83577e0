/*
 * Tests the generic web screen, which loads the h5_url extra into its WebView and registers a
 * bridge under androidCoupleHelp. Calling goToHomeUI on the bridge starts HomeUIActivity, and
 * goBackFromH5 finishes the screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.JsInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5ActivityTest extends AppTestBase {

    @Test
    public void pageLoadsAndItsBridgeGoesHomeAndBack() throws Exception {
        String url = "http://www.aid-portal.example/mobile/news/index.html";
        H5Activity a = start(H5Activity.class, new Intent(app, H5Activity.class).putExtra("h5_url", url));
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The bridge object is called directly, without running any page script.
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("androidCoupleHelp");
        bridge.goToHomeUI();
        assertEquals(HomeUIActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        bridge.goBackFromH5();
        assertTrue(a.isFinishing());
    }
}
