package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.sim.SimApplet;

/**
 * The V-shield confirmation of an internet-bank order (QR type 08) from the program's start: the
 * app asks the internet bank (its ibankUrlTest setting, here the bank stand-in's ibank/) for the
 * transaction waiting, the SIM V-shield signs it and the bank confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class VShieldFromStartTest {

    private static final String VSHIELD = "8300011200000001";

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        forget(com.brinevik.mbank.app.utils.config.authentication.vapi.VdunManager.class, "singleton");
        forget(com.solvetec.ukey.manager.VCardApi_FFT.class, "instance");
        forget(com.solvetec.ukey.manager.TmKeyManager.class, "instance");
        // the eID SDK's channel objects of an earlier run's Application (the app's start inits the SDK again)
        forget(com.solvetec.eid.manager.VCardApi_FFT.class, "instance");
        forget(com.solvetec.eid.manager.TmKeyManager.class, "instance");
        forget(com.solvetec.eid.manager.EIDCardOMAManager.class, "instance");
        forget(cn.telvotec.mobile.opensdk.authapi.TeIDAuthEngine.class, "oneInstance");
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() throws Exception {
        phone.stop();
    }

    private static void forget(Class<?> singleton, String field) throws Exception {
        java.lang.reflect.Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app drops a screen start within a second (real time) of the one before. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 30 && !phone.shown().contains(text); i++) phone.act("wait 300");
    }

    private JsonObject user(String name) {
        for (JsonElement e : phone.bank.data().getAsJsonArray("users")) {
            if (name.equals(e.getAsJsonObject().get("lgnNm").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(name);
    }

    /** The login screen's user and password; the V-shield check after the login asks the phone permission: granted. */
    private void logIn() throws Exception {
        Thread.sleep(1100);
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        Thread.sleep(1100);
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12345");
        act("tap btn_login");
        for (int i = 0; i < 30 && phone.topName().equals("LoginActivity"); i++) {
            String s = phone.shown();
            phone.act(s.contains("不再提醒") ? "tap 不再提醒" : s.contains("忽略") ? "tap 忽略" : "permit yes");
        }
    }

    /** A request to the bank stand-in as the internet bank's site makes it; its JSON answer. */
    private JsonObject site(String pathAndQuery) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(phone.bank.baseUrl() + pathAndQuery).openConnection();
        return new com.google.gson.JsonParser().parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Type 08: a V-shield user, logged in on the phone, makes a transfer on the internet bank's
     * site, which shows a QR of type 08; the home's 扫一扫 reads it, the confirmation screen asks the
     * internet bank (ibank/core/qryVCode.do) and shows the transaction, the user types the
     * V-shield PIN and confirms: the SIM signs, the bank verifies and authorises it (授权成功).
     */
    @Test
    public void internetBankOrderConfirmedByScanningItsQrWithTheVShield() throws Exception {
        SimApplet.insert(VSHIELD, "CN=Demo@110101199001011234,O=Stand-in Bank,C=CN");
        SimApplet.get().setPin("135790");
        user("demo").addProperty("eqpNo", VSHIELD);
        user("demo").addProperty("eqpTypCd", "6");
        user("demo").addProperty("vKeyResetStat", "1");
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        logIn();
        for (int i = 0; i < 20 && !phone.topName().equals("MainActivity"); i++) {
            String s = phone.shown();
            phone.act(s.contains("不再提醒") ? "tap 不再提醒" : s.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        JsonObject order = site("/ibank/core/vKeyConfirmOrd.do?lgnNm=demo&prodId=IB0201&IPAddr=10.0.0.8&text="
                + java.net.URLEncoder.encode("交易类型:跨行转账;收款户名:王五;转账金额:880.00", "UTF-8"));
        assertEquals(order.toString(), "1", order.get("STATUS").getAsString());
        phone.homeTab();
        phone.tapItem("扫一扫");
        phone.act("tap dialog_button");
        phone.act("permit yes");
        assertEquals(log(), "CaptureActivity", phone.topName());
        android.app.Activity camera = phone.top();
        // the camera sees the site's code at a few distances (zxing misses an odd frame)
        assertTrue(order.toString(), phone.sees(order.get("qrCode").getAsString()));
        String text = org.robolectric.Shadows.shadowOf(camera).getResultIntent().getStringExtra("scan_result");
        int result = org.robolectric.Shadows.shadowOf(camera).getResultCode();
        phone.act("wait 0");
        log.reset();
        phone.act("result " + result + " scan_result=" + text);
        assertEquals(log(), "VDunConfirmActivity", phone.topName());
        phone.act("permit yes");
        waitFor("王五");
        assertTrue(phone.shown(), phone.shown().contains("王五") && phone.shown().contains("880.00"));
        assertTrue(phone.bank.requests().contains("ibank/core/qryVCode.do") && !phone.bank.requests().contains("transfer/qryVCode.do"));
        phone.act("keys login_et_passwd 135790");
        act("tap btn_confirm");
        waitFor("授权成功");
        assertTrue(log(), phone.shown().contains("授权成功"));
        assertTrue(phone.bank.requests().contains("core/setVSignData.do"));
        // confirmed once: the internet bank has nothing more waiting for this order
        assertEquals("VK00005", site("/ibank/core/qryVCode.do?vKey=" + java.net.URLEncoder.encode(user("demo").get("usrId").getAsString() + "+IB0201", "UTF-8")).get("STATUS").getAsString());
    }
}
