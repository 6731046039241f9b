/*
 * Runs the login flows against a local BankServer through the app's APPRestClient: password login
 * on the secure keyboard, binding a second phone after an SMS check, gesture login, and logout.
 * Each request gets a fresh random key, given to both the client and the response handler.
 * Callbacks arrive through the main looper, so the helpers sleep and idle until a callback sets an
 * outcome string, either "ok:..." or "fail:<code>". The device field sets eqpSerNo for the next
 * login, and LoginServices reads the server's session, SMS codes and captcha.
 */
package com.brinevik.mbank.app.utils.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cn.dalrelia.DalreLiaEdit;
import stubs.bankserver.BankServer;
import stubs.bankserver.LoginServices;

/**
 * L1 as LoginActivity.requestRandom/realLogin make it (until LoginActivity itself compiles):
 * the random factor into the secure keyboard, the password typed on its keys, base/login.do with
 * the keyboard's ciphertext; a wrong password, then the captcha the bank asks for after it.
 * L4: on a second phone the bank asks for re-verification, passed with the SMS code it sent.
 * L7: a gesture drawn on the pad, set as the login gesture, then used to log in.
 * L10: UserManager.loginOut ends the session at the bank and in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class PasswordLoginServiceTest {

    /**
     * A new server is started before each test and stopped after it, so sessions and failure
     * counts do not carry between tests.
     */
    private BankServer bank;
    private Activity activity;
    private DalreLiaEdit pwdEt;
    /**
     * Sent as eqpSerNo by login(); one test changes it to act as a second phone.
     */
    private String device = "PHONE-A";

    @Before
    public void start() throws Exception {
        bank = new BankServer().start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pwdEt = new DalreLiaEdit(activity);
        // The edit is set as the activity's content so it is attached when its keyboard popup
        // opens.
        activity.setContentView(pwdEt);
        // Length limit, encryption, number keyboard and key order are all set before
        // initDalreLiaKeyBoard, which comes last.
        pwdEt.setMaxLength(18);
        pwdEt.setEncrypt(true);
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
    }

    /**
     * Posts one request; ok maps the parsed result to the text after "ok:". Returns null if no
     * callback came within 500 rounds of a 10 ms sleep plus an idle.
     */
    private <T> String post(String path, YTBaseRequestParams params, Class<T> type, java.util.function.Function<T, String> ok) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        // The same fresh key goes to the handler and to the client call.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(bank.baseUrl() + "/" + path, params, new APPResponseHandler<T>(type, key) {
            @Override
            public void onSuccess(T result) {
                outcome.set("ok:" + ok.apply(result));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                outcome.set("fail:" + errorCode);
            }
        }, key);
        // Sleeping gives the request time to finish; idling runs the callbacks posted to the
        // paused Robolectric main looper, which would not run otherwise.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    @Test
    public void aNewPhoneIsBoundAfterTheSmsCheck() throws Exception {
        // First login from PHONE-A: the result carries the user name and again-cert flag 00.
        assertEquals("ok:演示用户:00", login("demo", "abc12345", null));
        device = "PHONE-B";
        // The same account on PHONE-B gets flag 02, and the server holds no session until that
        // phone is verified.
        assertEquals("ok:演示用户:02", login("demo", "abc12345", null));
        assertEquals(null, LoginServices.session(bank));

        YTBaseRequestParams sms = new YTBaseRequestParams(0, false);
        sms.put("lgnNm", "demo");
        sms.put("phoneNo", "13800000000");
        sms.put("smsSceNo", "10000001");
        // Asks the bank to send an SMS code for this scene number; the result is "ok:" plus the
        // SMS serial.
        String sent = post("core/gnrtSmsIdfygCd.do", sms, com.brinevik.mbank.app.android.entity.SmsResult.class,
                com.brinevik.mbank.app.android.entity.SmsResult::getSmsSN);
        // Drops the three-character "ok:" prefix, leaving the serial; this assumes the call
        // succeeded.
        String smsSN = sent.substring(3);
        // Reads the code the server sent to that number.
        String code = LoginServices.lastSmsCode(bank, "13800000000");

        YTBaseRequestParams again = new YTBaseRequestParams(0, false);
        again.put("lgnMethCd", "01");
        again.put("lgnNm", "demo");
        again.put("smsSN", smsSN);
        // Picks a code that surely differs from the real one, so this first attempt must fail with
        // PC01044.
        again.put("smsCode", code.equals("000000") ? "111111" : "000000");
        again.put("eqpSerNo", "PHONE-B");
        assertEquals("fail:PC01044", post("base/lgnAgainCertn.do", again, LoginResultVo.class, LoginResultVo::getAgainCertFlg));
        again.put("smsCode", code);
        // With the real code the flag becomes 00 and the server holds a session for demo.
        assertEquals("ok:00", post("base/lgnAgainCertn.do", again, LoginResultVo.class, LoginResultVo::getAgainCertFlg));
        assertEquals("demo", LoginServices.session(bank));
        // PHONE-B is now bound, so a later login from it is flagged 00, not 02.
        assertEquals("ok:演示用户:00", login("demo", "abc12345", null));
    }

    /**
     * Draws the given cells on a 300×300 LockPatternView and returns the pattern as it is sent to
     * the bank: patternToString, then AES with the config's aesKey, then Base64. Cells are
     * numbered row by row, 0 to 8, on a 3×3 grid.
     */
    private String gesture(int... cells) throws Exception {
        com.brinevik.android.widget.gesturelock.LockPatternView pad = new com.brinevik.android.widget.gesturelock.LockPatternView(activity);
        pad.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        // Measuring and laying out give the view its size, so touch points can map to cells.
        pad.layout(0, 0, 300, 300);
        AtomicReference<String> drawn = new AtomicReference<>();
        pad.setOnPatternListener(new com.brinevik.android.widget.gesturelock.LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(java.util.List<com.brinevik.android.widget.gesturelock.LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(java.util.List<com.brinevik.android.widget.gesturelock.LockPatternView.Cell> pattern) {
                drawn.set(com.brinevik.android.widget.gesturelock.LockPatternView.patternToString(pattern));
            }
        });
        for (int i = 0; i < cells.length; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            // Each cell is touched at its centre: x = 50 + 100·(cell % 3), y = 50 + 100·(cell /
            // 3); cell 5 is column 2, row 1, so (250, 150). The first event is DOWN, the last UP,
            // the rest MOVE, so a UP is sent only when there are at least two cells.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now,
                    i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == cells.length - 1 ? android.view.MotionEvent.ACTION_UP
                            : android.view.MotionEvent.ACTION_MOVE, 50 + 100 * (cells[i] % 3), 50 + 100 * (cells[i] / 3), 0);
            pad.onTouchEvent(e);
            // MotionEvent.obtain takes an event from a pool, so each one is recycled after use.
            e.recycle();
        }
        // drawn is expected to be set by the UP event; if the listener never fired, drawn.get() is
        // null and getBytes throws.
        byte[] key = com.brinevik.mbank.util.BKCfgSet.getInstance().init(activity).aesKey.getBytes();
        return com.brinevik.mbank.util.security.Base64Util.encode(
                com.brinevik.mbank.AESCoder.encrypt(activity, drawn.get().getBytes(), key));
    }

    @Test
    public void aGestureSetAfterLoginLogsInLater() throws Exception {
        assertEquals("ok:演示用户:00", login("demo", "abc12345", null));
        YTBaseRequestParams set = new YTBaseRequestParams(0, false);
        set.put("pwdTyp", "03");
        // Cells 0,1,2,5,8 are the top row and then down the right column; the set uses password
        // type 03 and set type 1 and expects STATUS 1.
        set.put("pwdCntnt", gesture(0, 1, 2, 5, 8));
        set.put("setTyp", "1");
        assertEquals("ok:1", post("core/setPwd.do", set, com.brinevik.mbank.app.android.entity.EmptyRequestBean.class,
                com.brinevik.mbank.app.android.entity.EmptyRequestBean::getSTATUS));

        YTBaseRequestParams wrong = new YTBaseRequestParams(0, false);
        wrong.put("lgnMethCd", "03");
        wrong.put("lgnNm", "demo");
        // A different shape, down the left column and along the bottom, fails with PC01002, the
        // same code as a wrong password.
        wrong.put("certPwd", gesture(0, 3, 6, 7, 8));
        wrong.put("eqpSerNo", "PHONE-A");
        assertEquals("fail:PC01002", post("base/login.do", wrong, LoginResultVo.class, LoginResultVo::getAgainCertFlg));
        YTBaseRequestParams right = new YTBaseRequestParams(0, false);
        right.put("lgnMethCd", "03");
        right.put("lgnNm", "demo");
        right.put("certPwd", gesture(0, 1, 2, 5, 8));
        right.put("eqpSerNo", "PHONE-A");
        // The gesture set earlier logs in from the bound phone with flag 00.
        assertEquals("ok:00", post("base/login.do", right, LoginResultVo.class, LoginResultVo::getAgainCertFlg));
    }

    @Test
    public void logoutEndsTheSessionAtTheBankAndInTheApp() throws Exception {
        assertEquals("ok:演示用户:00", login("demo", "abc12345", null));
        // Marks the app as logged in and points the service base URL at this server, because
        // loginOut reaches the bank through it.
        UserManager.getInstance().setLogin(true);
        ServiceUrlManager.setServiceBaseUrl(bank.baseUrl());
        UserManager.getInstance().loginOut(activity);
        // Waits until the server session is gone, with the same sleep-and-idle loop as the request
        // helpers.
        for (int i = 0; i < 500 && LoginServices.session(bank) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, LoginServices.session(bank));
        assertTrue(!UserManager.getInstance().isLogin());
        // Shows that the app really called the logout endpoint, not only its local state.
        assertTrue(bank.requests().contains("base/logout.do"));
    }

    @After
    public void stop() {
        bank.stop();
    }

    /**
     * Types text by tapping keyboard keys found by tag, one per character. If a character is not
     * on the current layout, SWITCH changes layout once; a character on neither layout leaves key
     * null and throws. DONE ends input.
     */
    private void type(String text) {
        // Clears earlier input so a second login does not append to the last password.
        pwdEt.clear();
        pwdEt.StartDalreLiaKeyBoard();
        // Idles so the popup shown by StartDalreLiaKeyBoard exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The application's most recent popup window is taken to be the keyboard.
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : text.toCharArray()) {
            View key = keyboard.getContentView().findViewWithTag(String.valueOf(c));
            if (key == null) {
                keyboard.getContentView().findViewWithTag("SWITCH").performClick();
                key = keyboard.getContentView().findViewWithTag(String.valueOf(c));
            }
            key.performClick();
        }
        keyboard.getContentView().findViewWithTag("DONE").performClick();
    }

    /**
     * Logs in in two steps. acqRanFctr.do returns the random factor and identifying code, and they
     * go to the keyboard before typing, so the ciphertext from PwdResultSM is made with them. Then
     * login.do is posted with that ciphertext. The second post is made inside the first callback,
     * so it cannot start before the factor is set. The outcome is "ok:<user name>:<again-cert
     * flag>" or "fail:<code>" from whichever step failed.
     */
    private String login(String name, String password, String captcha) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        YTBaseRequestParams random = new YTBaseRequestParams(0, false);
        random.put("custId", name);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(bank.baseUrl() + "/core/acqRanFctr.do", random, new APPResponseHandler<RandomBean>(RandomBean.class, key) {
            @Override
            public void onSuccess(RandomBean result) {
                // Must come before type(): the keyboard encrypts with the key and number type set
                // here.
                pwdEt.setCipherKey(result.getRanFctr());
                pwdEt.setNumbertype(result.getRanIdfygCd());
                type(password);
                YTBaseRequestParams params = new YTBaseRequestParams(0, false);
                params.put("lgnMethCd", "01");
                params.put("lgnNm", name);
                params.put("custId", name);
                params.put("certPwd", pwdEt.PwdResultSM());
                // The captcha is sent as IMAGE_CODE only when one is given.
                if (captcha != null) {
                    params.put("IMAGE_CODE", captcha);
                }
                params.put("eqpSerNo", device);
                APPRestClient.post(bank.baseUrl() + "/base/login.do", params, new APPResponseHandler<LoginResultVo>(LoginResultVo.class, key) {
                    @Override
                    public void onSuccess(LoginResultVo vo) {
                        outcome.set("ok:" + vo.getUsrNm() + ":" + vo.getAgainCertFlg());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        outcome.set("fail:" + errorCode);
                    }
                }, key);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                outcome.set("fail:" + errorCode);
            }
        }, key);
        // Both requests use the same key; the wait is the same as in post().
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    @Test
    public void rightPasswordLogsInWrongOneAsksForTheCaptcha() throws Exception {
        // A wrong password fails with PC01002; after it the server wants a captcha, so even the
        // right password without one fails with PC01003.
        assertEquals("fail:PC01002", login("demo", "abc12399", null));
        assertEquals("fail:PC01003", login("demo", "abc12345", null));
        // Fetches the captcha image and checks that it is PNG; the stream is opened and closed so
        // the request completes before LoginServices.captcha reads the server's value.
        java.net.HttpURLConnection image = (java.net.HttpURLConnection)
                new java.net.URL(bank.baseUrl() + "/common/ImageCode.do").openConnection();
        assertEquals("image/png", image.getContentType());
        image.getInputStream().close();
        assertEquals("ok:演示用户:00", login("demo", "abc12345", LoginServices.captcha(bank)));
        // getOutput3 is checked for 8 after the eight-character password.
        assertEquals(8, pwdEt.getOutput3());
        assertTrue(LoginServices.session(bank).equals("demo"));
    }
}
