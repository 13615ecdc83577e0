/*
 * Tests the publicity screen's two tabs, where tab0 lists the special-aid donations and tab1 lists
 * the bills that paid money out. Each list is counted without its header and footer views. Pulling
 * up at the end of the donations must toast that there is no more data. Switching back to tab0
 * must show the same fragment with its seven rows still there.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.SpecialHelpPublicityFragment;

import static org.junit.Assert.assertEquals;

public class SpecialHelpPublicityActivityTest extends AppTestBase {

    private static ListView list(Fragment f, int id) {
        return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void donationsAndMoneyGivenOutTabs() throws Exception {
        SpecialHelpPublicityActivity a = start(SpecialHelpPublicityActivity.class);
        // tab0 exists from start, but its view may not yet. tab1 is added only after its click, so
        // its wait also checks that the fragment exists.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("tab0").getView() != null);
        Fragment donations = a.getFragmentManager().findFragmentByTag("tab0");
        ListView lv = list(donations, R.id.specialhelp_publicy_fragment);
        // only the seven special-aid donations
        waitFor(() -> rows(lv) == 7);

        ShadowToast.reset();
        ((SpecialHelpPublicityFragment) donations).onPullUpToRefresh(null);
        assertEquals("没有更多数据了", toast());

        click(a, R.id.rb_tab1);
        waitFor(() -> a.getFragmentManager().findFragmentByTag("tab1") != null
                && a.getFragmentManager().findFragmentByTag("tab1").getView() != null);
        ListView bills = list(a.getFragmentManager().findFragmentByTag("tab1"), R.id.send_money_publicy_fragment);
        // the three bills of type 0
        waitFor(() -> rows(bills) == 3);

        click(a, R.id.rb_tab0);
        waitFor(() -> !donations.isHidden());
        // Asserted with no wait on the same fragment object, so switching tabs must neither clear
        // nor reload its rows.
        assertEquals(7, rows(lv));
    }
}
