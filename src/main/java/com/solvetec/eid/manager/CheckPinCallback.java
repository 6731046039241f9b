package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.keyboard.PswdEntity;

/**
 * The PIN typed for PinInputTask: checks it on the card and records the outcome in the manager's
 * operationResult, then releases the thread waiting in UIManager.block().
 */
class CheckPinCallback extends UIManager.DefaultPwdEntityCallback {
    final PinInputTask task;

    CheckPinCallback(PinInputTask pinInputTask) {
        task = pinInputTask;
    }

    @Override
    public void onCallBack(PswdEntity pswdEntity, final UIManager.PwdEntityMsgCallback msgCallback) {
        if (!pswdEntity.isFlag()) {
            task.manager.operationResult.setFlag(false);
            task.manager.operationResult.setMessage(pswdEntity.getErrMsg());
            UIManager.getInstance().open();
            return;
        }
        msgCallback.showLoading(true);
        EIDCardOMAManager.getInstance(task.manager.context).keyboardCheckPin(new IEIDCardAPIInterface.ResultCallback() {
            @Override
            public void onResult(int code, Object data) {
                msgCallback.showLoading(false);
                String msg = String.valueOf(data);
                if (code != 0 && msg.startsWith("63C")) {
                    // wrong PIN: the keypad shows the tries left and stays open
                    msgCallback.onCallBack(-2, msg.substring(3, 4));
                    return;
                }
                task.manager.operationResult.setFlag(code == 0);
                task.manager.operationResult.setMessage(msg);
                msgCallback.onCallBack(code, msg);
                UIManager.getInstance().open();
            }
        }, pswdEntity.getInputPwd());
    }
}
