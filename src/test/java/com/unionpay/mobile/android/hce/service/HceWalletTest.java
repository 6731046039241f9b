/*
 * Tests the wallet's card lifecycle through CPSClientInit and CPSApplicationInterfaceImp. Client
 * calls report back through listeners run on the main looper, so each call is followed by idle()
 * before any listener result is read. provision() is shared with HceTapToPayTest and runs the
 * order activation needs: initialize, start, apply, request a code, then activate with the code
 * from the newest SMS. One test covers default and revoke; the other checks refusals for a bad PAN
 * and a wrong code.
 */
package com.unionpay.mobile.android.hce.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brinevik.android.application.YTBaseApplication;
import android.os.Looper;

import com.gieseckedevrient.android.data.CPSApplyCardInformation;
import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSClientImpl;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * P1: the cloud card's life in the wallet, through the app's own CPSClientInit and
 * CPSApplicationInterfaceImp listeners: apply, activation code by SMS, activate, default, revoke.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class HceWalletTest {

    /**
     * A fixed applicant in which only the PAN varies, so each test can apply for a distinct card.
     */
    static CPSApplyCardInformation debitForm(String pan) {
        CPSApplyCardInformation info = new CPSApplyCardInformation();
        info.cardHolderName = "张三";
        info.cardHolderID = "220102199001011234";
        info.cardHolderIDType = "01";
        info.phoneNo = "13800000001";
        info.productCode = "PC_DEBIT_01";
        info.pan = pan;
        return info;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text after the first colon of the newest SMS; for example, "x:123" gives "123".
     * With no colon, indexOf gives -1 and the whole text is returned. With no SMS at all, get()
     * throws.
     */
    static String lastCode() {
        List<String> sms = CPSClientImpl.sentSms();
        String last = sms.get(sms.size() - 1);
        return last.substring(last.indexOf(':') + 1);
    }

    /** Applies for and activates a card the way the apply screens do; returns it. */
    static CPSPaymentCard provision(Application ctx, String pan) {
        CPSClient client = CPSClientInit.getInstance(ctx, "imsi-test");
        CPSApplicationInterfaceImp imp = CPSApplicationInterfaceImp.getInstance(ctx, "imsi-test");
        // The callback asserts success; it only runs once idle() drains the looper.
        client.initialize("http://127.0.0.1/hce", (error, msg) -> assertEquals(CPSError.ERROR_NONE, error));
        idle();
        assertEquals(CPSError.ERROR_NONE, client.start());
        // Any card error fails provisioning at once, by throwing from the listener.
        imp.setOncardErrorInterface(message -> { throw new AssertionError(message); });
        List<CPSPaymentCard> added = new ArrayList<>();
        imp.setOnAddCompleteListener(added::add);
        client.applyCard(debitForm(pan));
        idle();
        // Throws if the add listener never fired.
        CPSPaymentCard card = added.get(0);
        assertEquals(CPSPaymentCard.CardState.INACTIVATED, card.getState());
        List<CPSPaymentCard> activated = new ArrayList<>();
        // Empty listeners for the other card events; only activation completion is collected.
        imp.setOnActivationCompleteListener(c -> { });
        imp.setOnActivatedCompleteListener(activated::add);
        imp.setOnUpdateCompleteListener(c -> { });
        imp.setOnReceivedCompleteListener(c -> { });
        client.applyActivationCode(card.getCardId());
        idle();
        // The code comes from the SMS that applyActivationCode produced, so that call and the
        // idle() after it must come first.
        assertEquals(CPSError.ERROR_NONE, client.activateCard(card.getCardId(), lastCode()));
        idle();
        assertEquals(1, activated.size());
        return card;
    }

    @Test
    public void applyActivateDefaultRevoke() {
        Application ctx = RuntimeEnvironment.getApplication();
        CPSPaymentCard card = provision(ctx, "6217000010000000003");
        CPSClient client = CPSClientInit.getInstance(ctx, "imsi-test");
        // The object provision returned now reads READY, so the client updates this card instance
        // after activation.
        assertEquals(CPSPaymentCard.CardState.READY, card.getState());
        assertTrue(card.getPan().endsWith("0003"));
        assertTrue(client.setDefaultPaymentCard(card));
        assertEquals(card.getCardId(), client.getDefaultPaymentCard().getCardId());

        List<CPSPaymentCard> deleted = new ArrayList<>();
        CPSApplicationInterfaceImp.getInstance(ctx, "imsi-test").setOnDeletedCompleteListener(deleted::add);
        assertEquals(CPSError.ERROR_NONE, client.revokeCard(card.getCardId()));
        idle();
        assertEquals(1, deleted.size());
        // Revoking the default card also clears the default.
        assertNull(client.getDefaultPaymentCard());
    }

    @Test
    public void wrongActivationCodeAndBadCardNumberAreRefused() {
        Application ctx = RuntimeEnvironment.getApplication();
        CPSClient client = CPSClientInit.getInstance(ctx, "imsi-test");
        CPSApplicationInterfaceImp imp = CPSApplicationInterfaceImp.getInstance(ctx, "imsi-test");
        client.initialize("http://127.0.0.1/hce", (error, msg) -> { });
        idle();
        client.start();
        List<String> errors = new ArrayList<>();
        imp.setOncardErrorInterface(errors::add);
        // last digit breaks the Luhn check
        assertEquals(CPSError.ERROR_INVALID_PARAMETER, client.applyCard(debitForm("6217000010000000004")));
        idle();
        // The bad PAN is refused twice over: by the return code and, after idle(), by the error
        // listener's message.
        assertEquals("卡号无效", errors.get(0));

        List<CPSPaymentCard> added = new ArrayList<>();
        imp.setOnAddCompleteListener(added::add);
        client.applyCard(debitForm("6217000010000000011"));
        idle();
        String cardId = added.get(0).getCardId();
        imp.setOnActivationCompleteListener(c -> { });
        client.applyActivationCode(cardId);
        idle();
        // Picks a six-digit code that is certain to differ from the one just sent.
        String wrong = lastCode().equals("000000") ? "111111" : "000000";
        // The wrong code is reported by the return value itself, without waiting for idle().
        assertEquals(CPSError.ERROR_WRONG_ACTIVATION_CODE, client.activateCard(cardId, wrong));
        assertNotNull(added.get(0));
        assertEquals(CPSPaymentCard.CardState.INACTIVATED, added.get(0).getState());
        // A card that is still INACTIVATED cannot be made default.
        assertTrue(!client.setDefaultPaymentCard(cardId));
    }
}
