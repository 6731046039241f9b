package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.keyboard.PswdEntity;

/**
 * Setting the signing PIN (card state 0): the first entry is kept and a second asked for (99);
 * entries that differ start over (-3); a confirmed PIN is written to the card with the keyboard
 * reset-PIN command, and the outcome recorded in the manager's operationResult.
 */
class PinConfirmCallback implements UIManager.PwdEntityCallback {
    final PinSettingTask task;
    private String firstHash = "";

    PinConfirmCallback(PinSettingTask pinSettingTask) {
        task = pinSettingTask;
    }

    @Override
    public void onCallBack(PswdEntity pswdEntity, final UIManager.PwdEntityMsgCallback msgCallback) {
        final TmKeyManager manager = task.callback.task.manager;
        if (!pswdEntity.isFlag()) {
            manager.operationResult.setFlag(false);
            manager.operationResult.setMessage(pswdEntity.getErrMsg());
            UIManager.getInstance().open();
            return;
        }
        if (firstHash.isEmpty()) {
            firstHash = pswdEntity.getPwdHash();
            msgCallback.onCallBack(99, "");
            return;
        }
        if (!firstHash.equals(pswdEntity.getPwdHash())) {
            msgCallback.onCallBack(-3, "");
            return;
        }
        msgCallback.showLoading(true);
        EIDCardOMAManager.getInstance(manager.context).keyboardSignOrResetPinConfirm(new IEIDCardAPIInterface.ResultCallback() {
            @Override
            public void onResult(int code, Object data) {
                msgCallback.showLoading(false);
                manager.operationResult.setFlag(code == 0);
                manager.operationResult.setMessage(String.valueOf(data));
                msgCallback.onCallBack(code, String.valueOf(data));
                UIManager.getInstance().open();
            }
        }, pswdEntity.getInputPwd(), EIDCardOMAManager.KEYBOARD_RESET_PIN);
    }

    @Override
    public void setHashEmpty() {
        firstHash = "";
    }
}
