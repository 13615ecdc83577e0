/*
 * Robolectric tests for the help-pairing page, which loads the URL given in its intent into a
 * WebView and registers a JavaScript bridge under androidCoupleHelp. Each test opens the activity
 * through open() and gets the bridge object from the WebView shadow. It then calls go2CoupleHelp
 * the way page script would, and checks the toast or the next started intent. The logged-in user
 * set by logIn changes the outcome, so logIn comes before the bridge call it should affect. The
 * toast shadow is reset first so that an older toast cannot satisfy the assertion.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComingToHelpActivityTest extends AppTestBase {

    /**
     * Passed as the helped_fragment_item_url extra; the first test checks that the WebView loaded
     * exactly this string.
     */
    private static final String PAGE = "http://www.poverty-relief.example/mobile/helpTeam/help_details.html?id=3&uppage=0";

    private ComingToHelpActivity open() throws Exception {
        Intent in = new Intent(app, ComingToHelpActivity.class).putExtra("helped_fragment_item_url", PAGE);
        ComingToHelpActivity a = start(ComingToHelpActivity.class, in);
        // Waits until the layout holding the WebView exists, because bridge() casts whatever view
        // R.id.webview finds.
        waitFor(() -> a.findViewById(R.id.webview) != null);
        return a;
    }

    private static JsInterface bridge(ComingToHelpActivity a) {
        // Takes the object registered under androidCoupleHelp from the shadow WebView, so tests
        // call bridge methods directly without running any page script.
        return (JsInterface) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("androidCoupleHelp");
    }

    private static Intent awaitStarted(ComingToHelpActivity a) throws Exception {
        // Polls until a start is queued before reading it, for starts that come only after a
        // server reply; calling nextStarted alone could return null too early.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return nextStarted(a);
    }

    @Test
    public void approvedHelperPairsFromProjectPage() throws Exception {
        logIn(11, 4, "13800000043");
        ComingToHelpActivity a = open();
        assertEquals(PAGE, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        // The activity does not consume volume up, so onKeyDown reports false for it.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // "3" is the poverty id, and the plan screen receives it unchanged as the povertyId extra.
        bridge(a).go2CoupleHelp("3");
        Intent plan = awaitStarted(a);
        assertEquals(HelpPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("3", plan.getStringExtra("povertyId"));
    }

    @Test
    public void userTypeDecidesBeforeAskingServer() throws Exception {
        ComingToHelpActivity a = open();
        ShadowToast.reset();
        bridge(a).go2CoupleHelp("3");
        // With nobody logged in, the bridge refuses with a toast and opens LoginActivity; toast()
        // is read at once, with no wait for a reply.
        assertEquals(a.getString(R.string.please_login_first), toast());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Logging in with 0 as the second argument sends the same bridge call to AttentionActivity
        // instead.
        logIn(1, 0, "13800000000");
        bridge(a).go2CoupleHelp("3");
        assertEquals(AttentionActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // With 3 as the second argument the bridge refuses with a toast and starts nothing.
        logIn(6, 3, "13800000033");
        ShadowToast.reset();
        bridge(a).go2CoupleHelp("3");
        assertEquals("对不起，您是贫困户，不能结对帮扶其他人！", toast());
        assertNull(nextStarted(a));
    }

    @Test
    public void serverDecidesForHelpers() throws Exception {
        ComingToHelpActivity a = open();
        // Each row holds the user id to log in as, the poverty id passed to the bridge, and the
        // expected toast. Every row logs in with 4 as the second argument, so the message depends
        // on the server's answer, which is why awaitToast waits for it.
        String[][] cases = {
                {"11", "4", a.getString(R.string.sorry_this_poor_is_coupled)},
                {"8", "3", "对不起，请先提交帮扶者信息资料！"},
                {"12", "3", "对不起，您的资料尚在审核中，请在审核通过后再申请结对帮扶！"},
                {"10", "3", "对不起，您的资料审核失败，请修改后重新提交！"}};
        for (String[] c : cases) {
            logIn(Long.parseLong(c[0]), 4, "helper");
            ShadowToast.reset();
            bridge(a).go2CoupleHelp(c[1]);
            assertEquals(c[2], awaitToast());
        }
        // Across all four cases only one start was queued, WriteInfoActivity with isConfirm true;
        // the final null shows that no other case started anything.
        Intent edit = nextStarted(a);
        assertEquals(WriteInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isConfirm", false));
        assertNull(nextStarted(a));
    }
}
