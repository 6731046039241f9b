package com.rennobex.device.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.BTInstanceFactory;
import com.mividex.nxykey.RennoBexBT_ES;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import ocx.AESWithJCE;
import stubs.btkey.SimBtKey;
import stubs.btkey.SimKeyRadio;

/**
 * K1-K3 with a 文鼎创 key (prefix 67): RennoBexBT_ES finds the key by its serial in an LE scan and
 * connects over GATT (EsIBankDeviceAsync, EsIBankDevice, EsBleDevice, BleDevice2, BleCommands); the
 * slot API's natives (stand-in libslotapi) send the key's APDUs back through BleCommands. The
 * driver answers on the main looper after its worker threads, so each call here waits for the
 * driver's last answer while running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EsKeyJobsTest extends BtKeyJobsCase {

    private SimKeyRadio radio;

    @Override
    protected String serial() {
        return "6700012345";
    }

    @Override
    protected Class<? extends IUKeyInterface> driverClass() {
        return RennoBexBT_ES.class;
    }

    @Override
    protected String encryptPin(String decKey, String pin) {
        return AESWithJCE.encrypt(decKey, pin);
    }

    @Before
    public void radioOn() {
        resetSdkSingletons();
        radio = SimKeyRadio.es(context, key, "00:11:22:33:44:67");
    }

    @After
    public void radioOff() {
        radio.stop();
    }

    /**
     * The ES SDK keeps the Application, the bluetooth adapter and the open link in singletons made
     * once per process; each Robolectric test has its own Application and adapter, so each test
     * starts them afresh, as a new process would.
     */
    private static void resetSdkSingletons() {
        try {
            for (String[] f : new String[][]{{"com.mividex.slotapi.EsIBankDeviceAsync", "instance"},
                    {"com.mividex.slotapi.EsIBankDevice", "instance"}, {"com.mividex.slotapi.EsDeviceManager", "bthManager"},
                    {"com.mividex.driver.bluetooth.BluetoothHelper", "instance"}, {"com.mividex.config.EsBleConfig", "mInstance"}, {"com.mividex.nxykey.RennoBexBT_ES", "instance"},
                    {"com.mividex.slotapi.EsDeviceScanner", "mBluetoothAdapter"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, f[1].equals("mBluetoothAdapter") ? android.bluetooth.BluetoothAdapter.getDefaultAdapter() : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the driver's call gives an answer other than 17 (press the key's button). */
    private static void await(List<Integer> codes) {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (codes) {
                if (!codes.isEmpty() && codes.get(codes.size() - 1) != 17) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no final answer from the driver");
    }

    /** Forwards every answer to the caller's callback and returns once the final one arrived. */
    private static final class Waiting implements IUKeyInterface {
        final IUKeyInterface driver;

        Waiting(IUKeyInterface driver) {
            this.driver = driver;
        }

        private <T> OnSafeCallback<T> relay(List<Integer> codes, OnSafeCallback<T> to) {
            return (code, result) -> {
                to.onResult(code, result);
                synchronized (codes) {
                    codes.add(code);
                }
            };
        }

        @Override
        public void connect(Context c, String sn, int t, OnSafeCallback<Integer> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.connect(c, sn, t, relay(codes, cb));
            await(codes);
        }

        @Override
        public void getSn(Context c, OnSafeCallback<String> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.getSn(c, relay(codes, cb));
            await(codes);
        }

        @Override
        public void getPinRetryTImes(Context c, String sn, OnSafeCallback<Integer> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.getPinRetryTImes(c, sn, relay(codes, cb));
            await(codes);
        }

        @Override
        public void getCertTime(Context c, String sn, int id, OnSafeCallback<String> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.getCertTime(c, sn, id, relay(codes, cb));
            await(codes);
        }

        @Override
        public void getCertCN(Context c, String sn, int id, OnSafeCallback<String> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.getCertCN(c, sn, id, relay(codes, cb));
            await(codes);
        }

        @Override
        public void disConnect() {
            driver.disConnect();
        }

        @Override
        public void getCert(Context c, String sn, int id, OnSafeCallback<String> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.getCert(c, sn, id, relay(codes, cb));
            await(codes);
        }

        @Override
        public void sign(Context c, String sn, String in, String decKey, String pin, int signAlg, int hashAlg, OnSafeCallback<String> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.sign(c, sn, in, decKey, pin, signAlg, hashAlg, relay(codes, cb));
            await(codes);
        }

        @Override
        public void modifyPIN(Context c, String sn, String decKey, String oldPin, String newPin, OnSafeCallback<String> cb) {
            List<Integer> codes = new ArrayList<>();
            driver.modifyPIN(c, sn, decKey, oldPin, newPin, relay(codes, cb));
            await(codes);
        }
    }

    @Override
    protected IUKeyInterface connected() {
        IUKeyInterface driver = BTInstanceFactory.getBTInstance(context);
        assertTrue(driver instanceof RennoBexBT_ES);
        IUKeyInterface waiting = new Waiting(driver);
        int[] code = {-1};
        waiting.connect(context, SN, 10, (c, r) -> code[0] = c);
        assertEquals(0, code[0]);
        return waiting;
    }

    /** K1; the ES driver gives the CN as "issuer CN-holder CN" (its documented order). */
    @Override
    @Test
    public void k1_readsSerialCnAndValidity() {
        IUKeyInterface driver = connected();
        String[] sn = {null};
        driver.getSn(context, (c, r) -> sn[0] = r);
        assertEquals(SN, sn[0]);
        Integer[] tries = {null};
        driver.getPinRetryTImes(context, SN, (c, r) -> tries[0] = r);
        assertEquals(Integer.valueOf(6), tries[0]);
        String[] cn = {null};
        driver.getCertCN(context, SN, 1, (c, r) -> cn[0] = r);
        assertEquals("Sim Bank CA-张三", cn[0]);
        String[] time = {null};
        driver.getCertTime(context, SN, 1, (c, r) -> time[0] = r);
        assertTrue(time[0], time[0].matches("\\d{4}-\\d{2}-\\d{2}:\\d{4}-\\d{2}-\\d{2}"));
    }

    /**
     * The ES driver signs XML (text starting "<?xml") as a message, confirmed on the key, and
     * returns PKCS#7 SignedData: its signature verifies with the key's SM2 certificate.
     */
    @Override
    @Test
    public void k3_signsWithSm2AndTheCertificateVerifies() throws Exception {
        IUKeyInterface driver = connected();
        String decKey = "TRANSFER_KEY_PLACEHOLDER_32CH_01";
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><T><AMT>100.00</AMT><TO>6222000011112222</TO></T>";
        List<Integer> codes = new ArrayList<>();
        String[] p7 = {null};
        driver.sign(context, SN, xml, decKey, encryptPin(decKey, "112233"), 2, 6, (c, r) -> {
            codes.add(c);
            p7[0] = r;
        });
        assertEquals(Integer.valueOf(17), codes.get(0)); // the key asks for its button
        assertEquals(Integer.valueOf(0), codes.get(codes.size() - 1));
        // ContentInfo { signedData, [0] SignedData { version, digests, { data, [0] content }, [0] certs, signerInfos } }
        ASN1Sequence contentInfo = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(Base64.decode(p7[0], Base64.DEFAULT)));
        ASN1Sequence sd = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(contentInfo.getObjectAt(1)).getObject());
        ASN1Sequence encap = ASN1Sequence.getInstance(sd.getObjectAt(2));
        byte[] content = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(encap.getObjectAt(1)).getObject()).getOctets();
        assertArrayEquals(xml.getBytes(StandardCharsets.UTF_8), content);
        ASN1Set signerInfos = ASN1Set.getInstance(sd.getObjectAt(sd.size() - 1));
        ASN1Sequence si = ASN1Sequence.getInstance(signerInfos.getObjectAt(0));
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(key.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(content);
        assertTrue(v.verify(ASN1OctetString.getInstance(si.getObjectAt(si.size() - 1)).getOctets()));
    }

    /** The key on its factory PIN: a new key (and radio) in place of the one setUp made. */
    @Override
    @Test
    public void signRefusedWhileThePinIsTheFactoryPin() {
        radio.stop();
        SimBtKey.powerOffAll();
        key = new SimBtKey(SN, "张三", SimBtKey.FACTORY_PIN).powerOn();
        radio = SimKeyRadio.es(context, key, "00:11:22:33:44:68");
        IUKeyInterface driver = connected();
        int[] code = {-1};
        driver.sign(context, SN, "<?xml version=\"1.0\"?><T/>", "", SimBtKey.FACTORY_PIN, 2, 6, (c, r) -> code[0] = c);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_DEFAULT_PIN, code[0]);
    }

    /** No key answers the scan: the connect ends with "no device". */
    @Override
    @Test
    public void noKeyInRangeIsNoDevice() {
        radio.stop();
        IUKeyInterface driver = new Waiting(BTInstanceFactory.getBTInstance(context));
        int[] code = {-1};
        driver.connect(context, SN, 3, (c, r) -> code[0] = c);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_NO_DEVICE, code[0]);
    }
}
