package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;



import stubs.btkey.SimBtKey;

/**
 * Bluetooth security key jobs from the program's start (K1-K3): a user whose voucher is a 飞天
 * key logs in (the login stores the key's serial), the key is switched on in range, and the key
 * screens and the transaction security dialog reach it through FTBluetoothManager,
 * BTInstanceFactory and the driver the serial picks.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysFromStartTest {

    /** The key serial BTSettingActivity asks for, held by the bank's key user. */
    private static final String SN = "653649400000021";

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;
    private SimBtKey key;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
        phone.act("keyon " + SN + " 张三 112233");
        key = SimBtKey.issued(SN);
    }

    /** The phone's settings a key job needs: wifi (the partner plugin asks for it). */
    private void phoneSettings() {
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(org.robolectric.shadows.ShadowNetwork.newInstance(1), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            org.robolectric.util.ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private void loggedIn() throws Exception {
        loggedIn("keyuser", "key12345");
    }

    private void loggedIn(String user, String password) throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn(user, password));
    }

    /** Waits (main looper and real time) until the screen shows the text. */
    private boolean waitFor(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            if (phone.shown().contains(text)) return true;
            phone.act("wait 250");
        }
        return phone.shown().contains(text);
    }

    /** K1: nothing in the app opens the key screen, so it is started by its intent; 查询 reads the key. */
    @Test
    public void k1ReadsTheKeysSerialAndRetries() throws Exception {
        SimBtKey.powerOffAll();
        loggedIn();
        phone.act("keyon " + SN + " 张三 112233"); // the holder switches the key on
        Thread.sleep(1100);
        phone.act("open com.brinevik.mbank.app.android.activity.btooth.BTSettingActivity");
        assertEquals("BTSettingActivity", phone.top().getClass().getSimpleName());
        phone.act("tap btn_keydata");
        assertTrue(waitFor("[text tv_serial_number] " + SN, 20) || fail(log()));
        assertTrue(phone.shown(), phone.shown().contains("[text tv_surplus_time] 6"));
    }


    /**
     * K1 for a key other than 飞天 (NOT a job that runs): BTSettingActivity asks for its one fixed
     * serial (BTSettingActivity:94), so the 坚石 driver the holder's serial picks looks for a key
     * named by that serial, finds none in range and the screen stays empty.
     */
    @Test
    public void k1AsksTheFixed飞天SerialOfA坚石KeyHolder() throws Exception {
        SimBtKey.powerOffAll();
        phone.act("keyon 7000012345678901 王五 246810");
        loggedIn("jskeyuser", "key67890");
        Thread.sleep(1100);
        phone.act("open com.brinevik.mbank.app.android.activity.btooth.BTSettingActivity");
        phone.act("tap btn_keydata");
        assertTrue(waitForToast("未找到蓝牙key，请确认key已开启", 10) || fail(log()));
        assertTrue(phone.shown(), phone.shown().contains("[text tv_serial_number] (null)"));
    }

    /** The address the shown page last loaded, once the page shows (a progress dialog may cover it a while). */
    private String page() throws Exception {
        for (int i = 0; i < 40; i++) {
            for (String line : phone.screenTexts()) {
                if (line.startsWith("[web ")) return line.substring(line.indexOf("] ") + 2);
            }
            phone.act("wait 250");
        }
        return null;
    }

    /** Home, 全部, 微银行 (a partner page); the page asks the bank to authorise a transfer (xxx.auth). */
    private Activity authorisationAsked() throws Exception {
        return authorisationAsked("keyuser", "key12345");
    }

    private Activity authorisationAsked(String user, String password) throws Exception {
        phoneSettings();
        loggedIn(user, password);
        phone.homeTab();
        phone.tapItem("全部");
        phone.tapItem("微银行");
        assertEquals(log(), "WebViewActivity", phone.top().getClass().getSimpleName());
        Activity web = phone.top();
        phone.act("js xxx.auth " + StartDriver.sealed("{\"TranId\":\"T0001\",\"mobileNo\":\"13800000010\",\"payRem\":\"货款\","
                + "\"extendData\":\"收款人|收款账号|金额##李四|6222000011112222|100.00\",\"uniqueValue\":\"UV0001\"}"));
        assertEquals(log(), "TransactionVerificationActivity", phone.top().getClass().getSimpleName());
        assertTrue(phone.shown(), phone.shown().contains("6222000011112222"));
        Thread.sleep(1100);
        phone.act("tap btn_next");
        assertTrue(waitFor("et_trade_password", 10) || fail(log()));
        return web;
    }

    /** Whether the signature verifies, with the key's certificate, over the transfer's text the dialog had signed. */
    private static boolean signs(SimBtKey k, String signature) throws Exception {
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(k.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(("<?xml version='1.0' encoding='utf-8'?><t><d><M><k>收款人:</k><v>李四</v></M>"
                + "<M><k>收款账号:</k><v>6222000011112222</v></M><M><k>金额:</k><v>100.00</v></M></d></t>").getBytes(StandardCharsets.UTF_8));
        return v.verify(Base64.getDecoder().decode(signature));
    }

    /** Waits until the screen named is on top. */
    private boolean waitForScreen(String name, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4 && !name.equals(phone.top().getClass().getSimpleName()); i++) {
            phone.act("wait 250");
        }
        return name.equals(phone.top().getClass().getSimpleName());
    }

    /**
     * K3: 微银行's transfer asks for authorisation; the security dialog offers the key first, the
     * user keys the PIN and confirms, the key signs the transfer's text, the bank verifies the
     * signature with the key's certificate, and the page gets the signature back (authResult).
     */
    @Test
    public void k3SignsATransferWithTheKey() throws Exception {
        authorisationAsked();
        phone.act("keys et_trade_password 112233");
        phone.act("tap bt_ensure");
        assertTrue(waitForScreen("WebViewActivity", 15) || fail(log()));
        String result = StartDriver.opened(page());
        assertTrue(page(), page().startsWith("javascript:authResult("));
        JsonObject r = new JsonParser().parse(result).getAsJsonObject();
        assertEquals(result, "000001", r.get("result").getAsString());
        assertEquals("UV0001", r.get("uniqueValue").getAsString());

        assertTrue(signs(key, r.get("signData").getAsString()));
    }

    /**
     * K2 from the security dialog: a key still on its factory PIN refuses to sign (code 18), the
     * dialog sends the user to the key's PIN screen; a wrong old PIN is refused with the tries
     * left, the factory PIN is changed, and the transfer then signs with the new PIN.
     */
    @Test
    public void k2ChangesTheFactoryPinFromTheSecurityDialog() throws Exception {
        SimBtKey.powerOffAll();
        phone.act("keyon " + SN + " 张三 " + SimBtKey.FACTORY_PIN);
        key = SimBtKey.issued(SN);
        authorisationAsked();
        phone.act("keys et_trade_password " + SimBtKey.FACTORY_PIN);
        phone.act("tap bt_ensure");
        assertTrue(waitFor("密码为初始密码，请修改密码后交易", 15) || fail(log()));
        Thread.sleep(1100);
        phone.act("tap dialog_button");
        assertEquals(log(), "BTChangePinActivity", phone.top().getClass().getSimpleName());

        phone.act("keys et_key_oldpwd_input 000000");
        phone.act("keys et_key_newpwd_input 135790");
        phone.act("keys et_key_newpwd_reinput 135790");
        phone.act("tap btn_change");
        assertTrue(waitForToast("密码错误，还可以尝试的次数：5", 15) || fail(log()));

        phone.act("keys et_key_oldpwd_input " + SimBtKey.FACTORY_PIN);
        phone.act("tap btn_change");
        assertTrue(waitForToast("操作成功", 15) || fail(log()));
        assertTrue(waitForScreen("TransactionVerificationActivity", 5) || fail(log()));

        phone.act("keys et_trade_password 135790");
        phone.act("tap bt_ensure");
        assertTrue(waitForScreen("WebViewActivity", 15) || fail(log()));
        assertTrue(page(), StartDriver.opened(page()).contains("\"result\":\"000001\""));
    }

    /** Fails with the run's log (taken after the wait). */
    private static boolean fail(String log) {
        throw new AssertionError(log);
    }

    private boolean waitForToast(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            if (text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())) return true;
            phone.act("wait 250");
        }
        return false;
    }

    /**
     * K3 with a 坚石诚信 key (prefix 70, another holder): not a 国密 key, so the dialog hands the
     * driver the PIN under AES (what the driver's AESWithJCE opens); the key signs.
     */
    @Test
    public void k3SignsWithA坚石Key() throws Exception {
        phone.act("keyon 7000012345678901 王五 246810");
        SimBtKey js = SimBtKey.issued("7000012345678901");
        authorisationAsked("jskeyuser", "key67890");
        phone.act("keys et_trade_password 246810");
        phone.act("tap bt_ensure");
        assertTrue(waitForScreen("WebViewActivity", 15) || fail(log()));
        JsonObject r = new JsonParser().parse(StartDriver.opened(page())).getAsJsonObject();
        assertEquals("000001", r.get("result").getAsString());
        assertTrue(signs(js, r.get("signData").getAsString()));
    }

    /**
     * K2 with a 恒宝 key over the phone's bluetooth (the key's radio answers the LE scan and the GATT
     * link): its holder logs in, the key's PIN screen (opened by its intent; in the app only the
     * security dialog opens it) refuses a wrong old PIN with the tries left, then changes the PIN.
     */
    @Test
    public void k2ChangesThePinOfA恒宝KeyOverBluetooth() throws Exception {
        phone.act("keyon 690001234567890123 赵六 135790");
        loggedIn("hbkeyuser", "key24680");
        Thread.sleep(1100);
        phone.act("open com.brinevik.mbank.app.android.activity.btooth.BTChangePinActivity");
        phone.act("keys et_key_oldpwd_input 000000");
        phone.act("keys et_key_newpwd_input 246813");
        phone.act("keys et_key_newpwd_reinput 246813");
        phone.act("tap btn_change");
        assertTrue(waitForToast("密码错误，还可以尝试的次数：5", 30) || fail(log()));
        phone.act("keys et_key_oldpwd_input 135790");
        phone.act("tap btn_change");
        assertTrue(waitForToast("操作成功", 30) || fail(log()));
    }

    /**
     * K3 with a 恒宝 key over the phone's bluetooth: its holder's transfer is signed by the key
     * through RennoBexBT_HB's GATT link, and the signature verifies with the key's certificate.
     */
    @Test
    public void k3SignsWithA恒宝KeyOverBluetooth() throws Exception {
        SimBtKey.powerOffAll();
        phone.act("keyon 690001234567890123 赵六 135790");
        authorisationAsked("hbkeyuser", "key24680");
        phone.act("keys et_trade_password 135790");
        phone.act("tap bt_ensure");
        assertTrue(waitForScreen("WebViewActivity", 40) || fail(log()));
        JsonObject r = new JsonParser().parse(StartDriver.opened(page())).getAsJsonObject();
        assertEquals("000001", r.get("result").getAsString());
        assertTrue(signs(SimBtKey.issued("690001234567890123"), r.get("signData").getAsString()));
    }

    /** Opens the key's PIN screen (by its intent), refuses a wrong old PIN with the tries left, then changes the PIN. */
    private void changesThePin(String user, String password, String pin, String newPin) throws Exception {
        loggedIn(user, password);
        Thread.sleep(1100);
        phone.act("open com.brinevik.mbank.app.android.activity.btooth.BTChangePinActivity");
        phone.act("keys et_key_oldpwd_input 000000");
        phone.act("keys et_key_newpwd_input " + newPin);
        phone.act("keys et_key_newpwd_reinput " + newPin);
        phone.act("tap btn_change");
        assertTrue(waitForToast("密码错误，还可以尝试的次数：5", 30) || fail(log() + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        phone.act("keys et_key_oldpwd_input " + pin);
        phone.act("tap btn_change");
        assertTrue(waitForToast("操作成功", 30) || fail(log() + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** K2 with a 坚石诚信 key (its vendor jar's link): a wrong old PIN refused with the tries left, then the PIN changed. */
    @Test
    public void k2ChangesThePinOfA坚石Key() throws Exception {
        SimBtKey.powerOffAll();
        phone.act("keyon 7000012345678901 王五 246810");
        SimBtKey js = SimBtKey.issued("7000012345678901");
        changesThePin("jskeyuser", "key67890", "246810", "135792");
        js.openSession();
        assertEquals(0x9000, swOf(js.transmit(SimBtKey.command(SimBtKey.INS_VERIFY_PIN, 0, 0, "135792".getBytes(StandardCharsets.UTF_8)))));
    }

    /** K2 with a 握奇 key over the phone's bluetooth (RennoBexBT_WQ's frames through BluetoothLeService). */
    @Test
    public void k2ChangesThePinOfA握奇KeyOverBluetooth() throws Exception {
        SimBtKey.powerOffAll();
        phone.act("keyon 610001234567890123 王五 135790");
        changesThePin("wqkeyuser", "key13579", "135790", "246813");
        SimBtKey wq = SimBtKey.issued("610001234567890123");
        wq.openSession();
        assertEquals(0x9000, swOf(wq.transmit(SimBtKey.command(SimBtKey.INS_VERIFY_PIN, 0, 0, "246813".getBytes(StandardCharsets.UTF_8)))));
    }

    private static int swOf(byte[] rsp) {
        return ((rsp[rsp.length - 2] & 0xFF) << 8) | (rsp[rsp.length - 1] & 0xFF);
    }
}
