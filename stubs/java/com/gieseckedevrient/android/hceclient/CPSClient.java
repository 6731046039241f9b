// Stand-in for the G+D HCE client SDK (com.gieseckedevrient.android): the wallet client.
package com.gieseckedevrient.android.hceclient;

import com.gieseckedevrient.android.data.CPSApplyCardInformation;
import com.gieseckedevrient.android.data.CPSError;

import java.util.List;

public interface CPSClient {

    enum ClientState { NOT_INITIALIZED, INITIALIZED, READY }

    interface OnInitializeListener {
        void onInitializeCompleted(CPSError error, String message);
    }

    boolean isInitialized();

    ClientState getState();

    void initialize(String cloudUrl, OnInitializeListener listener);

    CPSError start();

    List<? extends CPSPaymentCard> getPaymentCards();

    CPSPaymentCard getDefaultPaymentCard();

    boolean setDefaultPaymentCard(String cardId);

    boolean setDefaultPaymentCard(CPSPaymentCard card);

    CPSError applyCard(CPSApplyCardInformation information);

    CPSError applyActivationCode(String cardId);

    CPSError activateCard(String cardId, String activationCode);

    CPSError revokeCard(String cardId);
}
