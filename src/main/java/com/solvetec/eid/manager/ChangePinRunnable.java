/*
 * Changes the card PIN in one command. run opens a channel on a fixed identifier and sends a fixed
 * header plus the old and new PINs with transferSingleCmd on the first returned channel. It then
 * closes the channel only if closeChannel is set, always clears the session, and reports to the
 * callback from getCallback: code 0 with the card message, or -1 with "stateCode:message".
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.utils.np.FCharUtils;

import java.util.ArrayList;

class ChangePinRunnable extends EIDCardOMAManager.TransferRunnable {
    ChangePinRunnable(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback resultCallback,
                      boolean isClearSession, String oldPin, String newPin, boolean closeChannel) {
        super(resultCallback, isClearSession);
        outer = manager;
        this.oldPin = oldPin;
        this.newPin = newPin;
        this.closeChannel = closeChannel;
    }
    final EIDCardOMAManager outer;
    final String oldPin;
    final String newPin;
    final boolean closeChannel;
    @Override
    public void run() {
        IEIDCardAPIInterface.ResultCallback callback = getCallback();
        // A null or empty list means no channel was opened. That branch still closes the manager's
        // channel and reports -1 with the 0001 message.
        ArrayList<ChannelType> res = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (res != null && !res.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("00210102");
            // Each PIN goes through hexStr2LV_1 on its own. The two results are joined, and the
            // joined string goes through hexStr2LV_1 again before it is appended to the header.
            sb.append(FCharUtils.hexStr2LV_1(FCharUtils.hexStr2LV_1(oldPin, true)
                    + FCharUtils.hexStr2LV_1(newPin, true), true));

            Result transferRes = EIDCardOMAManager.getVCardApi_fft().transferSingleCmd(res.get(0), sb.toString());//修改密码

            if (closeChannel) {
                //3.close channel
                EIDCardOMAManager.getInstance().closeChannel();
            }

            // This runs before either callback, so the session is already cleared when the caller
            // gets a success or a failure.
            AppConfig.clearSession();

            String data = transferRes.getMessage();
            if (transferRes.isFlag()) {
                callback.onResult(0, transferRes.getMessage());
            } else {
                // For example, state code "0005" with message "x" is reported as "0005:x".
                callback.onResult(-1, transferRes.getStateCode() + ":" + data);
            }
        } else {
            EIDCardOMAManager.getInstance().closeChannel();

            callback.onResult(-1, "0001:未找到可用通信通道");
        }
    }
}
