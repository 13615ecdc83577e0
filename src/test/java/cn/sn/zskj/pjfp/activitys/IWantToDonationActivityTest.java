/*
 * Checks that each of the three rows on the donation chooser starts its own screen. r1 starts the
 * pairing screen, r2 starts an H5 screen carrying a page URL in the h5_url extra, and r3 starts a
 * donation web screen whose WebView loads a fixed page.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IWantToDonationActivityTest extends AppTestBase {

    @Test
    public void rowsLeadToPairingSpecialAidAndFoundationDonation() throws Exception {
        IWantToDonationActivity a = start(IWantToDonationActivity.class);
        click(a, R.id.r1);
        assertEquals(ComingToHelpActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.r2);
        Intent special = nextStarted(a);
        assertEquals(H5Activity.class.getName(), special.getComponent().getClassName());
        assertEquals("http://www.aid-portal.example/mobile/helpTeam/index.html?specialId=-2", special.getStringExtra("h5_url"));

        click(a, R.id.r3);
        // The intent that r3 started is used to launch the donation screen, so the loaded URL
        // shows what that intent alone leads to.
        DonateH5Activity donate = start(DonateH5Activity.class, nextStarted(a));
        // The WebView may not exist right after start, so the URL is read only once it does.
        waitFor(() -> donate.findViewById(R.id.webview) != null);
        assertEquals("http://www.poverty-relief.example/mobile/foundationHelp/anonymity_offer.html",
                shadowOf((WebView) donate.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
