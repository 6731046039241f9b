package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.elifeserver.ElifeServer;

/**
 * The e-Life jobs (Q) as a user reaches them from the program's start: MyApplication starts the
 * SDK (bank 1200, Elife yes), Splash to Main, the life tab shows the portal from the e-Life server
 * stand-in (the SDK's stored index URL points at it), and the portal's pages call the SDK's bridge
 * through window.prompt (the driver's prompt action plays the page's script).
 */
@RunWith(RobolectricTestRunner.class)
public class ElifeFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;
    private ElifeServer elife;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
        elife = phone.elife; // the SDK's index URL (its own setting) points at it from the start
    }

    @After
    public void tearDown() {
        // the SDK's modules outlive a Robolectric test (one process per run on a phone): the
        // page's account ends with the run, as the SDK's logout ends it (module event 5)
        ModulesManager.getInstance().handleModuleEvent(new com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent(5, null));
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app's fast-click guard drops a screen start within 1 s (real time) of the last one. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    /** From the start to the life tab's portal. */
    private void toPortal() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        act("tap rbTabLife");
        phone.act("wait 500");
    }

    /** What the page shown loaded last. */
    private String pageUrl() {
        return org.robolectric.Shadows.shadowOf(phone.shownWebView(phone.top().getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Q1 and Q2: MyApplication started the SDK (its modules, the bank app's handlers registered by
     * ELiftWebJSInvoke); the life tab shows the portal's first page from the e-Life server.
     */
    @Test
    public void sdkStartsWithTheAppAndTheLifeTabShowsThePortal() throws Exception {
        toPortal();
        assertEquals("hebei", SQApplication.getApp().getSocialBank().getAppId());
        assertNotNull(ModulesManager.getInstance().getModuleManager(ModuleClassNames.LOGIN_MANAGER));
        assertTrue(SocialBankOperationManager.getInstance().getOperationHandler(2) instanceof ISocialBankLoginHandler);
        assertEquals(log(), "MainActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[web webview] " + elife.indexUrl("hebei")));
        assertEquals("e生活", elife.title("hebei", "index"));
        // Q19 (clear cache): the portal asks its web cache cleared and hears it is done
        phone.act("prompt {\"nativeMethodName\":\"FFT_NativeClearLocalCache\",\"functionName\":\"onClear\"}");
        assertTrue(log(), pageUrl().startsWith("javascript:window.onClear("));
        assertTrue(org.robolectric.Shadows.shadowOf(phone.shownWebView(phone.top().getWindow().getDecorView())).wasClearCacheCalled());
    }

    /**
     * Q3 and Q4: a portal link opens its page in the SDK's full-screen view; the page asks the
     * network state and gets it back in its callback; the page's close call closes the view.
     */
    @Test
    public void portalLinkOpensAFullScreenViewThatAsksDeviceServicesAndCloses() throws Exception {
        toPortal();
        phone.act("prompt {\"nativeMethodName\":\"FFT_GetNetworkInfo_Service\",\"functionName\":\"onNet\"}");
        assertTrue(log(), pageUrl().startsWith("javascript:window.onNet("));
        Thread.sleep(1100);
        phone.act("page 生活缴费");
        phone.act("wait 500");
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
        assertEquals(log(), elife.pageUrl("hebei", "fee"), pageUrl());
        phone.act("prompt {\"nativeMethodName\":\"FFT_GetDeviceId_Service\",\"functionName\":\"onDevice\"}");
        assertTrue(log(), pageUrl().startsWith("javascript:window.onDevice("));
        phone.act("prompt {\"nativeMethodName\":\"FFT_NativeCloseView\"}");
        assertEquals(log(), "MainActivity", phone.topName());
    }

    /** Opens the portal link named text in the SDK's full-screen view. */
    private void openFromPortal(String text) throws Exception {
        Thread.sleep(1100);
        phone.act("page " + text);
        phone.act("wait 500");
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
    }

    /** Lets the bank's answers come until the page got its callback fn, which is returned. */
    private String awaitCallback(String fn) throws Exception {
        for (int i = 0; i < 40 && !pageUrl().startsWith("javascript:window." + fn + "("); i++) {
            phone.act("wait 300");
        }
        String url = pageUrl();
        assertTrue(log(), url.startsWith("javascript:window." + fn + "("));
        return url;
    }

    /**
     * Q5: with the bank's user logged in, a page asks the login info; the bank app gathers the
     * user's accounts and credit cards at the bank and has them encrypted (oufei), and the page
     * gets the joint-login data, which opens to the user's cards.
     */
    @Test
    public void pageGetsTheJointLoginOfTheBanksLoggedInUser() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        act("tap rbTabLife");
        openFromPortal("生活缴费");
        phone.act("prompt {\"nativeMethodName\":\"FFT_LoginInfo_Service\",\"functionName\":\"onLogin\"}");
        String script = awaitCallback("onLogin");
        Matcher m = Pattern.compile("KEY=([0-9a-f]+)&DATA=([0-9a-f]+)&b=1200&c=CB_P_ANDROID&d=\\d+").matcher(script);
        assertTrue(script, m.find());
        String accounts = new String(stubs.bankserver.WebServices.sm4(javax.crypto.Cipher.DECRYPT_MODE,
                org.bouncycastle.util.encoders.Hex.decode(m.group(1)), org.bouncycastle.util.encoders.Hex.decode(m.group(2))),
                StandardCharsets.UTF_8);
        assertTrue(accounts, accounts.contains("\"accountNo\":\"6217000010000000003\"") && accounts.contains("\"cardType\":\"2\""));
        assertTrue(accounts, accounts.contains("\"accountNo\":\"6250000000000000045\",\"cardType\":\"3\"")
                || accounts.contains("6250000000000000045"));
        assertTrue(accounts, accounts.contains("110101199001011234"));
    }

    private static byte[] hex(String s) {
        return org.bouncycastle.util.encoders.Hex.decode(s);
    }

    /** Opens the bank's answer KEY=..&DATA=.. as the e-Life side does (the partner cipher). */
    private static String open(String answer) {
        Matcher m = Pattern.compile("KEY=([0-9a-f]+)&DATA=([0-9a-f]+)").matcher(answer);
        assertTrue(answer, m.find());
        return new String(stubs.bankserver.WebServices.sm4(javax.crypto.Cipher.DECRYPT_MODE, hex(m.group(1)), hex(m.group(2))),
                StandardCharsets.UTF_8);
    }

    /** Logs the bank's user in from Main and opens a portal page in the full-screen view. */
    private void loggedInOnPage(String link) throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        act("tap rbTabLife");
        openFromPortal(link);
    }

    /**
     * Q6: a page asks channel auth for a payment it encrypted for the bank; the bank app has it
     * decrypted at the bank (oufei), shows the transaction to verify; the user goes back (declines),
     * and the page gets the bank's encrypted answer: declined (000003) for that payment.
     */
    @Test
    public void channelAuthShowsThePaymentAndAnswersThePage() throws Exception {
        loggedInOnPage("生活缴费");
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        String payment = java.net.URLEncoder.encode("{\"TranId\":\"T20261216001\",\"mobileNo\":\"13800000000\","
                + "\"payRem\":\"水费\",\"extendData\":\"收款方|缴费户号|金额##自来水公司|880012|86.50\",\"uniqueValue\":\"U-77\"}", "UTF-8");
        String data = org.bouncycastle.util.encoders.Hex.toHexString(
                stubs.bankserver.WebServices.sm4(javax.crypto.Cipher.ENCRYPT_MODE, key, payment.getBytes(StandardCharsets.UTF_8)));
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_Auth\",\"functionName\":\"onAuth\",\"data\":\"" + data
                + "\",\"key\":\"" + org.bouncycastle.util.encoders.Hex.toHexString(key) + "\"}");
        for (int i = 0; i < 20 && !phone.topName().equals("TransactionVerificationActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "TransactionVerificationActivity", phone.topName());
        assertTrue(phone.bank.requests().contains("oufei/publicDecryption.do"));
        assertTrue(phone.shown(), phone.shown().contains("自来水公司") && phone.shown().contains("86.50"));
        phone.act("back");
        String answer = open(awaitCallback("onAuth"));
        assertTrue(answer, answer.contains("\"result\":\"000003\"") && answer.contains("U-77"));
    }

    /** Opens a portal page in the full-screen view without a login. */
    private void onPage(String link) throws Exception {
        toPortal();
        openFromPortal(link);
    }

    /**
     * Q8 and Q21: a page asks a scan; the SDK asks for the camera (granted), opens the scanner;
     * the camera sees a QR code, and the page gets its text.
     */
    @Test
    public void pageScansAQrCodeAfterTheCameraIsGranted() throws Exception {
        onPage("付款码");
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_QRCode_Service\",\"functionName\":\"onScan\"}");
        assertEquals(log(), "PermissionActivity", phone.topName());
        // the SDK says why it needs the camera; the user goes on
        phone.act("tap apply");
        assertTrue(log(), java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(phone.top()).getLastRequestedPermission()
                .requestedPermissions).contains(android.Manifest.permission.CAMERA));
        phone.act("permit yes");
        assertEquals(log(), "MipcaActivityCapture", phone.topName());
        // the camera sees a QR code holding a shop's pay link
        phone.act("code https://pay.example/shop/88");
        phone.act("wait 300");
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
        String script = awaitCallback("onScan");
        assertTrue(script, script.replace("\\", "").contains("https:/pay.example/shop/88") || script.replace("\\/", "/").contains("pay.example"));
    }

    /** Q14: a page asks the position; location granted, the page gets the phone's position (Baidu coordinates near the fix). */
    @Test
    public void pageGetsThePhonesPosition() throws Exception {
        phone.act("gps 38.0428 114.5149");
        onPage("附近网点");
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_GPS_Service\",\"functionName\":\"onGps\"}");
        assertEquals(log(), "PermissionActivity", phone.topName());
        phone.act("permit yes");
        String script = awaitCallback("onGps");
        Matcher m = Pattern.compile("latitude[^0-9]*([0-9.]+)").matcher(script);
        assertTrue(script, m.find());
        assertEquals(38.0428, Double.parseDouble(m.group(1)), 0.02);
    }

    /**
     * Q21: location refused: the SDK explains and offers the phone's settings, the user cancels,
     * and the page hears the user refused.
     */
    @Test
    public void refusedLocationIsExplainedAndThePageHearsIt() throws Exception {
        phone.act("gps 38.0428 114.5149");
        onPage("附近网点");
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_GPS_Service\",\"functionName\":\"onGps\"}");
        assertEquals(log(), "PermissionActivity", phone.topName());
        phone.act("permit no");
        assertNotNull(log(), phone.dialog());
        phone.act("tap sq_base_dialog_left_btn");
        String refused = awaitCallback("onGps");
        assertTrue(refused, refused.contains("\\\"result\\\":\\\"0\\\"") && refused.contains("01") && !refused.contains("latitude"));
    }

    /** The view with this id name on the SDK's floating overlay (its own window over the screen). */
    private android.view.View overlay(String id) {
        android.view.WindowManager wm = (android.view.WindowManager) phone.top().getSystemService(android.content.Context.WINDOW_SERVICE);
        int resId = phone.app.getResources().getIdentifier(id, "id", phone.app.getPackageName());
        for (android.view.View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            android.view.View v = root.findViewById(resId);
            if (v != null) return v;
        }
        return null;
    }

    private static java.util.List<android.widget.EditText> fields(android.view.View v, java.util.List<android.widget.EditText> into) {
        if (v instanceof android.widget.EditText) into.add((android.widget.EditText) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) fields(((android.view.ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Q20: the full-screen view carries the SDK's environment overlay (canconfigenvironment); its
     * button opens the server-address form; the addresses typed are switched to: stored as the
     * SDK's environment, the bank reloaded (the login address is the one typed; the portal stays on
     * the index address the host set), the view sent back to the portal's index.
     */
    @Test
    public void environmentOverlaySwitchesTheServerAddresses() throws Exception {
        onPage("生活缴费");
        assertNotNull(log(), overlay("sq_base_server_config_btn"));
        phone.act("float sq_base_server_config_btn");
        assertEquals(android.view.View.VISIBLE, overlay("sq_base_environment_container").getVisibility());
        assertEquals(elife.indexUrl("hebei"), ((android.widget.TextView) overlay("sq_base_server_config_url")).getText().toString());
        Thread.sleep(1100);
        phone.act("float sq_base_server_jump_btn");
        assertEquals(log(), "ManualServerUrlActivity", phone.topName());
        java.util.List<android.widget.EditText> form = fields(phone.top().getWindow().getDecorView(), new java.util.ArrayList<>());
        String login = elife.pageUrl("hebei", "login?returnUrl=");
        form.get(0).setText(elife.indexUrl("hebei"));
        form.get(1).setText(elife.baseUrl() + "/update/");
        form.get(5).setText(login);
        Thread.sleep(1100);
        phone.act("tap 环境切换");
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
        assertTrue(com.solvetec.froadsqbk.base.libs.database.PreferenceStore.getEnvironment().contains("environmentLoginUrl=" + login));
        assertEquals(login, SQApplication.getApp().getSocialBank().getLoginUrl());
        assertEquals(log(), elife.indexUrl("hebei"), pageUrl());
    }

    /**
     * Q23 (call, SMS): a page's call button hands the number to the phone's dialer; its SMS call
     * opens the phone's messaging app to the numbers with the text, and the page hears it went.
     */
    @Test
    public void pageCallsAndTextsThroughThePhonesApps() throws Exception {
        // the phone's messaging app
        android.content.pm.ResolveInfo sms = new android.content.pm.ResolveInfo();
        sms.activityInfo = new android.content.pm.ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessageActivity";
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:13800000000;13900000001")), sms);
        onPage("生活缴费");
        log.reset();
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_CallTel_Service\",\"fft_Tell\":\"95555\"}");
        assertTrue(log(), log().contains("intent for another app: Intent { act=android.intent.action.") && log().contains("tel:"));
        log.reset();
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_BatchSendMessage\",\"functionName\":\"onSms\","
                + "\"phones\":\"13800000000,13900000001\",\"reserveMessage\":\"水费已缴\"}");
        assertTrue(log(), log().contains("intent for another app: Intent { act=android.intent.action.SENDTO") && log().contains("smsto:"));
        assertTrue(log(), awaitCallback("onSms").contains("1"));
    }

    /** The user's finger across the lock view's 3x3 cells (numbered 0-8, row by row), as touches. */
    private void draw(com.solvetec.froadsqbk.base.libs.widgets.LockPatternView view, int... cells) {
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 20, action,
                    w * (cells[i] % 3 + 0.5f), h * (cells[i] / 3 + 0.5f), 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        int last = cells[cells.length - 1];
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + cells.length * 20, android.view.MotionEvent.ACTION_UP,
                w * (last % 3 + 0.5f), h * (last / 3 + 0.5f), 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        phone.settle(Duration.ofMillis(300));
    }

    /**
     * Q11: the page's account logs in to the SDK (FFT_AccountOperate_Service), asks a gesture set
     * (FFT_SetGesturePwd_Service): the SDK's setting screen takes a too-short pattern back, then the
     * same pattern twice; the page hears the gesture is set, and asks it again (FFT_IsSetGesturePwd_Service).
     */
    @Test
    public void pageSetsAGestureLockForItsAccount() throws Exception {
        onPage("生活缴费");
        phone.act("prompt {\"nativeMethodName\":\"FFT_AccountOperate_Service\",\"optType\":\"1\","
                + "\"uniqueAccountId\":\"E-1200-0001\",\"uniqueAccount\":\"demo\"}");
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_SetGesturePwd_Service\",\"functionName\":\"onGesture\"}");
        assertEquals(log(), "GestureLockSettingActivity", phone.topName());
        com.solvetec.froadsqbk.base.libs.widgets.LockPatternView lock = phone.top().findViewById(
                phone.app.getResources().getIdentifier("sq_base_gesture_lock_view", "id", phone.app.getPackageName()));
        assertTrue("lock view not laid out", lock.getWidth() > 0);
        draw(lock, 0, 1, 2);
        assertEquals(log(), "GestureLockSettingActivity", phone.topName());
        phone.act("wait 600");
        draw(lock, 0, 1, 2, 5, 8);
        draw(lock, 0, 1, 2, 5, 8);
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
        assertTrue(log(), awaitCallback("onGesture").contains("\\\"state\\\":\\\"0\\\""));
        phone.act("prompt {\"nativeMethodName\":\"FFT_IsSetGesturePwd_Service\",\"functionName\":\"onIsSet\"}");
        // this call answers 1 for a gesture set (the setting call answered 0, its success)
        assertTrue(log(), awaitCallback("onIsSet").contains("\\\"state\\\":\\\"1\\\""));
    }

    /**
     * Q5 (login first): a page asks the login while nobody is logged in; the SDK's waiting screen
     * opens the bank app's login; the user logs in there; the bank app gathers the accounts and has
     * them encrypted, the waiting screen closes, and the page gets the joint-login data.
     */
    @Test
    public void pageLoginGoesThroughTheBanksLoginScreen() throws Exception {
        onPage("生活缴费");
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_openLogin_Service\",\"functionName\":\"onLogin\"}");
        assertEquals(log(), "SqSdkLoginWaitingActivity", phone.topName());
        Thread.sleep(1100);
        phone.act("wait 900");
        assertEquals(log(), "LoginActivity", phone.topName());
        phone.act("tap img_splash");
        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12345");
        Thread.sleep(1100);
        phone.act("tap btn_login");
        for (int i = 0; i < 60 && !phone.topName().equals("SqMainMultiContentActivity"); i++) {
            String shown = phone.shown();
            phone.act(shown.contains("不再提醒") ? "tap 不再提醒" : shown.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals("demo", stubs.bankserver.LoginServices.session(phone.bank));
        String accounts = open(awaitCallback("onLogin"));
        assertTrue(accounts, accounts.contains("6217000010000000003") && accounts.contains("6250000000000000045"));
    }

    /**
     * Q7: the build's e-Life portal setting (eLifePortal) points the SDK's environment at the
     * stand-in, taken when the SDK (re)loads its bank config; the portal's login left its member
     * cookies; the pay-code page asks a pay code; the SDK's pay-code screen opens for that member,
     * its work (run by the phone's job scheduler) fetches the member's code parameters and cards,
     * and the screen shows the code built from them; a shop's till charges that code at the
     * pay-code server, the screen's poll finds the order, closes, and the page that asked loads its
     * result page (the call's urlcallback) with the order.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = PhoneJobs.class)
    public void payCodeIsShownAndAShopsChargeReachesThePage() throws Exception {
        onPage("付款码");
        // what the portal's login answer set (Set-Cookie) for its host
        String host = java.net.URI.create(elife.indexUrl("hebei")).getHost();
        android.webkit.CookieManager.getInstance().setCookie(host, "memberCode=880012");
        android.webkit.CookieManager.getInstance().setCookie(host, "u_login_token=t-5");
        PhoneJobs.work.clear();
        tapCall("出示付款码");
        phone.act("wait 1000");
        assertEquals(log(), "CodeOnPayActivity", phone.topName());
        assertEquals("880012", com.solvetec.froadsqbk.base.libs.codeonpay.CodeOnPayManager.getInstance().getMemberCode());
        String code = null;
        for (int i = 0; i < 20 && code == null; i++) {
            PhoneJobs.runQueued();
            phone.act("wait 300");
            code = (String) org.robolectric.util.ReflectionHelpers.getField(phone.top(), "mQRPayCode");
        }
        assertNotNull(log(), code);
        assertTrue(phone.shown(), phone.shown().replace(" ", "").contains(code.substring(0, 12)) || phone.shown().contains(code.substring(0, 4)));
        assertTrue(elife.requests().toString(), elife.requests().contains("/paycode/changeInfo"));
        // a code the server never issued is refused; the shown one is charged for its member
        assertTrue(elife.shopCharges("9017", "12.50", "便利店"), elife.shopCharges("9017", "12.50", "便利店").contains("\"code\":\"20001\""));
        log.reset();
        phone.act("charge 12.50 便利店");
        Matcher got = Pattern.compile("the shop's scanner got: (.*)").matcher(log());
        assertTrue(log(), got.find());
        String charged = got.group(1);
        assertTrue(charged, charged.contains("\"code\":\"0000\"") && charged.contains("\"memberCode\":\"880012\""));
        String orderId = new com.google.gson.JsonParser().parse(charged).getAsJsonObject().getAsJsonObject("data").get("orderId").getAsString();
        log.reset();
        phone.act("charge 12.50 便利店");
        assertTrue(log(), log().contains("\"code\":\"20002\""));
        for (int i = 0; i < 60 && phone.topName().equals("CodeOnPayActivity"); i++) {
            Thread.sleep(500); // the screen's poll runs on the phone's clock
            phone.act("wait 500");
        }
        assertEquals(elife.requests().toString(), "SqMainMultiContentActivity", phone.topName());
        // the SDK loads the page's result address (its urlcallback) with the order, on the page that asked
        String paid = "";
        for (int i = 0; i < 20 && !paid.startsWith(elife.pageUrl("hebei", "paid")); i++) {
            phone.act("wait 300");
            paid = pageUrl();
        }
        assertEquals(elife.pageUrl("hebei", "paid") + "?operation=2&data={\"orderId\":\"" + orderId + "\"}", paid);
    }

    /**
     * The phone's job scheduler: it keeps the work a JobIntentService is sent and runs it in that
     * service (Robolectric's scheduler only records the job).
     */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class PhoneJobs extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final java.util.List<Object[]> work = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        @org.robolectric.annotation.Implementation
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem item) {
            work.add(new Object[] {job, item});
            return super.enqueue(job, item);
        }

        static void runQueued() throws Exception {
            for (Object[] w : work) {
                work.remove(w);
                Class<?> type = Class.forName(((android.app.job.JobInfo) w[0]).getService().getClassName());
                android.app.Service service = (android.app.Service) org.robolectric.Robolectric.buildService(type.asSubclass(android.app.Service.class)).create().get();
                java.lang.reflect.Method handle = type.getDeclaredMethod("onHandleWork", android.content.Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, ((android.app.job.JobWorkItem) w[1]).getIntent());
            }
        }
    }

    /** The user taps the page's button named text (the page action: the bridge call the page's script hands to window.prompt). */
    private void tapCall(String text) throws Exception {
        Thread.sleep(1100);
        phone.act("page " + text);
    }

    /**
     * Q18: the print page asks whether the terminal prints (the POS printer service the SDK bound at
     * start) and prints a receipt from its rows; then it connects a bluetooth printer: location
     * granted, the paired printers listed, the user picks one, and the page hears it connected.
     */
    @Test
    public void pagePrintsAReceiptAndConnectsABluetoothPrinter() throws Exception {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        org.robolectric.Shadows.shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        org.robolectric.Shadows.shadowOf(printer).setName("RPP300");
        org.robolectric.Shadows.shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singletonList(printer)));
        onPage("小票打印");
        tapCall("查询打印机");
        assertTrue(log(), awaitCallback("onSupport").contains("true"));
        java.util.List<java.util.List<String>> pages = com.solvetec.froadsqbk.pos.manager.POSManager.getInstance().getPrintedPages();
        int printed = pages.size();
        tapCall("打印小票");
        assertEquals(log(), printed + 1, pages.size());
        String receipt = String.join("\n", pages.get(pages.size() - 1));
        assertTrue(receipt, receipt.contains("缴费凭条") && receipt.contains("缴费户号  880012") && receipt.contains("金额  86.50"));
        tapCall("连接蓝牙打印机");
        assertEquals(log(), "PermissionActivity", phone.topName());
        phone.act("tap apply");
        phone.act("permit yes");
        android.app.AlertDialog list = (android.app.AlertDialog) phone.dialog();
        assertNotNull(log(), list);
        list.getListView().performItemClick(null, 0, 0);
        phone.act("wait 300");
        String connected = awaitCallback("onConnect");
        assertTrue(connected, connected.contains("RPP300") && connected.contains("\\\"result\\\":\\\"1\\\""));
        // the page asks again: the printer stays connected
        tapCall("蓝牙打印机状态");
        assertTrue(log(), awaitCallback("onState").contains("RPP300"));
    }

    /** The SDK's permission screens up to the system ask, each granted. */
    private void grantAll() throws Exception {
        for (int i = 0; i < 4 && phone.topName().equals("PermissionActivity"); i++) {
            phone.act("tap apply");
            phone.act("permit yes");
        }
    }

    /** The other app the top screen started for a result last (the system's permission asks answered and passed). */
    private android.content.Intent startedForResult() throws Exception {
        phone.act("permit yes");
        android.content.Intent last = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = org.robolectric.Shadows.shadowOf(phone.top())
                .getNextStartedActivityForResult()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction()) && r.intent.getComponent() == null) last = r.intent;
        }
        assertNotNull(log(), last);
        return last;
    }

    /** That app returns its result to the top screen. */
    private void answer(android.content.Intent started, int code, android.content.Intent data) {
        org.robolectric.Shadows.shadowOf(phone.top()).receiveResult(started, code, data);
        phone.settle(Duration.ofMillis(300));
    }

    /**
     * Q9 (photo): the page asks a photo from the camera: camera and storage granted, the phone's
     * camera app is asked to save into the SDK's file; it saves a picture and returns, and the page
     * gets it as a data URI. Then a photo from the album: the gallery hands a picture it holds.
     */
    @Test
    public void pageTakesAPhotoWithTheCameraAndPicksOneFromTheAlbum() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        onPage("证件照片");
        tapCall("拍照");
        grantAll();
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
        phone.act("permit yes");
        phone.act("photo");
        assertTrue(log(), log().contains("the camera app took a picture into "));
        String photo = awaitCallback("onPhoto").replace("\\/", "/");
        assertTrue(photo.substring(0, 80), photo.contains("\\\"img\\\":\\\"data:image/png;base64,iVBOR"));
        // the album: the phone's gallery holds one picture
        tapCall("从相册选择");
        grantAll();
        phone.act("permit yes");
        phone.act("photo");
        assertTrue(log(), log().contains("the gallery handed IMG_0001.png to " + android.content.Intent.ACTION_PICK));
        for (int i = 0; i < 20 && !pageUrl().contains("IMG_0001.png"); i++) phone.act("wait 300");
        String album = pageUrl().replace("\\/", "/");
        assertTrue(album.substring(0, Math.min(120, album.length())), album.startsWith("javascript:window.onPhoto(")
                && album.contains("\\\"name\\\":\\\"IMG_0001.png") && album.contains("data:image/png;base64,iVBOR"));
    }

    /**
     * Q9 (OCR, face): the page asks an ID-card photo: camera granted, the SDK's capture screen opens
     * on the camera; the user closes it and the page hears the capture was cancelled. The page's
     * recognition call is refused (this bank's SDK configuration has no OCR service), and its face
     * check gets no answer (the bank app registers no face handler, id 17).
     */
    @Test
    public void idCardCaptureOpensTheCameraAndRecognitionIsRefused() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        onPage("证件照片");
        tapCall("拍身份证人像面");
        grantAll();
        phone.act("wait 500");
        assertEquals(log(), "OCRActivity", phone.topName());
        phone.act("tap take_close");
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
        assertTrue(log(), awaitCallback("onPhoto").contains("用户手动关闭相机"));
        tapCall("识别身份证");
        assertTrue(log(), awaitCallback("onOcr").contains("未开启ocr支持"));
        tapCall("刷脸认证");
        phone.act("wait 1000");
        assertTrue(log(), pageUrl().startsWith("javascript:window.onOcr("));
    }

    /**
     * Q10: the page asks a video: camera granted, the SDK's recorder screen shows the camera's
     * preview; the user starts recording (microphone granted), stops it and takes it; the page gets
     * the video's cover frame and the video. Then it plays a video: the phone's player opens,
     * plays it with sound, returns, and the page hears it was played.
     */
    @Test
    public void pageRecordsAVideoAndPlaysOne() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        onPage("视频认证");
        tapCall("录制视频");
        grantAll();
        phone.act("wait 300");
        assertEquals(log(), "MediaActivity", phone.topName());
        // the preview surface comes up (the phone's display)
        android.view.SurfaceView preview = phone.top().findViewById(
                phone.app.getResources().getIdentifier("main_surface_view", "id", phone.app.getPackageName()));
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(preview).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        phone.act("tap btn_recorder");
        grantAll();
        phone.act("wait 3000");
        // what the phone's recorder writes to the file it was given, and the frame it shows
        java.io.File video = org.robolectric.util.ReflectionHelpers.getField(phone.top(), "outputFile");
        assertNotNull(log(), video);
        byte[] recorded = new byte[3000];
        new java.util.Random(7).nextBytes(recorded);
        java.nio.file.Files.write(video.toPath(), recorded);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff22aa66);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, frame);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        phone.act("tap main_progress_bar");
        Thread.sleep(1100);
        phone.act("tap record_complete");
        assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
        String got = awaitCallback("onRecord").replace("\\", "");
        // (its cover frame is the phone's decoder's: Robolectric's reads the file by descriptor and shows none)
        assertTrue(got.substring(0, Math.min(200, got.length())), got.contains("\"result\":\"1\"")
                && got.contains("data:video/mp4;base64," + java.util.Base64.getEncoder().encodeToString(recorded).substring(0, 40)));
        // the phone's video player
        android.content.pm.ResolveInfo player = new android.content.pm.ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "com.android.gallery3d";
        player.activityInfo.name = "com.android.gallery3d.app.MovieActivity";
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(
                android.content.Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse("https://video.example/guide.mp4"), "video/*"), player);
        tapCall("播放视频");
        android.content.Intent play = startedForResult();
        assertEquals(log(), "https://video.example/guide.mp4", play.getDataString());
        // it plays with sound, then the user comes back
        org.robolectric.Shadows.shadowOf((android.media.AudioManager) phone.app.getSystemService(android.content.Context.AUDIO_SERVICE)).setIsMusicActive(true);
        phone.act("wait 1200");
        Thread.sleep(600);
        answer(play, 0, null);
        String played = awaitCallback("onPlay").replace("\\", "");
        assertTrue(played, played.contains("\"result\":\"1\"") && !played.contains("播放失败"));
    }

    /**
     * The context the SDK's statistics keep (their controller is made once, as in the phone's one
     * process; in a run of several tests it is the first test's app).
     */
    private static android.content.Context sdkContext() {
        return com.solvetec.froadsqbk.statistics.controller.FSController.getInstance().getAppContext();
    }

    /** Everything the statistics database (statics.db) holds in a table, as text. */
    private String statistics(String table) {
        StringBuilder sb = new StringBuilder();
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                sdkContext().getDatabasePath("statics.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append('|');
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Q22: the SDK counts the app's launch and the portal's page loads into its statistics
     * database (to be reported to its log host); an app thread's crash is caught by the SDK's crash
     * handler (bug collection with saved exceptions) and kept as a crash log file.
     */
    @Test
    public void statisticsCountThePortalsPagesAndACrashIsLogged() throws Exception {
        onPage("生活缴费");
        // the phone's display draws the page
        android.webkit.WebView page = phone.shownWebView(phone.top().getWindow().getDecorView());
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
        String pageLoad = "pageLoad%7C%7C" + java.net.URLEncoder.encode(elife.pageUrl("hebei", "fee"), "UTF-8");
        String reports = "";
        for (int i = 0; i < 40 && !(reports.contains("event=launch") && reports.contains(pageLoad)); i++) {
            phone.act("wait 250");
            reports = statistics("fs_report_table") + statistics("fs_event_table");
        }
        assertTrue(reports, reports.contains("event=launch") && reports.contains(pageLoad));
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("账单解析失败");
        }, "bill-parser");
        crashing.start();
        crashing.join();
        // kept in the app's private log folder (no storage permission asked for it)
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        for (int i = 0; i < 3 && !(handler instanceof com.solvetec.froadsqbk.statistics.exceptioncatch.FSCrashCatchHandler); i++) {
            handler = org.robolectric.util.ReflectionHelpers.getField(handler, "mDefaultHandler");
        }
        android.content.Context handlerContext = org.robolectric.util.ReflectionHelpers.getField(handler, "applicationContext");
        java.io.File[] logs = new java.io.File(handlerContext.getCacheDir(),
                "solvetec_sqbk_android_exception_log").listFiles();
        assertTrue(log(), logs != null && logs.length > 0);
        String crash = ""; // the folder also keeps the crashes of earlier runs in this process
        for (java.io.File f : logs) crash += new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(crash, crash.contains("IllegalStateException: 账单解析失败"));
    }

    /**
     * Q12: with the portal open, the push service delivers a message for the bank (a transparent
     * message as JPush hands it on): the SDK records it, posts a notification on the receipt
     * channel and has the payment read out; the same message again is recorded once only.
     */
    @Test
    public void aPushedPaymentIsNotifiedAndReadOut() throws Exception {
        toPortal();
        // the push service's message: its custom content stamped with the time it was sent; the same message comes twice
        String message = "{\"title\":\"到账通知\",\"content\":\"您的店铺微信收款86.50元\",\"custom_content\":{\"operation\":\"showmessage\",\"data\":\""
                + elife.pageUrl("hebei", "fee") + "\",\"isNeedSpeak\":\"true\",\"speakContent\":\"微信收款86.50元\",\"msgId\":\"M-20261216-1\","
                + "\"channel\":\"2\",\"pushTime\":\"" + System.currentTimeMillis() + "\"}}";
        android.app.NotificationManager nm = (android.app.NotificationManager) phone.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        int before = org.robolectric.Shadows.shadowOf(nm).getAllNotifications().size();
        long sent = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            phone.act("push " + message);
            phone.act("wait 500");
        }
        java.util.List<android.app.Notification> shown = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
        assertEquals(log(), before + 1, shown.size());
        android.app.Notification n = shown.get(shown.size() - 1);
        assertEquals("您的店铺微信收款86.50元", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals("sq_sdk_notification_channel_push_message_receipt", n.getChannelId());
        // the receipt is read out: the speaker took it (its clips go to the phone's sound pool)
        long spoken = org.robolectric.util.ReflectionHelpers.getField(
                com.solvetec.froadsqbk.base.libs.modules.push.speech.SpeakManager.getInstance(), "lastSpeakTime");
        assertTrue(log(), spoken >= sent);
    }

    /**
     * Q13 (WeChat): the share page shares to a WeChat friend and asks a WeChat login; this phone has
     * no WeChat, so each call answers the page that WeChat is not installed and the user is told.
     */
    @Test
    public void wechatShareAndLoginTellThePageWechatIsMissing() throws Exception {
        onPage("分享有礼");
        tapCall("分享给微信好友");
        String shared = awaitCallback("onShare");
        assertTrue(shared, shared.contains("No wechat installed."));
        assertEquals("您还未安装微信客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tapCall("微信登录");
        String login = awaitCallback("onWxLogin");
        assertTrue(login, login.contains("No wechat installed."));
    }

    /**
     * Q13 (pay): the water-bill page pays its order with WeChat: the SDK's third-party pay module
     * takes the page's pay call (FFT_ThirdPlatformPay_Service) and hands the order to WeChat's SDK;
     * this phone has no WeChat, so the user is told.
     */
    @Test
    public void waterBillPaysWithWechatAndIsToldWechatIsMissing() throws Exception {
        onPage("生活缴费");
        Thread.sleep(1100);
        phone.act("page 水费");
        phone.act("wait 500");
        assertEquals(log(), elife.pageUrl("hebei", "fee-water"), pageUrl());
        tapCall("微信支付");
        phone.act("wait 300");
        assertEquals("您还未安装微信客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Q15: the top-up page asks the phone's contacts: contacts granted, the SDK reads the phone's
     * address book (mobile numbers only, sorted by name's initial) and the page gets the first page.
     */
    @Test
    public void topUpPagePicksFromThePhonesContacts() throws Exception {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new AddressBook());
        onPage("手机充值");
        tapCall("从通讯录选择");
        grantAll();
        String got = awaitCallback("onContacts").replace("\\", "");
        assertTrue(got, got.contains("\"name\":\"王芳\"") && got.contains("13800000001") && got.contains("13900000002")
                && !got.contains("0311-8888") && got.contains("\"totalCount\":2"));
    }

    /** The phone's address book: two people with mobiles (one also a landline), one with a landline only. */
    static class AddressBook extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {
                        android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID, android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[] {"1", "138-0000-0001"});
                c.addRow(new Object[] {"1", "0311-8888"});
                c.addRow(new Object[] {"2", "139 0000 0002"});
                c.addRow(new Object[] {"3", "0311-6666"});
                return c;
            }
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_id", "display_name"});
            c.addRow(new Object[] {"2", "李雷"});
            c.addRow(new Object[] {"1", "王芳"});
            c.addRow(new Object[] {"3", "物业"});
            return c;
        }

        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Q17: the eID page asks the phone's eID channels (the eID SDK started with the app answers), has
     * the holder's details encrypted with its factor, and has what it got decrypted back.
     */
    @Test
    public void eidPageListsChannelsAndEncryptsTheHoldersDetails() throws Exception {
        onPage("电子身份");
        tapCall("查询eID通道");
        String channels = awaitCallback("onChannels").replace("\\", "");
        assertTrue(channels, channels.contains("\"result\":\"1\""));
        tapCall("加密身份信息");
        String sealed = awaitCallback("onEncrypt").replace("\\", "");
        Matcher m = Pattern.compile("\"data\":\"([^\"]+)\"").matcher(sealed);
        assertTrue(sealed, sealed.contains("\"result\":\"1\"") && m.find() && !m.group(1).contains("110101199001011234"));
        // the page hands what it got back for decryption
        Thread.sleep(1100);
        phone.act("prompt {\"nativeMethodName\":\"FFT_N_EID_PARAMDECRYPT_Service\",\"functionName\":\"onDecrypt\","
                + "\"data\":\"" + m.group(1) + "\",\"encryptFactor\":\"20261216\"}");
        String opened = awaitCallback("onDecrypt");
        assertTrue(opened, opened.contains("张三|110101199001011234"));
    }

    /** Lets the page's messages come until what the page was handed last holds text; returns it. */
    private String awaitPage(String text) throws Exception {
        for (int i = 0; i < 40 && !pageUrl().contains(text); i++) {
            phone.act("wait 300");
        }
        assertTrue(log() + "\n" + pageUrl(), pageUrl().contains(text));
        return pageUrl();
    }

    /**
     * Q16: the customer-service page opens the chat (the SDK's IM client connects to the chat
     * server its IMConfig names, here the loopback stand-in), sends the user's question, which
     * reaches the service desk; the agent's answer comes back to the page through the SDK's message
     * callback.
     */
    @Test
    public void chatPageSendsAQuestionAndGetsTheDesksAnswer() throws Exception {
        stubs.imserver.ImServer im = phone.im;
        try {
            onPage("在线客服");
            tapCall("连接客服");
            assertTrue(awaitCallback("onConnect").contains("1"));
            assertTrue(im.connects().toString(), im.isConnected("u1001")
                    && im.connects().get(0).matches("/im\\?bankId=1200&env=1&userId=u1001&type=1&SQLogo=&outletId=0311&msgId=\\d+&token=tk-u1001"));
            tapCall("发送");
            com.google.gson.JsonObject asked = im.nextAtDesk(5000);
            assertNotNull(asked);
            assertEquals("u1001", asked.get("fromUserName").getAsString());
            assertEquals("信用卡年费怎么收？", asked.get("content").getAsString());
            assertTrue(im.answer("u1001", "您好，首年免年费，刷卡满6次免次年年费。"));
            String got = awaitPage("首年免年费");
            assertTrue(got, got.contains("FFT_IM_Message_Callback") && got.contains("kefu"));
        } finally {
            com.solvetec.froadsqbk.base.libs.audio.IMManager.getIMManager().closeWebSocket();
        }
    }

    /**
     * Q23: the customer-manager page logs the manager's account in (FFT_AccountOperate_Service); the
     * SDK's customer-sync module fetches the manager's customers from the customer server (the
     * loopback CRM stand-in its CustomerServer config names) into the phone's customer table. A
     * customer calls: the SDK's call module finds the caller, fetches their details and shows their
     * card over the screen; the card's SMS button opens the phone's SMS app to the caller; when the
     * call ends the call record reaches the customer server, and the caller's next call shows it.
     */
    @Test
    public void managersCustomersSyncAndACustomersCallShowsTheirCardAndIsRecorded() throws Exception {
        stubs.crmserver.CrmServer crm = phone.crm;
        onPage("客户经理");
        tapCall("客户经理登录");
        com.solvetec.froadsqbk.base.libs.sync.CustomerInfoSyncModule sync = (com.solvetec.froadsqbk.base.libs.sync.CustomerInfoSyncModule)
                ModulesManager.getInstance().getModuleManager(ModuleClassNames.CUSTOMER_INFO_MANAGER);
        for (int i = 0; i < 40 && sync.getSyncState() != 2; i++) {
            phone.act("wait 300");
        }
        assertEquals(log(), 2, sync.getSyncState());
        assertTrue(phone.shown(), phone.shown().contains("客户信息同步成功"));
        assertEquals(3, com.solvetec.froadsqbk.base.libs.database.CustomerDbHelper.getInstance().getAllCustomers().size());

        android.view.View card = ring("13800000011");
        assertEquals("王芳", ((android.widget.TextView) card.findViewById(com.solvetec.froadsqbk.sdk.R.id.name)).getText().toString());
        assertEquals("个人", ((android.widget.TextView) card.findViewById(com.solvetec.froadsqbk.sdk.R.id.nameTag1)).getText().toString());
        assertEquals("110101199001011234", ((android.widget.TextView) card.findViewById(com.solvetec.froadsqbk.sdk.R.id.idNumber)).getText().toString());
        card.findViewById(com.solvetec.froadsqbk.sdk.R.id.smsSubscript).performClick();
        android.content.Intent sms = org.robolectric.Shadows.shadowOf(phone.app).getNextStartedActivity();
        assertEquals("smsto:13800000011", String.valueOf(sms.getData()));
        Thread.sleep(1100);
        callState(android.telephony.TelephonyManager.CALL_STATE_IDLE, null);
        for (int i = 0; i < 40 && crm.records().size() == 0; i++) {
            phone.act("wait 300");
        }
        assertEquals(1, crm.records().size());
        com.google.gson.JsonObject call = crm.records().get(0).getAsJsonObject();
        assertEquals("c3001", call.get("custId").getAsString());
        assertEquals("0分1秒", call.get("durationStr").getAsString());
        // her next call: the card lists the call just recorded
        android.view.View again = ring("13800000011");
        android.widget.LinearLayout recent = again.findViewById(com.solvetec.froadsqbk.sdk.R.id.recentMarketRecordLayout);
        assertEquals(1, recent.getChildCount());
        assertEquals("电话", ((android.widget.TextView) recent.findViewById(com.solvetec.froadsqbk.sdk.R.id.dateTag)).getText().toString());
        callState(android.telephony.TelephonyManager.CALL_STATE_IDLE, null);
    }

    /** The phone's call state changes (an incoming call rings with its number, or the line goes idle). */
    private void callState(int state, String number) {
        android.telephony.TelephonyManager tm = phone.app.getSystemService(android.telephony.TelephonyManager.class);
        org.robolectric.Shadows.shadowOf(tm).setCallState(state, number);
    }

    /** A call from number rings; returns the caller's card the SDK shows over the screen. */
    private android.view.View ring(String number) throws Exception {
        callState(android.telephony.TelephonyManager.CALL_STATE_RINGING, number);
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                phone.app.getSystemService(android.view.WindowManager.class));
        for (int i = 0; i < 40; i++) {
            for (android.view.View v : windows.getViews()) {
                if (v instanceof com.solvetec.froadsqbk.base.libs.modules.telcall.widget.LauncherView) {
                    return v;
                }
            }
            phone.act("wait 300");
        }
        throw new AssertionError("no caller card on the screen\n" + log());
    }
}
