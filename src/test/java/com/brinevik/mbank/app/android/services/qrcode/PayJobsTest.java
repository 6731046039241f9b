package com.brinevik.mbank.app.android.services.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.brinevik.common.zxing.utils.BarcodeCreateUtil;
import com.brinevik.mbank.app.android.bean.CreateCupsQrCodeRespBean;
import com.brinevik.mbank.app.android.bean.QrCodePaymentRecodeListRespBean;
import com.brinevik.mbank.app.android.bean.QryMapAtmListRespBean;
import com.brinevik.mbank.app.android.bean.QryMapWebSiteListRespBean;
import com.brinevik.mbank.app.android.bean.QryPaymentListgRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeSubmitRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeTransRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.bankserver.BankServer;
import stubs.bankserver.LoginServices;

/**
 * P4, P8, P11, P16 through the app's HTTP client and response beans against the bank stand-in:
 * sign up a QR limit, show a payment code and see it paid (and confirmed above the no-password
 * limit), branches and ATMs near a point, my bills listed, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayJobsTest {

    private BankServer bank;

    @Before
    public void start() throws Exception {
        bank = new BankServer().start(0);
    }

    @After
    public void stop() {
        bank.stop();
    }

    /** Posts as the screens do; returns the bean, or "fail:CODE" as a String. */
    private <T> Object post(String path, Class<T> type, Map<String, String> p) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        p.forEach(params::put);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(bank.baseUrl() + "/" + path, params, new APPResponseHandler<T>(type, key) {
            @Override
            public void onSuccess(T bean) {
                out.set(bean);
            }

            @Override
            public void onFailure(String code, String msg) {
                out.set("fail:" + code);
            }
        }, key);
        for (int i = 0; i < 500 && out.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out.get();
    }

    /**
     * Signs the account's QR limit up as the screens' dialog does: the SMS code the bank sent to the
     * user's phone and the trade password as the keyboard sends it (SM4 under SM3 of the random
     * factor and its identifying code, hex).
     */
    private void signUp(String acct) throws Exception {
        SmsResult sms = (SmsResult) post("core/gnrtSmsIdfygCd.do", SmsResult.class, Map.of("usrId", "U0000001"));
        RandomBean f = (RandomBean) post("core/acqRanFctr.do", RandomBean.class, Map.of("custId", "U0000001"));
        SM3Digest sm3 = new SM3Digest();
        byte[] factor = (f.getRanFctr() + f.getRanIdfygCd()).getBytes(StandardCharsets.UTF_8), digest = new byte[32];
        sm3.update(factor, 0, factor.length);
        sm3.doFinal(digest, 0);
        BufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(true, new KeyParameter(Arrays.copyOf(digest, 16)));
        byte[] plain = "abc12345".getBytes(StandardCharsets.UTF_8), cipher = new byte[sm4.getOutputSize(plain.length)];
        sm4.doFinal(cipher, sm4.processBytes(plain, 0, plain.length, cipher, 0));
        post("scan/smtQrcdPay.do", Object.class, Map.of("uId", "U0000001", "aNo", acct, "CertTypNo", "101", "smsSN", sms.getSmsSN(),
                "certCntnt00", LoginServices.lastSmsCode(bank, "13800000000"), "certCntnt02", Hex.toHexString(cipher)));
    }

    @Test
    public void paymentCodeShownThenPaid() throws Exception {
        String acct = "6217000010000000011";
        assertEquals("fail:EPAY0003", post("scan/creCupsQrcd.do", CreateCupsQrCodeRespBean.class, Map.of("accNo", acct)));
        signUp(acct);
        QryQrCodeLimListRespBean lim = (QryQrCodeLimListRespBean) post("scan/qryQrcdLim.do", QryQrCodeLimListRespBean.class, Map.of("uId", "demo"));
        assertEquals(acct, lim.getLIST().get(0).getaNo());

        CreateCupsQrCodeRespBean code = (CreateCupsQrCodeRespBean) post("scan/creCupsQrcd.do", CreateCupsQrCodeRespBean.class, Map.of("accNo", acct));
        assertEquals("00", code.getRespCode());
        assertTrue(code.getQrNo().matches("62\\d{17}"));
        Bitmap qr = BarcodeCreateUtil.createBarcodeWithLogo(null, code.getQrNo(), 300, 300);
        int[] px = new int[300 * 300];
        qr.getPixels(px, 0, 300, 0, 0, 300, 300);
        assertEquals(code.getQrNo(), new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, px)))).getText());

        // nothing paid yet: the screen keeps polling
        assertEquals("fail:EBLN5001", post("scan/qryFkRslt.do", QryQrCodeTransRespBean.class, Map.of("txnNo", code.getOrderNo())));
        // the shop's scanner takes the code: an empty amount is refused, 12.50 is paid at once
        assertEquals("fail:EPAY0004", post("acq/scanC2b.do", Object.class, Map.of("qrNo", code.getQrNo(), "txnAmt", "")));
        post("acq/scanC2b.do", Object.class, Map.of("qrNo", code.getQrNo(), "txnAmt", "12.50", "merchNm", "街角便利店"));
        QryQrCodeTransRespBean paid = (QryQrCodeTransRespBean) post("scan/qryFkRslt.do", QryQrCodeTransRespBean.class, Map.of("txnNo", code.getOrderNo()));
        assertEquals("20", paid.getStt());
        assertEquals("12.50", paid.getTxnAmt());

        // above the no-password limit the payer confirms with the voucher number the poll returns
        String big = "6217000010000000003";
        signUp(big);
        CreateCupsQrCodeRespBean code2 = (CreateCupsQrCodeRespBean) post("scan/creCupsQrcd.do", CreateCupsQrCodeRespBean.class, Map.of("accNo", big));
        post("acq/scanC2b.do", Object.class, Map.of("qrNo", code2.getQrNo(), "txnAmt", "1500.00"));
        QryQrCodeTransRespBean pending = (QryQrCodeTransRespBean) post("scan/qryFkRslt.do", QryQrCodeTransRespBean.class, Map.of("txnNo", code2.getOrderNo()));
        assertEquals("11", pending.getStt());
        assertEquals("fail:EPAY0006", post("scan/cfmC2b.do", QryQrCodeSubmitRespBean.class, Map.of("qrNo", code2.getOrderNo(), "voucherNum", "x")));
        QryQrCodeSubmitRespBean confirmed = (QryQrCodeSubmitRespBean) post("scan/cfmC2b.do", QryQrCodeSubmitRespBean.class,
                Map.of("qrNo", code2.getOrderNo(), "voucherNum", pending.getVoucherNum()));
        assertEquals("00", confirmed.getRespCode());
        assertEquals("20", ((QryQrCodeTransRespBean) post("scan/qryFkRslt.do", QryQrCodeTransRespBean.class, Map.of("txnNo", code2.getOrderNo()))).getStt());

        // P9: the history lists what was paid from the account
        QrCodePaymentRecodeListRespBean flow = (QrCodePaymentRecodeListRespBean) post("acct/qryQrcdFlow.do", QrCodePaymentRecodeListRespBean.class,
                Map.of("accNo", big, "beginDate", "20000101", "endDate", "29991231"));
        assertEquals(1, flow.getLIST().size());
        assertEquals("1500.00", flow.getLIST().get(0).getTxnAmt());
    }

    @Test
    public void branchesAndAtmsNearAPoint() throws Exception {
        QryMapWebSiteListRespBean sites = (QryMapWebSiteListRespBean) post("base/qryAddress.do", QryMapWebSiteListRespBean.class,
                Map.of("flag", "1", "LAT", "43.8860", "LNG", "125.3240", "space", "5000"));
        assertEquals(3, sites.getLIST().size());
        assertEquals("本行营业部", sites.getLIST().get(0).getORG_NM());
        QryMapAtmListRespBean atms = (QryMapAtmListRespBean) post("base/qryNearATM.do", QryMapAtmListRespBean.class,
                Map.of("latdVal", "43.8860", "lgtdVal", "125.3240", "lgthval", "5000", "evPgQty", "1000"));
        assertEquals(2, atms.getLIST().size());
    }

    @Test
    public void myBillsListedEditedDeleted() throws Exception {
        QryPaymentListgRespBean bills = (QryPaymentListgRespBean) post("lifePay/qryUMyPyFeL.do", QryPaymentListgRespBean.class,
                Map.of("uid", "demo", "begLocNum", "0", "evryPgQty", "100"));
        int before = bills.getLIST().size();
        String sN = bills.getLIST().get(0).getsN();
        post("lifePay/optUMyPyFeL.do", Object.class, Map.of("flag", "1", "sN", sN, "uid", "demo", "uRmk", "老房子电费"));
        bills = (QryPaymentListgRespBean) post("lifePay/qryUMyPyFeL.do", QryPaymentListgRespBean.class, Map.of("uid", "demo"));
        assertEquals("老房子电费", bills.getLIST().get(0).getuRmk());
        post("lifePay/optUMyPyFeL.do", Object.class, Map.of("flag", "0", "sN", sN, "uid", "demo"));
        bills = (QryPaymentListgRespBean) post("lifePay/qryUMyPyFeL.do", QryPaymentListgRespBean.class, Map.of("uid", "demo"));
        assertEquals(before - 1, bills.getLIST().size());
        assertEquals("fail:ELP0001", post("lifePay/optUMyPyFeL.do", Object.class, Map.of("flag", "0", "sN", sN, "uid", "demo")));
    }
}
