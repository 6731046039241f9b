package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.btkey.SimBtKey;

/**
 * K3 with a 海泰 key from the program's start: its holder's transfer (微银行, the security dialog)
 * is signed by the key through FTBluetoothManager, RennoBexBT_HT, the HTCSPApi library (stand-in)
 * and BlueLib's GATT link, and the bank verifies the signature with the key's certificate. The
 * driver's connect handler stays in a nested Looper.loop() on the main thread (RennoBexBT_HT:263),
 * as on a phone: the main looper runs on its own thread here (instrumentation looper mode), and
 * each step of the phone is run on it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class HtKeyFromStartTest {

    private static final String SN = "630001234567890123";

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    private interface Step {
        void run() throws Exception;
    }

    /** Runs one step of the phone on the main thread and waits for it. */
    private void onMain(Step step) throws Exception {
        Exception[] failed = new Exception[1];
        Error[] error = new Error[1];
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failed[0] = e;
            } catch (Error e) {
                error[0] = e;
            } finally {
                done.countDown();
            }
        });
        assertTrue("main thread step finished", done.await(120, TimeUnit.SECONDS));
        if (failed[0] != null) throw failed[0];
        if (error[0] != null) throw error[0];
    }

    private void act(String line) throws Exception {
        onMain(() -> phone.act(line));
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    @Before
    public void setUp() throws Exception {
        onMain(() -> phone = new StartDriver(new PrintStream(log, true, "UTF-8")));
    }

    @After
    public void tearDown() throws Exception {
        onMain(() -> phone.stop());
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

    /** Whether the signature verifies, with the key's certificate, over the transfer's text the dialog had signed. */
    private static boolean signs(SimBtKey k, String signature) throws Exception {
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(k.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(("<?xml version='1.0' encoding='utf-8'?><t><d><M><k>收款人:</k><v>李四</v></M>"
                + "<M><k>收款账号:</k><v>6222000011112222</v></M><M><k>金额:</k><v>100.00</v></M></d></t>").getBytes(StandardCharsets.UTF_8));
        return v.verify(Base64.getDecoder().decode(signature));
    }

    /**
     * K3: 微银行's transfer asks for authorisation; the security dialog offers the key, the user
     * keys the PIN and confirms, the key signs the transfer's text, the bank verifies the signature
     * and the page gets it back (authResult).
     */
    @Test
    public void k3SignsWithA海泰KeyOverBluetooth() throws Exception {
        act("keyon " + SN + " 周八 135790");
        SimBtKey key = SimBtKey.issued(SN);
        onMain(() -> {
            phoneSettings();
            phone.launch(Duration.ofSeconds(1));
            assertTrue(log(), phone.runTo("MainActivity", 50));
            phone.act("tap img_welcome_gesture");
            assertTrue(log(), phone.logIn("htkeyuser", "key13579"));
            phone.homeTab();
            phone.tapItem("全部");
            phone.tapItem("微银行");
            assertEquals(log(), "WebViewActivity", phone.top().getClass().getSimpleName());
            phone.act("js xxx.auth " + StartDriver.sealed("{\"TranId\":\"T0001\",\"mobileNo\":\"13800000015\",\"payRem\":\"货款\","
                    + "\"extendData\":\"收款人|收款账号|金额##李四|6222000011112222|100.00\",\"uniqueValue\":\"UV0001\"}"));
            assertEquals(log(), "TransactionVerificationActivity", phone.top().getClass().getSimpleName());
            Thread.sleep(1100);
            phone.act("tap btn_next");
            for (int i = 0; i < 40 && !phone.shown().contains("et_trade_password"); i++) phone.act("wait 250");
            assertTrue(log(), phone.shown().contains("et_trade_password"));
            phone.act("keys et_trade_password 135790");
        });
        // the tap alone, then no step until the driver's connect handler (on the main looper, as
        // on a phone) has had the transfer signed: a step that let time pass before would run that
        // handler, and its nested loop, inside the step. Time passes on the main looper's own
        // thread meanwhile (the dialog's next steps are delayed).
        onMain(() -> {
            android.app.Dialog d = phone.dialog();
            int id = com.brinevik.mbank.app.R.id.bt_ensure;
            (d != null ? d.findViewById(id) : phone.top().findViewById(id)).performClick();
        });
        for (int i = 0; i < 600 && !"交易签名成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(log(), toast("交易签名成功", 1));
        String[] page = new String[1];
        for (int i = 0; i < 160 && page[0] == null; i++) {
            onMain(() -> {
                phone.act("wait 250");
                if ("WebViewActivity".equals(phone.top().getClass().getSimpleName())) page[0] = page();
            });
            Thread.sleep(100);
        }
        assertTrue(log(), page[0] != null && page[0].startsWith("javascript:authResult("));
        JsonObject r = new JsonParser().parse(StartDriver.opened(page[0])).getAsJsonObject();
        assertEquals("000001", r.get("result").getAsString());
        assertTrue(signs(key, r.get("signData").getAsString()));
    }

    /** Waits, in real time, for a toast with the text (the main looper runs on its own). */
    private static boolean toast(String text, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            if (text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * K2: the holder's key PIN screen (opened by its intent; in the app only the security dialog
     * opens it) refuses a wrong old PIN with the tries left, then changes the PIN.
     */
    @Test
    public void k2ChangesThePinOfA海泰KeyOverBluetooth() throws Exception {
        act("keyon " + SN + " 周八 135790");
        onMain(() -> {
            phone.launch(Duration.ofSeconds(1));
            assertTrue(log(), phone.runTo("MainActivity", 50));
            phone.act("tap img_welcome_gesture");
            assertTrue(log(), phone.logIn("htkeyuser", "key13579"));
            Thread.sleep(1100);
            phone.act("open com.brinevik.mbank.app.android.activity.btooth.BTChangePinActivity");
            phone.act("keys et_key_oldpwd_input 000000");
            phone.act("keys et_key_newpwd_input 246813");
            phone.act("keys et_key_newpwd_reinput 246813");
        });
        // the tap alone: the driver's connect handler then runs on the main looper, as on a phone
        onMain(() -> phone.top().findViewById(com.brinevik.mbank.app.R.id.btn_change).performClick());
        assertTrue(log(), toast("密码错误，还可以尝试的次数：5", 60));
        onMain(() -> {
            phone.act("keys et_key_oldpwd_input 135790");
            phone.act("tap btn_change");
        });
        assertTrue(log(), toast("操作成功", 60));
    }
}
