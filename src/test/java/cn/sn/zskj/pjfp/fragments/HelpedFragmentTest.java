/*
 * Tests the first home tab: a pull-to-refresh project list paged from the stub server, a banner
 * that scrolls on its own, and shortcuts that open screens or ChooseDialogs. Every test begins
 * with openHome, which starts the home activity, keeps the fragment tagged tab1 and its list, and
 * waits for a first page of ten rows. rows counts data rows only. Two tests stop the shared
 * server, and both start a new one and store it in the server field before they end, since other
 * tests use that field.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.ApplyForPoorPeopleActivity;
import cn.sn.zskj.pjfp.activitys.ComingToHelpActivity;
import cn.sn.zskj.pjfp.activitys.DonationPublishActivityNew;
import cn.sn.zskj.pjfp.activitys.GroupListActivity;
import cn.sn.zskj.pjfp.activitys.H5Activity;
import cn.sn.zskj.pjfp.activitys.HomeUIActivity;
import cn.sn.zskj.pjfp.activitys.IWantToDonationActivity;
import cn.sn.zskj.pjfp.activitys.KnowUsActivity;
import cn.sn.zskj.pjfp.activitys.LoginActivity;
import cn.sn.zskj.pjfp.activitys.TwinningHelpActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpedFragmentTest extends AppTestBase {

    private HomeUIActivity home;
    private HelpedFragment frag;
    private PullToRefreshListView ptr;
    private ListView list;

    private void openHome() throws Exception {
        home = start(HomeUIActivity.class);
        frag = (HelpedFragment) home.getFragmentManager().findFragmentByTag("tab1");
        ptr = (PullToRefreshListView) frag.getView().findViewById(R.id.pull_to_refresh_lv);
        list = ptr.getRefreshableView();
        // A first page holds ten rows. The next pull-up adds two more, and the one after finds
        // nothing.
        waitFor(() -> rows() == 10);
    }

    private int rows() {
        // The pull-to-refresh list adds header and footer views, which the raw count includes. For
        // example, with one header and one footer, 12 counted items are 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String projectName(int i) {
        // The row view is built straight from the adapter at its list position past the headers,
        // so its text can be read without laying it out on screen.
        return text(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list), R.id.project_name);
    }

    private String started() {
        Intent i = nextStarted(home);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Taps a shortcut that opens a ChooseDialog, checks its title, then taps one of its rows. */
    private void choose(int shortcut, int title, int item) {
        click(home, shortcut);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog title shows which ChooseDialog opened. The dialog must close after any row,
        // cancel included.
        assertEquals(home.getString(title), text(d.getWindow().getDecorView(), R.id.title));
        d.findViewById(item).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void listPagesOnPullUpAndBannerShowsServerImagesAndScrolls() throws Exception {
        openHome();
        assertEquals("宋奶奶家庭就业帮扶", projectName(0));
        // The refresh listener is called directly instead of simulating a drag.
        frag.onPullUpToRefresh(ptr);
        waitFor(() -> rows() == 12);
        assertEquals("陈阿公家庭助学帮扶", projectName(11));
        ShadowToast.reset();
        frag.onPullUpToRefresh(ptr);
        // With no more data, a toast appears and the count stays at 12.
        assertEquals(home.getString(R.string.no_more_data), awaitToast());
        assertEquals(12, rows());

        // the banner shows the server's three home pictures (imageType 5), not the local placeholders
        ViewPager vp = (ViewPager) home.findViewById(R.id.billboards_viewpager);
        // Each page must have a drawable that was not created from a resource, where
        // getCreatedFromResId gives -1, which means it came from the server and is not a
        // placeholder. An empty pager keeps the wait going.
        waitFor(() -> {
            for (int i = 0; i < vp.getChildCount(); i++) {
                ImageView iv = (ImageView) vp.getChildAt(i);
                if (iv.getDrawable() == null || shadowOf(iv.getDrawable()).getCreatedFromResId() != -1) return false;
            }
            return vp.getChildCount() > 0;
        });
        assertEquals(3, vp.getAdapter().getCount());
        // For example, current item 0 gives 1, and current item 2 wraps to 0.
        int next = (vp.getCurrentItem() + 1) % 3;
        // Advancing the main looper 2000 ms of its clock must be enough for the banner to move on
        // one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(next, vp.getCurrentItem());
        ImageView dot = (ImageView) ((ViewGroup) home.findViewById(R.id.billboards_pointcontainer)).getChildAt(next);
        // The dot at the new index carries the focused drawable.
        assertEquals(R.drawable.dot_focus, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        openHome();
        int port = server.port();
        // The test stops the server while the app is running, so the next page request fails.
        server.stop();
        ShadowToast.reset();
        frag.onPullUpToRefresh(ptr);
        assertEquals(home.getString(R.string.connetiedfailed_checknet), awaitToast());
        // A failed page adds no rows.
        assertEquals(10, rows());
        // The restart uses the same port, so the app reaches the server at the address it already
        // uses.
        server = StubServer.start(port);
        // The repeated pull-up still yields rows 11 and 12, so the failed request did not advance
        // the page being asked for.
        frag.onPullUpToRefresh(ptr);
        waitFor(() -> rows() == 12);
    }

    @Test
    public void bannerScrollsOnAfterItsViewIsRebuilt() throws Exception {
        openHome();
        // With the server down, the rebuilt banner gets no server images yet must still scroll.
        server.stop();
        home.getFragmentManager().beginTransaction().detach(frag).commitNow();
        // Detaching and attaching destroys and recreates the fragment's view, so the pager is
        // looked up again from the new view.
        home.getFragmentManager().beginTransaction().attach(frag).commitNow();
        ViewPager vp = (ViewPager) frag.getView().findViewById(R.id.billboards_viewpager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The rebuilt banner has moved from item 0 to 1 within the 2000 ms.
        assertEquals(1, vp.getCurrentItem());
        server = StubServer.start(0);
    }

    @Test
    public void projectRowOpensItsDetailsPage() throws Exception {
        openHome();
        // Index 1 is the second data row, whose details link carries id=11.
        int pos = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
        Intent i = nextStarted(home);
        assertEquals(ComingToHelpActivity.class.getName(), i.getComponent().getClassName());
        // The captured intent is started as a real activity to check which page it loads.
        ComingToHelpActivity page = start(ComingToHelpActivity.class, i);
        assertEquals("http://www.poverty-relief.example/mobile/helpTeam/help_details.html?id=11&uppage=0",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        openHome();
        click(home, R.id.tv_know_us);
        assertEquals(KnowUsActivity.class.getName(), started());
        click(home, R.id.tv_help_publicity);
        assertEquals(DonationPublishActivityNew.class.getName(), started());
        click(home, R.id.tv_donation);
        assertEquals(IWantToDonationActivity.class.getName(), started());
        click(home, R.id.tv_help_news);
        Intent news = nextStarted(home);
        assertEquals(H5Activity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://www.aid-portal.example/mobile/helpPublicity/search_news.html", news.getStringExtra("h5_url"));

        choose(R.id.tv_couple_help, R.string.couple_help, R.id.item0);
        assertEquals(ComingToHelpActivity.class.getName(), started());
        choose(R.id.tv_couple_help, R.string.couple_help, R.id.item1);
        assertEquals(TwinningHelpActivity.class.getName(), started());
        choose(R.id.tv_couple_help, R.string.couple_help, R.id.item2);
        assertEquals(GroupListActivity.class.getName(), started());
        choose(R.id.tv_couple_help, R.string.couple_help, R.id.cancel);
        // Cancel closes the dialog without starting anything.
        assertNull(started());

        choose(R.id.tv_special_helped, R.string.special_help, R.id.item1);
        Intent special = nextStarted(home);
        assertEquals(H5Activity.class.getName(), special.getComponent().getClassName());
        // The second special-help row opens the aid index page with specialId=-2.
        assertEquals("http://www.aid-portal.example/mobile/helpTeam/index.html?specialId=-2", special.getStringExtra("h5_url"));
    }

    /** "我需要帮扶" asks first, then goes by login and user type. */
    private void applyAsHousehold(boolean confirm) {
        choose(R.id.tv_special_helped, R.string.special_help, R.id.item0);
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.apply_poorpeople_tips), shadowOf(tips).getMessage().toString());
        tips.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper work the dialog button queued, so its result can be checked right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applyingAsHouseholdGoesByLoginAndUserType() throws Exception {
        openHome();
        // Declining the tips dialog starts nothing.
        applyAsHousehold(false);
        assertNull(started());

        ShadowToast.reset();
        applyAsHousehold(true);
        // When logged out, confirming shows a toast and opens the login screen.
        assertEquals(home.getString(R.string.please_login_first), toast());
        assertEquals(LoginActivity.class.getName(), started());

        logIn(1, 0, "13800000000");
        applyAsHousehold(true);
        Intent apply = nextStarted(home);
        assertEquals(ApplyForPoorPeopleActivity.class.getName(), apply.getComponent().getClassName());
        // An ordinary user gets a fresh application, without isConfirm.
        assertFalse(apply.getBooleanExtra("isConfirm", false));

        logIn(4, 3, "13800000031");
        applyAsHousehold(true);
        // A household user opens the existing record with isConfirm set.
        assertTrue(nextStarted(home).getBooleanExtra("isConfirm", false));

        ShadowToast.reset();
        logIn(11, 4, "13800000043");
        applyAsHousehold(true);
        // A helper is refused with a toast and no screen.
        assertEquals(home.getString(R.string.u_r_helper_cannot_apply_for_poor), toast());
        assertNull(started());
    }
}
