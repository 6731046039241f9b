package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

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
        key = new SimBtKey(SN, "张三", "112233").powerOn();
    }

    @After
    public void tearDown() {
        phone.stop();
        SimBtKey.powerOffAll();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private String shown() {
        return String.join("\n", phone.screenTexts());
    }

    private void loggedIn() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("keyuser", "key12345"));
    }

    /** Waits (main looper and real time) until the screen shows the text. */
    private boolean waitFor(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            if (shown().contains(text)) return true;
            phone.act("wait 250");
        }
        return shown().contains(text);
    }

    /** K1: nothing in the app opens the key screen, so it is started by its intent; 查询 reads the key. */
    @Test
    public void k1ReadsTheKeysSerialAndRetries() throws Exception {
        loggedIn();
        Thread.sleep(1100);
        phone.open(new Intent().setClassName(phone.app, "com.brinevik.mbank.app.android.activity.btooth.BTSettingActivity"));
        phone.settle(Duration.ofMillis(500));
        assertEquals("BTSettingActivity", phone.top().getClass().getSimpleName());
        phone.act("tap btn_keydata");
        assertTrue(log(), waitFor("[text tv_serial_number] " + SN, 20));
        assertTrue(shown(), shown().contains("[text tv_surplus_time] 6"));
    }
}
