/*
 * Reads the PIN status from the card. run opens a channel on a fixed identifier, sends one command
 * made of a fixed header and FCharUtils.len2HexStr(68), and always closes the channel afterwards.
 * It reports code 0 with the card message, or -1 with "stateCode:message". Unlike the PIN check
 * and change runnables, it does not clear the session.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.utils.np.FCharUtils;

import java.util.ArrayList;

class PinStatusRunnable extends EIDCardOMAManager.TransferRunnable {
    PinStatusRunnable(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback resultCallback, boolean isClearSession) {
        super(resultCallback, isClearSession);
        outer = manager;
    }
    final EIDCardOMAManager outer;
    @Override
    public void run() {
        IEIDCardAPIInterface.ResultCallback callback = getCallback();
        ArrayList<ChannelType> res = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (res != null && !res.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("00210100");
            // The appended value comes from len2HexStr with the constant 68, not from caller
            // input, so the whole command is fixed.
            sb.append(FCharUtils.len2HexStr(68));

            Result transferRes = EIDCardOMAManager.getVCardApi_fft().transferSingleCmd(res.get(0), sb.toString());//获取密码状态

            //3.close channel
            EIDCardOMAManager.getInstance().closeChannel();

            String data = transferRes.getMessage();
            if (transferRes.isFlag()) {

                callback.onResult(0, data);
            } else {
                callback.onResult(-1, transferRes.getStateCode() + ":" + data);

            }
        } else {
            EIDCardOMAManager.getInstance().closeChannel();

            // -1 with the 0001 message means no channel was returned.
            callback.onResult(-1, "0001:未找到可用通信通道");
        }

    }
}
