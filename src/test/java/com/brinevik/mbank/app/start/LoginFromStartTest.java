package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import stubs.bankserver.LoginServices;

/**
 * L1 from the start, as a user reaches it: Splash to Main, the my page's login link to
 * LoginActivity, the user name, the password on the secure keyboard's keys; a wrong password is
 * refused and the screen then asks for the captcha the bank stand-in drew; with the right password
 * and that captcha the user is logged in and back on the my page, greeted by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app drops a screen start within a second (real time) of the one before. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    @Test
    public void wrongThenRightPasswordFromTheMyPage() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        act("tap rbTabMy");
        phone.act("wait 1500");
        act("tap tv_text_login");
        assertEquals(log(), "LoginActivity", phone.top().getClass().getSimpleName());

        phone.act("tap img_splash");
        // a wrong password first: the bank refuses, the screen says so and asks for the captcha it drew
        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12399");
        act("tap btn_login");
        for (int i = 0; i < 20 && !phone.screenTexts().contains("[text dialog_title] 温馨提示"); i++) {
            phone.act("wait 500");
        }
        assertTrue(log(), phone.screenTexts().contains("[text dialog_hint] 客户不存在或密码不正确，还可尝试4次"));
        assertTrue(log(), phone.bank.requests().contains("common/ImageCode.do"));
        phone.act("tap dialog_button");
        assertTrue(log(), phone.screenTexts().contains("[field et_checkCode] (null)"));

        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12345");
        phone.act("type et_checkCode " + LoginServices.captcha(phone.bank));
        act("tap btn_login");
        for (int i = 0; i < 20 && !"demo".equals(LoginServices.session(phone.bank)); i++) {
            phone.act("wait 500");
        }
        // the app offers gesture/fingerprint login after the first login: not now
        for (int i = 0; i < 40 && phone.top().getClass().getSimpleName().equals("LoginActivity"); i++) {
            String shown = phone.screenTexts().toString();
            phone.act(shown.contains("不再提醒") ? "tap 不再提醒" : shown.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals(log(), "demo", LoginServices.session(phone.bank));
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("base/login.do"));
        // back on the my page, which now greets the user (name masked) and offers to log out
        assertEquals(log(), "MainActivity", phone.top().getClass().getSimpleName());
        List<String> shown = phone.screenTexts();
        assertTrue(shown.toString(), shown.contains("[text tv_mypage_user_name] 您好，演**户"));
        assertTrue(shown.toString(), shown.contains("[button tv_right_01] 安全退出"));
    }
}
