package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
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
 * K2 and K3 from the program's start with a 神州融安 key (prefix 71): its holder logs in, the key
 * is switched on in range, and the key's PIN screen and the transaction security dialog reach it
 * through FTBluetoothManager, BTInstanceFactory and RennoBexBT_RA, whose token kernel talks to
 * the key over the phone's classic bluetooth (the key's serial-port radio).
 * K1 does not run for this key: BTSettingActivity asks for its one fixed 飞天 serial
 * (BTSettingActivity:94), as for the 坚石 key (KeysFromStartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RaKeysFromStartTest {

    private static final String SN = "7100012345";

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;
    private SimBtKey key;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
        phone.act("keyon " + SN + " 张三 135790");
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
        assertTrue(log(), phone.logIn("rakeyuser", "key97531"));
    }

    private boolean waitForToast(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            if (text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())) return true;
            phone.act("wait 250");
        }
        return false;
    }

    private boolean waitForScreen(String name, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4 && !name.equals(phone.top().getClass().getSimpleName()); i++) {
            phone.act("wait 250");
        }
        return name.equals(phone.top().getClass().getSimpleName());
    }

    /** The key's PIN screen (by its intent): a wrong old PIN refused with the tries left, then the PIN changed. */
    @Test
    public void k2ChangesThePinOfA神州融安Key() throws Exception {
        loggedIn();
        Thread.sleep(1100);
        phone.act("open com.brinevik.mbank.app.android.activity.btooth.BTChangePinActivity");
        phone.act("keys et_key_oldpwd_input 000000");
        phone.act("keys et_key_newpwd_input 520813");
        phone.act("keys et_key_newpwd_reinput 520813");
        phone.act("tap btn_change");
        assertTrue(waitForToast("密码错误，还可以尝试的次数：5", 30) || fail(log() + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        phone.act("keys et_key_oldpwd_input 135790");
        phone.act("tap btn_change");
        assertTrue(waitForToast("操作成功", 30) || fail(log() + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        key.openSession();
        assertEquals(0x90, key.transmit(SimBtKey.command(SimBtKey.INS_VERIFY_PIN, 0, 0, "520813".getBytes(StandardCharsets.UTF_8)))[0] & 0xFF);
    }

    /**
     * K3: 微银行's transfer asks for authorisation; the security dialog offers the key, the user
     * keys the PIN and confirms, the key signs, and the page gets the key's PKCS#7 signedData
     * back, whose signature verifies with the key's certificate over the transfer's text.
     */
    @Test
    public void k3SignsATransferWithA神州融安Key() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(org.robolectric.shadows.ShadowNetwork.newInstance(1), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        loggedIn();
        phone.homeTab();
        phone.tapItem("全部");
        phone.tapItem("微银行");
        assertEquals(log(), "WebViewActivity", phone.top().getClass().getSimpleName());
        phone.act("js xxx.auth " + StartDriver.sealed("{\"TranId\":\"T0001\",\"mobileNo\":\"13800000016\",\"payRem\":\"货款\","
                + "\"extendData\":\"收款人|收款账号|金额##李四|6222000011112222|100.00\",\"uniqueValue\":\"UV0001\"}"));
        assertEquals(log(), "TransactionVerificationActivity", phone.top().getClass().getSimpleName());
        Thread.sleep(1100);
        phone.act("tap btn_next");
        for (int i = 0; i < 40 && !phone.shown().contains("et_trade_password"); i++) phone.act("wait 250");
        phone.act("keys et_trade_password 135790");
        phone.act("tap bt_ensure");
        assertTrue(waitForScreen("WebViewActivity", 40) || fail(log()));
        String page = null;
        for (int i = 0; i < 40 && page == null; i++) {
            for (String line : phone.screenTexts()) {
                if (line.startsWith("[web ")) page = line.substring(line.indexOf("] ") + 2);
            }
            if (page == null) phone.act("wait 250");
        }
        assertTrue(page, page.startsWith("javascript:authResult("));
        JsonObject r = new JsonParser().parse(StartDriver.opened(page)).getAsJsonObject();
        assertEquals("000001", r.get("result").getAsString());

        byte[] text = ("<?xml version='1.0' encoding='utf-8'?><t><d><M><k>收款人:</k><v>李四</v></M>"
                + "<M><k>收款账号:</k><v>6222000011112222</v></M><M><k>金额:</k><v>100.00</v></M></d></t>").getBytes(StandardCharsets.UTF_8);
        ASN1Sequence signedData = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(ASN1Sequence.getInstance(
                new ASN1InputStream(Base64.getMimeDecoder().decode(r.get("signData").getAsString())).readObject())
                .getObjectAt(1)).getExplicitBaseObject());
        assertArrayEquals(text, ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(
                ASN1Sequence.getInstance(signedData.getObjectAt(2)).getObjectAt(1)).getExplicitBaseObject()).getOctets());
        ASN1Sequence signer = ASN1Sequence.getInstance(ASN1Set.getInstance(signedData.getObjectAt(4)).getObjectAt(0));
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(key.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(text);
        assertTrue(v.verify(ASN1OctetString.getInstance(signer.getObjectAt(4)).getOctets()));
    }
}
