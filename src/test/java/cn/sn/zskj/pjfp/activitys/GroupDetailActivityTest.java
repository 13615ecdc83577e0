/*
 * Tests the group detail screen opened with groupid 2, whose member list holds three rows. The
 * first test uses an ActivityController to take the activity through stop and restart. After
 * idling the main looper and awaiting the reply, it checks that the rows are still three, not
 * doubled. The second test makes the stub server return a malformed answer, pulls down, and checks
 * that the list empties at once and a server error toast follows.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;

import static cn.sn.zskj.pjfp.activitys.GroupListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupDetailActivityTest extends AppTestBase {

    @Test
    public void backFromAMemberKeepsTheMembersOnceAndTypeTwoIsAnAssociation() throws Exception {
        Intent intent = new Intent(app, GroupDetailActivity.class).putExtra("groupid", 2);
        ActivityController<GroupDetailActivity> c = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup();
        GroupDetailActivity detail = c.get();
        ListView members = ((PullToRefreshListView) detail.findViewById(R.id.group_member_list)).getRefreshableView();
        waitFor(() -> rows(members) == 3);
        assertEquals("志愿者协会", text(detail.getWindow().getDecorView(), R.id.type));

        c.pause().stop().restart().start().resume();
        // Runs pending main-thread work so that any reload triggered by the restart is sent before
        // awaitReply waits for it.
        shadowOf(Looper.getMainLooper()).idle();
        awaitReply();
        // Still 3, so coming back replaces the member rows instead of appending a second copy.
        assertEquals(3, rows(members));
    }

    @Test
    public void pullDownEmptiesTheShownRowsAndAnUnreadableAnswerIsReported() throws Exception {
        GroupDetailActivity detail = start(GroupDetailActivity.class, new Intent(app, GroupDetailActivity.class).putExtra("groupid", 2));
        PullToRefreshListView ptr = (PullToRefreshListView) detail.findViewById(R.id.group_member_list);
        ListView members = ptr.getRefreshableView();
        waitFor(() -> rows(members) == 3);
        // Set before the pull so that the reload it triggers receives the malformed answer.
        serveMalformed();
        ShadowToast.reset();
        detail.onPullDownToRefresh(ptr);
        // Rows are cleared at once, before the reply arrives.
        assertEquals(members.getHeaderViewsCount() + members.getFooterViewsCount(), members.getCount());
        assertEquals("获取信息失败，服务器异常！", awaitToast());
    }
}
