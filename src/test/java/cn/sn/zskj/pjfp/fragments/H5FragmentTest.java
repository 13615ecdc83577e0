package cn.sn.zskj.pjfp.fragments;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.H5Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5FragmentTest extends AppTestBase {

    @Test
    public void payLinksGoToThePayServicesAndNotPaid() throws Exception {
        logIn(1, 0, "13800000000");
        String url = "http://www.aid-portal.example/mobile/SpecialAid/index.html?crowdId=1&userId=1";
        H5Activity a = start(H5Activity.class, new Intent(app, H5Activity.class).putExtra("h5_url", url));
        WebView web = (WebView) a.findViewById(R.id.webview);
        // the page's own host carries the user's id
        assertTrue(CookieManager.getInstance().getCookie(url).contains("userId=1"));

        // a plain link stays in the page
        String next = "http://www.aid-portal.example/mobile/SpecialAid/pay.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        // an Alipay H5 pay link goes to PayTask, which never pays here
        ShadowToast.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assigned_eid=1&order=9");
        assertEquals("支付失败", awaitToast());
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        // the page asks for a wallet payment: the wallet app is not installed
        ShadowToast.reset();
        ((H5Fragment.Pay) shadowOf(web).getJavascriptInterface("androidPay")).android_Pay(
                "{\"appid\":\"wx01\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}",
                "2", "http://www.aid-portal.example/mobile/SpecialAid/success.html");
        assertEquals(a.getString(R.string.no_weixin_pls_install), toast());
    }
}
