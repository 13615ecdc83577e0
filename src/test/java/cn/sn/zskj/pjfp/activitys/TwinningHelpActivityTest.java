/*
 * Checks the pairing help screen. It loads the help-project list page with uppage=0 into its
 * WebView, leaves volume keys unhandled, and exposes a JavaScript bridge named androidCoupleHelp.
 * The test makes three go2CoupleHelp calls on that one bridge, changing the login before each, so
 * each expected screen follows from the user set by the logIn just before it.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.JsInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TwinningHelpActivityTest extends AppTestBase {

    @Test
    public void pairListPageLeadsHelpersOn() throws Exception {
        TwinningHelpActivity a = start(TwinningHelpActivity.class);
        waitFor(() -> a.findViewById(R.id.webview) != null);
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals("http://www.help-portal.example/mobile/helpTeam/help_project.html?uppage=0",
                shadowOf(web).getLastLoadedUrl());
        // A false return means the activity does not take the volume key, so the system keeps its
        // usual handling.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("androidCoupleHelp");

        // Cleared here so that the toast read below can only come from this bridge call.
        ShadowToast.reset();
        bridge.go2CoupleHelp("3");
        assertEquals(a.getString(R.string.please_login_first), toast());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        logIn(10, 4, "13800000042");
        bridge.go2CoupleHelp("3");
        // The logged-in route starts its screen later than the logged-out one, so the test polls
        // before it takes the intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent edit = nextStarted(a);
        assertEquals(WriteInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isConfirm", false));

        // User 11 has the same type 4 as user 10 but gets the plan screen, so the route depends on
        // more than the user type.
        logIn(11, 4, "13800000043");
        bridge.go2CoupleHelp("3");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent plan = nextStarted(a);
        assertEquals(HelpPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("3", plan.getStringExtra("povertyId"));
    }
}
