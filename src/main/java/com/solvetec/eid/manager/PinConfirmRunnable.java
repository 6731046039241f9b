/*
 * Confirms a keyboard sign or PIN reset with a PIN and a type value. run rejects a null pin, opens
 * a channel on a fixed identifier, and calls keyboardSignOrResetPinConfirm on the first channel.
 * It logs the Result, closes the channel only if closeChannel is set, always clears the session,
 * and reports code 0 with the message or -1 with "stateCode:message".
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;

class PinConfirmRunnable extends EIDCardOMAManager.TransferRunnable {
    final EIDCardOMAManager outer;
    final String pin;
    final int type;
    final boolean closeChannel;

    PinConfirmRunnable(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback resultCallback,
                       boolean isClearSession, String pin, int type, boolean closeChannel) {
        super(resultCallback, isClearSession);
        outer = manager;
        this.pin = pin;
        this.type = type;
        this.closeChannel = closeChannel;
    }

    @Override
    public void run() {
        IEIDCardAPIInterface.ResultCallback callback = getCallback();
        if (pin == null) {
            // A null pin is reported with code -1 before any channel work, so no session clearing
            // happens on this path.
            callback.onResult(-1, "20000 : keyboardSignOrResetPin error cmdData == null ");
            return;
        }

        //1.open ECard chanel
        ArrayList<ChannelType> openChannelRes = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (openChannelRes != null && !openChannelRes.isEmpty()) {

            //2.transfer command data
            Result keyboardTransRes = EIDCardOMAManager.getVCardApi_fft().keyboardSignOrResetPinConfirm(openChannelRes.get(0), pin, type);
            TMKeyLog.d(EIDCardOMAManager.TAG, "run: keyboardSignOrResetPinConfirm : "+keyboardTransRes);

            if (closeChannel) {
                EIDCardOMAManager.getInstance().closeChannel();
            }
            // This clears the session whether or not the channel was kept open, so a caller that
            // keeps the channel still loses the session.
            AppConfig.clearSession();

            String data = keyboardTransRes.getMessage();
            if (keyboardTransRes.isFlag()) {
                callback.onResult(0, data);
            } else {
                // For example, state code "0005" with message "x" is reported as "0005:x".
                callback.onResult(-1, keyboardTransRes.getStateCode() + ":" + data);
            }
        } else {
            // When no channel opens, this closes the channel no matter what closeChannel says.
            EIDCardOMAManager.getInstance().closeChannel();
            callback.onResult(-1, "0001:未找到可用通信通道");
        }
    }
}
