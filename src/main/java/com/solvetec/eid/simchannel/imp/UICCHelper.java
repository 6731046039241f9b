/*
 * Talks to a SIM applet over an Android TelephonyManager logical channel, reached through
 * reflection wrappers. open() checks the API level and method presence via isSupport(), opens a
 * logical channel for AID, checks its status, keeps the channel number and select response, and
 * records the outcome in the static uicc_support_state. transmitHexData() splits a hex APDU into
 * five header bytes plus data, sends it on the channel (reopening it if it was closed) and stores
 * the upper-cased reply in recData, which receiveData() hands back. getSelectResponse() reuses the
 * cached select response or sends a SELECT, plus a follow-up fetch on 61xx, through sendApdu().
 * open() must succeed first, since transmitHexData() refuses while isOpen is false.
 */
package com.solvetec.eid.simchannel.imp;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.UICCState;
import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.manager.AppConfig;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.manager.TmKeyManager;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.reflect.ReflectUtil;
import com.solvetec.eid.simchannel.uicc.IccOpenLogicalChannelResponseImp;
import com.solvetec.eid.simchannel.uicc.TelephonyManagerImp;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;
import java.util.List;

public class UICCHelper extends SimChannel {
    // 打印标识
    private static final String TAG = "SampleCard_UICCHelper";

    /**
     * Static, so every instance shares it; open() sets it on every path: UICC_SUPPORT_CONNECTED on
     * success, UICC_SUPPORT only when the exception trace reports missing carrier privilege,
     * otherwise UICC_NOT_SUPPORT.
     */
    public static UICCState uicc_support_state = UICCState.UICC_NOT_SUPPORT;

    /**
     * -1 means no logical channel is held; close() and transmitHexData() test for this value, so
     * it must be reset whenever the channel is released.
     */
    private int mChannel = -1;

    private TelephonyManagerImp mTelephonyManagerImp;
    /**
     * Holds the upper-cased hex reply of the last transmitHexData() call; it is cleared to ""
     * before each send, read by receiveData() and overwritten by sendApdu().
     */
    private String recData = "";

    private Context mContext;
    /**
     * Select response returned when the channel was opened in open(); getSelectResponse() reuses
     * it instead of sending a new SELECT when it looks valid.
     */
    private byte[] selectResponse = null;

    public UICCHelper() {
    }

    public UICCHelper(Context context, OperationCallback callback) {
        mContext = context;
    }

    /**
     * Steps down at most one level to the cause, then writes one line per stack frame, each ending
     * with that throwable's text; the result is logged and also returned so open() can search it
     * for known error messages.
     */
    public static StringBuffer getTraceInfo(Throwable e) {
        StringBuffer sb = new StringBuffer();
        if (e.getCause() != null) {
            e = e.getCause();
        }
        StackTraceElement[] stackArray = e.getStackTrace();
        for (int i = 0; i < stackArray.length; i++) {
            StackTraceElement traceElement = stackArray[i];
            sb.append("class: ").append(traceElement.getClassName()).append("; method: ")
                    .append(traceElement.getMethodName()).append("; line: ").append(traceElement.getLineNumber())
                    .append(";  Exception: ")
                    .append(e.toString() + "\n");
        }
        TMKeyLog.d(TAG, sb.toString());
        return sb;
    }

    @Override
    public ContentValues getContentValues(String contentUri) {
        return null;
    }

    @Override
    public SimChannel initSimHelper() {
        return this;
    }

    @Override
    public boolean open() {
        // Cleared first so every early return below leaves the instance marked as not open.
        isOpen = false;

        if (Build.VERSION.SDK_INT < 21) {
            TMKeyLog.d(TAG, "open>>>SDK_INT < 21");
            uicc_support_state = UICCState.UICC_NOT_SUPPORT;
            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "系统版本太低，不支持UICC模式");
            return false;
        }

        if (!isSupport()) {
            uicc_support_state = UICCState.UICC_NOT_SUPPORT;
            return false;
        }

        try {
            TMKeyLog.d(TAG, "open>>>isSupport");

            Class<?> c = ReflectUtil.forName("android.telephony.TelephonyManager");

            mTelephonyManagerImp = new TelephonyManagerImp(mContext, c);
            if (mTelephonyManagerImp == null) {
                TMKeyLog.d(TAG, "mTelephonyManagerImp is null--->false");
                uicc_support_state = UICCState.UICC_NOT_SUPPORT;
                TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "TelephonyManager对象创建失败");
                return false;
            }

            if (!mTelephonyManagerImp.hasIccCard()) {
                TMKeyLog.d(TAG, "mTelephonyManagerImp.hasIccCard--->false");
                uicc_support_state = UICCState.UICC_NOT_SUPPORT;
                TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "TelephonyManager hasIccCard为false");
                return false;
            }

            TMKeyLog.d(TAG, "mTelephonyManagerImp.hasIccCard--->true" + ">>>AID:" + AID);
            Object object = mTelephonyManagerImp.iccOpenLogicalChannel(AID);

            if (object == null) {
                TMKeyLog.d(TAG, "iccOpenLogicalChannel failed, object == null");
                uicc_support_state = UICCState.UICC_NOT_SUPPORT;
                TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "iccOpenLogicalChannel 无响应");
                return false;
            }

            TMKeyLog.d(TAG, "iccOpenLogicalChannel success, object is not null");

            IccOpenLogicalChannelResponseImp responseImp = new IccOpenLogicalChannelResponseImp(mContext, object);

            // A status other than 1 stops the open before mChannel and selectResponse are taken
            // from the response.
            int channelStatus = responseImp.getImp().getStatus();

            TMKeyLog.d(TAG, "channelStatus:" + channelStatus);
            // 1 == STATUS_NO_ERROR
            if (channelStatus != 1) {
                TMKeyLog.d(TAG, "channel status != STATUS_NO_ERROR");
                uicc_support_state = UICCState.UICC_NOT_SUPPORT;
                TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "iccOpenLogicalChannel 响应码错误-->" + channelStatus);
                close();
                return false;
            }

            mChannel = responseImp.getImp().getChannel();
            TMKeyLog.d(TAG, "mChannel:" + mChannel);
            selectResponse = responseImp.getImp().getSelectResponse();
            if (selectResponse != null) {
                TMKeyLog.d(TAG, "selectResponse:" + FCharUtils.showResult16Str(selectResponse));
                // Only a response longer than 4 bytes whose hex contains "6F" anywhere is
                // published to AppConfig; getSelectResponse() is stricter and requires the hex to
                // start with "6F".
                if (selectResponse.length > 4) {
                    String selectResponse16 = FCharUtils.bytesToHexStr(selectResponse);
                    if (selectResponse16.toUpperCase().contains("6F")) {
                        AppConfig.selectResponseHex = FCharUtils.showResult16Str(selectResponse);
                    }
                }
            } else {
                TMKeyLog.d(TAG, "selectResponse is null");
            }

            uicc_support_state = UICCState.UICC_SUPPORT_CONNECTED;

            isOpen = true;
        } catch (Exception e) {
            TMKeyLog.e(TAG, "init Exception:" + e.getMessage());

            // The cause's trace text, not the outer exception, decides which support state is
            // recorded below.
            Throwable ex = e.getCause();
            StringBuffer sbinfo = getTraceInfo(ex);

            String exMsg = sbinfo.toString();
            e.printStackTrace();
            if (exMsg.contains("Only Smartcard API may access UICC")) {
                uicc_support_state = UICCState.UICC_NOT_SUPPORT;
            } else if (exMsg.contains("No modify permission or carrier privilege") || exMsg
                    .contains("No Carrier Privilege")) {
                // UICC_SUPPORT marks that the API exists but privilege is lacking; open() still
                // returns false in this case.
                uicc_support_state = UICCState.UICC_SUPPORT;
            } else {
                uicc_support_state = UICCState.UICC_NOT_SUPPORT;
            }

            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "OpenLogicalChannel异常-->" + e.toString());
            return false;
        }

        return true;
    }

    @Override
    public boolean close() {
        try {
            // Always returns false, even after a successful close; exceptions are swallowed.
            // Resetting mChannel lets the next transmitHexData() open a fresh channel.
            TMKeyLog.d(TAG, "close>>>mTelephonyManagerImp:" + mTelephonyManagerImp + ">>>mChannel:" + mChannel);
            if (mTelephonyManagerImp != null) {
                if (mChannel != -1) {
                    mTelephonyManagerImp.iccCloseLogicalChannel(mChannel);
                    mChannel = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isSupport() {
        // True only when the API level is at least 21, the class resolves, and both
        // iccOpenLogicalChannel and iccCloseLogicalChannel exist; when the open method is missing,
        // the close method is not checked.
        boolean isSupport = false;

        if (Build.VERSION.SDK_INT < 21) {
            TMKeyLog.d(TAG, "UICC Build.VERSION.SDK_INT  < 21");
            return false;
        }

        Class<?> c = ReflectUtil.forName("android.telephony.TelephonyManager");
        if (c == null) {
            TMKeyLog.d(TAG, "UICC TelephonyManager not fount.");
            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "UICC相关类缺失-->TelephonyManager");
            return false;
        }
        boolean hasMethod = ReflectUtil.hasMethod(c, "iccOpenLogicalChannel");
        if (!hasMethod) {
            TMKeyLog.d(TAG, "UICC iccOpenLogicalChannel not found.");
            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "UICC相关方法缺失-->iccOpenLogicalChannel");
        } else {
            hasMethod = ReflectUtil.hasMethod(c, "iccCloseLogicalChannel");
            if (!hasMethod) {
                TMKeyLog.d(TAG, "UICC iccCloseLogicalChannel not found.");
                TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "UICC相关方法缺失-->iccCloseLogicalChannel");
            } else {
                isSupport = true;
            }
        }

        return isSupport;
    }

    @Override
    public Result transmitData(byte[] data) {
        if (data == null) {
            // Null input gets the same "0003" code as malformed hex, so callers cannot tell the
            // two apart.
            return new Result(false, "0003", "发送指令数据格式错误");
        }

        String sendData = FCharUtils.bytesToHexStr(data);
        return transmitHexData(sendData);
    }

    @Override
    public Result transmitHexData(String hexStr) {
        TMKeyLog.d(TAG, "transmitHexData>>>hexStr:" + hexStr);
        // Result codes: "0001" channel not open, "0002" transport failure, "0003" bad input,
        // "0000" success with the reply as message.
        if (!isOpen) {
            return new Result(false, "0001", "建立通信通道失败");
        }

        if (mTelephonyManagerImp == null) {
            TMKeyLog.d(TAG, "mTelephonyManagerImp == null");
            return new Result(false, "0002", "发送指令数据失败");
        }

        if (TextUtils.isEmpty(hexStr)) {
            return new Result(false, "0003", "发送指令数据格式错误");
        }

        byte[] hexByte = FCharUtils.hexString2ByteArray(hexStr);
        if (hexByte == null) {
            return new Result(false, "0003", "发送指令数据格式错误");
        }

        try {
            recData = "";
            TMKeyLog.d(TAG, "transmitHexData>>>mChannel:" + mChannel + ">>>AID:" + AID);
            // A channel released by close() after an earlier failed send is reopened here, using
            // the same status check as open().
            if (mChannel == -1) {
                Object object = null;
                object = mTelephonyManagerImp.iccOpenLogicalChannel(AID);
                if (object == null) {
                    TMKeyLog.d(TAG, "channel open error.");
                    TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "iccOpenLogicalChannel无响应");
                    return new Result(false, "0002", "发送指令数据失败");
                }
                IccOpenLogicalChannelResponseImp responseImp = new IccOpenLogicalChannelResponseImp(mContext, object);
                int channelStatus = responseImp.getImp().getStatus();
                // 1 == STATUS_NO_ERROR
                if (channelStatus != 1) {
                    TMKeyLog.d(TAG, "channel statu != STATUS_NO_ERROR");
                    TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "iccOpenLogicalChannel 响应码错误-->" + channelStatus);
                    close();
                    return new Result(false, "0002", "发送指令数据失败");
                }
                mChannel = responseImp.getImp().getChannel();
            }

            // At least five header bytes (10 hex chars) are required. The variables are shifted by
            // one: cmd is the class byte, p1 the instruction, p2 and p3 the parameters, data the
            // length byte. For example, "00A4040008" plus 16 hex chars gives len1=0, len2=164,
            // len3=4, len4=4, len5=8, and the 16 chars become the data.
            int len = hexStr.length();
            if (len < 10) {
                TMKeyLog.d(TAG, "数据信息有误");
                TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "指令数据格式有误-->" + hexStr);
                return new Result(false, "0003", "发送指令数据格式错误");
            }
            String cmd = hexStr.substring(0, 2);
            String p1 = hexStr.substring(2, 4);
            String p2 = hexStr.substring(4, 6);
            String p3 = hexStr.substring(6, 8);
            String data = hexStr.substring(8, 10);
            int len1 = Integer.parseInt(cmd, 16);
            int len2 = Integer.parseInt(p1, 16);
            int len3 = Integer.parseInt(p2, 16);
            int len4 = Integer.parseInt(p3, 16);
            int len5 = Integer.parseInt(data, 16);
            String ret = "";

            // In raw mode all five header bytes go through unchanged; the data string is null when
            // nothing follows the header.
            if (AppConfig.transmitRawApdu) {
                String s = null;
                if (len > 10) {
                    s = hexStr.substring(10);
                }
                ret = mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannel, len1, len2, len3, len4, len5, s);
            } else {
                // 0xDC: the fourth header byte is sent as 0x42
                if (len2 == 220) {
                    String s = null;
                    if (len > 10) {
                        s = hexStr.substring(10);
                    }

                    ret = mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannel, len1, len2, len3, 66, len5, s);
                    TMKeyLog.d(TAG, "iccTransmitApduLogicalChannel-sendData-ret:" + ret);
                } else if (len2 == 178) {
                    // 0xB2: sent without data
                    ret = mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannel, len1, len2, len3, len4, len5, null);
                    TMKeyLog.d(TAG, "iccTransmitApduLogicalChannel-receiveData-ret:" + ret);
                }
            }

            TMKeyLog.d(TAG, "iccTransmitApduLogicalChannel-sendData-ret:" + ret);
            // An empty or null reply closes the channel, so the next call reopens it.
            if (ret != null && !"".equals(ret)) {
                recData = ret.toUpperCase();
                return new Result(true, "0000", recData);
            } else {
                close();
                return new Result(false, "0002", "发送指令数据失败");
            }
        } catch (Exception e) {
            // The exception is logged and rethrown; recData stays "" from the reset above.
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public boolean insetContentValues(List<ContentValues> values) {
        return false;
    }

    @Override
    public ArrayList<String> receiveData(int len) {
        // The len argument is ignored; the list holds exactly the last reply, or a single empty
        // string after a failed send, and null is returned only if recData is null.
        TMKeyLog.i(TAG, "recData :==> " + recData);
        ArrayList<String> ret = null;
        if (recData == null) {
            return ret;
        }

        ret = new ArrayList<String>();
        ret.add(recData);

        return ret;
    }

    @Override
    public byte[] getSelectResponse() {
        // The cached response from open() is returned only if it has more than 4 bytes and its hex
        // starts with "6F"; otherwise a SELECT is sent.
        if (selectResponse != null) {
            if (selectResponse.length > 4) {
                String select_resp = FCharUtils.bytesToHexStr(selectResponse);
                TMKeyLog.d(TAG, "getSelectResponse>>>selectResponse:" + select_resp);
                if (select_resp.startsWith("6F")) {
                    return selectResponse;
                }
            }
        }
        // 复位
        recData = "";
        // SELECT-by-name header 00A40400 followed by the AID in length-value form built by
        // hexStr2LV.
        String AIDLV = FCharUtils.hexStr2LV("A000000003454944");
        String cmd3 = "00A40400";
        String apde = cmd3 + AIDLV;
        boolean sendDataRes = sendApdu(apde);
        TMKeyLog.d(TAG, "getSelectResponse>>>sendDataRes:" + sendDataRes);
        if (sendDataRes) {
            int revLen = recData.length();
            TMKeyLog.d(TAG, "getSelectResponse>>>revData:" + recData + ">>>revLen:" + revLen);
            // The last 4 hex chars are the status words. SW1 = 61 means more data is waiting, and
            // SW2 gives its length, which is fetched with instruction C0 under class 01. For
            // example, a reply ending in "6120" sends "01C0000020".
            if (revLen >= 4) {
                String sw12 = recData.substring(recData.length() - 4);
                TMKeyLog.d(TAG, "getSelectResponse>>>sw12:" + sw12);

                if (!sw12.startsWith("61")) //不用连续获取响应
                {
                    return FCharUtils.hexString2ByteArray(recData);
                } else {
                    String continueRevApde = "01C00000" + sw12.substring(2);
                    TMKeyLog.d(TAG, "getSelectResponse>>>continueRevApde:" + continueRevApde);
                    sendDataRes = sendApdu(continueRevApde);
                    TMKeyLog.d(TAG, "getSelectResponse>>>sendDataRes:" + sendDataRes);

                    if (sendDataRes) {
                        TMKeyLog.d(TAG, "getSelectResponse>>>recData:" + recData);
                        if (!TextUtils.isEmpty(recData)) {
                            return FCharUtils.hexString2ByteArray(recData);
                        }
                    }
                }
            } else {
                TMKeyLog.d(TAG, "getSelectResponse>>>revData length < 4");
            }
        }

        // An empty array, never null, signals that neither the cached response nor a fresh SELECT
        // produced data.
        return new byte[0];
    }

    /**
     * Sends through transmitHexData(), then reads the reply back through receiveData() into
     * recData. Returns true only when that reply is non-empty; any exception also gives false.
     */
    private boolean sendApdu(String apduCmd) {
        try {
            TMKeyLog.d(TAG, "sendApdu>>>hexData:" + apduCmd);
            Result sendRes = transmitHexData(apduCmd);
            TMKeyLog.d(TAG, "sendApdu>>>sendRes:" + sendRes);

            if (sendRes.isFlag()) {
                int target = EIDCardOMAManager.TAR_MODEL_EID;
                ArrayList<String> revList = receiveData(target);
                if (revList == null || revList.isEmpty()) {
                    TMKeyLog.d(TAG, "sendApdu>>>revList is empty");
                    return false;
                }

                TMKeyLog.d(TAG, "sendApdu>>>revList is not empty");
                recData = revList.get(0);

                if (TextUtils.isEmpty(recData)) {
                    recData = "";
                    return false;
                }
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
