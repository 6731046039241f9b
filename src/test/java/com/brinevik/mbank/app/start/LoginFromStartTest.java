package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import stubs.bankserver.LoginServices;

/**
 * Login and its security jobs (L1-L12) from the start, as a user reaches them: Splash to Main, the
 * my page's login link, then the screens the app opens. L1: a wrong password is refused and the
 * screen then asks for the captcha the bank stand-in drew; with the right password and that
 * captcha the user is logged in and back on the my page, greeted by name. The other jobs follow,
 * one test each (see each test). Each run's screens are written to target/start-logs/TEST.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @Rule
    public final TestName name = new TestName();

    @After
    public void tearDown() throws Exception {
        phone.stop();
        java.io.File dir = new java.io.File("target/start-logs");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, name.getMethodName() + ".txt").toPath(), log.toByteArray());
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void wrongThenRightPasswordFromTheMyPage() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        phone.act("tap tv_text_login");
        assertEquals(log(), "LoginActivity", phone.top().getClass().getSimpleName());

        phone.act("tap img_splash");
        // a wrong password first: the bank refuses, the screen says so and asks for the captcha it drew
        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12399");
        phone.act("tap btn_login");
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
        phone.act("tap btn_login");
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

    /** The code of the last SMS the phone showed for this number (SMS to PHONE: CODE), or null. */
    private String sms(String number) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS to " + number + ": (\\d+)").matcher(log());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Waits (app time) until the top screen is the one named; returns whether it came. */
    private boolean waitFor(String screen) throws Exception {
        for (int i = 0; i < 30 && !screen.equals(phone.top().getClass().getSimpleName()); i++) {
            phone.act("wait 500");
        }
        return screen.equals(phone.top().getClass().getSimpleName());
    }

    private boolean waitForText(String text) throws Exception {
        for (int i = 0; i < 30 && !phone.screenTexts().toString().contains(text); i++) {
            phone.act("wait 500");
        }
        return phone.screenTexts().toString().contains(text);
    }

    /** Draws a pattern (cells 1-9, row by row) on the gesture pad. */
    private void draw(String pattern) throws Exception {
        phone.act("draw " + pattern);
    }

    /** From the logged-in my page: 安全退出, confirmed. */
    private void logOut() throws Exception {
        phone.act("tap tv_right_01");
        assertTrue(log(), phone.screenTexts().contains("[text tv_msg] 确定退出登录吗？"));
        phone.act("tap 确定");
        for (int i = 0; i < 10 && LoginServices.session(phone.bank) != null; i++) {
            phone.act("wait 500");
        }
    }

    /** L10: the my page's 安全退出 ends the bank's session and the page shows the login link again. */
    @Test
    public void logoutFromTheMyPage() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        logOut();
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("base/logout.do"));
        assertEquals(null, LoginServices.session(phone.bank));
        List<String> shown = phone.screenTexts();
        assertTrue(shown.toString(), !shown.contains("[button tv_right_01] 安全退出"));
    }

    /**
     * L8 and L7: after the first login the app offers to set a quicker login: 去设置 opens the
     * login-method settings; the gesture switch opens the gesture setup, where the pattern is drawn
     * twice and the bank stores it; after logging out, the my page's login link opens the gesture
     * login, a wrong pattern is refused, the right one logs in.
     */
    @Test
    public void gestureSetThenUsedToLogIn() throws Exception {
        toLoginModeSettings();
        phone.act("tap cb_open");
        assertTrue(log(), waitFor("LockSettingActivity"));
        draw("12369");
        assertTrue(log(), phone.screenTexts().toString().contains("请再次绘制手势密码"));
        draw("12369");
        assertTrue(log(), waitFor("LoginModeSetActivity"));
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("core/setPwd.do"));
        phone.act("back");
        assertTrue(log(), waitFor("MainActivity"));
        logOut();

        phone.act("tap tv_text_login");
        assertTrue(log(), waitFor("GestureLoginActivity"));
        draw("14789");
        for (int i = 0; i < 20 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("还可尝试"); i++) {
            phone.act("wait 500");
        }
        assertEquals(phone.bank.requests().toString(), "客户不存在或密码不正确，还可尝试4次", ShadowToast.getTextOfLatestToast());
        assertEquals(null, LoginServices.session(phone.bank));
        draw("12369");
        for (int i = 0; i < 20 && LoginServices.session(phone.bank) == null; i++) {
            phone.act("wait 500");
        }
        assertEquals(log(), "demo", LoginServices.session(phone.bank));
        assertTrue(log(), waitFor("MainActivity"));
    }

    /** From the start: the first login of demo, whose offer of a quicker login (去设置) opens the login-method settings. */
    private void toLoginModeSettings() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12345");
        phone.act("tap btn_login");
        assertTrue(log(), waitForText("去设置"));
        phone.act("tap 去设置");
        assertTrue(log(), waitFor("LoginModeSetActivity"));
    }

    /** A finger on the phone's sensor: an enrolled one (the sensor accepts) or another. */
    private void touchSensor(boolean enrolled) throws Exception {
        phone.act("finger " + (enrolled ? "yes" : "no"));
    }

    /**
     * L6: a phone with a fingerprint sensor and an enrolled finger. In the login-method settings
     * the fingerprint row opens its settings; the switch asks for the finger, and the bank stores
     * the fingerprint password; after logging out, the login link opens the fingerprint login,
     * and the finger logs in.
     */
    @Test
    public void fingerprintSetThenUsedToLogIn() throws Exception {
        toLoginModeSettings();
        phone.act("tap 指纹密码开关");
        assertTrue(log(), waitFor("FingerprintSettingActivity"));
        phone.act("tap cb_open");
        touchSensor(true);
        for (int i = 0; i < 20 && !phone.bank.requests().contains("core/setPwd.do"); i++) {
            phone.act("wait 500");
        }
        assertTrue(log(), waitFor("LoginModeSetActivity"));
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("core/setPwd.do"));
        phone.act("back");
        assertTrue(log(), waitFor("MainActivity"));
        logOut();

        phone.act("tap tv_text_login");
        assertTrue(log(), waitFor("FingerprintActivity"));
        phone.act("wait 1000");
        touchSensor(true);
        for (int i = 0; i < 20 && LoginServices.session(phone.bank) == null; i++) {
            phone.act("wait 500");
        }
        assertEquals(log(), "demo", LoginServices.session(phone.bank));
        assertTrue(log(), waitFor("MainActivity"));
    }

    /**
     * L4: demo last logged in on another phone. The right password on this phone is taken, but the
     * bank asks for re-verification: the verification screen sends an SMS to demo's phone; the
     * code from that SMS binds this phone and logs in.
     */
    @Test
    public void newPhoneReverifiedBySms() throws Exception {
        LoginServices.boundPhone(phone.bank, "demo", "another-phone-0001");
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12345");
        phone.act("tap btn_login");
        assertTrue(log(), waitFor("VerificationActivity"));
        assertEquals(null, LoginServices.session(phone.bank));
        phone.act("tap btn_send_code");
        for (int i = 0; i < 20 && sms("13800000000") == null; i++) {
            phone.act("wait 500");
        }
        phone.act("type et_input_code " + sms("13800000000"));
        phone.act("tap btn_verification");
        for (int i = 0; i < 20 && LoginServices.session(phone.bank) == null; i++) {
            phone.act("wait 500");
        }
        assertEquals(log(), "demo", LoginServices.session(phone.bank));
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("base/lgnAgainCertn.do"));
        for (int i = 0; i < 40 && !phone.top().getClass().getSimpleName().equals("MainActivity"); i++) {
            String shown = phone.screenTexts().toString();
            phone.act(shown.contains("不再提醒") ? "tap 不再提醒" : shown.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals(log(), "MainActivity", phone.top().getClass().getSimpleName());
    }

    /**
     * L2: a user whose re-verification on a new phone needs the face: the screen asks consent
     * for the face service, then the camera permission, then opens the liveness engine, which
     * stops at its licence check (the stand-in refuses every licence); the app tells the user.
     */
    @Test
    public void newPhoneFaceLivenessRunsToTheEnginesLicence() throws Exception {
        LoginServices.boundPhone(phone.bank, "13900000001", "another-phone-0002");
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
        phone.act("type et_phone_no 13900000001");
        phone.act("keys login_et_passwd qwe98765");
        phone.act("tap btn_login");
        assertTrue(log(), waitFor("VerificationActivity"));
        assertTrue(log(), waitForText("人脸识别服务协议"));
        phone.act("tap tv_ok");
        assertTrue(log(), phone.screenTexts().contains("[text dialog_hint] 需要使用相机权限，用于人脸识别"));
        phone.act("tap dialog_button");
        phone.act("permit yes");
        phone.act("wait 1000");
        // the engine's page opened and closed at its licence check: the app says why, the user stays unverified
        assertTrue(log(), log().contains("-- closed LiveActivity"));
        assertEquals("授权无效", ShadowToast.getTextOfLatestToast());
        assertEquals("VerificationActivity", phone.top().getClass().getSimpleName());
        assertEquals(null, LoginServices.session(phone.bank));
    }

    /**
     * L11: after the login the app asks the bank for the customer's record; one without work type
     * and address is incomplete, and the app tells the user to have it completed before going on.
     */
    @Test
    public void incompleteCustomerRecordIsPointedOutAfterLogin() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
        phone.act("type et_phone_no 13900000001");
        phone.act("keys login_et_passwd qwe98765");
        phone.act("tap btn_login");
        assertTrue(log(), waitForText("不再提醒"));
        phone.act("tap 不再提醒");
        assertTrue(log(), waitForText("您的客户信息不完整"));
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("jilin/CBS0011400.do"));
        phone.act("tap 确定");
        for (int i = 0; i < 20 && !phone.top().getClass().getSimpleName().equals("MainActivity"); i++) {
            phone.act(phone.screenTexts().toString().contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals(log(), "13900000001", LoginServices.session(phone.bank));
        assertEquals(log(), "MainActivity", phone.top().getClass().getSimpleName());
    }

    /**
     * L12: the start's integrity check (YTSafe over its native library) passes on this clean phone
     * and the app opens; when another app comes over it (a possible hijack), the app's screen, going
     * to the background, warns the user; with the app itself in front there is no warning.
     */
    @Test
    public void integrityChecksAtStartAndWhenAnotherAppComesOver() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(com.brinevik.safe.YTSafe.checkDevice(phone.app));

        android.app.ActivityManager.RunningAppProcessInfo other = new android.app.ActivityManager.RunningAppProcessInfo(
                "com.example.overlay", 4242, new String[]{"com.example.overlay"});
        other.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) phone.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(other));
        phone.act("home");
        assertEquals("mBank 已进入后台运行，请注意确认当前界面是否为本应用", ShadowToast.getTextOfLatestToast());
        phone.act("reopen");

        android.app.ActivityManager.RunningAppProcessInfo self = new android.app.ActivityManager.RunningAppProcessInfo(
                phone.app.getPackageName(), 4243, new String[]{phone.app.getPackageName()});
        self.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) phone.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(self));
        ShadowToast.reset();
        phone.act("home");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * L5: a new customer's number on the registration link's screen (the login screen hides the link
     * for this bank, so the run starts the screen as the link does): the bank's plan is the
     * carrier's one-click token with SMS as fallback; the carrier SDK (stand-in) cannot initialise
     * (no carrier gateway verifies it), so the app falls back to the SMS check: the code the bank
     * sent to that number passes, and the registration's authentication screen opens.
     */
    @Test
    public void newNumberCheckedBySmsWhenTheCarrierTokenFails() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("base/bankSvcCertQuery.do"));
        // this bank (1200) hides the login screen's registration link: start what the link starts
        android.app.Activity login = phone.top();
        Thread.sleep(1100);
        login.startActivity(new android.content.Intent(login, com.brinevik.mbank.app.android.services.autoregister.AutoRegisterActivity.class)
                .putExtra("elePlan", com.brinevik.utils.sputil.SharedPreferenceUtil.getInfoFromShared("elePlan", ""))
                .putExtra("certPlan", com.brinevik.utils.sputil.SharedPreferenceUtil.getInfoFromShared("cretPlan", "")));
        phone.act("wait 500");
        assertTrue(log(), waitFor("AutoRegisterActivity"));
        phone.act("type act_auto_number 13700000005");
        phone.act("tap act_auto_verify_button");
        assertTrue(log(), waitFor("VerificationJiYanActivity"));
        phone.act("type act_apply_et_phone 13700000005");
        phone.act("tap act_auto_getauthcode");
        for (int i = 0; i < 20 && sms("13700000005") == null; i++) {
            phone.act("wait 500");
        }
        phone.act("type act_auto_authcode " + sms("13700000005"));
        phone.act("tap act_btn_verification");
        assertTrue(log(), waitFor("AutoRegisterAuthenticationJiYanActivity"));
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("base/iQ_CertFigMsg.do"));
    }

    /**
     * L7 change and L10 session timeout: with a gesture set, 手势密码修改 asks for the old pattern
     * (the bank checks it) and a new one twice; meanwhile the bank's session has run out: the bank
     * answers the change with 005, the app says so and, confirmed, sends the user to the gesture
     * login, where the old pattern (still the one the bank has) logs in anew.
     */
    @Test
    public void sessionTimeoutDuringAGestureChangeSendsTheUserToLogInAgain() throws Exception {
        toLoginModeSettings();
        phone.act("tap cb_open");
        assertTrue(log(), waitFor("LockSettingActivity"));
        draw("12369");
        draw("12369");
        assertTrue(log(), waitFor("LoginModeSetActivity"));

        phone.act("tap 手势密码修改");
        assertTrue(log(), waitFor("LockSettingActivity"));
        draw("14789");
        assertTrue(log(), waitForText("原手势密码不正确"));
        draw("12369");
        assertTrue(log(), waitForText("请绘制手势密码"));
        draw("1478963");
        LoginServices.sessionTimesOut(phone.bank);
        draw("1478963");
        assertTrue(log(), waitForText("会话已超时，请重新登录"));
        phone.act("tap 确定");
        assertTrue(log(), waitFor("GestureLoginActivity"));
        draw("12369");
        for (int i = 0; i < 20 && LoginServices.session(phone.bank) == null; i++) {
            phone.act("wait 500");
        }
        assertEquals(log(), "demo", LoginServices.session(phone.bank));
    }

    /**
     * L2, the face manager: nothing in the app opens it, so the run starts it as an intent would,
     * logged in; its button asks the camera, then the liveness engine stops at its licence check
     * (the stand-in refuses every licence) and the app tells the user.
     */
    @Test
    public void faceManagerRunsToTheEnginesLicence() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        Thread.sleep(1100);
        phone.top().startActivity(new android.content.Intent(phone.top(),
                com.brinevik.mbank.app.utils.login.manager.FaceMangerActivity.class));
        phone.act("wait 500");
        assertTrue(log(), waitFor("FaceMangerActivity"));
        phone.act("tap bt_confirm");
        phone.act("permit yes");
        phone.act("wait 1000");
        assertTrue(log(), log().contains("-- closed LiveActivity"));
        assertEquals("授权无效", ShadowToast.getTextOfLatestToast());
        assertEquals("FaceMangerActivity", phone.top().getClass().getSimpleName());
        assertTrue(phone.bank.requests().toString(), !phone.bank.requests().contains("register/openFaceAuth.do"));
    }

    /**
     * L3, as a bank whose build ships WeChat=yes, on a phone with WeChat (the stand-in: package
     * com.tencent.mm signed with WeChat's certificate, signed in as "zhang") and WeChat's sign-in
     * server at the stand-in (weChatApiUrl). On the login screen, the privacy policy agreed, the
     * WeChat button has the SDK send WeChat an auth request; the user agrees in WeChat, whose answer
     * reaches the app's WXEntryActivity: the login screen trades the code for a token and the
     * user's WeChat profile, and asks the bank, which has this WeChat user bound to nobody: the
     * bind page opens. There (the page is the bank's; its two requests are made as it makes them) a
     * wrong SMS code is refused, then demo proves the phone with the code the bank sent and binds
     * it. Back on the login screen, WeChat again: now bound, the app logs demo in without a password.
     * Nothing leaves the machine: WeChat's server is the loopback stand-in.
     */
    @Test
    public void weChatLoginOfAnUnboundUserBindsThenLogsIn() throws Exception {
        toLoginWithWeChat();
        String openid = stubs.wechatserver.WeChatServer.openid("YOUR_WECHAT_APP_ID", "zhang");
        weChatAgrees("zhang");
        assertTrue(log(), waitFor("WebViewActivity"));
        assertEquals("[/sns/oauth2/access_token, /sns/userinfo]", phone.weChat.requests().toString());
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("wechatLogin/usrWchtQryBnd.do"));
        String page = shadowOf((android.webkit.WebView) phone.top().findViewById(phone.top().getResources()
                .getIdentifier("webView", "id", phone.top().getPackageName()))).getLastLoadedUrl();
        assertTrue(page, page.contains("path=page/42/00/00/P420000.html&openid=" + openid + "&nickname=小张"));

        String sn = pagePosts("core/gnrtSmsIdfygCd.do", "lgnNm=demo").get("smsSN").getAsString();
        assertEquals("短信验证码错误", pagePosts("wechatLogin/usrWchtBnd.do", "wchtId=" + openid + "&lgnNm=demo&smsSN=" + sn + "&smsCode=000000x").get("MSG").getAsString());
        assertEquals(null, LoginServices.weChatBoundTo(phone.bank, openid));
        assertEquals("1", pagePosts("wechatLogin/usrWchtBnd.do", "wchtId=" + openid + "&lgnNm=demo&smsSN=" + sn
                + "&smsCode=" + sms("13800000000")).get("STATUS").getAsString());
        assertEquals("demo", LoginServices.weChatBoundTo(phone.bank, openid));
        phone.act("back");
        assertTrue(log(), waitFor("LoginActivity"));

        weChatAgrees("zhang");
        phone.act("permit yes");
        for (int i = 0; i < 40 && !phone.top().getClass().getSimpleName().equals("MainActivity"); i++) {
            String shown = phone.screenTexts().toString();
            phone.act(shown.contains("不再提醒") ? "tap 不再提醒" : shown.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals(log(), "demo", LoginServices.session(phone.bank));
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("wechatLogin/wchtPwdFreLgn.do"));
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().contains("[text tv_mypage_user_name] 您好，演**户"));
    }

    /** WeChat=yes; from the start to the login screen, privacy agreed. */
    private void toLoginWithWeChat() throws Exception {
        phone.act("setting WeChat yes");
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
    }

    /** The login screen's WeChat button, then in WeChat its user agrees; waits for the app to ask the bank. */
    private void weChatAgrees(String account) throws Exception {
        int asked = java.util.Collections.frequency(phone.bank.requests(), "wechatLogin/usrWchtQryBnd.do");
        phone.act("tap wechat_login");
        phone.act("wechat " + account);
        for (int i = 0; i < 20 && java.util.Collections.frequency(phone.bank.requests(), "wechatLogin/usrWchtQryBnd.do") == asked; i++) {
            phone.act("wait 500");
        }
    }

    /** A request the bank's bind page makes (its script does not run in this WebView). */
    private com.google.gson.JsonObject pagePosts(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(phone.bank.baseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new com.google.gson.JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
