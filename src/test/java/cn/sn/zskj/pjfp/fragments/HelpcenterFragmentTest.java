/*
 * Exercises the home screen's help-center tab, whose labels and rows follow the logged-in user's
 * type and the review state of that user's record on the stub server. openHelpCenter logs in,
 * builds the home activity, taps the help-center radio button and waits until the fragment tagged
 * tab5 is shown. tap clicks one of that fragment's rows and returns the started intent, or null
 * when the row only toasted. The test calls logIn between taps without rebuilding the screen, so
 * it relies on each row reading the current login when clicked.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.ApplyForPoorPeopleActivity;
import cn.sn.zskj.pjfp.activitys.AttentionActivity;
import cn.sn.zskj.pjfp.activitys.ComingToHelpActivity;
import cn.sn.zskj.pjfp.activitys.HomeUIActivity;
import cn.sn.zskj.pjfp.activitys.SettingsOriginalActivity;
import cn.sn.zskj.pjfp.activitys.TwinningHelpActivity;
import cn.sn.zskj.pjfp.activitys.WriteInfoActivity;
import cn.sn.zskj.pjfp.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpcenterFragmentTest extends AppTestBase {

    private ActivityController<HomeUIActivity> openHelpCenter(long id, long typ, String name) throws Exception {
        logIn(id, typ, name);
        ActivityController<HomeUIActivity> ctl = Robolectric.buildActivity(HomeUIActivity.class).setup();
        click(ctl.get(), R.id.rb_helpcenter);
        // findFragmentByTag gives null until the tab is added, and the tab may be added before it
        // is shown, so both are awaited.
        waitFor(() -> tab(ctl.get(), "tab5") != null && tab(ctl.get(), "tab5").isVisible());
        return ctl;
    }

    private static Fragment tab(HomeUIActivity home, String tag) {
        return home.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a row and waits for its toast or started screen; returns the started intent (null after a toast). */
    private static Intent tap(HomeUIActivity home, int id) throws Exception {
        ShadowToast.reset();
        tab(home, "tab5").getView().findViewById(id).performClick();
        // Either outcome ends the wait. A row that opens a dialog first must not go through here.
        waitFor(() -> toast() != null || shadowOf(home).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so later taps don't see it
        // again. It gives null when only a toast appeared.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void ordinaryUserRowsAndSettings() throws Exception {
        ActivityController<HomeUIActivity> ctl = openHelpCenter(1, 0, "13800000000");
        HomeUIActivity home = ctl.get();
        View v = tab(home, "tab5").getView();
        assertEquals("13800000000", text(v, R.id.tv_username));
        // Type 0 is shown as 普通用户 and gets the two application rows.
        assertEquals("普通用户", text(v, R.id.tv_usertyp));
        assertEquals("个人帮扶申请", text(v, R.id.item0));
        assertEquals("申请贫困户", text(v, R.id.item1));

        assertEquals(AttentionActivity.class.getName(), className(tap(home, R.id.item0)));
        // This row shows a confirmation dialog before starting anything, so it is clicked directly
        // rather than through tap.
        v.findViewById(R.id.item1).performClick();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.apply_poorpeople_tips), shadowOf(tips).getMessage().toString());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent apply = nextStarted(home);
        assertEquals(ApplyForPoorPeopleActivity.class.getName(), className(apply));
        // No isConfirm extra means the household form opens as a fresh application.
        assertFalse(apply.hasExtra("isConfirm"));
        assertEquals(SettingsOriginalActivity.class.getName(), className(tap(home, R.id.btn_settings)));

        // logged out on the settings screen: back home, the help center gives way to the first tab
        SpUtils.getInstance(app).setUserId(0);
        // Drives the activity through the callbacks of a return from another screen, so its
        // restart and resume code sees the cleared user id.
        ctl.pause().stop().restart().start().resume();
        waitFor(() -> tab(home, "tab1").isVisible() && !tab(home, "tab5").isVisible());
        // rb_helped is the first tab's button, which is checked again once the help center is
        // left.
        assertTrue(((RadioButton) home.findViewById(R.id.rb_helped)).isChecked());
    }

    @Test
    public void householdAndHelperRowsFollowReviewState() throws Exception {
        // Type 3 is the household type; users 4, 5 and 6 hold records that are under review,
        // failed and accepted.
        HomeUIActivity home = openHelpCenter(4, 3, "13800000031").get();
        View v = tab(home, "tab5").getView();
        assertEquals("贫困户", text(v, R.id.tv_usertyp));
        assertEquals("我的信息", text(v, R.id.item0));
        assertEquals("帮扶记录", text(v, R.id.item1));
        Intent info = tap(home, R.id.item0);
        assertEquals(ApplyForPoorPeopleActivity.class.getName(), className(info));
        assertTrue(info.getBooleanExtra("isConfirm", false));
        assertNull(tap(home, R.id.item1));
        assertEquals("您的资料尚在审核中！", toast());
        logIn(5, 3, "13800000032");
        assertNull(tap(home, R.id.item1));
        assertEquals("您的资料审核失败，请进入我的信息修改后重新提交！", toast());
        logIn(6, 3, "13800000033");
        Intent record = tap(home, R.id.item1);
        assertEquals(ComingToHelpActivity.class.getName(), className(record));
        // The record link carries id 3, not the user id 6.
        assertEquals("http://www.poverty-relief.example/mobile/helpTeam/poor_people_info.html?id=3&uppage=0",
                record.getStringExtra("helped_fragment_item_url"));

        // A fresh home screen is built so the helper labels are read from a newly created tab.
        home = openHelpCenter(9, 4, "13800000041").get();
        v = tab(home, "tab5").getView();
        assertEquals("帮扶者", text(v, R.id.tv_usertyp));
        assertEquals("我的帮扶", text(v, R.id.item1));
        info = tap(home, R.id.item0);
        assertEquals(WriteInfoActivity.class.getName(), className(info));
        assertTrue(info.getBooleanExtra("isConfirm", false));
        // Pairs of user id and expected toast: no record, not yet reviewed, failed and under
        // review.
        String[][] byUser = {{"8", "查询帮扶者信息失败，未找到帮扶者信息"}, {"9", "您的资料还未审核！"},
                {"10", "您的资料审核失败，请进入我的信息修改后重新提交！"}, {"12", "您的资料尚在审核中！"}};
        for (String[] c : byUser) {
            // The user name is never shown or checked in this loop, so an empty one is enough.
            logIn(Long.parseLong(c[0]), 4, "");
            assertNull(tap(home, R.id.item1));
            assertEquals(c[1], toast());
        }
        logIn(11, 4, "13800000043");
        Intent mine = tap(home, R.id.item1);
        assertEquals(TwinningHelpActivity.class.getName(), className(mine));
        // memberId is the logged-in user id, 11.
        assertEquals("http://www.helpcenter.example/mobile/helpTeam/help_project.html?memberId=11&uppage=0",
                mine.getStringExtra("helped_fragment_item_url"));
    }
}
