/*
 * Drives the home screen through its bottom tabs. After each tab click the test waits until the
 * tagged fragment has a view, then reads the last URL loaded into that fragment's WebView. The
 * foundation tab's JavaScript bridge is called directly and must start the donation chooser.
 * Pressing help-center with no stored user must toast a login request and start login with the
 * isFromHelpcenter flag set. One back press must raise the exit-prompt toast.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.JsInterface;
import cn.sn.zskj.pjfp.http.RequestUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeUIActivityTest extends AppTestBase {

    /**
     * Finds the fragment by tag and casts its webview child. Callers must first wait until the
     * fragment's view exists, otherwise getView() returns null and this throws.
     */
    private static WebView webView(HomeUIActivity home, String tag) {
        Fragment f = home.getFragmentManager().findFragmentByTag(tag);
        return (WebView) f.getView().findViewById(R.id.webview);
    }

    @Test
    public void tabsShowPagesAndHelpCenterAsksForLogin() throws Exception {
        HomeUIActivity home = start(HomeUIActivity.class);
        click(home, R.id.rb_circle);
        // Tab fragments appear asynchronously, so the URL is read only once tab2 has a view.
        waitFor(() -> home.getFragmentManager().findFragmentByTag("tab2").getView() != null);
        assertEquals("http://www.aid-portal.example/mobile/community/index.html",
                shadowOf(webView(home, "tab2")).getLastLoadedUrl());
        click(home, R.id.rb_search);
        waitFor(() -> home.getFragmentManager().findFragmentByTag("tab3").getView() != null);
        assertEquals(RequestUrls.HTTP_SEARCH_URL, shadowOf(webView(home, "tab3")).getLastLoadedUrl());

        click(home, R.id.rb_foundation);
        waitFor(() -> home.getFragmentManager().findFragmentByTag("tab4").getView() != null);
        // Takes the object registered under this bridge name and calls it as page JavaScript
        // would, without running the page itself.
        JsInterface bridge = (JsInterface) shadowOf(webView(home, "tab4")).getJavascriptInterface("androidCoupleHelp");
        bridge.go2HelpPublicity("1");
        assertEquals(IWantToDonationActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Reset so that toast() returns the toast raised by this click and not an earlier one.
        ShadowToast.reset();
        click(home, R.id.rb_helpcenter);
        assertEquals(home.getString(R.string.please_login_first), toast());
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromHelpcenter", false));

        ShadowToast.reset();
        // A single back press is expected only to show the exit prompt, read through toast()
        // below.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出本应用", toast());
        // other keys keep their system actions
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
