package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
import java.time.Duration;



/**
 * L9 from the start: 微银行 (a partner page) asks the bank to authorise a transfer; the security
 * dialog offers SMS + transaction password; the code the bank sent to the user's phone and the
 * password on the secure keyboard authorise it, and the page hears 000001. Needs the branches of
 * the partner page (s3-web), the keys part (s3-keys: core/qryCertList.do for key holders) and the pay
 * part (s3-pay: core/qryCertList.do, factor 101, for the others).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityDialogFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() throws Exception {
        phone.stop();
        java.io.File dir = new java.io.File("target/start-logs");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "SecurityDialogFromStartTest.txt").toPath(), log.toByteArray());
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private boolean waitFor(String text) throws Exception {
        for (int i = 0; i < 40 && !phone.shown().contains(text); i++) phone.act("wait 250");
        return phone.shown().contains(text);
    }

    private String page() throws Exception {
        for (int i = 0; i < 40; i++) {
            for (String line : phone.screenTexts()) {
                if (line.startsWith("[web ")) return line.substring(line.indexOf("] ") + 2);
            }
            phone.act("wait 250"); // a progress dialog may cover the page a while
        }
        return null;
    }


    /** The phone on wifi (the partner plugin asks the network's type). */
    private void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) phone.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(org.robolectric.shadows.ShadowNetwork.newInstance(1), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        for (android.net.NetworkInfo n : cm.getAllNetworkInfo()) {
            org.robolectric.util.ReflectionHelpers.setField(n, "mTypeName", n.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @Test
    public void transferAuthorisedBySmsAndTransactionPassword() throws Exception {
        onWifi();
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        phone.homeTab();
        phone.act("tap 全部");
        phone.act("tap 微银行");
        assertEquals(log(), "WebViewActivity", phone.top().getClass().getSimpleName());
        Thread.sleep(1100);
        phone.act("js xxx.auth " + StartDriver.sealed("{\"TranId\":\"T0002\",\"mobileNo\":\"13800000000\",\"payRem\":\"货款\","
                + "\"extendData\":\"收款人|收款账号|金额##李四|6222000011112222|100.00\",\"uniqueValue\":\"UV0002\"}"));
        assertEquals(log(), "TransactionVerificationActivity", phone.top().getClass().getSimpleName());
        Activity verification = phone.top();
        phone.act("tap btn_next");
        assertTrue(log(), waitFor("et_sms"));
        phone.act("tap getCode_btn");
        for (int i = 0; i < 20 && !log().contains("SMS to 13800000000: "); i++) phone.act("wait 500");
        String code = log().substring(log().lastIndexOf("SMS to 13800000000: ") + 20).substring(0, 6);
        phone.act("type et_sms " + code);
        phone.act("keys et_trade_password abc12345");
        phone.act("tap bt_ensure");
        for (int i = 0; i < 30 && !verification.isFinishing(); i++) phone.act("wait 500");
        assertTrue(log(), phone.bank.requests().contains("personLoan/submitIndividualLoan.do"));
        assertTrue(log(), verification.isFinishing());
        phone.settle(Duration.ofMillis(500));
        JsonObject r = new JsonParser().parse(StartDriver.opened(page())).getAsJsonObject();
        assertEquals(r.toString(), "000001", r.get("result").getAsString());
        assertEquals("UV0002", r.get("uniqueValue").getAsString());
    }
}
