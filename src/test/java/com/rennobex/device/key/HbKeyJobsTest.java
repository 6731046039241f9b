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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.btkey.SimBtKey;
import stubs.btkey.SimKeyRadio;

/**
 * K1 with a 恒宝 key: RennoBexBT_HB scans for the key by its serial, connects over GATT
 * (HbDeviceConnector, AspCardCommands, DeviceManager, TspBleManager, BleService) and reads the
 * key's serial from its device information, through the simulated key's radio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HbKeyJobsTest {

    private static final String SN = "690001234567890123";
    private SimBtKey key;
    private SimKeyRadio radio;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        key = new SimBtKey(SN, "赵六", "135790");
        radio = new SimKeyRadio(activity, key, "00:11:22:33:44:66", SN);
    }

    @After
    public void tearDown() {
        radio.stop();
    }

    private interface Call {
        void run(IUKeyInterface.OnSafeCallback<Object> cb);
    }

    /** Starts a driver call on a worker thread and waits for its first answer, running the main looper. */
    private Object[] call(Call c) throws Exception {
        List<Object[]> answers = new ArrayList<>();
        new Thread(() -> c.run((code, result) -> {
            synchronized (answers) {
                answers.add(new Object[]{code, result});
            }
        })).start();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (answers) {
                if (!answers.isEmpty()) {
                    return answers.get(0);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the driver");
    }

    /** Starts a driver call and collects its answers until one with a code other than 17 (press the button). */
    private List<Object[]> callUntilDone(Call c) throws Exception {
        List<Object[]> answers = new ArrayList<>();
        new Thread(() -> c.run((code, result) -> {
            synchronized (answers) {
                answers.add(new Object[]{code, result});
            }
        })).start();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (answers) {
                if (!answers.isEmpty() && !Integer.valueOf(17).equals(answers.get(answers.size() - 1)[0])) {
                    return answers;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no final answer from the driver");
    }

    /** One connection (the connector keeps its link in static state): K1 serial, K3 retries, K2 change PIN. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void k1SerialK3RetriesK2ChangePin() throws Exception {
        RennoBexBT_HB driver = new RennoBexBT_HB();
        Object[] r = call(cb -> driver.connect(activity, SN, 10, (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(0, r[0]);
        r = call(cb -> driver.getSn(activity, (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(0, r[0]);
        assertEquals(SN, r[1]);
        r = call(cb -> driver.getPinRetryTImes(activity, SN, (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(0, r[0]);
        assertEquals(6, r[1]);

        List<Object[]> all = callUntilDone(cb -> driver.modifyPIN(activity, SN, null, "000000", "246813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(5, all.get(all.size() - 1)[0]); // wrong old PIN refused
        assertEquals(5, call(cb -> driver.getPinRetryTImes(activity, SN, (IUKeyInterface.OnSafeCallback) cb))[1]);
        all = callUntilDone(cb -> driver.modifyPIN(activity, SN, null, "135790", "246813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(0, all.get(all.size() - 1)[0]);
        assertEquals(6, call(cb -> driver.getPinRetryTImes(activity, SN, (IUKeyInterface.OnSafeCallback) cb))[1]);
    }
}
