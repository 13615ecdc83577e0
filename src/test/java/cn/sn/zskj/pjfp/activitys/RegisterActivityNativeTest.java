/*
 * Tests the native registration screen. The server used here prints each SMS code it sends to
 * System.out, so before each test System.out is teed into a buffer and afterwards restored.
 * requestSmsCode presses get-code and pulls the six-digit code for a phone out of that buffer. One
 * test enters registration from login for a result, checks the 60-second button countdown, rejects
 * a wrong code, registers, and feeds the result back so login signs in. The other steps through
 * each field check in turn and ends with a number that is already taken.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityNativeTest extends AppTestBase {
    /**
     * Captured when the class loads so restoreOut can put back the real stream. The tee also keeps
     * writing to it, so printed output still appears.
     */
    static final PrintStream OUT = System.out;
    private ByteArrayOutputStream printed;

    /** The stand-in server prints the SMS codes it sends: System.out also goes to the returned copy. */
    static ByteArrayOutputStream copyPrinted() {
        final ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Each byte goes both to the copy and to the real stream. write is synchronized so that
        // concurrent prints reach the copy one at a time, and autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                copy.write(b);
                OUT.write(b);
            }
        }, true));
        return copy;
    }

    @Before
    public void copyOut() {
        printed = copyPrinted();
    }

    @After
    public void restoreOut() {
        System.setOut(OUT);
    }

    /** Presses "get code" and returns the code the server printed for that phone. */
    static String requestSmsCode(android.app.Activity a, ByteArrayOutputStream printed, String phone) throws Exception {
        click(a, R.id.btn_get_verification_code);
        // The phone is part of the pattern, so a code printed for another number never matches,
        // and \d{6} accepts only six-digit codes.
        Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
        // The buffer is decoded again on each poll. The wait also requires the countdown prefix on
        // the button, so a code is returned only once the screen has started counting.
        waitFor(() -> p.matcher(printed.toString("UTF-8")).find()
                && text(a.getWindow().getDecorView(), R.id.btn_get_verification_code).startsWith("重新获取("));
        // A fresh matcher is needed because the one used in the wait is gone. find() takes the
        // first code printed for this phone.
        Matcher m = p.matcher(printed.toString("UTF-8"));
        m.find();
        return m.group(1);
    }

    private static void fill(RegisterActivityNative reg, String phone, String code, String pwd, String confirm) {
        type(reg, R.id.et_username, phone);
        type(reg, R.id.et_verification_code, code);
        type(reg, R.id.et_password, pwd);
        type(reg, R.id.et_confirm_pwd, confirm);
    }

    private static String register(RegisterActivityNative reg) throws Exception {
        ShadowToast.reset();
        click(reg, R.id.btn_register);
        // Returns null when the screen finishes without raising a toast.
        waitFor(() -> toast() != null || reg.isFinishing());
        return toast();
    }

    @Test
    public void registerFromLoginThenLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.text_right);
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivityNative.class.getName(), forResult.intent.getComponent().getClassName());
        RegisterActivityNative reg = start(RegisterActivityNative.class, forResult.intent);

        type(reg, R.id.et_username, "13900000001");
        String code = requestSmsCode(reg, printed, "13900000001");
        TextView getCode = (TextView) reg.findViewById(R.id.btn_get_verification_code);
        // Right after a code is sent, the button reads 60 and cannot be clicked.
        assertEquals("重新获取(60)", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // Advancing the main looper by 60 seconds runs the countdown to its end, which restores
        // the plain label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // Picks a six-digit code that surely differs from the real one: if the real code is
        // 000000, 111111 is used instead.
        fill(reg, "13900000001", code.equals("000000") ? "111111" : "000000", "abc12345", "abc12345");
        assertEquals("验证码错误", register(reg));
        assertFalse(reg.isFinishing());
        type(reg, R.id.et_verification_code, code);
        register(reg);
        assertTrue(reg.isFinishing());
        Intent result = shadowOf(reg).getResultIntent();
        assertEquals("13900000001", result.getStringExtra("username"));
        assertEquals("abc12345", result.getStringExtra("password"));

        // Hands login the register result as onActivityResult would. Login then signs in with the
        // username and password extras and finishes.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(reg).getResultCode(), result);
        waitFor(login::isFinishing);
        assertEquals("13900000001", SpUtils.getInstance(app).getUserName());
        assertTrue(SpUtils.getInstance(app).getUserId() > 12);
    }

    @Test
    public void fieldChecksInOrderThenNameTaken() throws Exception {
        RegisterActivityNative reg = start(RegisterActivityNative.class);
        // With no phone typed, get-code toasts the empty-field message.
        click(reg, R.id.btn_get_verification_code);
        assertEquals("账户名、密码或验证码不能为空！", toast());

        // Each fill below fixes the field that failed before, so the messages show the order of
        // checks: phone present, phone format, code present, code length, password present, length
        // of at least 4, not all digits, not all letters, no other characters, and confirmation
        // equal. For example, "12345" fails on length because it has five digits, and "abc" fails
        // because it has 3 characters.
        assertEquals("请输入手机号码", register(reg));
        fill(reg, "12345678901", "", "", "");
        assertEquals("请输入正确手机号码", register(reg));
        fill(reg, "13900000002", "", "", "");
        assertEquals("请输入短信验证码", register(reg));
        fill(reg, "13900000002", "12345", "", "");
        assertEquals("请输入正确短信验证码", register(reg));
        fill(reg, "13900000002", "123456", "", "");
        assertEquals("请输入密码", register(reg));
        fill(reg, "13900000002", "123456", "abc", "abc");
        assertEquals("密码少于4位数，请重新输入", register(reg));
        fill(reg, "13900000002", "123456", "12345678", "12345678");
        assertEquals("密码不能为纯数字", register(reg));
        fill(reg, "13900000002", "123456", "abcdefgh", "abcdefgh");
        assertEquals("密码不能为纯字母", register(reg));
        fill(reg, "13900000002", "123456", "abc12中", "abc12中");
        assertEquals("密码格式错误请重新输入", register(reg));
        fill(reg, "13900000002", "123456", "abc12345", "abc12346");
        assertEquals("两次密码输入不一致，请重新输入", register(reg));

        // The taken-number message comes back even though no code was ever requested for this
        // phone, and the screen stays open.
        fill(reg, "13800000000", "123456", "abc12345", "abc12345");
        assertEquals("该手机号已注册", register(reg));
        assertFalse(reg.isFinishing());
    }
}
