/*
 * Tests the settings items with a stored user: clearing the cache toasts, and change-password
 * opens a web page whose goToLogin bridge call finishes it and starts login. The version item
 * opens an update dialog, and logout resets the stored user id and starts login. For the update
 * path, the test maps archive info to the download path with the same signature as the installed
 * package, so the install intent is sent. The second test sets no such info and expects the
 * progress dialog to close with no file left and nothing started.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.JsInterface;
import cn.sn.zskj.pjfp.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsOriginalActivityTest extends AppTestBase {

    @Test
    public void settingsItemsUpdateAndLogout() throws Exception {
        logIn(1, 0, "13800000000");
        SettingsOriginalActivity settings = start(SettingsOriginalActivity.class);
        // item2 shows the app name followed by its version name in parentheses.
        assertEquals("大爱平江 (1.0)", text(settings.getWindow().getDecorView(), R.id.item2));
        // The new-version marker becomes visible asynchronously, so update steps wait for it
        // first.
        waitFor(() -> settings.findViewById(R.id.new_version).getVisibility() == View.VISIBLE);

        click(settings, R.id.item0);
        assertEquals(settings.getString(R.string.cache_cleared_already), toast());

        click(settings, R.id.item1);
        ModifyPwdH5Activity modify = start(ModifyPwdH5Activity.class, nextStarted(settings));
        WebView page = (WebView) modify.findViewById(R.id.webview);
        assertEquals("https://www.aid-portal.example/mobile/member/reset_password.html", shadowOf(page).getLastLoadedUrl());
        ((JsInterface) shadowOf(page).getJavascriptInterface("androidCoupleHelp")).goToLogin();
        assertTrue(modify.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(modify).getComponent().getClassName());

        // the update dialog: "later" closes it, "update now" downloads the package and opens the installer
        click(settings, R.id.item2);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.item1).performClick();
        assertFalse(update.isShowing());
        // The exact absolute path the download is expected to write, which the install URI below
        // must match.
        String apk = new File(Environment.getExternalStorageDirectory(), "biglovepingjiang.apk").getAbsolutePath();
        // The archive info carries the app's own package name and one signature, the same
        // signature that is given to the installed package below.
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0a0b")};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setPackageArchiveInfo(apk, archive);
        // With matching signatures on the archive and the installed package, the downloaded
        // package leads to an install intent. The second test leaves signatures unset, and nothing
        // is started.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        click(settings, R.id.item2);
        update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.item0).performClick();
        assertFalse(update.isShowing());
        // The download completes asynchronously, so the test polls until a started activity is
        // queued.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // item3 logs out: the screen finishes, the user id goes back to 0, and login is started.
        click(settings, R.id.item3);
        assertTrue(settings.isFinishing());
        assertEquals(0L, SpUtils.getInstance(app).getUserId());
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void packageNotSignedLikeTheAppIsNotInstalled() throws Exception {
        SettingsOriginalActivity settings = start(SettingsOriginalActivity.class);
        waitFor(() -> settings.findViewById(R.id.new_version).getVisibility() == View.VISIBLE);
        click(settings, R.id.item2);
        ShadowDialog.getLatestDialog().findViewById(R.id.item0).performClick();
        // Pressing update now shows a progress dialog, which is the latest dialog at this point.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File apk = new File(Environment.getExternalStorageDirectory(), "biglovepingjiang.apk");
        // Without matching signatures the progress dialog closes and the downloaded file does not
        // remain.
        waitFor(() -> !progress.isShowing() && !apk.exists());
        assertNull(nextStarted(settings));
    }
}
