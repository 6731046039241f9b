/*
 * Binds HceBankService through its onBind intent and drives it as a wallet client would, through
 * the IHCEBankService AIDL stub, collecting outcomes in an IHCECallback. A card is provisioned
 * first with HceWalletTest.provision. Then a getCardInfo request without a valid signature and a
 * getPayInfo request for an unknown card id must each end in onError. The application class is
 * YTBaseApplication, not the plain Application the SDK tests use.
 */
package com.unionpay.mobile.android.hce.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brinevik.android.application.YTBaseApplication;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.util.EncryptUtils;
import com.unionpay.mobile.android.hce.service.util.Keys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * P3: the UnionPay wallet binds HceBankService's AIDL: a caller without a valid signature is
 * refused card info; a pay-info request for a card the phone does not hold is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class HceBankServiceTest {

    @Test
    public void boundWalletAsksForCardAndPayInfo() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        CPSPaymentCard card = HceWalletTest.provision(ctx, "6217000010000000037");
        HceBankService svc = Robolectric.buildService(HceBankService.class).create().get();
        // The intent carries the AIDL interface name as its action; asInterface wraps the returned
        // binder so its methods can be called directly in this process.
        IBinder binder = svc.onBind(new Intent("com.unionpay.mobile.android.hce.service.IHCEBankService"));
        IHCEBankService bank = IHCEBankService.Stub.asInterface(binder);
        List<String> results = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        IHCECallback callback = new IHCECallback.Stub() {
            @Override
            public void onResult(String result, String reserved) {
                results.add(result);
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        };

        bank.getCardInfo("{\"org\":\"wallet\",\"enc\":\"00\"}", null, callback);
        // The request carries no valid signature, and the error is already recorded when
        // getCardInfo returns, with no looper idle.
        assertEquals("invalidate signature", errors.get(0));

        // the wallet holds the session key; a card id the phone does not hold is refused
        String key = Keys.getSessionKey();
        // Appending 0 to the provisioned card id gives an id the phone does not hold. Both
        // arguments are encoded with the session key from Keys, so the expected refusal comes from
        // the missing card.
        bank.getPayInfo(EncryptUtils.encode(card.getCardId() + "0", key), EncryptUtils.encode("{}", key), null, callback);
        // The getPayInfo answer is run off the main looper before the second error is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paymentcard is null", errors.get(1));
        // Neither call produced a result, only errors.
        assertEquals(0, results.size());
    }
}
