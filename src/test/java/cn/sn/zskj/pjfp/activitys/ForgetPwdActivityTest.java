/*
 * Tests the forgotten-password screen: form checks that toast before any request, server refusals,
 * and a full reset followed by a login with the new password. The SMS code is read from printed
 * output. copyOut() redirects System.out into a buffer through RegisterActivityNativeTest before
 * each test, and restoreOut() puts the saved stream back afterwards so that later tests print
 * normally. fill() types all four fields, and modify() clicks the modify button and waits for the
 * resulting toast.
 */
package cn.sn.zskj.pjfp.activitys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPwdActivityTest extends AppTestBase {
    private ByteArrayOutputStream printed;

    @Before
    public void copyOut() {
        // Has to run before the activity starts, so that the code printed when one is requested
        // lands in this buffer.
        printed = RegisterActivityNativeTest.copyPrinted();
    }

    @After
    public void restoreOut() {
        System.setOut(RegisterActivityNativeTest.OUT);
    }

    private static void fill(ForgetPwdActivity f, String phone, String code, String pwd, String confirm) {
        type(f, R.id.et_phonenum, phone);
        type(f, R.id.et_verification_code, code);
        type(f, R.id.et_password, pwd);
        type(f, R.id.et_confirm_pwd, confirm);
    }

    private static String modify(ForgetPwdActivity f) throws Exception {
        ShadowToast.reset();
        click(f, R.id.btn_modify);
        // Waiting for the toast lets one helper serve both the local checks and the answers that
        // need a server reply.
        return awaitToast();
    }

    @Test
    public void resetPasswordThenNewOneLogsIn() throws Exception {
        logIn(1, 0, "13800000000");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_forgetpwd);
        // Opened from the login screen's forgot-password button, the form arrives with the
        // logged-in phone number already filled in.
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, nextStarted(login));
        assertEquals("13800000000", text(forget.getWindow().getDecorView(), R.id.et_phonenum));

        // The code is taken from the printed output, so the reset below uses a code the server
        // accepts.
        String code = RegisterActivityNativeTest.requestSmsCode(forget, printed, "13800000000");
        fill(forget, "13800000000", code, "newpass99", "newpass98");
        // A confirmation that differs from the password is refused with a toast, and no reset is
        // sent.
        assertEquals("两次密码输入不一致，请重新输入", modify(forget));
        type(forget, R.id.et_confirm_pwd, "newpass99");
        assertEquals("密码修改成功", modify(forget));
        assertTrue(forget.isFinishing());

        SpUtils.getInstance(app).setUserId(0); // so the login below must store it again
        // The old password is refused once the reset has gone through.
        LoginActivityTest.logInAs(login, "13800000000", "abc12345");
        assertEquals("登录失败，用户名或密码错误", toast());
        LoginActivityTest.logInAs(login, "13800000000", "newpass99");
        assertTrue(login.isFinishing());
        assertEquals(1L, SpUtils.getInstance(app).getUserId());
    }

    @Test
    public void checksAndRefusedResets() throws Exception {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        click(forget, R.id.btn_get_verification_code);
        // Asking for a code with an empty phone number is refused at once.
        assertEquals("手机号码不能为空！", toast());

        // Each following fill fixes only the field named by the previous message, which shows the
        // order of the checks: phone present, phone format, code present, code format, password
        // length.
        assertEquals("请输入手机号码", modify(forget));
        fill(forget, "23800000000", "", "", "");
        assertEquals("请输入正确手机号码", modify(forget));
        fill(forget, "13800000000", "", "", "");
        assertEquals("请输入短信验证码", modify(forget));
        fill(forget, "13800000000", "12a456", "", "");
        assertEquals("请输入正确短信验证码", modify(forget));
        fill(forget, "13800000000", "123456", "abc", "abc");
        assertEquals("密码少于4位数，请重新输入", modify(forget));

        // Passes every local check, so this refusal comes from the server, because the number is
        // not registered.
        fill(forget, "13900000009", "123456", "newpass99", "newpass99");
        assertEquals("密码修改失败，该手机号未注册", modify(forget));
        // A registered number with a code that was never sent is refused, and the screen stays
        // open.
        fill(forget, "13800000000", "123456", "newpass99", "newpass99");
        assertEquals("密码修改失败，验证码错误", modify(forget));
        assertFalse(forget.isFinishing());
    }
}
