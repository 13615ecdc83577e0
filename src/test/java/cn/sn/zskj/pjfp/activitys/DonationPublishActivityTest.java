/*
 * Tests the older donation screen, where a spinner picks a group and radio tabs pick a view within
 * it. Each view is a fragment tagged by group and tab number, such as tab01 or tab32. awaitRows()
 * waits for the tagged fragment's view, then for its list to reach a data row count, and
 * firstRow() reads one field from the first data row. The test walks all three groups and opens a
 * donor total in DonationDetailsActivity to check its pull-down. It then returns to the first
 * group and checks which fragments are hidden.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.FragmentManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DonationPublishActivityTest extends AppTestBase {

    /** Waits for the tagged tab's list to hold n rows and returns its ListView. */
    private static ListView awaitRows(FragmentManager fm, String tag, int listId, int n) throws Exception {
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        // listId changes per tab because tab32 and tab33 use their own list views instead of the
        // shared one.
        ListView list = ((PullToRefreshListView) fm.findFragmentByTag(tag).getView().findViewById(listId)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
        return list;
    }

    private static String firstRow(ListView list, int id) {
        return text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), id);
    }

    @Test
    public void groupsShowLogsSpecialAidAndDonations() throws Exception {
        DonationPublishActivity a = start(DonationPublishActivity.class);
        FragmentManager fm = a.getFragmentManager();
        Spinner spinner = (Spinner) a.findViewById(R.id.spinner2);
        awaitRows(fm, "tab01", R.id.specialhelp_publicy_fragment, 10);

        // Selecting spinner position 1 shows the tab11 fragment, whose first donor is checked.
        spinner.setSelection(1);
        assertEquals("爱心企业", firstRow(awaitRows(fm, "tab11", R.id.specialhelp_publicy_fragment, 7), R.id.payuser));

        spinner.setSelection(2);
        awaitRows(fm, "tab31", R.id.specialhelp_publicy_fragment, 10);
        click(a, R.id.rb2_tab1);
        // tab32 lists donor totals; its first row shows 15000.00.
        ListView totals = awaitRows(fm, "tab32", R.id.donation_sum__view_fragment, 5);
        assertEquals("15000.00", firstRow(totals, R.id.amount));
        int row = totals.getHeaderViewsCount();
        // Clicks by position with a null view. The started intent carries that donor's user id,
        // 301, and a title made from the name and the total.
        totals.performItemClick(null, row, totals.getAdapter().getItemId(row));
        Intent details = nextStarted(a);
        assertEquals(301, details.getIntExtra("userid", -1));
        assertEquals("爱心企业累计捐款15000.00", details.getStringExtra("titleTips"));
        DonationDetailsActivity d = start(DonationDetailsActivity.class, details);
        assertEquals("爱心企业累计捐款15000.00", text(d.getWindow().getDecorView(), R.id.titleTips));
        ListView own = ((PullToRefreshListView) d.findViewById(R.id.donation_records_personal)).getRefreshableView();
        waitFor(() -> own.getAdapter().getCount() - own.getHeaderViewsCount() - own.getFooterViewsCount() == 3);
        // Pull-down clears the personal list at once, before the reload answers, so only header
        // and footer rows remain until the 3 rows come back.
        d.onPullDownToRefresh(null);
        assertEquals(own.getHeaderViewsCount() + own.getFooterViewsCount(), own.getCount());
        waitFor(() -> own.getCount() - own.getHeaderViewsCount() - own.getFooterViewsCount() == 3);

        click(a, R.id.rb2_tab2);
        assertEquals("助学圆梦计划第一批", firstRow(awaitRows(fm, "tab33", R.id.send_money_publicy_fragment, 2), R.id.title));

        spinner.setSelection(0);
        // Returning to position 0 hides the group 2 fragment and shows tab01 again, while tab11
        // stays hidden.
        waitFor(() -> fm.findFragmentByTag("tab33").isHidden());
        assertFalse(fm.findFragmentByTag("tab01").isHidden());
        assertTrue(fm.findFragmentByTag("tab11").isHidden());
    }
}
