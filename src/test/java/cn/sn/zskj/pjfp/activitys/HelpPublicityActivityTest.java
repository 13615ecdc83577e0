/*
 * Tests the publicity screen. Its tab0 fragment lists project logs, and its tab1 fragment lists
 * finished projects that can be searched. The pull helpers call the fragment's own refresh
 * callbacks, because the fragments, not the activity, receive them. The tests page the logs from
 * 10 to 12 rows and open a log and a found project in ProjectLogToDetailActivity. They check that
 * pulls keep the search term, that a blank search brings back all projects, and that returning to
 * the screen reloads only page one.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;

import static cn.sn.zskj.pjfp.activitys.GroupListActivityTest.rowText;
import static cn.sn.zskj.pjfp.activitys.GroupListActivityTest.rows;
import static cn.sn.zskj.pjfp.activitys.GroupListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class HelpPublicityActivityTest extends AppTestBase {

    private static PullToRefreshListView ptr(HelpPublicityActivity a, String tag, int id) {
        // Expects the fragment and its view to exist already; unlike the helpers in other tests,
        // this one does not wait.
        return (PullToRefreshListView) a.getFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /**
     * Casts the tagged fragment to the two-way refresh listener it implements and calls its
     * pull-up handler directly.
     */
    private static void pullUp(HelpPublicityActivity a, String tag, PullToRefreshListView p) {
        ((PullToRefreshBase.OnRefreshListener2) a.getFragmentManager().findFragmentByTag(tag)).onPullUpToRefresh(p);
    }

    private static void pullDown(HelpPublicityActivity a, String tag, PullToRefreshListView p) {
        ((PullToRefreshBase.OnRefreshListener2) a.getFragmentManager().findFragmentByTag(tag)).onPullDownToRefresh(p);
    }

    @Test
    public void logsPageAndFinishedProjectsSearchOpenTheirPages() throws Exception {
        HelpPublicityActivity a = start(HelpPublicityActivity.class);
        PullToRefreshListView logPtr = ptr(a, "tab0", R.id.specialhelp_publicy_fragment);
        ListView logs = logPtr.getRefreshableView();
        waitFor(() -> rows(logs) == 10);
        pullDown(a, "tab0", logPtr);
        // Pull-down empties the rows at once, then page one comes back with 10.
        assertEquals(logs.getHeaderViewsCount() + logs.getFooterViewsCount(), logs.getCount());
        waitFor(() -> rows(logs) == 10);
        pullUp(a, "tab0", logPtr);
        waitFor(() -> rows(logs) == 12);
        ShadowToast.reset();
        pullUp(a, "tab0", logPtr);
        assertEquals("没有更多数据了", toast());
        // Row 11, the last one, came from page two; tapping it passes its log id, 1.
        assertEquals("陈阿公家庭助学帮扶：孙三已开展第一次走访", rowText(logs, 11, R.id.content));
        tapRow(logs, 11);
        Intent log = nextStarted(a);
        assertEquals(ProjectLogToDetailActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(1, log.getIntExtra("id", -1));

        click(a, R.id.rb_tab1);
        waitFor(() -> a.getFragmentManager().findFragmentByTag("tab1").getView() != null);
        ListView done = ptr(a, "tab1", R.id.finished_projects).getRefreshableView();
        waitFor(() -> rows(done) == 3);
        // Kept so the test can check that searching refills the same adapter instead of setting a
        // new one.
        ListAdapter shown = done.getAdapter();
        type(a, R.id.edit, " 宋奶奶 ");
        click(a, R.id.search);
        waitFor(() -> rows(done) == 1);
        assertSame(shown, done.getAdapter());
        assertEquals("宋奶奶家庭就业帮扶", rowText(done, 0, R.id.project_name));
        tapRow(done, 0);
        Intent project = nextStarted(a);
        // Project id 12 also becomes the id query value in the detail page URL.
        assertEquals(12, project.getIntExtra("id", -1));
        ProjectLogToDetailActivity page = start(ProjectLogToDetailActivity.class, project);
        assertEquals("http://www.helpcenter.example/mobile/helpTeam/help_details.html?id=12&uppage=0",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void searchStaysForPullsAndReturningReloadsPageOneOnce() throws Exception {
        ActivityController<HelpPublicityActivity> c = Robolectric.buildActivity(HelpPublicityActivity.class).setup();
        HelpPublicityActivity a = c.get();
        PullToRefreshListView logPtr = ptr(a, "tab0", R.id.specialhelp_publicy_fragment);
        ListView logs = logPtr.getRefreshableView();
        waitFor(() -> rows(logs) == 10);
        pullUp(a, "tab0", logPtr);
        waitFor(() -> rows(logs) == 12);
        // back from a detail page: page 1 again, not added to what was shown
        c.pause().stop().restart().start().resume();
        // Waiting for 10 shows that the 12 rows were replaced by page one, not added to.
        waitFor(() -> rows(logs) == 10);

        click(a, R.id.rb_tab1);
        waitFor(() -> a.getFragmentManager().findFragmentByTag("tab1").getView() != null);
        PullToRefreshListView donePtr = ptr(a, "tab1", R.id.finished_projects);
        ListView done = donePtr.getRefreshableView();
        waitFor(() -> rows(done) == 3);
        type(a, R.id.edit, "林家");
        click(a, R.id.search);
        waitFor(() -> rows(done) == 1);
        pullDown(a, "tab1", donePtr);
        // Pull-down on tab1 keeps the search, so the single match remains.
        waitFor(() -> rows(done) == 1);
        ShadowToast.reset();
        pullUp(a, "tab1", donePtr);
        assertEquals("没有更多数据了", toast());
        assertEquals("林家姐妹家庭就业帮扶", rowText(done, 0, R.id.project_name));
        // Searching with an empty box brings back all 3 finished projects.
        type(a, R.id.edit, "");
        click(a, R.id.search);
        waitFor(() -> rows(done) == 3);
    }
}
