/*
 * Drives the helper information form through its three entry modes against the test base's stub
 * server. The modes are a new applicant coming from the notice screen, a helper whose record
 * failed review and is edited, and helpers whose record is under review or missing. confirm opens
 * the form with isConfirm set. submitted taps submit and expects the form to finish, the success
 * screen to start and the stored user type to become 4. stored then reads the saved personVO
 * straight from the server over HTTP, so the assertions see what was written rather than what the
 * screen shows.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteInfoActivityTest extends AppTestBase {

    /**
     * The nine text fields that the failed-record test expects locked before Change is tapped and
     * unlocked after it. tv_sex is a tapped chooser, so it is checked through isClickable instead.
     */
    private static final int[] FIELDS = {R.id.et_name, R.id.et_personal_tel, R.id.et_id_num, R.id.et_workplace,
            R.id.et_home_addr, R.id.et_weixin_num, R.id.et_email, R.id.et_born_country, R.id.et_live_city};

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private WriteInfoActivity confirm() {
        return start(WriteInfoActivity.class, new Intent(app, WriteInfoActivity.class).putExtra("isConfirm", true));
    }

    private JSONObject stored(long userId) throws Exception {
        // Queries the stub server's detailByUid endpoint directly. A Scanner with the \A delimiter
        // returns the whole body as one token.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/person/detailByUid/" + userId).openStream()) {
            // getJSONObject throws if models or personVO is absent, which fails the calling test.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("models").getJSONObject("personVO");
        }
    }

    private static void submitted(WriteInfoActivity w) throws Exception {
        click(w, R.id.btn_submit);
        // Waiting for the form to finish makes sure the submit round trip is over before the
        // started intent and the stored type are read.
        waitFor(w::isFinishing);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(w).getComponent().getClassName());
        // Type 4 is the helper type, shown as 帮扶者 in the help center, so even a type-0 user is
        // raised to it by a successful submit.
        assertEquals(4L, SpUtils.getInstance(w).getUserTyp());
    }

    @Test
    public void noticeThenFormBecomesHelper() throws Exception {
        logIn(1, 0, "13800000000");
        AttentionActivity notice = start(AttentionActivity.class);
        // Runs the pending main-looper work so the notice page has been loaded before its URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) notice.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/attention_details.html", url);
        // Opening the asset proves that the page file is really packaged, not just named in the
        // URL.
        try (InputStream in = notice.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() >= 0);
        }
        // The continue button is found by position, as the last child of the layout that holds the
        // custom title.
        LinearLayout root = (LinearLayout) notice.findViewById(R.id.custom_title).getParent();
        ((Button) root.getChildAt(root.getChildCount() - 1)).performClick();
        Intent form = nextStarted(notice);
        assertEquals(WriteInfoActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(notice.isFinishing());

        // The form is built from the exact intent the notice screen started, so it sees only the
        // extras that screen put in.
        WriteInfoActivity w = Robolectric.buildActivity(WriteInfoActivity.class, form).setup().get();
        type(w, R.id.et_name, "陈明");
        type(w, R.id.et_personal_tel, "13800000000");
        type(w, R.id.et_id_num, "990001198001010009");
        type(w, R.id.et_workplace, "示例县第5中学");
        // sex and home address still missing
        ShadowToast.reset();
        click(w, R.id.btn_submit);
        assertEquals("资料请填写完整后再提交！", toast());

        click(w, R.id.tv_sex);
        // item0 of the sex chooser is saved as sex 2, as the stored record shows below.
        ShadowDialog.getLatestDialog().findViewById(R.id.item0).performClick();
        type(w, R.id.et_home_addr, "示例县城关镇5号");
        type(w, R.id.et_email, "chen@example.com");
        submitted(w);
        JSONObject rec = stored(1);
        // Status 3 is also what the resubmission in the next test leaves behind.
        assertEquals(3, rec.getInt("status"));
        assertEquals(2, rec.getInt("sex"));
        assertEquals("陈明", rec.getString("name"));
        assertEquals("示例县城关镇5号", rec.getString("homeAddr"));
        assertEquals("chen@example.com", rec.getString("email"));
    }

    @Test
    public void failedRecordIsShownLockedThenChangedAndResent() throws Exception {
        logIn(10, 4, "13800000042");
        WriteInfoActivity w = confirm();
        // The form fills from the server later. The name arriving is taken as the sign that the
        // record has loaded.
        waitFor(() -> "钱二".equals(text(w, R.id.et_name)));
        assertEquals("13800000042", text(w, R.id.et_personal_tel));
        assertEquals("女", text(w, R.id.tv_sex));
        assertEquals(w.getString(R.string.check_failed), text(w, R.id.text_right));
        assertEquals(View.VISIBLE, w.findViewById(R.id.btn_change).getVisibility());
        for (int id : FIELDS) assertFalse(w.findViewById(id).isFocusable());
        assertFalse(w.findViewById(R.id.tv_sex).isClickable());

        // Change unlocks the fields and brings back the submit button.
        click(w, R.id.btn_change);
        for (int id : FIELDS) assertTrue(w.findViewById(id).isFocusable());
        assertEquals(View.VISIBLE, w.findViewById(R.id.btn_submit).getVisibility());
        type(w, R.id.et_personal_tel, "13900000042");
        // the screen does not show the stored workplace and home address: they are typed again
        type(w, R.id.et_workplace, "示例县第2中学");
        type(w, R.id.et_home_addr, "示例县城关镇2号");
        submitted(w);
        JSONObject rec = stored(10);
        // After the resubmission the record id is still 2 and the mobile is the newly typed
        // number.
        assertEquals(2, rec.getLong("id"));
        assertEquals("13900000042", rec.getString("mobile"));
        assertEquals(3, rec.getInt("status"));
    }

    @Test
    public void recordUnderReviewOrMissing() throws Exception {
        logIn(12, 4, "13800000044");
        WriteInfoActivity w = confirm();
        waitFor(() -> "李四".equals(text(w, R.id.et_name)));
        assertEquals(w.getString(R.string.checking), text(w, R.id.text_right));
        // While the record is under review, neither change nor submit is offered, so the form
        // stays read-only.
        assertEquals(View.GONE, w.findViewById(R.id.btn_change).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.btn_submit).getVisibility());

        // User 8 has no helper record on the stub server; the help-center test gets 未找到帮扶者信息 for
        // the same user.
        logIn(8, 4, "13800000040");
        ShadowToast.reset();
        confirm();
        // The failure toast appears only after the request returns, so it is awaited rather than
        // read at once.
        assertEquals("查询失败！", awaitToast());
    }
}
