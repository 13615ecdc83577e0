/*
 * Walks the three about-us tabs, reading the URL that each tagged fragment's WebView loaded. It
 * then switches back to the first tab to check that fragments are hidden and shown rather than
 * rebuilt, so tab0 keeps the page it loaded first.
 */
package cn.sn.zskj.pjfp.activitys;

import android.webkit.WebView;

import org.junit.Test;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KnowUsActivityTest extends AppTestBase {

    private static String page(KnowUsActivity a, String tag) throws Exception {
        // Waits for both the fragment and its view, because a tab's fragment may not yet be added
        // when the click or start returns, and findFragmentByTag would then give null.
        waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null
                && a.getFragmentManager().findFragmentByTag(tag).getView() != null);
        WebView web = (WebView) a.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void threeTabsShowTheirPagesAndKeepThem() throws Exception {
        KnowUsActivity a = start(KnowUsActivity.class);
        assertEquals("http://www.aid-portal.example/mobile/about/index.html", page(a, "tab0"));
        click(a, R.id.rb_tab1);
        assertEquals("http://www.aid-portal.example/mobile/about/howHelp.html", page(a, "tab1"));
        click(a, R.id.rb_tab2);
        assertEquals("http://www.aid-portal.example/mobile/about/about_idea.html", page(a, "tab2"));
        click(a, R.id.rb_tab0);
        // After switching back, tab2 stays in the fragment manager but hidden, and tab0 is shown
        // again with the same URL it loaded first.
        waitFor(() -> !a.getFragmentManager().findFragmentByTag("tab0").isHidden());
        assertTrue(a.getFragmentManager().findFragmentByTag("tab2").isHidden());
        assertEquals("http://www.aid-portal.example/mobile/about/index.html", page(a, "tab0"));
    }
}
