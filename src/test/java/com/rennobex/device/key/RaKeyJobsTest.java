/*
 * Runs the key jobs through the driver BTInstanceFactory picks for a 71-prefixed serial, against a
 * simulated serial-port key. setUp powers the key on, starts its radio and stores the serial.
 * tearDown stops the radio and powers off every simulated key, so no key outlives its test. call()
 * starts each driver call on the test thread and polls, idling the main looper, until the last
 * answer is not 17. Most tests connect first; the too-simple-PIN test never connects.
 */
package com.rennobex.device.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.BTInstanceFactory;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import ocx.AESWithJCE;
import stubs.btkey.SimBtKey;
import stubs.btkey.SimKeySppRadio;

/**
 * K1-K3 with a 神州融安 key (prefix 71): RennoBexBT_RA, picked by BTInstanceFactory, links to the
 * key over classic bluetooth (BtDevice, ConnectDevice, BlueSocket) and the RAToken kernel frames
 * the key's commands through that link to the simulated key's serial-port radio. The driver
 * answers on its own threads, so each call waits for its final answer (17 = press the key's
 * button comes first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RaKeyJobsTest {

    /**
     * The 71 prefix makes the factory return RennoBexBT_RA.
     */
    private static final String SN = "7100012345";
    /** The address the kernel reads off the serial (its digits as BCD). */
    private static final String ADDRESS = "00:71:00:01:23:45";
    private Context context;
    private SimBtKey key;
    private SimKeySppRadio radio;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The key must be powered on to be found. noKeyInRangeIsNoDevice powers it off to get
        // NXY_NO_DEVICE.
        key = new SimBtKey(SN, "张三", "135790").powerOn();
        radio = new SimKeySppRadio(key, ADDRESS);
        SharedPreferencesUtil.setSharePreference(context, "session_equipNo", SN, "login");
    }

    @After
    public void tearDown() {
        radio.stop();
        // Powering off every simulated key keeps one test's key from answering in the next.
        SimBtKey.powerOffAll();
    }

    private interface Call {
        void run(IUKeyInterface.OnSafeCallback<Object> cb);
    }

    /** Starts a driver call and collects its answers until one other than 17 (press the key's button). */
    private List<Object[]> call(Call c) throws Exception {
        List<Object[]> answers = new ArrayList<>();
        c.run((code, result) -> {
            synchronized (answers) {
                answers.add(new Object[]{code, result});
            }
        });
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

    private static Object[] last(List<Object[]> answers) {
        return answers.get(answers.size() - 1);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void k1ReadsInfoK2ChangesPinK3SignsOverTheKeysLink() throws Exception {
        IUKeyInterface driver = BTInstanceFactory.getBTInstance(context);
        assertTrue(driver instanceof RennoBexBT_RA);
        assertEquals(0, last(call(cb -> driver.connect(context, SN, 10, (IUKeyInterface.OnSafeCallback) cb)))[0]);

        // K1: serial, tries left, certificate names and validity
        Object[] r = last(call(cb -> driver.getSn(context, (IUKeyInterface.OnSafeCallback) cb)));
        assertEquals(0, r[0]);
        assertEquals(SN, r[1]);
        // A fresh key reports 6 tries left.
        assertEquals(6, last(call(cb -> driver.getPinRetryTImes(context, SN, (IUKeyInterface.OnSafeCallback) cb)))[1]);
        r = last(call(cb -> driver.getCertCN(context, SN, 1, (IUKeyInterface.OnSafeCallback) cb)));
        assertEquals(0, r[0]);
        // This driver reports the name issuer first, then subject.
        assertEquals("Sim Bank CA-张三", r[1]);
        r = last(call(cb -> driver.getCertTime(context, SN, 1, (IUKeyInterface.OnSafeCallback) cb)));
        assertEquals(0, r[0]);
        // The check expects two yyyy-MM-dd dates joined by a colon, for the start and end of
        // validity. The actual string is the failure message.
        assertTrue((String) r[1], ((String) r[1]).matches("\\d{4}-\\d{2}-\\d{2}:\\d{4}-\\d{2}-\\d{2}"));

        // K2: a wrong old PIN is refused after the button and costs a try; the right one changes it
        List<Object[]> all = call(cb -> driver.modifyPIN(context, SN, "", "000000", "520813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(17, all.get(0)[0]);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID, last(all)[0]);
        // The refused change cost one try.
        assertEquals(5, last(call(cb -> driver.getPinRetryTImes(context, SN, (IUKeyInterface.OnSafeCallback) cb)))[1]);
        all = call(cb -> driver.modifyPIN(context, SN, "", "135790", "520813", (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(0, last(all)[0]);
        // A correct change puts the tries back to 6.
        assertEquals(6, last(call(cb -> driver.getPinRetryTImes(context, SN, (IUKeyInterface.OnSafeCallback) cb)))[1]);

        // K3: the transfer dialog's call (SM2 key, SM3 hash, PIN from the app's AES keyboard)
        String decKey = "TRANSFER_KEY_PLACEHOLDER_32CH_01";
        String xml = "<T><AMT>100.00</AMT><TO>6222000011112222</TO></T>";
        // The PIN is the new one from K2, encrypted under decKey the way the app's keyboard hands
        // it over. The driver is given decKey to reverse it.
        all = call(cb -> driver.sign(context, SN, xml, decKey, AESWithJCE.encrypt(decKey, "520813"), 2, 6,
                (IUKeyInterface.OnSafeCallback) cb));
        assertEquals(17, all.get(0)[0]);
        assertEquals(0, last(all)[0]);
        // PKCS#7 signedData: the data attached, the key's certificate, one signer with the signature
        ASN1Sequence signedData = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(
                ASN1Sequence.getInstance(new ASN1InputStream(Base64.decode((String) last(all)[1], Base64.DEFAULT)).readObject())
                        .getObjectAt(1)).getExplicitBaseObject());
        // Element 2 of SignedData is the encapsulated content. Its second element is an explicitly
        // tagged octet string that must hold xml byte for byte.
        ASN1Sequence content = ASN1Sequence.getInstance(signedData.getObjectAt(2));
        assertArrayEquals(xml.getBytes(StandardCharsets.UTF_8), ASN1OctetString.getInstance(
                ASN1TaggedObject.getInstance(content.getObjectAt(1)).getExplicitBaseObject()).getOctets());
        // Element 4 of SignedData is taken as the signer set, which means a certificates field
        // sits before it. Element 4 of the signer is its signature, which means there are no
        // signed attributes.
        ASN1Sequence signer = ASN1Sequence.getInstance(ASN1Set.getInstance(signedData.getObjectAt(4)).getObjectAt(0));
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(key.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(xml.getBytes(StandardCharsets.UTF_8));
        // With no signed attributes, the signature covers the raw xml. So it verifies directly
        // against the SM2 certificate's public key.
        assertTrue(v.verify(ASN1OctetString.getInstance(signer.getObjectAt(4)).getOctets()));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tooSimpleNewPinIsRefusedBeforeTheKey() throws Exception {
        IUKeyInterface driver = BTInstanceFactory.getBTInstance(context);
        // 123456 (a run) and 112233 (repeated pairs) are refused with no connect made. The check
        // therefore happens in the driver before any key exchange.
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_PIN_TOO_SIMPLE,
                last(call(cb -> driver.modifyPIN(context, SN, "", "135790", "123456", (IUKeyInterface.OnSafeCallback) cb)))[0]);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_PIN_TOO_SIMPLE,
                last(call(cb -> driver.modifyPIN(context, SN, "", "135790", "112233", (IUKeyInterface.OnSafeCallback) cb)))[0]);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void noKeyInRangeIsNoDevice() throws Exception {
        // The radio from setUp still runs, but with the key powered off the driver finds nothing
        // and answers NXY_NO_DEVICE.
        SimBtKey.powerOffAll();
        IUKeyInterface driver = BTInstanceFactory.getBTInstance(context);
        assertEquals(IUKeyInterface.NxyErrorCodes.NXY_NO_DEVICE,
                last(call(cb -> driver.connect(context, SN, 10, (IUKeyInterface.OnSafeCallback) cb)))[0]);
    }
}
