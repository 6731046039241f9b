/*
 * Runs the key jobs against the driver BTInstanceFactory picks for a 63-prefixed serial, wired to
 * a simulated GATT key. setUp stores the serial in preferences, then builds and connects the
 * driver on the main looper. Each test then reuses that one connection, and tearDown disconnects
 * it before stopping the radio. Every driver call goes through call(), which posts the call to the
 * main thread and blocks the test thread until a final answer arrives. A final answer is any code
 * but 17, which only asks for a button press.
 */
package com.rennobex.device.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.BTInstanceFactory;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import stubs.btkey.SimBtKey;
import stubs.btkey.SimKeyRadio;

/**
 * K1-K3 with a 海泰 key: BTInstanceFactory picks RennoBexBT_HT by the serial's prefix; the driver
 * scans for the key, connects it through the HTCSPApi library (stand-in) over BlueLib's GATT link
 * to the simulated key's radio, and calls the library for each job. The driver's connect handler
 * runs a nested Looper.loop() on the main thread, as on a phone: the main looper runs on its own
 * thread here (instrumentation looper mode) and each call is made on it, as the screens make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class HtKeyJobsTest {

    /**
     * The 63 prefix is what makes the factory pick RennoBexBT_HT.
     */
    private static final String SN = "630001234567890123";
    private Context context;
    private SimBtKey key;
    private SimKeyRadio radio;
    private IUKeyInterface driver;

    private interface Call {
        void run(IUKeyInterface.OnSafeCallback<Object> cb);
    }

    /** Runs a driver call on the main thread and collects its answers until one other than 17 (press the button). */
    private List<Object[]> call(Call c) throws Exception {
        List<Object[]> answers = new ArrayList<>();
        new Handler(Looper.getMainLooper()).post(() -> c.run((code, result) -> {
            synchronized (answers) {
                answers.add(new Object[]{code, result});
                answers.notifyAll();
            }
        }));
        long end = System.currentTimeMillis() + 60000;
        synchronized (answers) {
            while (answers.isEmpty() || Integer.valueOf(17).equals(answers.get(answers.size() - 1)[0])) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("no final answer from the driver");
                }
                // wait releases the lock, so the callback on the main thread can add to the list
                // while the test thread sleeps.
                answers.wait(left);
            }
            // Taken under the lock, the copy is a consistent snapshot that ends in the final
            // answer.
            return new ArrayList<>(answers);
        }
    }

    private static Object[] last(List<Object[]> answers) {
        return answers.get(answers.size() - 1);
    }

    @Before
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        key = new SimBtKey(SN, "李四", "135790");
        radio = new SimKeyRadio(context, key, "00:11:22:33:44:77", SN)
                .gatt(SimKeyRadio.HT_SERVICE, SimKeyRadio.HT_WRITE, SimKeyRadio.HT_NOTIFY);
        // The factory reads this preference to choose the driver.
        SharedPreferencesUtil.setSharePreference(context, "session_equipNo", SN, "login");
        // The factory lookup and connect both run inside call, so they happen on the main thread.
        List<Object[]> r = call(cb -> {
            driver = BTInstanceFactory.getBTInstance(context);
            driver.connect(context, SN, 10, (IUKeyInterface.OnSafeCallback) cb);
        });
        // startsWith accepts RennoBexBT_HT and any class whose name begins with it, such as a
        // nested one.
        assertTrue(driver.getClass().getName().startsWith(RennoBexBT_HT.class.getName()));
        assertEquals(0, last(r)[0]);
    }

    @After
    public void tearDown() throws Exception {
        // driver is still null if setUp failed before the factory call, and then there is nothing
        // to disconnect.
        if (driver != null) {
            call(cb -> {
                driver.disConnect();
                // disConnect gives no answer of its own, so the lambda answers 0 to end call's
                // wait.
                cb.onResult(0, null);
            });
        }
        radio.stop();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void k1_readsSerialRetriesCnAndCertificate() throws Exception {
        assertEquals(SN, last(call(cb -> driver.getSn(context, (IUKeyInterface.OnSafeCallback) cb)))[1]);
        assertEquals(6, last(call(cb -> driver.getPinRetryTImes(context, SN, (IUKeyInterface.OnSafeCallback) cb)))[1]);
        Object[] cn = last(call(cb -> driver.getCertCN(context, SN, 2, (IUKeyInterface.OnSafeCallback) cb)));
        assertEquals(0, cn[0]);
        assertEquals("李四-Sim Bank CA", cn[1]);
        Object[] cert = last(call(cb -> driver.getCert(context, SN, 1, (IUKeyInterface.OnSafeCallback) cb)));
        assertEquals(0, cert[0]);
        // The expected value is the DER encoding of the simulated key's RSA certificate in
        // single-line Base64. So getCert with 1 must return exactly that certificate.
        assertEquals(Base64.encodeToString(key.getCertificate(SimBtKey.KEY_RSA).getEncoded(), Base64.NO_WRAP), cert[1]);
        // a serial that is not the connected key's
        assertEquals(24, last(call(cb -> driver.getCertCN(context, "630009999999999999", 2, (IUKeyInterface.OnSafeCallback) cb)))[0]);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void k2_changesPinAndRefusesWrongOldPin() throws Exception {
        // A wrong old PIN fails at once and costs one try, taking the count from 6 to 5.
        List<Object[]> wrong = call(cb -> driver.modifyPIN(context, SN, "", "000000", "246813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID, last(wrong)[0]);
        assertEquals(5, last(call(cb -> driver.getPinRetryTImes(context, SN, (IUKeyInterface.OnSafeCallback) cb)))[1]);

        List<Object[]> ok = call(cb -> driver.modifyPIN(context, SN, "", "135790", "246813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(17, ok.get(0)[0]); // press the key's button
        assertEquals(0, last(ok)[0]);
        // The successful change with the right old PIN puts the tries back to 6.
        assertEquals(6, last(call(cb -> driver.getPinRetryTImes(context, SN, (IUKeyInterface.OnSafeCallback) cb)))[1]);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void k3_signsWithSm2AndTheCertificateVerifies() throws Exception {
        // the transfer dialog's call, right after the connect: SM2 key, SM3 hash
        String xml = "<T><AMT>100.00</AMT><TO>6222000011112222</TO></T>";
        // A wrong PIN gives NXY_PASSWORD_INVALID, and the right PIN still works afterwards because
        // tries remain.
        List<Object[]> s = call(cb -> driver.sign(context, SN, xml, "", "000000", 2, 6, (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID, last(s)[0]); // wrong PIN, retries left
        s = call(cb -> driver.sign(context, SN, xml, "", "135790", 2, 6, (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(17, s.get(0)[0]);
        assertEquals(0, last(s)[0]);
        // The result is a bare SM2 signature in Base64 over the UTF-8 bytes of xml. It is checked
        // with SM3withSM2 against the public key of the key's SM2 certificate.
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(key.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(xml.getBytes(StandardCharsets.UTF_8));
        assertTrue(v.verify(Base64.decode((String) last(s)[1], Base64.DEFAULT)));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void signRefusedWhileThePinIsTheFactoryPin() throws Exception {
        // Disconnecting before stopping the radio drops the driver's link to the old simulated
        // key.
        call(cb -> {
            driver.disConnect();
            cb.onResult(0, null);
        });
        radio.stop();
        // The replacement key still carries the factory PIN and gets a new address, so the
        // reconnect finds it afresh.
        radio = new SimKeyRadio(context, new SimBtKey(SN, "李四", SimBtKey.FACTORY_PIN), "00:11:22:33:44:78", SN)
                .gatt(SimKeyRadio.HT_SERVICE, SimKeyRadio.HT_WRITE, SimKeyRadio.HT_NOTIFY);
        assertEquals(0, last(call(cb -> driver.connect(context, SN, 10, (IUKeyInterface.OnSafeCallback) cb)))[0]);
        List<Object[]> s = call(cb -> driver.sign(context, SN, "<T/>", "", SimBtKey.FACTORY_PIN, 2, 6, (IUKeyInterface.OnSafeCallback) cb));
        // Signing is refused with NXY_DEFAULT_PIN even though the PIN is correct.
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_DEFAULT_PIN, last(s)[0]);
    }
}
