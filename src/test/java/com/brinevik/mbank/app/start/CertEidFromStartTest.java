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
 * The SIM V-shield and e-ID jobs as a user reaches them from the program's start: the bank holds
 * the demo user's V-shield (the simulated SIM's card; prefix 83, the V-shield whose commands the
 * code carries, ukey VCardApi_FFT), the user logs in from the my page, and the app's V-shield
 * check after the login leads on (the vdun screens of K13 over the K14 V-shield, E1, E2, E6).
 */
@RunWith(RobolectricTestRunner.class)
public class CertEidFromStartTest {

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

    private static String sm3(String text) {
        org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        d.update(in, 0, in.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return org.bouncycastle.util.encoders.Hex.toHexString(out);
    }

    private static void forget(Class<?> singleton, String field) throws Exception {
        java.lang.reflect.Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private String shown() {
        return String.join("\n", phone.screenTexts());
    }

    private String topName() {
        return phone.top().getClass().getSimpleName();
    }

    /** The app drops a screen start within a second (real time) of the one before. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    private JsonObject user(String name) {
        for (JsonElement e : phone.bank.data().getAsJsonArray("users")) {
            if (name.equals(e.getAsJsonObject().get("lgnNm").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(name);
    }

    /** The bank holds the demo user's V-shield (the SIM's card), then from the start to Main. */
    private void startWithVShield() throws Exception {
        SimApplet.insert(VSHIELD, "CN=Demo@110101199001011234,O=Stand-in Bank,C=CN");
        user("demo").addProperty("eqpNo", VSHIELD);
        user("demo").addProperty("eqpTypCd", "6");
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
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
        for (int i = 0; i < 30 && topName().equals("LoginActivity"); i++) {
            String s = shown();
            phone.act(s.contains("不再提醒") ? "tap 不再提醒" : s.contains("忽略") ? "tap 忽略" : "permit yes");
        }
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 30 && !shown().contains(text); i++) phone.act("wait 300");
    }

    /**
     * K13/K14: a user whose V-shield PIN is still the initial one logs in: the app has them set it
     * (V盾密码设置); then my page, 安全设置, V盾管理: 查看证书 shows the SIM card's number and
     * bank, 密码修改 refuses a wrong old PIN and changes it with the right one, and the
     * auto-close mode screen opens.
     */
    @Test
    public void vShieldScreens() throws Exception {
        user("demo").addProperty("vKeyResetStat", "1");
        startWithVShield();
        logIn();
        waitFor("V盾密码设置");
        assertEquals(log(), "VDunPWDChangeActivity", topName());
        log.reset();
        phone.act("keys et_key_newpwd_input 135790");
        phone.act("keys et_key_newpwd_reinput 135790");
        phone.act("tap btn_change");
        waitFor("V盾密码修改成功。");
        act("tap btn_cancel");
        for (int i = 0; i < 20 && !topName().equals("MainActivity"); i++) {
            String s = shown();
            phone.act(s.contains("不再提醒") ? "tap 不再提醒" : s.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals(log(), sm3("135790"), SimApplet.get().pin().toLowerCase());
        assertEquals(log(), "MainActivity", topName());
        log.reset();
        act("tap 安全设置");
        act("tap V盾管理");
        act("tap 查看证书");
        waitFor("tv_value_vdunid] 8");
        assertEquals(log(), "VdunInfoActivity", topName());
        assertTrue(shown(), shown().contains("[text tv_value_vdunid] " + VSHIELD) && shown().contains("[text tv_value_bank] 示例金融机构11"));
        act("back");
        act("tap 密码修改");
        waitFor("V盾密码修改");
        assertTrue(shown(), shown().contains("[field et_key_oldpwd_input]"));
        phone.act("keys et_key_oldpwd_input 111111");
        phone.act("keys et_key_newpwd_input 246813");
        phone.act("keys et_key_newpwd_reinput 246813");
        phone.act("tap btn_change");
        phone.act("wait 500");
        assertEquals("密码错误，您还可以输入5次。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(sm3("135790"), SimApplet.get().pin().toLowerCase());
        // the user deletes the wrong old PIN and types the right one
        ((cn.dalrelia.DalreLiaEdit) phone.top().findViewById(com.brinevik.mbank.app.R.id.et_key_oldpwd_input)).clear();
        phone.act("keys et_key_oldpwd_input 135790");
        phone.act("tap btn_change");
        waitFor("V盾密码修改成功。");
        assertEquals(sm3("246813"), SimApplet.get().pin().toLowerCase());
        act("tap btn_cancel");
        // the SIM's own menu has set the V-shield's signing to be switched on by hand: the auto-close switch shows it on
        SimApplet.get().setSignByHand(true);
        act("tap V盾自动关闭模式");
        for (int i = 0; i < 10 && !checked("isCloseFlag"); i++) phone.act("wait 300");
        assertEquals(log(), "VCardSafeSettingActivity", topName());
        assertTrue(log(), checked("isCloseFlag"));
    }

    /**
     * E1, E2, then E6: the eID SDK started with the app (bank 1200); a V-shield user whose
     * V-shield waits for its PIN to be reset logs in; the app asks the eID SDK for the SIM's eID
     * channels (E2): the SIM has no eID yet ("2": one can be opened), so the reset screen offers
     * the eID way with opening first; tapping it opens the eID opening screens.
     */
    @Test
    public void vShieldResetAsksTheEidChannelsAndOpensAnEid() throws Exception {
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        startWithVShield();
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
        assertTrue(com.solvetec.froadeid.base.libs.sdk.FFTEIDManager.getInstance().isInitialized());
        logIn();
        waitFor("V盾密码重置");
        assertEquals(log(), "VpasswordSmsEidActivity", topName());
        assertTrue(phone.bank.requests().contains("core/qryVkeyStat.do"));
        // the SIM has no eID: only the eID way (bt_eid) is offered, no SMS code field
        assertTrue(shown(), shown().contains("[button bt_eid]") && !shown().contains("[button bt_confirm]"));
        log.reset();
        act("tap bt_eid");
        for (int i = 0; i < 10 && !topName().equals("AgreedSetupEidActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "AgreedSetupEidActivity", topName());
        phone.act("tap cb_agree");
        act("tap tv_setup");
        phone.act("permit yes");
        // the ID card read of the opening (NFC on): the screen waits for the card
        waitFor("二代居民身份证识别");
        assertEquals(log(), "SetupEidActivity", topName());
        assertTrue(shown(), shown().contains("请将您的证件放置在手机背面NFC感应区域"));
    }

    private boolean checked(String id) {
        android.view.View v = phone.top().findViewById(phone.app.getResources().getIdentifier(id, "id", phone.app.getPackageName()));
        return v instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) v).isChecked();
    }
}
