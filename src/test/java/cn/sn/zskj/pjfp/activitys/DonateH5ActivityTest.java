/*
 * Checks that the donation web page opens with the logged-in user's id and user name in its query
 * string. It also checks that go2CoupleHelp on its androidCoupleHelp bridge opens
 * DonationPublishActivityNew rather than the pairing flow.
 */
package cn.sn.zskj.pjfp.activitys;

import android.webkit.WebView;

import org.junit.Test;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.JsInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DonateH5ActivityTest extends AppTestBase {

    @Test
    public void loggedInUserGetsOwnDonationPage() throws Exception {
        logIn(11, 4, "13800000043");
        DonateH5Activity a = start(DonateH5Activity.class);
        waitFor(() -> a.findViewById(R.id.webview) != null);
        WebView web = (WebView) a.findViewById(R.id.webview);
        // userId=11 and userName=13800000043 come straight from the logIn call above.
        assertEquals("http://www.poverty-relief.example/mobile/foundationHelp/index.html?userId=11&userName=13800000043",
                shadowOf(web).getLastLoadedUrl());

        ((JsInterface) shadowOf(web).getJavascriptInterface("androidCoupleHelp")).go2CoupleHelp("3");
        assertEquals(DonationPublishActivityNew.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
