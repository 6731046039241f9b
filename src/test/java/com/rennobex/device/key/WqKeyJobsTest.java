package com.rennobex.device.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.btkey.SimBtKey;
import stubs.btkey.SimKeyRadio;

/**
 * K1 (serial, retries) and K2 (change PIN) with a 握奇 key: RennoBexBT_WQ scans, connects over GATT and
 * sends its APDUs in frames through the app's BluetoothLeService to the simulated key's radio.
 * The driver runs on its own thread, as FTBluetoothManager starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WqKeyJobsTest {

    private static final String SN = "610001234567890123";
    private SimBtKey key;
    private SimKeyRadio radio;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        key = new SimBtKey(SN, "王五", "135790");
        radio = new SimKeyRadio(activity, key, "00:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        radio.stop();
    }

    private interface Call {
        void run(RennoBexBT_WQ driver, IUKeyInterface.OnSafeCallback<Object> cb);
    }

    /** Runs one driver call on a worker thread and returns the (code, result) answers it gave. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Object[]> call(RennoBexBT_WQ driver, Call c) throws Exception {
        List<Object[]> answers = new ArrayList<>();
        Thread t = new Thread(() -> c.run(driver, (code, result) -> {
            synchronized (answers) {
                answers.add(new Object[]{code, result});
            }
        }));
        t.start();
        t.join(60000);
        assertTrue("driver call finished", !t.isAlive());
        return answers;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void k1RetriesAndK2ChangePin() throws Exception {
        RennoBexBT_WQ driver = new RennoBexBT_WQ();
        List<Object[]> r = call(driver, (d, cb) -> d.getPinRetryTImes(activity, SN, (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(0, r.get(r.size() - 1)[0]);
        assertEquals(6, r.get(r.size() - 1)[1]);
        r = call(driver, (d, cb) -> d.getSn(activity, (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(SN, r.get(r.size() - 1)[1]);

        r = call(driver, (d, cb) -> d.modifyPIN(activity, SN, null, "000000", "246813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID, r.get(r.size() - 1)[0]);

        r = call(driver, (d, cb) -> d.modifyPIN(activity, SN, null, "135790", "246813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(17, r.get(0)[0]); // press the key's button
        assertEquals(0, r.get(r.size() - 1)[0]);
    }
}
