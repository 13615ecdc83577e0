/*
 * Tests the help plan form, which a logged-in user opens for a given poverty id. pickCategory()
 * taps the category button, waits for the dialog whose list is filled from the server, picks a row
 * and checks that the dialog closed. submit() types the reason, clicks submit and returns the
 * toast shown at that moment, so local checks are read directly while the server's answer needs
 * awaitToast. The checks run in order: a category is chosen, the reason is not blank, the reason
 * length is within bounds, and then the server decides.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpPlanActivityTest extends AppTestBase {

    private HelpPlanActivity open(String povertyId) {
        logIn(11, 4, "13800000043");
        return start(HelpPlanActivity.class, new Intent(app, HelpPlanActivity.class).putExtra("povertyId", povertyId));
    }

    /** Taps the category row, waits for the list from /category/list and picks a row. */
    private static void pickCategory(HelpPlanActivity a, int row) throws Exception {
        click(a, R.id.btn_help_plan);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = (ListView) sheet.findViewById(R.id.list_view);
        // The row index also serves as the item id here.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertFalse(sheet.isShowing());
    }

    private static String submit(HelpPlanActivity a, String reason) {
        type(a, R.id.et_help_reason, reason);
        ShadowToast.reset();
        click(a, R.id.btn_submit);
        return toast();
    }

    @Test
    public void helperFilesPlanForHousehold() throws Exception {
        HelpPlanActivity a = open("3");
        pickCategory(a, 1);
        // The picked category's name replaces the text on the button row.
        assertEquals("医疗帮扶", text(a.getWindow().getDecorView(), R.id.tv_help_plan));
        // A reason that is too short is refused locally.
        assertEquals(a.getString(R.string.help_content_must_10_1000_words), submit(a, "帮忙看病"));

        submit(a, "每月陪同老人到县医院复诊一次");
        // Success comes after the server reply, so the test waits for the start before reading it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checksRunInOrderThenServerMayRefuse() throws Exception {
        HelpPlanActivity a = open("99");
        assertEquals(a.getString(R.string.pls_choose_help_ways), submit(a, ""));
        pickCategory(a, 0);
        assertEquals(a.getString(R.string.pls_write_help_content), submit(a, "   "));
        // The surrounding spaces do not count, so nine characters are refused.
        assertEquals(a.getString(R.string.help_content_must_10_1000_words), submit(a, " 一二三四五六七八九 "));
        StringBuilder longReason = new StringBuilder();
        // Builds 1001 characters, one past the upper limit.
        for (int i = 0; i < 1001; i++) longReason.append('字');
        assertEquals(a.getString(R.string.help_content_must_10_1000_words), submit(a, longReason.toString()));

        // Ten characters pass every local check, so no toast appears at once. The server then
        // refuses poverty id 99, and nothing starts.
        assertNull(submit(a, "一二三四五六七八九十"));
        assertEquals("提交失败", awaitToast());
        assertNull(nextStarted(a));
        assertFalse(a.isFinishing());
    }
}
