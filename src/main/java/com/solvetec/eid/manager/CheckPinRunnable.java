/*
 * Checks a PIN against the card. run opens a channel on a fixed identifier and sends one command:
 * a fixed header followed by checkPin passed once through hexStr2LV_1. It closes the channel only
 * when closeChannel is true, always clears the session, and then reports code 0 with the card
 * message or -1 with "stateCode:message".
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.utils.np.FCharUtils;

import java.util.ArrayList;

class CheckPinRunnable extends EIDCardOMAManager.TransferRunnable {
    CheckPinRunnable(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback resultCallback,
                     boolean isClearSession, String checkPin, boolean closeChannel) {
        super(resultCallback, isClearSession);
        outer = manager;
        this.checkPin = checkPin;
        this.closeChannel = closeChannel;
    }
    final EIDCardOMAManager outer;
    final String checkPin;
    final boolean closeChannel;
    @Override
    public void run() {
        IEIDCardAPIInterface.ResultCallback callback = getCallback();
        // A null or empty channel list skips the transfer and the session clearing. The channel is
        // closed and -1 is reported with the 0001 message.
        ArrayList<ChannelType> res = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (res != null && !res.isEmpty()) {
            //1.transfer command data
            StringBuilder sb = new StringBuilder();
            sb.append("00210101");
            sb.append(FCharUtils.hexStr2LV_1(checkPin, true));

            Result transferRes = EIDCardOMAManager.getVCardApi_fft().transferSingleCmd(res.get(0), sb.toString());//校验密码

            //2.close channel
            if (closeChannel) {
                EIDCardOMAManager.getInstance().closeChannel();
            }

            // Cleared after the transfer whether the check passed or failed, and before the
            // callback fires.
            AppConfig.clearSession();

            String data = transferRes.getMessage();
            if (transferRes.isFlag()) {
                callback.onResult(0, transferRes.getMessage());
            } else {
                // The failure text puts the state code before the message, so callers can split it
                // at the first colon.
                callback.onResult(-1, transferRes.getStateCode() + ":" + data);
            }
        } else {
            EIDCardOMAManager.getInstance().closeChannel();

            callback.onResult(-1, "0001:未找到可用通信通道");
        }
    }
}
