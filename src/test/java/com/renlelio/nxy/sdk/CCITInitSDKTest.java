/*
 * Runs a soft certificate through its whole life via CCITInitSDK against a local BankServer,
 * started fresh before each test and stopped after. setUp initialises the SDK with a user id, an
 * app id and the server's cert-service URL. The test applies for a certificate and checks its
 * serial through the item query. It signs with CertService and verifies the SM2 signature against
 * the issued certificate with BouncyCastle. It then updates the certificate, and deletes it with a
 * wrong PIN and then the right one. The steps must run in this order because each one relies on
 * the certificate state the previous step left.
 */
package com.renlelio.nxy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renlelio.nxy.bean.ResultVo;
import com.renlelio.nxy.bean.UserInfo;

import com.renlelio.nxy.config.CertService;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Base64;

import stubs.bankserver.BankServer;
import stubs.bankserver.CertServices;

/** K11/K12: soft certificate apply, query, update and delete through the SDK against the CA stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class CCITInitSDKTest {
    private static final String USER = "U20001";
    /**
     * Every SDK call passes this same USER and APP pair.
     */
    private static final String APP = "1002";
    private BankServer bank;
    private CCITInitSDK sdk;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; baseUrl reflects the one actually bound.
        bank = new BankServer().start(0);
        Application app = RuntimeEnvironment.getApplication();
        sdk = CCITInitSDK.getIntence(app);
        ResultVo init = sdk.CCITInitSDK(USER, APP, bank.baseUrl() + "/" + CertServices.PREFIX);
        // -48 is the init code this test expects; the message argument is shown only when the
        // assertion fails.
        assertEquals(init.getResultMsg(), -48, init.getResultCode());
    }

    @After
    public void tearDown() {
        bank.stop();
    }

    /**
     * Holder details for the application; the later subject check looks for the name set here.
     */
    private static UserInfo user() {
        UserInfo u = new UserInfo();
        u.setUserName("Zhang San");
        u.setEngName("ZHANG SAN");
        u.setIdTypeCode("01");
        u.setUserIdNo("110101199001011234");
        u.setEmail("zs@example.com");
        u.setAddress("1 Test Road");
        u.setTelNo("13800000000");
        u.setOrganCode("1200");
        u.setWebsiteCode("MB");
        u.setOpenFlag("1");
        return u;
    }

    /** The SM2 signature checks against the certificate's key. */
    private static boolean verifies(Certificate cert, byte[] sig, byte[] text) {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        // The subject key bytes are an encoded point on sm2p256v1, rebuilt here with the curve's G
        // and N as domain parameters.
        ECPoint q = x9.getCurve().decodePoint(cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
        SM2Signer verifier = new SM2Signer();
        // false puts the signer in verification mode; no user ID is set, so the signer's default
        // applies.
        verifier.init(false, new ECPublicKeyParameters(q, new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN())));
        verifier.update(text, 0, text.length);
        // A mismatch returns false rather than throwing, so the caller can assert on it.
        return verifier.verifySignature(sig);
    }

    @Test
    public void applyQueryUpdateDelete() throws Exception {
        ResultVo applied = sdk.CCITApplyCert(USER, user(), APP, "135790");
        assertEquals(applied.getResultMsg(), 0, applied.getResultCode());
        // signCert is Base64 of the DER certificate.
        Certificate cert = Certificate.getInstance(Base64.getDecoder().decode(applied.getSignCert()));
        assertTrue(cert.getSubject().toString().contains("Zhang San"));
        assertTrue(cert.getIssuer().toString().contains("Test Soft Cert CA"));

        ResultVo item = sdk.CCITGetCertItem(USER, APP);
        assertEquals(item.getResultMsg(), 0, item.getResultCode());
        // Both sides become lowercase hex without leading zeros; for example, an SDK serial "0A1B"
        // becomes "a1b", matching BigInteger.toString(16).
        assertEquals(cert.getSerialNumber().getValue().toString(16), item.getCertSerial().toLowerCase().replaceFirst("^0+", ""));

        // Two-party signature (phone share + CA's partSign); type 1 takes Base64 input and gives the DER signature.
        byte[] text = "payee=6222000011112222&amount=100.00".getBytes();
        // Type 1 expects Base64 input, so the raw text is encoded here, while verification below
        // uses the raw bytes.
        ResultVo signed = new CertService(RuntimeEnvironment.getApplication()).signData(USER, APP, USER, Base64.getEncoder().encode(text), "135790", 1);
        assertEquals(signed.getResultMsg(), 0, signed.getResultCode());
        assertTrue(verifies(cert, signed.getSignResult(), text));

        ResultVo updated = sdk.CCITUpdateCert(USER, APP, "135790");
        assertEquals(updated.getResultMsg(), 0, updated.getResultCode());
        assertNotNull(updated.getSignCert());
        // A successful update must issue a different certificate, not return the old one.
        assertNotEquals(applied.getSignCert(), updated.getSignCert());

        // The wrong PIN must be refused without removing the certificate, because the next delete
        // still succeeds.
        ResultVo wrongPin = sdk.CCITDeleteCert(USER, APP, "000000");
        assertNotEquals(0, wrongPin.getResultCode());

        ResultVo deleted = sdk.CCITDeleteCert(USER, APP, "135790");
        assertEquals(deleted.getResultMsg(), 0, deleted.getResultCode());
        // Once deleted, the item query must fail.
        assertNotEquals(0, sdk.CCITGetCertItem(USER, APP).getResultCode());
    }
}
