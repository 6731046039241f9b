// Stand-in for the G+D HCE client SDK (com.gieseckedevrient.android): the callbacks the app gives the wallet.
package com.gieseckedevrient.android.hceclient;

import com.gieseckedevrient.android.data.CPSError;

public interface CPSApplicationInterface {

    enum ClientEvent { CLIENT_STARTED, CLIENT_STOPPED }

    enum OperationEvent { OPERATION_STARTED, OPERATION_COMPLETED }

    enum PaymentCardEvent {
        CARD_ADDED, CARD_ACTIVATION_CODE_APPLIED, CARD_ACTIVATED, CARD_PROFILE_UPDATED, CARD_DELETED, KEY_TOKENS_RECEIVED
    }

    enum PaymentTransactionEvent { TRANSACTION_STARTED, TRANSACTION_COMPLETED_SUCCESS, TRANSACTION_ABORTED }

    String getUserId();

    void onClientEvent(ClientEvent event);

    void onOperationError(CPSError error, String message);

    void onOperationEvent(OperationEvent event);

    void onPaymentCardError(CPSError error, CPSPaymentCard card, String message);

    void onPaymentCardEvent(PaymentCardEvent event, CPSPaymentCard card);

    void onPaymentTransactionError(CPSError error, CPSPaymentTransaction transaction, String message);

    void onPaymentTransactionEvent(PaymentTransactionEvent event, CPSPaymentTransaction transaction);

    void pushNotificationIdArrived();
}
