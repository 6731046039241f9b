// Stand-in for the G+D HCE client SDK (com.gieseckedevrient.android): a small wallet. It takes the
// cloud address on initialize, provisions a card from the apply form (checks the card number's
// Luhn digit, and expiry YYMM and a 3-digit CVV2 for credit products), has the cloud send an
// activation code by SMS to the holder's phone (kept in sentSms(), the phone's inbox being the
// host's part), activates the card with that code and stores a fresh limited-use key, keeps the
// default card and revokes cards. Results reach the app through its CPSApplicationInterface on the
// main thread, after the call returns, as the SDK does.
package com.gieseckedevrient.android.hceclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gieseckedevrient.android.data.CPSApplyCardInformation;
import com.gieseckedevrient.android.data.CPSError;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CPSClientImpl implements CPSClient {

    private static final List<String> SMS = Collections.synchronizedList(new ArrayList<>());

    private final CPSApplicationInterface app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private final List<CPSPaymentCard> cards = new ArrayList<>();
    private String cloudUrl;
    private ClientState state = ClientState.NOT_INITIALIZED;
    private String defaultCardId;

    private CPSClientImpl(CPSApplicationInterface app) {
        this.app = app;
    }

    public static CPSClient factory(Context context, CPSApplicationInterface app) {
        return new CPSClientImpl(app);
    }

    /** SMS the wallet's cloud sent, oldest first, as "phone:text". */
    public static List<String> sentSms() {
        synchronized (SMS) {
            return new ArrayList<>(SMS);
        }
    }

    @Override
    public synchronized boolean isInitialized() {
        return state != ClientState.NOT_INITIALIZED;
    }

    @Override
    public synchronized ClientState getState() {
        return state;
    }

    @Override
    public void initialize(String url, OnInitializeListener listener) {
        CPSError error;
        synchronized (this) {
            if (url == null || url.isEmpty()) {
                error = CPSError.ERROR_INVALID_PARAMETER;
            } else {
                cloudUrl = url;
                if (state == ClientState.NOT_INITIALIZED) {
                    state = ClientState.INITIALIZED;
                }
                error = CPSError.ERROR_NONE;
            }
        }
        CPSError result = error;
        main.post(() -> listener.onInitializeCompleted(result, result == CPSError.ERROR_NONE ? cloudUrl : "no cloud address"));
    }

    @Override
    public synchronized CPSError start() {
        if (state == ClientState.NOT_INITIALIZED) {
            return CPSError.ERROR_NOT_INITIALIZED;
        }
        if (state != ClientState.READY) {
            state = ClientState.READY;
            post(() -> app.onClientEvent(CPSApplicationInterface.ClientEvent.CLIENT_STARTED));
        }
        return CPSError.ERROR_NONE;
    }

    @Override
    public synchronized List<? extends CPSPaymentCard> getPaymentCards() {
        return new ArrayList<>(cards);
    }

    @Override
    public synchronized CPSPaymentCard getDefaultPaymentCard() {
        CPSPaymentCard card = find(defaultCardId);
        return card != null && card.state == CPSPaymentCard.CardState.READY ? card : null;
    }

    @Override
    public synchronized boolean setDefaultPaymentCard(String cardId) {
        CPSPaymentCard card = find(cardId);
        if (card == null || card.state != CPSPaymentCard.CardState.READY) {
            return false;
        }
        defaultCardId = cardId;
        return true;
    }

    @Override
    public boolean setDefaultPaymentCard(CPSPaymentCard card) {
        return card != null && setDefaultPaymentCard(card.getCardId());
    }

    @Override
    public synchronized CPSError applyCard(CPSApplyCardInformation info) {
        if (state != ClientState.READY) {
            return cardError(CPSError.ERROR_NOT_INITIALIZED, null, "云闪付服务未启动");
        }
        String pan = info.pan == null ? "" : info.pan.trim();
        if (!pan.matches("\\d{13,19}") || !luhn(pan)) {
            return cardError(CPSError.ERROR_INVALID_PARAMETER, null, "卡号无效");
        }
        if (isEmpty(info.cardHolderName) || isEmpty(info.phoneNo) || isEmpty(info.productCode)) {
            return cardError(CPSError.ERROR_INVALID_PARAMETER, null, "申请信息不完整");
        }
        boolean credit = !isEmpty(info.expiryDate) || !isEmpty(info.verificationNumber);
        String expiry;
        if (credit) {
            if (info.expiryDate == null || !info.expiryDate.matches("\\d{2}(0[1-9]|1[0-2])")) {
                return cardError(CPSError.ERROR_INVALID_PARAMETER, null, "有效期格式错误");
            }
            if (info.verificationNumber == null || !info.verificationNumber.matches("\\d{3}")) {
                return cardError(CPSError.ERROR_INVALID_PARAMETER, null, "CVN2错误");
            }
            expiry = info.expiryDate;
        } else {
            expiry = "3012";
        }
        for (CPSPaymentCard c : cards) {
            if (c.pan.equals(pan)) {
                return cardError(CPSError.ERROR_INVALID_PARAMETER, c, "该卡已申请云闪付");
            }
        }
        String cardId = String.format("%016d", Math.abs(random.nextLong()) % 10000000000000000L);
        CPSPaymentCard card = new CPSPaymentCard(this, cardId, pan, info.cardHolderName, expiry, credit);
        cards.add(card);
        phones.put(cardId, info.phoneNo);
        post(() -> app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_ADDED, card));
        return CPSError.ERROR_NONE;
    }

    private final java.util.Map<String, String> phones = new java.util.HashMap<>();

    private void sendActivationCode(CPSPaymentCard card) {
        card.activationCode = String.format("%06d", random.nextInt(1000000));
        SMS.add(phones.get(card.cardId) + ":" + card.activationCode);
    }

    @Override
    public synchronized CPSError applyActivationCode(String cardId) {
        CPSPaymentCard card = find(cardId);
        if (card == null) {
            return cardError(CPSError.ERROR_CARD_NOT_FOUND, null, "卡片不存在");
        }
        if (card.state != CPSPaymentCard.CardState.INACTIVATED) {
            return cardError(CPSError.ERROR_CARD_STATE, card, "卡片已激活");
        }
        sendActivationCode(card);
        post(() -> app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_ACTIVATION_CODE_APPLIED, card));
        return CPSError.ERROR_NONE;
    }

    @Override
    public synchronized CPSError activateCard(String cardId, String code) {
        CPSPaymentCard card = find(cardId);
        if (card == null) {
            return cardError(CPSError.ERROR_CARD_NOT_FOUND, null, "卡片不存在");
        }
        if (card.state != CPSPaymentCard.CardState.INACTIVATED) {
            return cardError(CPSError.ERROR_CARD_STATE, card, "卡片已激活");
        }
        if (card.activationCode == null || !card.activationCode.equals(code)) {
            return cardError(CPSError.ERROR_WRONG_ACTIVATION_CODE, card, "激活码错误");
        }
        card.activationCode = null;
        card.luk = new byte[16];
        random.nextBytes(card.luk);
        card.state = CPSPaymentCard.CardState.READY;
        post(() -> {
            // as the cloud does: activated, the card's profile personalised, then its limited-use keys
            app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_ACTIVATED, card);
            app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_PROFILE_UPDATED, card);
            app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.KEY_TOKENS_RECEIVED, card);
        });
        return CPSError.ERROR_NONE;
    }

    @Override
    public synchronized CPSError revokeCard(String cardId) {
        CPSPaymentCard card = find(cardId);
        if (card == null) {
            return cardError(CPSError.ERROR_CARD_NOT_FOUND, null, "卡片不存在");
        }
        cards.remove(card);
        card.state = CPSPaymentCard.CardState.LOCKED;
        card.luk = null;
        if (cardId.equals(defaultCardId)) {
            defaultCardId = null;
        }
        post(() -> app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_DELETED, card));
        return CPSError.ERROR_NONE;
    }

    void transactionEvent(CPSApplicationInterface.PaymentTransactionEvent event, CPSPaymentTransaction transaction) {
        post(() -> app.onPaymentTransactionEvent(event, transaction));
    }

    private CPSError cardError(CPSError error, CPSPaymentCard card, String message) {
        post(() -> app.onPaymentCardError(error, card, message));
        return error;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private CPSPaymentCard find(String cardId) {
        for (CPSPaymentCard c : cards) {
            if (c.cardId.equals(cardId)) {
                return c;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean luhn(String pan) {
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
