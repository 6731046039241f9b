/*
 * Abstract JUnit base for the Bluetooth key jobs. Each subclass supplies a serial, the expected
 * driver class and the app's PIN encryption, and adds its own runner and config, since this class
 * declares none. setUp powers on a SimBtKey with that serial, a holder name and a PIN, and stores
 * the serial as the session device number before the factory is asked for a driver. tearDown
 * powers off every simulated key, including any extra key a test made. Callbacks are captured by
 * Answers. connected() checks the driver type and a connect code of 0, then returns the driver,
 * which every job test uses.
 */
package com.rennobex.device.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.BTInstanceFactory;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import stubs.btkey.SimBtKey;

/**
 * Jobs K1-K3 (read the key's serial, CN and validity; change its PIN; sign a transfer) through
 * BTInstanceFactory and the driver the serial's prefix picks, against the simulated key. One
 * subclass per driver.
 */
public abstract class BtKeyJobsCase {

    /**
     * Filled from serial() in setUp, so every test and the shared preference use the subclass's
     * serial.
     */
    protected String SN;
    protected Context context;
    /**
     * The simulated key; k3 reads its SM2 certificate to check the driver's signature.
     */
    protected SimBtKey key;

    /** A serial whose prefix picks the driver under test. */
    protected abstract String serial();

    /**
     * connected() and the tests assert that the factory's driver is an instance of this class.
     */
    protected abstract Class<? extends IUKeyInterface> driverClass();

    /** The PIN as the app's keyboard hands it to the driver for this decKey. */
    protected abstract String encryptPin(String decKey, String pin);

    /** Every answer a driver call gives: state code and result. */
    private static class Answers<T> implements IUKeyInterface.OnSafeCallback<T> {
        /**
         * Parallel lists: index i holds the code and result of the i-th callback, so intermediate
         * codes such as 17 stay visible.
         */
        final List<Integer> codes = new ArrayList<>();
        final List<T> results = new ArrayList<>();

        @Override
        public void onResult(int stateCode, T result) {
            codes.add(stateCode);
            results.add(result);
        }

        T last() {
            // Throws IndexOutOfBoundsException when no callback has arrived, so a silent driver
            // fails the test here.
            return results.get(results.size() - 1);
        }

        int lastCode() {
            return codes.get(codes.size() - 1);
        }
    }

    @Before
    public void setUp() {
        SN = serial();
        context = RuntimeEnvironment.getApplication();
        // 112233 is the PIN that k2 and k3 present as correct.
        key = new SimBtKey(SN, "张三", "112233").powerOn();
        // Written before any getBTInstance call so the factory sees this serial.
        SharedPreferencesUtil.setSharePreference(context, "session_equipNo", SN, "login");
    }

    @After
    public void tearDown() {
        SimBtKey.powerOffAll();
    }

    protected IUKeyInterface connected() {
        IUKeyInterface driver = BTInstanceFactory.getBTInstance(context);
        assertTrue(driverClass().isInstance(driver));
        Answers<Integer> c = new Answers<>();
        driver.connect(context, SN, 10, c);
        // Read right after connect returns, which assumes the driver answers before returning; a
        // subclass whose driver answers later has to override connected().
        assertEquals(0, c.lastCode());
        return driver;
    }

    @Test
    public void k1_readsSerialCnAndValidity() {
        IUKeyInterface driver = connected();
        Answers<String> sn = new Answers<>();
        driver.getSn(context, sn);
        assertEquals(SN, sn.last());
        Answers<Integer> tries = new Answers<>();
        driver.getPinRetryTImes(context, SN, tries);
        // A freshly powered key reports six tries.
        assertEquals(Integer.valueOf(6), tries.last());
        Answers<String> cn = new Answers<>();
        driver.getCertCN(context, SN, 1, cn);
        // This base expects the holder CN first, then the issuer CN.
        assertEquals("张三-Sim Bank CA", cn.last());
        Answers<String> time = new Answers<>();
        driver.getCertTime(context, SN, 1, time);
        assertEquals(0, time.lastCode());
        // Start and end dates in yyyy-MM-dd, separated either by the character 至 or by a colon, so
        // both driver formats pass.
        assertTrue(time.last(), time.last().matches("\\d{4}-\\d{2}-\\d{2}(至|:)\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void k2_changesPinAndRefusesWrongOldPin() {
        IUKeyInterface driver = connected();
        Answers<String> wrong = new Answers<>();
        // A wrong old PIN is refused with NXY_PASSWORD_INVALID and costs one try: the count goes
        // from 6 to 5 below.
        driver.modifyPIN(context, SN, "", "000000", "445566", wrong);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID, wrong.lastCode());
        Answers<Integer> left = new Answers<>();
        driver.getPinRetryTImes(context, SN, left);
        assertEquals(Integer.valueOf(5), left.last());

        Answers<String> ok = new Answers<>();
        driver.modifyPIN(context, SN, "", "112233", "445566", ok);
        // The button request is the first answer, and 0 is the last.
        assertEquals(Integer.valueOf(17), ok.codes.get(0)); // the key asks for its button
        assertEquals(0, ok.lastCode());
        Answers<Integer> tries = new Answers<>();
        driver.getPinRetryTImes(context, SN, tries);
        // After a correct PIN the count is back to 6, so the failed try above was reset.
        assertEquals(Integer.valueOf(6), tries.last());
    }

    @Test
    public void k3_signsWithSm2AndTheCertificateVerifies() throws Exception {
        IUKeyInterface driver = connected();
        String decKey = "TRANSFER_KEY_PLACEHOLDER_32CH_01";
        // The PIN goes through the subclass's encryption under decKey, as the app's keyboard would
        // hand it over.
        String encPin = encryptPin(decKey, "112233");
        String xml = "<T><AMT>100.00</AMT><TO>6222000011112222</TO></T>";
        Answers<String> s = new Answers<>();
        // the transfer dialog's call: SM2 key, SM3 hash
        driver.sign(context, SN, xml, decKey, encPin, 2, 6, s);
        assertEquals(Integer.valueOf(17), s.codes.get(0));
        assertEquals(0, s.lastCode());
        // The driver returns a Base64 raw SM3withSM2 signature over the UTF-8 XML, checked against
        // the key's SM2 certificate.
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(key.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(xml.getBytes(StandardCharsets.UTF_8));
        assertTrue(v.verify(Base64.decode(s.last(), Base64.DEFAULT)));
    }

    @Test
    public void signRefusedWhileThePinIsTheFactoryPin() {
        // The key from setUp is powered off first, so only the new key on the factory PIN answers
        // for this serial.
        SimBtKey.powerOffAll();
        new SimBtKey(SN, "张三", SimBtKey.FACTORY_PIN).powerOn();
        IUKeyInterface driver = connected();
        Answers<String> s = new Answers<>();
        // The PIN is passed unencrypted with an empty decKey; the expected answer is
        // NXY_DEFAULT_PIN.
        driver.sign(context, SN, "<T/>", "", SimBtKey.FACTORY_PIN, 2, 6, s);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_DEFAULT_PIN, s.lastCode());
    }

    @Test
    public void noKeyInRangeIsNoDevice() {
        SimBtKey.powerOffAll();
        // The factory still returns a driver because the serial is stored, but with no key powered
        // the connect must end in NXY_NO_DEVICE.
        IUKeyInterface driver = BTInstanceFactory.getBTInstance(context);
        Answers<Integer> c = new Answers<>();
        driver.connect(context, SN, 10, c);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_NO_DEVICE, c.lastCode());
    }
}
