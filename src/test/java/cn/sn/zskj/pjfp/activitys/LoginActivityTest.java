/*
 * Tests the login screen: its title bar, the answers for blank, wrong, refused and valid accounts,
 * what is stored in SpUtils on success, and where it goes next. logInAs is the shared step, and
 * the assertions after it read the outcome of that attempt only. A login reached from the home
 * help-center tab must send home an intent with action "helpcenter". The test delivers that intent
 * to the same home instance, which must show tab5 with the stored name.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    /** Types the account, presses login and waits for the answer (a toast or the screen closing). */
    static void logInAs(LoginActivity login, String username, String password) throws Exception {
        // Without this reset, a toast from an earlier attempt would end the wait at once.
        ShadowToast.reset();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // The wait ends on whichever comes first, so callers check toast() or isFinishing() to
        // learn which outcome occurred.
        waitFor(() -> toast() != null || login.isFinishing());
    }

    @Test
    public void titleBarShowsTheRightTextItsLayoutGives() {
        // The view is built from an attribute set holding only titleTextRight, so that attribute
        // alone must make the right text visible and carry its value.
        CustomTitleView title = new CustomTitleView(start(LoginActivity.class),
                Robolectric.buildAttributeSet().addAttribute(R.attr.titleTextRight, "注册").build());
        assertEquals(View.VISIBLE, title.findViewById(R.id.text_right).getVisibility());
        assertEquals("注册", text(title, R.id.text_right));
    }

    @Test
    public void loginFromHelpCenterReturnsToHelpCenterTab() throws Exception {
        // Home is built through a controller so that the same instance can later be handed the
        // login's intent with newIntent.
        ActivityController<HomeUIActivity> homeCtl = Robolectric.buildActivity(HomeUIActivity.class).setup();
        HomeUIActivity home = homeCtl.get();
        click(home, R.id.rb_helpcenter);
        LoginActivity login = start(LoginActivity.class, nextStarted(home));

        // A username of a single space gets the empty-field message, so whitespace counts as
        // empty.
        logInAs(login, " ", "abc12345");
        assertEquals("账户名或密码不能为空！", toast());
        logInAs(login, "13800000000", "wrong123");
        assertEquals("登录失败，用户名或密码错误", toast());
        assertFalse(login.isFinishing());

        // The same number with spaces around it succeeds, and the stored name below has no spaces,
        // so input is trimmed before use.
        logInAs(login, " 13800000000 ", "abc12345");
        assertTrue(login.isFinishing());
        SpUtils sp = SpUtils.getInstance(app);
        assertEquals(1L, sp.getUserId());
        assertEquals("13800000000", sp.getUserName());
        assertEquals(0L, sp.getUserTyp());
        Intent back = nextStarted(login);
        assertEquals(HomeUIActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("helpcenter", back.getAction());

        // Redelivering the intent to the existing home instance must select the help-center
        // fragment tagged tab5.
        homeCtl.newIntent(back);
        waitFor(() -> home.getFragmentManager().findFragmentByTag("tab5") != null);
        Fragment tab5 = home.getFragmentManager().findFragmentByTag("tab5");
        assertTrue(tab5.isVisible());
        assertEquals("13800000000", text(tab5.getView(), R.id.tv_username));
    }

    @Test
    public void refusedAccountsStoreNothingAndPlainLoginJustFinishes() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Both refused numbers get the same message, keep the screen open and leave the stored
        // user id at 0.
        for (String refused : new String[]{"13800000001", "13800000002"}) {
            logInAs(login, refused, "abc12345");
            assertEquals("登录失败，帐号有问题，请重新注册！", toast());
            assertFalse(login.isFinishing());
            assertEquals(0L, SpUtils.getInstance(app).getUserId());
        }
        logInAs(login, "13800000043", "abc12345");
        assertTrue(login.isFinishing());
        assertEquals(4L, SpUtils.getInstance(app).getUserTyp());
        // Opened without the help-center flag, a successful login only finishes and starts no
        // other screen.
        assertNull(nextStarted(login));
    }
}
