/*
 * Tests the campaign list and its detail screen. The list is a pull-to-refresh ListView, and
 * rows() counts only data rows. openCampaign waits for the three campaigns, clicks the row whose
 * bean title matches, and starts the detail screen from the intent that click produced. The tests
 * check the detail fields, the records tab and the HTML intro, the anonymous and logged-in
 * donation URLs, paging, progress-bar binding, recreation, and a finished campaign.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.SpecialHelpBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpecialHelpListActivityTest extends AppTestBase {

    private static int rows(ListView lv) {
        // getCount includes the header and footer views the pull-to-refresh list adds, so they are
        // subtracted. For example, 3 rows with one header and one footer give a count of 5, and 5
        // - 1 - 1 = 3.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static ListView list(android.view.View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Taps the campaign row with that title on the list and opens the detail screen it starts. */
    private static SpecialHelpDetailActivity openCampaign(SpecialHelpListActivity a, String title) throws Exception {
        ListView lv = list(a.getWindow().getDecorView(), R.id.special_help_list);
        // The loop covers every position, including header and footer, whose items are not
        // SpecialHelpBean and are skipped. If no title matches, nothing is clicked, nextStarted
        // gives null and the next line fails.
        waitFor(() -> rows(lv) == 3);
        for (int p = 0; p < lv.getCount(); p++) {
            Object o = lv.getItemAtPosition(p);
            if (o instanceof SpecialHelpBean && title.equals(((SpecialHelpBean) o).getTitle())) {
                lv.performItemClick(null, p, lv.getItemIdAtPosition(p));
            }
        }
        Intent detail = nextStarted(a);
        assertEquals(SpecialHelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        return start(SpecialHelpDetailActivity.class, detail);
    }

    @Test
    public void openCampaignSeeRecordsAndIntroThenDonateAnonymously() throws Exception {
        SpecialHelpListActivity a = start(SpecialHelpListActivity.class);
        SpecialHelpDetailActivity d = openCampaign(a, "助学圆梦计划");
        assertEquals("助学圆梦计划", text(d.getWindow().getDecorView(), R.id.special_title));
        // The amount is shown with two decimals and a unit suffix, and the progress as a whole
        // percentage.
        assertEquals("50000.00元", text(d.getWindow().getDecorView(), R.id.totalAmount));
        assertEquals("7%", text(d.getWindow().getDecorView(), R.id.progress));

        // the support records tab opens first and lists this campaign's four donations only
        waitFor(() -> d.getFragmentManager().findFragmentByTag("tab1").getView() != null);
        ListView records = list(d.getFragmentManager().findFragmentByTag("tab1").getView(), R.id.help_records);
        waitFor(() -> rows(records) == 4);

        click(d, R.id.rb_tab0);
        waitFor(() -> d.getFragmentManager().findFragmentByTag("tab0") != null
                && d.getFragmentManager().findFragmentByTag("tab0").getView() != null);
        Fragment intro = d.getFragmentManager().findFragmentByTag("tab0");
        WebView web = (WebView) intro.getView().findViewById(R.id.webview);
        // The intro is loaded as HTML through loadDataWithBaseURL, so its data is checked instead
        // of a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("帮助山区孩子完成学业"));

        click(d, R.id.donate_btn);
        Intent pay = nextStarted(d);
        // Anonymous giving opens the offer page with the UTF-8 URL-encoded title, then crowdId 1
        // and povertyId 11. The logged-in case below uses the index page with povertyId before
        // crowdId and adds userId and userName.
        String url = "http://www.aid-portal.example/mobile/SpecialAid/anonymity_offer.html?crowdTitle="
                + URLEncoder.encode("助学圆梦计划", "UTF-8") + "&crowdId=1&povertyId=11";
        assertEquals(url, pay.getStringExtra("h5_url"));
        H5Activity h5 = start(H5Activity.class, pay);
        assertEquals(url, shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());

        // pulling up past the only page asks nothing and says so
        ShadowToast.reset();
        // Called directly with a null view. All three campaigns fit on the first page, so pulling
        // up only toasts that there is no more data.
        a.onPullUpToRefresh(null);
        assertEquals("没有更多数据了", toast());
    }

    @Test
    public void pullDownEmptiesTheShownRowsAndAnyProgressDraws() throws Exception {
        SpecialHelpListActivity a = start(SpecialHelpListActivity.class);
        ListView lv = list(a.getWindow().getDecorView(), R.id.special_help_list);
        waitFor(() -> rows(lv) == 3);
        a.onPullDownToRefresh(null);
        // The refresh clears the shown rows at once, before the reload brings the three back.
        assertEquals(0, rows(lv));
        waitFor(() -> rows(lv) == 3);
        int first = lv.getHeaderViewsCount();
        SpecialHelpBean bean = (SpecialHelpBean) lv.getItemAtPosition(first);
        // A progress of "45.5%" draws as 45 on the bar, so the fractional part is dropped.
        bean.setProgress("45.5%");
        assertEquals(45, ((ProgressBar) lv.getAdapter().getView(first, null, lv).findViewById(R.id.progress_bar)).getProgress());
        bean.setProgress(null);
        // Rebinding a row whose progress is null is expected only to complete without throwing.
        lv.getAdapter().getView(first, null, lv);
    }

    @Test
    public void introSurvivesTheScreenBeingRecreated() throws Exception {
        SpecialHelpDetailActivity d = openCampaign(start(SpecialHelpListActivity.class), "助学圆梦计划");
        // A second instance is built from the same intent through a controller so it can be
        // recreated. The intro tab is selected first, and after recreate() tab0 must hold the same
        // HTML again.
        ActivityController<SpecialHelpDetailActivity> c = Robolectric.buildActivity(SpecialHelpDetailActivity.class, d.getIntent()).setup();
        click(c.get(), R.id.rb_tab0);
        c.recreate();
        waitFor(() -> c.get().getFragmentManager().findFragmentByTag("tab0").getView() != null);
        WebView web = (WebView) c.get().getFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("帮助山区孩子完成学业"));
    }

    @Test
    public void loggedInDonationCarriesTheUser() throws Exception {
        logIn(1, 0, "13800000000");
        SpecialHelpDetailActivity d = openCampaign(start(SpecialHelpListActivity.class), "助学圆梦计划");
        click(d, R.id.donate_btn);
        assertEquals("http://www.aid-portal.example/mobile/SpecialAid/index.html?crowdTitle="
                        + URLEncoder.encode("助学圆梦计划", "UTF-8")
                        + "&povertyId=11&crowdId=1&userId=1&userName=13800000000",
                nextStarted(d).getStringExtra("h5_url"));
    }

    @Test
    public void finishedCampaignGreysTheDonateButton() throws Exception {
        SpecialHelpDetailActivity d = openCampaign(start(SpecialHelpListActivity.class), "重病救助行动");
        // A campaign with 0 days left shows "0天", and its donate button is unclickable with the
        // bg_grey color as background.
        assertEquals("0天", text(d.getWindow().getDecorView(), R.id.residualTime));
        assertFalse(d.findViewById(R.id.donate_btn).isClickable());
        assertEquals(d.getResources().getColor(R.color.bg_grey),
                ((ColorDrawable) d.findViewById(R.id.donate_btn).getBackground()).getColor());
    }
}
