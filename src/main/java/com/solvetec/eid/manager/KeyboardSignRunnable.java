/*
 * Sends keyboard command data to the card and keeps the returned key material. run rejects null
 * cmdData, opens a channel, calls keyboardSignOrResetPin on the first channel, and always closes
 * the channel. On success it parses the message into a KeyboardResult, stores its random value and
 * public key in AppConfig, and returns the result as JSON. This class does not clear the session.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.KeyboardResult;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.utils.np.GsonUtils;

import java.util.ArrayList;

class KeyboardSignRunnable extends EIDCardOMAManager.TransferRunnable {
    final EIDCardOMAManager outer;
    final String cmdData;

    KeyboardSignRunnable(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback resultCallback,
                         boolean isClearSession, String cmdData) {
        super(resultCallback, isClearSession);
        outer = manager;
        this.cmdData = cmdData;
    }

    @Override
    public void run() {
        IEIDCardAPIInterface.ResultCallback callback = getCallback();
        if (cmdData == null) {
            // This returns before a channel is opened, so a null cmdData leaves no channel to
            // close.
            callback.onResult(-1, "20000 : keyboardSignOrResetPin error cmdData == null ");
            return;
        }

        //1.open ECard chanel
        ArrayList<ChannelType> openChannelRes = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (openChannelRes != null && !openChannelRes.isEmpty()) {

            //2.transfer command data
            Result keyboardTransRes = EIDCardOMAManager.getVCardApi_fft().keyboardSignOrResetPin(openChannelRes.get(0), cmdData);

            // The channel is closed on every branch before any callback, so later operations must
            // open their own channel.
            EIDCardOMAManager.getInstance().closeChannel();

            String data = keyboardTransRes.getMessage();
            if (keyboardTransRes.isFlag()) {
                KeyboardResult result = new KeyboardResult(data);
                // The random value and public key are saved before the callback fires, so the
                // caller can rely on them being stored when it gets code 0.
                AppConfig.saveRandom(result.getRandom());
                AppConfig.savePublicKey(result.getPublicKey());
                // Success returns the whole KeyboardResult serialized by GsonUtils, not the raw
                // card message.
                callback.onResult(0, GsonUtils.toJSONString(result));
            } else {
                callback.onResult(-1, keyboardTransRes.getStateCode() + ":" + data);
            }
        } else {
            EIDCardOMAManager.getInstance().closeChannel();
            callback.onResult(-1, "0001:未找到可用通信通道");
        }
    }
}
