/*
 * Tests the team list screen and the screens reached from it: team details and a member's project
 * page. rows(), rowText() and tapRow() are package helpers that other tests also use; they work on
 * data rows and skip the header rows. The tests page through 11 teams, search by name, and check
 * that pull-down and returning to the screen keep the search. They also stop and restart the stub
 * server to show that the next pull-up asks again for a failed page instead of skipping it.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupListActivityTest extends AppTestBase {

    /** Rows of the list's own adapter (the pull-to-refresh list adds a header and a footer row). */
    static int rows(ListView lv) {
        // Counts the wrapped adapter so that header and footer rows never enter the count, and
        // counts a list with no adapter yet as 0. The cast relies on the list having header or
        // footer views, which the pull-to-refresh list adds.
        return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    static String rowText(ListView lv, int i, int id) {
        // i is a data row index; adding the header count turns it into an adapter position.
        return text(lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv), id);
    }

    static void tapRow(ListView lv, int i) {
        int pos = lv.getHeaderViewsCount() + i;
        // Builds the row view and passes it together with the position and id, as a real tap
        // would, so click listeners that read the view get one.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
    }

    @Test
    public void teamsSearchMembersAndAMembersProjects() throws Exception {
        GroupListActivity teams = start(GroupListActivity.class);
        PullToRefreshListView teamPtr = (PullToRefreshListView) teams.findViewById(R.id.group_list);
        ListView teamList = teamPtr.getRefreshableView();
        waitFor(() -> rows(teamList) == 10);
        // Page one gives 10 rows, page two brings the count to 11, and a third pull-up only
        // toasts.
        teams.onPullUpToRefresh(teamPtr);
        waitFor(() -> rows(teamList) == 11);
        ShadowToast.reset();
        teams.onPullUpToRefresh(teamPtr);
        assertEquals("没有更多数据了", toast());

        // The term is typed with surrounding spaces, and the search still finds exactly one team.
        type(teams, R.id.edit, " 爱心 ");
        click(teams, R.id.search);
        waitFor(() -> rows(teamList) == 1);
        assertEquals("爱心助学团", rowText(teamList, 0, R.id.group_name));
        tapRow(teamList, 0);
        Intent team = nextStarted(teams);
        assertEquals(GroupDetailActivity.class.getName(), team.getComponent().getClassName());

        GroupDetailActivity detail = start(GroupDetailActivity.class, team);
        PullToRefreshListView memberPtr = (PullToRefreshListView) detail.findViewById(R.id.group_member_list);
        ListView members = memberPtr.getRefreshableView();
        // All 13 members arrive on the first load, so the pull-up below finds nothing more.
        waitFor(() -> rows(members) == 13);
        assertEquals("爱心助学团", text(detail.getWindow().getDecorView(), R.id.team_name));
        assertEquals("社会组织", text(detail.getWindow().getDecorView(), R.id.type));
        ShadowToast.reset();
        detail.onPullUpToRefresh(memberPtr);
        assertEquals("没有更多数据了", toast());

        assertEquals("队员1-12", rowText(members, 12, R.id.name));
        tapRow(members, 12);
        Intent member = nextStarted(detail);
        assertEquals(ProjectDetailActivity.class.getName(), member.getComponent().getClassName());
        ProjectDetailActivity projects = start(ProjectDetailActivity.class, member);
        // memberId=122 comes from the tapped member row and is placed in the page URL.
        assertEquals("http://www.helpcenter.example/mobile/helpTeam/help_project.html?memberId=122&uppage=0",
                shadowOf((WebView) projects.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pullDownKeepsTheSearch() throws Exception {
        GroupListActivity teams = start(GroupListActivity.class);
        PullToRefreshListView teamPtr = (PullToRefreshListView) teams.findViewById(R.id.group_list);
        ListView teamList = teamPtr.getRefreshableView();
        waitFor(() -> rows(teamList) == 10);
        type(teams, R.id.edit, "服务队");
        click(teams, R.id.search);
        waitFor(() -> rows(teamList) == 2);
        // Pull-down reloads the searched list rather than the full one, so the count stays at 2.
        teams.onPullDownToRefresh(teamPtr);
        waitFor(() -> rows(teamList) == 2);
        ShadowToast.reset();
        teams.onPullUpToRefresh(teamPtr);
        assertEquals("没有更多数据了", toast());
    }

    @Test
    public void failedPageIsAskedForAgainAndReturningKeepsTheSearch() throws Exception {
        ActivityController<GroupListActivity> c = Robolectric.buildActivity(GroupListActivity.class).setup();
        GroupListActivity teams = c.get();
        PullToRefreshListView teamPtr = (PullToRefreshListView) teams.findViewById(R.id.group_list);
        ListView teamList = teamPtr.getRefreshableView();
        waitFor(() -> rows(teamList) == 10);
        int port = server.port();
        // The server is stopped so the page-two request fails, then a new server is started on the
        // same port for the retry.
        server.stop();
        teams.onPullUpToRefresh(teamPtr);
        awaitReply();
        server = StubServer.start(port);
        teams.onPullUpToRefresh(teamPtr);
        // Reaching 11 rather than moving past them shows that the failed page two was requested
        // again.
        waitFor(() -> rows(teamList) == 11);

        type(teams, R.id.edit, "服务队");
        click(teams, R.id.search);
        // A new search clears the rows at once, before its results arrive.
        assertEquals(teamList.getHeaderViewsCount() + teamList.getFooterViewsCount(), teamList.getCount());
        waitFor(() -> rows(teamList) == 2);
        // Returning to the screen reloads with the search term still applied, which gives 2 rows
        // again.
        c.pause().stop().restart().resume();
        waitFor(() -> rows(teamList) > 0);
        assertEquals(2, rows(teamList));
    }
}
