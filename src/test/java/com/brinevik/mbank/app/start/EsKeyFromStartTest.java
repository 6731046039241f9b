package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;

import stubs.btkey.SimBtKey;

/**
 * K2 and K3 with a 文鼎创 (ES) key (prefix 67) over the phone's bluetooth, from the program's
 * start: its holder logs in (the login keeps the key's serial), BTInstanceFactory picks
 * RennoBexBT_ES, which finds the key in an LE scan and talks to it over GATT.
 */
@RunWith(RobolectricTestRunner.class)
public class EsKeyFromStartTest {

    private static final String SN = "6700012345";

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;
    private SimBtKey key;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
        SimBtKey.powerOffAll();
        // the ES SDK's singletons are made once per process (see EsKeyJobsTest): a fresh process here
        for (String[] f : new String[][]{{"com.mividex.slotapi.EsIBankDeviceAsync", "instance"},
                {"com.mividex.slotapi.EsIBankDevice", "instance"}, {"com.mividex.slotapi.EsDeviceManager", "bthManager"},
                {"com.mividex.driver.bluetooth.BluetoothHelper", "instance"}, {"com.mividex.config.EsBleConfig", "mInstance"}, {"com.mividex.nxykey.RennoBexBT_ES", "instance"},
                {"com.mividex.slotapi.EsDeviceScanner", "mBluetoothAdapter"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, f[1].equals("mBluetoothAdapter") ? BluetoothAdapter.getDefaultAdapter() : null);
        }
        phone.act("keyon " + SN + " 孙七 135790");
        key = SimBtKey.issued(SN);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean fail(String log) {
        throw new AssertionError(log);
    }

    private void loggedIn() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("eskeyuser", "key97531"));
    }

    private boolean waitFor(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4 && !phone.shown().contains(text); i++) phone.act("wait 250");
        return phone.shown().contains(text);
    }

    private boolean waitForScreen(String name, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4 && !name.equals(phone.topName()); i++) phone.act("wait 250");
        return name.equals(phone.topName());
    }

    private boolean waitForToast(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) phone.act("wait 250");
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The address the shown page last loaded, once the page shows. */
    private String page() throws Exception {
        for (int i = 0; i < 40; i++) {
            for (String line : phone.screenTexts()) {
                if (line.startsWith("[web ")) return line.substring(line.indexOf("] ") + 2);
            }
            phone.act("wait 250");
        }
        return null;
    }

    /**
     * K3: home, 全部, 微银行 asks to authorise a transfer; the security dialog offers the key, the
     * user keys the PIN and confirms, the key signs (asking for its button) and answers a PKCS#7
     * SignedData of the transfer's text; the bank verifies it and the page gets it (authResult).
     */
    @Test
    public void k3SignsWithAnEsKeyOverBluetooth() throws Exception {
        // the partner plugin asks for wifi
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        loggedIn();
        phone.homeTab();
        phone.tapItem("全部");
        phone.tapItem("微银行");
        assertEquals(log(), "WebViewActivity", phone.topName());
        phone.act("js xxx.auth " + StartDriver.sealed("{\"TranId\":\"T0001\",\"mobileNo\":\"13800000014\",\"payRem\":\"货款\","
                + "\"extendData\":\"收款人|收款账号|金额##李四|6222000011112222|100.00\",\"uniqueValue\":\"UV0001\"}"));
        assertEquals(log(), "TransactionVerificationActivity", phone.topName());
        Thread.sleep(1100);
        phone.act("tap btn_next");
        assertTrue(waitFor("et_trade_password", 10) || fail(log()));
        phone.act("keys et_trade_password 135790");
        phone.act("tap bt_ensure");
        assertTrue(waitForScreen("WebViewActivity", 40) || fail(log()));
        JsonObject r = new JsonParser().parse(StartDriver.opened(page())).getAsJsonObject();
        assertEquals(r.toString(), "000001", r.get("result").getAsString());

        // ContentInfo { signedData, [0] SignedData { version, digests, { data, [0] content }, certs, signerInfos } }
        ASN1Sequence info = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(Base64.getDecoder().decode(r.get("signData").getAsString())));
        ASN1Sequence sd = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(info.getObjectAt(1)).getObject());
        byte[] content = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(
                ASN1Sequence.getInstance(sd.getObjectAt(2)).getObjectAt(1)).getObject()).getOctets();
        assertArrayEquals(("<?xml version='1.0' encoding='utf-8'?><t><d><M><k>收款人:</k><v>李四</v></M>"
                + "<M><k>收款账号:</k><v>6222000011112222</v></M><M><k>金额:</k><v>100.00</v></M></d></t>").getBytes(StandardCharsets.UTF_8), content);
        ASN1Sequence si = ASN1Sequence.getInstance(ASN1Set.getInstance(sd.getObjectAt(sd.size() - 1)).getObjectAt(0));
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(key.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(content);
        assertTrue(v.verify(ASN1OctetString.getInstance(si.getObjectAt(si.size() - 1)).getOctets()));
    }

    /**
     * K2: the key's PIN screen (opened by its intent; in the app only the security dialog opens it)
     * refuses a wrong old PIN with the tries left, then changes the PIN.
     */
    @Test
    public void k2ChangesThePinOfAnEsKeyOverBluetooth() throws Exception {
        loggedIn();
        Thread.sleep(1100);
        phone.act("open com.brinevik.mbank.app.android.activity.btooth.BTChangePinActivity");
        phone.act("keys et_key_oldpwd_input 000000");
        phone.act("keys et_key_newpwd_input 246813");
        phone.act("keys et_key_newpwd_reinput 246813");
        phone.act("tap btn_change");
        assertTrue(waitForToast("密码错误，还可以尝试的次数：5", 40) || fail(log() + "\ntoast: " + ShadowToast.getTextOfLatestToast()));
        phone.act("keys et_key_oldpwd_input 135790");
        phone.act("tap btn_change");
        assertTrue(waitForToast("操作成功", 40) || fail(log() + "\ntoast: " + ShadowToast.getTextOfLatestToast()));
        key.openSession();
        byte[] rsp = key.transmit(SimBtKey.command(SimBtKey.INS_VERIFY_PIN, 0, 0, "246813".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0x9000, ((rsp[rsp.length - 2] & 0xFF) << 8) | (rsp[rsp.length - 1] & 0xFF));
    }
}
