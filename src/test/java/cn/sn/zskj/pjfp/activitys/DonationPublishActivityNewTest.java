/*
 * Tests the tabbed donation list screen, whose tabs are fragments tagged tab0, tab1 and tab2, each
 * holding a pull-to-refresh list. ptr() waits for a tagged fragment and its view before returning
 * the list. awaitRows() waits for a data row count and then reads the first row's donor name. The
 * second test drives paging through the fragment's own pull-up and pull-down callbacks: rows grow
 * from 10 to 13, the next pull-up stops with a toast, and pull-down resets the list to 10.
 */
package cn.sn.zskj.pjfp.activitys;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.DonationListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DonationPublishActivityNewTest extends AppTestBase {

    private static PullToRefreshListView ptr(DonationPublishActivityNew a, String tag) throws Exception {
        waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null
                && a.getFragmentManager().findFragmentByTag(tag).getView() != null);
        // Every tab uses the same list view id, so the tag alone decides which fragment's list is
        // returned.
        return (PullToRefreshListView) a.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.specialhelp_publicy_fragment);
    }

    private static int rows(ListView list) {
        // The header and footer rows added by the pull-to-refresh list carry no data, so they are
        // subtracted from the adapter count.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Waits for the tab's list to hold n rows and returns the first row's donor. */
    private static String awaitRows(PullToRefreshListView ptr, int n) throws Exception {
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list) == n);
        // The first data row sits right after the header rows, so its adapter position equals the
        // header count.
        int first = list.getHeaderViewsCount();
        return text(list.getAdapter().getView(first, null, list), R.id.payuser);
    }

    @Test
    public void tabsListAllPairingAndSpecialAidDonations() throws Exception {
        DonationPublishActivityNew a = start(DonationPublishActivityNew.class);
        assertEquals("孙三", awaitRows(ptr(a, "tab0"), 10));
        click(a, R.id.rb2_tab1);
        assertEquals("孙三", awaitRows(ptr(a, "tab1"), 6));
        click(a, R.id.rb2_tab2);
        assertEquals("爱心企业", awaitRows(ptr(a, "tab2"), 7));
        // Switching tabs hides the earlier fragments instead of removing them.
        assertTrue(a.getFragmentManager().findFragmentByTag("tab0").isHidden());
        assertTrue(a.getFragmentManager().findFragmentByTag("tab1").isHidden());
    }

    @Test
    public void pullUpAppendsUntilLastPage() throws Exception {
        DonationPublishActivityNew a = start(DonationPublishActivityNew.class);
        PullToRefreshListView ptr = ptr(a, "tab0");
        DonationListFragment f = (DonationListFragment) a.getFragmentManager().findFragmentByTag("tab0");
        awaitRows(ptr, 10);
        f.onPullUpToRefresh(ptr);
        awaitRows(ptr, 13);
        ShadowToast.reset();
        // Once the last page has been loaded, a pull-up gives the no-more-data toast at once
        // instead of adding rows.
        f.onPullUpToRefresh(ptr);
        assertEquals("没有更多数据了", toast());
        // Pull-down reloads from the first page, replacing the rows rather than appending to them,
        // so the count goes back to 10.
        f.onPullDownToRefresh(ptr);
        awaitRows(ptr, 10);
    }
}
