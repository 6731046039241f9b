/*
 * Sends caller-supplied command data to the card. run rejects null cmdData with the 0003 message,
 * opens a channel on a fixed identifier, and calls transferOneCmd00F0 on the first channel with
 * EIDCardOMAManager.TAR_MODEL_EID. It always closes the channel, and reports code 0 with the
 * message or -1 with "stateCode:message".
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;

import java.util.ArrayList;

class TransferCmdRunnable extends EIDCardOMAManager.TransferRunnable {
    final EIDCardOMAManager outer;
    final String cmdData;

    TransferCmdRunnable(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback resultCallback,
                        boolean isClearSession, String cmdData) {
        super(resultCallback, isClearSession);
        outer = manager;
        this.cmdData = cmdData;
    }

    @Override
    public void run()  {
        IEIDCardAPIInterface.ResultCallback callback = getCallback();

        if (cmdData == null) {
            // This check comes before the channel is opened, so null input never touches the card.
            callback.onResult(-1, "0003:指令数据为空");
            return;
        }

        //1.open ECard chanel
        ArrayList<ChannelType> res = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (res != null && !res.isEmpty()) {

            //2.transfer command data
            Result result = EIDCardOMAManager.getVCardApi_fft().transferOneCmd00F0(res.get(0),
                    cmdData, EIDCardOMAManager.TAR_MODEL_EID);

            //3.close channel
            EIDCardOMAManager.getInstance().closeChannel();

            String data = result.getMessage();
            if (result.isFlag()) {
                callback.onResult(0, data);
            } else {
                // For example, state code "0005" with message "x" gives "0005:x".
                callback.onResult(-1, result.getStateCode() + ":" + data);
            }
        } else {
            EIDCardOMAManager.getInstance().closeChannel();
            callback.onResult(-1, "0001:未找到可用通信通道");
        }
    }
}
