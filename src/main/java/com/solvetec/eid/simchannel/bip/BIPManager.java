/*
 * Runs the device side of a secured message channel to a remote server through one shared
 * instance: parseServerRandom stores a server random, getServerBindingCmd builds an SM2-encrypted
 * bind request MACed with that random and appSecret, and parseBindingCmd checks the reply,
 * recovers the transport root key, card number and server time, and resets the counter. After
 * binding, sendApdu encrypts and MACs each command under a per-counter SM4 key, hands it to a
 * worker task, and waits on a ConditionVariable for the parsed reply. The key, counter and randoms
 * live in static ApduTagConstants fields, so this call order matters.
 */
package com.solvetec.eid.simchannel.bip;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ApduTagConstants;
import com.solvetec.eid.constant.BIPErrorCode;
import com.solvetec.eid.constant.ErrorMsgConstant;
import com.solvetec.eid.interf.BIPTransNetCallback;
import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.interf.StatusCallback;
import com.solvetec.eid.jni.tmecardjni;
import com.solvetec.eid.manager.AppConfig;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.GsonUtils;
import com.solvetec.eid.utils.np.SM2Util;
import com.solvetec.eid.utils.np.SM4Util;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 远程报文通道通讯逻辑处理类
 */
public class BIPManager {
    private static final String TAG = "BIPManager";
    /**
     * 报文通道需要的appId
     */
    public String appId = "";
    /**
     * 报文通道需要的秘钥
     */
    public String appSecret = "";
    /**
     * 对接模式
     */
    int mode = 1;
    /**
     * 获取SM2公钥所用的会话类型
     */
    private int sessionType = 0;
    /**
     * 报文通道的会话编号
     */
    String sessionKey = "";
    /**
     * 与SIM通信的服务器地址
     */
    String serverAddress = "";
    /**
     * 与SIM通信端口
     */
    int port = 9090;
    /**
     * 与SIM通信url
     */
    private String url = "";
    /**
     * Counts retries caused by error 0A00000D; compared with maxConnectErrCount and reset only
     * when connBipServer is called with isFirst true.
     */
    private int connectErrCount = 0;//绑定发生错误的次数
    /**
     * Counts retries caused by error 0A000005; once it reaches 1, connBipServer reports any
     * further failure instead of retrying.
     */
    private int resendCount = 0;//重发发生错误的次数
    private int reserved = 1;
    /**
     * Upper bound for connectErrCount: the first attempt plus up to seven retries, so at most
     * eight bind attempts.
     */
    private int maxConnectErrCount = 7;
    /**
     * Unlike connBipServer, which makes a new lock per call, sendApdu reuses this one instance and
     * closes it before each wait of up to 59000 ms.
     */
    ConditionVariable sendLock = new ConditionVariable();
    /**
     * 判断是否http形式
     */
    public boolean httpMode = true;
    /**
     * The task posted last, either a connect task or a send task, depending on httpMode and the
     * calling method.
     */
    private MyRunnable currentTask;
    private BIPTransNetCallback transNetCallback;
    /**
     * Plain APDU from the first sendApdu call of a sequence; a retry reuses it because its isFirst
     * is false.
     */
    private String sendApduCmd = "";//需要发送的指令
    /**
     * The outcome that connBipServer and sendApdu read after their wait ends; each call first
     * presets or replaces it.
     */
    Result lastResult;

    /**
     * 不暴露构造，控制实例
     */
    private BIPManager() {

    }

    /**
     * Holder idiom: the instance is created on first access to Holder, and the class loader makes
     * that creation happen once.
     */
    private static class Holder {
        public static BIPManager INSTANCE = new BIPManager();
    }

    /**
     * The Context argument is ignored; every caller gets the same instance and so shares its
     * settings and counters.
     */
    public static BIPManager getInstance(Context context) {
        return Holder.INSTANCE;
    }


    //将APDU指令加密并计算MAC，生成传输指令
    private Result dealApduTransCmd(String sendData, boolean isAnsi) {
        // On success the message field carries the finished frame as a hex string, not a text
        // message.
        Result result = new Result();
        String cmdCode;
        if (isAnsi) {
            cmdCode = "92";
        } else {
            cmdCode = "12";
        }
        TMKeyLog.d(TAG, "dealApduTransCmd>>>1000>>>cmdCode:" + cmdCode);
        // The counter is checked before it is incremented, so the highest value sent is 0xFFFF;
        // after that every send fails with FF000006 until a new binding resets the counter to 0.
        if (ApduTagConstants.ssc >= 0xffff) {
            result.setFlag(false);
            result.setStateCode("FF000006");
            result.setMessage("报文计数器达到最大值，需要重新绑定服务");
        } else {
            //加密APDU并计算MAC
            ApduTagConstants.ssc++;
            byte[] transKey = dealTransKey();
            // Flag 1 encrypts here; parseApduTransCmd uses flag 0 with the same key to recover
            // plaintext.
            byte[] decApduCmd = SM4Util.getInstance().sms4_ecb(FCharUtils.hexString2ByteArray(sendData), transKey, 1, true, 0);
            String encApduCmd = FCharUtils.bytesToHexStr(decApduCmd);
            // The MAC covers command code, counter and ciphertext, so changing any of them makes
            // the receiver's check fail.
            String needMacData = cmdCode + FCharUtils.int2HexStr2(ApduTagConstants.ssc) + encApduCmd;
            String mac = dealTransCmdMac(needMacData, transKey);
            String data = needMacData + mac;
            TMKeyLog.d(TAG, "dealApduTransCmd>>>1001>>>needMacData:" + needMacData + ">>>mac:" + mac);
            result.setFlag(true);
            result.setStateCode("FF000000");
            result.setMessage(FCharUtils.hexStr2LV00_2(data));
        }
        return result;
    }

    //生成服务器绑定指令，数据经SM2加密后附加MAC
    String getServerBindingCmd(String bindData, String extraData, String plainText) {
        // A fresh random key is stored for each bind request; parseBindingCmd later decrypts the
        // reply with it, so it must not change between the request and the reply.
        ApduTagConstants.tempSm4Key = FCharUtils.getRandom(16);
        // The SM2 key comes from native code and is chosen by sessionType, so setSessionType must
        // be called before this.
        String bipSm2EncKey = tmecardjni.getBipSm2EncKey(sessionType);
        TMKeyLog.d(TAG, "getServerBindingCmd>>>bipSm2PubKey:" + bipSm2EncKey);
        // Current time in whole seconds as hex; for example, 1700000000 seconds gives 6553f100.
        String timestamp = Long.toHexString(new Date().getTime() / 1000L);
        // Request plaintext: 0203, bindData, the random SM4 key, timestamp, extraData, then the
        // length of plainText in characters followed by plainText as hex.
        String plainData = "0203" + bindData + ApduTagConstants.tempSm4Key + timestamp + extraData
                + FCharUtils.int2HexStr(plainText.length()) + FCharUtils.string2HexStr(plainText);
        String sm2EncStr = FCharUtils.bytesToHexStr(SM2Util.encrypt(FCharUtils.hexString2ByteArray(bipSm2EncKey),
                FCharUtils.hexString2ByteArray(plainData), true, 1));
        TMKeyLog.d(TAG, "getServerBindingCmd>>>sm2EncStr:" + sm2EncStr);
        // The MAC input is command code 35, appId as hex, the value 1 in int2HexStr2 form and the
        // SM2 ciphertext. dealBindingCmdMac needs serverRandom, so parseServerRandom must succeed
        // first.
        String needMacData = "35" + FCharUtils.string2HexStr(appId) + FCharUtils.int2HexStr2(1) + sm2EncStr;
        return FCharUtils.hexStr2LV00_2(needMacData + dealBindingCmdMac(needMacData));
    }

    private String dealTransCmdMac(String needMacData, byte[] transKey) {
        // CBC-MAC: SM4-CBC with a zero IV over the message under the per-counter key; the last
        // ciphertext block depends on every input block.
        byte[] cbcEnc = SM4Util.getInstance().sms4_cbc(FCharUtils.hexString2ByteArray("00000000000000000000000000000000"), FCharUtils.hexString2ByteArray(needMacData), transKey, 1, true);
        //取最后一组
        byte[] sixteen = new byte[16];
        // Copies the final 16 bytes. For a 48-byte result this takes bytes 32 to 47.
        System.arraycopy(cbcEnc, cbcEnc.length - 16, sixteen, 0, 16);
        //取前四字节
        byte[] begin16 = new byte[4];
        // Keeps the first 4 bytes, so the MAC is always 8 hex characters; the parsers rely on that
        // size when they locate it.
        System.arraycopy(sixteen, 0, begin16, 0, 4);
        String mac = FCharUtils.bytesToHexStr(begin16);
        TMKeyLog.d(TAG, "dealTransCmdMac>>>macStr:" + mac);
        return mac;
    }

    /**
     * Joins APDU response pieces and drops the last 4 hex characters (the 2-byte status word) from
     * each piece except the final one; for example, AABB9000 and CCDD9000 become AABBCCDD9000.
     * Returns an empty string for null or empty input.
     */
    private String joinDataList(ArrayList<String> data) {
        String allData = "";
        if (data != null && !data.isEmpty()) {
            int length = data.size();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                String temp = data.get(i);
                if (i == length - 1) {
                    sb.append(temp);
                } else {
                    sb.append(temp.substring(0, temp.length() - 4));
                }
            }
            allData = sb.toString();
        }
        return allData;
    }

    //端侧应用通过网络发送APDU数据到业务服务器
    void httpSendTransCmd(String data, String serverAddress, StatusCallback statusCallback) {
        // With no callback set this only logs, and statusCallback is never called, so the caller
        // gets no status at all.
        if (transNetCallback == null) {
            TMKeyLog.d(TAG, "httpSendTransCmd>>>bipTransNetCallback is null");
        } else {
            // The callback does the network exchange synchronously; its flag and message are
            // passed straight to statusCallback.
            Result result = transNetCallback.transResult(data, serverAddress);
            if (result.isFlag()) {
                statusCallback.onStatus(true, result.getMessage());
            } else {
                statusCallback.onStatus(false, result.getMessage());
            }
        }
    }


    private boolean extractApduData(String data, ArrayList<String> dataList, boolean isAnsi) {
        boolean result = false;
        // Offsets use the length of ansiRespTag even when respTag is searched, so both tags are
        // assumed to be the same length.
        int lenTotal = AppConfig.ansiRespTag.length();
        // Needs room for the tag, one flag byte and one length byte (4 hex characters).
        if (data != null && data.length() >= lenTotal + 4) {//tag+len+2位状态码
            String tag = AppConfig.respTag;
            if (isAnsi) {
                tag = AppConfig.ansiRespTag;
            }
            if (data.contains(tag)) {
                int begin = data.indexOf(tag);
                // Reads the byte after the tag as a flag; bit 0x10 decides below whether a piece
                // ending in 9300 is kept.
                int flag90 = Integer.parseInt(data.substring(begin + lenTotal, begin + lenTotal + 2), 16);
                int sw = FCharUtils.hexStr2Len(data.substring(begin + lenTotal + 2, begin + lenTotal + 4));//APDU返回数据长度域
                // Takes data only if the declared length fits in the rest of the string; for
                // example, length 04 needs 8 more hex characters.
                if (sw * 2 <= (data.length() - begin - lenTotal - 4)) {
                    String acData = data.substring(begin + lenTotal + 4, begin + lenTotal + 4 + sw * 2);
                    // A piece is added when it is shorter than 2 bytes, when flag bit 0x10 is set,
                    // or when it does not end in 9300. The sw < 2 test comes first so that
                    // substring never gets a negative index.
                    if (sw < 2 || (flag90 & 0x10) != 0 || !acData.substring(sw * 2 - 4).equalsIgnoreCase("9300")) {
                        result = true;
                        dataList.add(acData);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 解析服务器返回的随机数
     */
    final Result parseServerRandom(String recData) {
        TMKeyLog.d(TAG, "parseServerRandom>>>data:" + recData);
        Result result = new Result();
        // The length check runs on the raw input, before any JSON unwrapping.
        if (recData.length() < 6) {
            result.setFlag(false);
            result.setStateCode("FF000004");
            result.setMessage("数据长度错误");
        } else {
            // If the input contains cmd, the hex payload is taken from a JSON cmd field; if
            // parsing fails or the field is empty, the raw input is used.
            if (recData.contains("cmd")) {
                try {
                    String dataTemp = GsonUtils.getValue("cmd", recData);
                    recData = TextUtils.isEmpty(dataTemp) ? recData : dataTemp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The first 2 bytes are the length field; it is only logged here.
            int countLen = Integer.parseInt(recData.substring(0, 4), 16);
            TMKeyLog.d(TAG, "parseServerRandom>>>countLen:" + countLen);
            String respTag = recData.substring(4, 6);
            // Tag 84 carries two 16-byte randoms, so 70 hex characters are needed: 4 for length, 2
            // for the tag and 64 for the data.
            if ("84".equalsIgnoreCase(respTag)) {
                if (recData.length() < 70) {
                    result.setFlag(false);
                    result.setStateCode("FF000004");
                    result.setMessage("数据长度错误");
                } else {
                    // serverRandom becomes the CBC IV for every later binding MAC in both
                    // directions.
                    ApduTagConstants.serverRandom = recData.substring(6, 38);
                    ApduTagConstants.serverRandomPart2 = recData.substring(38, 70);
                    result.setFlag(true);
                    result.setStateCode("FF000000");
                }
            } else {
                if (recData.length() < 14) {
                    result.setFlag(false);
                    result.setStateCode("FF000004");
                    result.setMessage("数据长度错误");
                } else {
                    // Any other tag carries a 4-byte error code. The flag stays true, but the
                    // state code is FF000002, so callers must check the state code, not only the
                    // flag.
                    String respCode = recData.substring(6, 14);
                    result.setFlag(true);
                    result.setStateCode("FF000002");
                    result.setMessage(respCode);
                }
            }
        }
        return result;
    }

    private String dealBindingCmdMac(String needMacData) {
        // The server random is the CBC IV and appSecret is the key, so both must be set and match
        // the server's, or every bind MAC will differ.
        String key = ApduTagConstants.serverRandom;
        byte[] cbcEnc = SM4Util.getInstance().sms4_cbc(FCharUtils.hexString2ByteArray(key), FCharUtils.hexString2ByteArray(needMacData), FCharUtils.hexString2ByteArray(appSecret), 1, true);
        //取最后一组
        byte[] sixteen = new byte[16];
        System.arraycopy(cbcEnc, cbcEnc.length - 16, sixteen, 0, 16);
        byte[] begin4 = new byte[4];
        // Folds the last 16-byte block into 4 bytes by XORing its four 4-byte columns: byte i is
        // the XOR of bytes i, i+4, i+8 and i+12.
        for (int i = 0; i < 4; i++) {
            begin4[i] = (byte) (sixteen[i] ^ sixteen[i + 4] ^ sixteen[i + 8] ^ sixteen[i + 12]);
        }
        String mac = FCharUtils.bytesToHexStr(begin4);
        TMKeyLog.d(TAG, "dealBindingCmdMac>>>macStr:" + mac);
        return mac;
    }

    /**
     * 将服务器返回的35 指令进行解析
     *
     * @param recData 服务器返回数据
     * @return 解析结果
     */
    final Result parseBindingCmd(String recData) {
        Result result = new Result();
        if (recData.length() < 6) {
            result.setFlag(false);
            result.setStateCode("FF000004");
            result.setMessage("数据长度错误");
        } else {
            if (recData.contains("cmd")) {
                try {
                    String dataTemp = GsonUtils.getValue("cmd", recData);
                    recData = TextUtils.isEmpty(dataTemp) ? recData : dataTemp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int countLen = Integer.parseInt(recData.substring(0, 4), 16);
            TMKeyLog.d(TAG, "parseBindingCmd>>>countLen:" + countLen);
            String respTag = recData.substring(4, 6);

            if (respTag.equalsIgnoreCase("35")) {
                // The length field counts the bytes after itself, so the frame holds 4 +
                // 2·countLen hex characters and the MAC is the last 8. For countLen 0x10 (16): the
                // MACed part is characters 4 to 28 and the MAC is 28 to 36.
                String needMacData = recData.substring(4, countLen * 2 - 4);
                TMKeyLog.d(TAG, "parseBindingCmd>>>needMacData:" + needMacData);
                String macData = recData.substring(countLen * 2 - 4);
                TMKeyLog.d(TAG, "parseBindingCmd>>>macData:" + macData);
                String mac = dealBindingCmdMac(needMacData);
                TMKeyLog.d(TAG, "parseBindingCmd>>>mac:" + mac);
                if (!macData.equalsIgnoreCase(mac)) {
                    result.setFlag(false);
                    result.setStateCode("FF000005");
                    result.setMessage("接收数据MAC校验错误");
                } else {
                    // A body of exactly 8 hex characters after the tag is a plain error code and
                    // is not encrypted.
                    String respData = needMacData.substring(2);//去掉命令码
                    if (respData.length() == 8) {
                        String errCode = respData;
                        result.setFlag(false);
                        result.setStateCode("FF000002");
                        result.setMessage(errCode);
                    } else {
                        // Decrypts with the random key created by getServerBindingCmd, so the
                        // request and its reply must be handled by the same binding exchange.
                        byte[] decData = SM4Util.getInstance().sms4_ecb(FCharUtils.hexString2ByteArray(respData), FCharUtils.hexString2ByteArray(ApduTagConstants.tempSm4Key), 0, false, 0);
                        String respDecData = FCharUtils.bytesToHexStr(decData);
                        String errCode = respDecData.substring(0, 8);
                        // Plaintext layout: 4-byte code, 16-byte transport root key, 1-byte card
                        // number length, card number, 4-byte server time, then one more byte. With
                        // a card length of 08, the card number is characters 42 to 58 and the
                        // server time is 58 to 66.
                        ApduTagConstants.transRootKey = respDecData.substring(8, 40);
                        int cardNumLen = Integer.parseInt(respDecData.substring(40, 42), 16);
                        String cardNum111 = respDecData.substring(42, cardNumLen * 2 + 42);
                        TMKeyLog.d(TAG, "parseBindingCmd>>>cardNum111:" + cardNum111);
                        ApduTagConstants.cardNum = FCharUtils.hexStr2String(cardNum111, "utf-8");
                        TMKeyLog.d(TAG, "parseBindingCmd>>>BIPConstant.cardNum:" + ApduTagConstants.cardNum);
                        ApduTagConstants.serverTime = respDecData.substring(cardNumLen * 2 + 42, cardNumLen * 2 + 50);
                        TMKeyLog.d(TAG, "parseBindingCmd>>>BIPConstant.serverTime:" + ApduTagConstants.serverTime);
                        String channelLen = respDecData.substring(cardNumLen * 2 + 50, cardNumLen * 2 + 52);
                        // A successful bind resets the message counter, so the next
                        // dealApduTransCmd sends counter 1.
                        ApduTagConstants.ssc = 0;
                        result.setFlag(true);
                        result.setStateCode("FF000000");
                    }
                }
            } else {
                // Non-35 replies carry a 4-byte error code right after the tag.
                String errCode = recData.substring(6, 14);
                TMKeyLog.d(TAG, "parseBindingCmd>>>errCode:" + errCode);
                result.setFlag(false);
                result.setStateCode("FF000002");
                result.setMessage(errCode);
            }
        }
        return result;
    }

    /**
     * 解析服务器返回的APDU传输指令
     *
     * @param revData 服务器返回数据
     * @return 返回解析的结果
     */
    final Result parseApduTransCmd(String revData) {
        TMKeyLog.d(TAG, "parseApduTransCmd>>>SSC>>>data:" + revData);
        Result result = new Result();
        int dataLen = revData.length();
        if (dataLen < 6) {
            result.setFlag(false);
            result.setStateCode("FF000004");
            result.setMessage("数据长度错误");
        } else {
            if (revData.contains("cmd")) {
                try {
                    String dataTemp = GsonUtils.getValue("cmd", revData);
                    revData = TextUtils.isEmpty(dataTemp) ? revData : dataTemp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ArrayList<String> recDataList = new ArrayList<>();
            TMKeyLog.d(TAG, "parseApduTransCmd>>>1000>>>dataLen:" + dataLen);
            // The reply can hold several frames one after another; each pass handles one frame and
            // cuts it off, and the loop ends when nothing is left.
            while (dataLen > 0) {
                int recDataLen = Integer.parseInt(revData.substring(0, 4), 16);//TLV-L
                TMKeyLog.d(TAG, "parseApduTransCmd>>>1001>>>countLen:" + recDataLen);//总包长度
                String recDataCmdCode = revData.substring(4, 6);
                TMKeyLog.d(TAG, "parseApduTransCmd>>>1002>>>curCmdCode:" + recDataCmdCode);
                // Codes 13 and 93 mark an error frame; the method returns at once and drops any
                // frames already decoded.
                if (recDataCmdCode.equalsIgnoreCase("13") || recDataCmdCode.equalsIgnoreCase("93")) {
                    String errCode = revData.substring(6, 14);
                    result.setFlag(false);
                    result.setStateCode("FF000002");
                    result.setMessage(errCode);
                    return result;
                }
                // Takes the counter from the reply and overwrites the shared counter, so the next
                // outgoing request continues from the server's value.
                ApduTagConstants.ssc = Integer.parseInt(revData.substring(6, 10), 16);
                // Ciphertext runs from after the 2-byte counter up to the 4-byte MAC; for
                // recDataLen 0x14 that is characters 10 to 36, and the MAC is 36 to 44.
                String encData = revData.substring(10, recDataLen * 2 - 4);
                String mac = revData.substring(recDataLen * 2 - 4, recDataLen * 2 + 4);
                // The key is derived after the counter update, so it matches the key the server
                // used for this frame.
                byte[] transKey = dealTransKey();
                String curMac = dealTransCmdMac(recDataCmdCode + FCharUtils.int2HexStr2(ApduTagConstants.ssc) + encData, transKey);
                TMKeyLog.d(TAG, "parseApduTransCmd>>>1003>>>curMac:" + curMac + ">>>mac:" + mac);
                if (!mac.equalsIgnoreCase(curMac)) {
                    result.setFlag(false);
                    result.setStateCode("FF000005");
                    result.setMessage("接收数据MAC校验错误");
                    return result;
                }
                String decData = FCharUtils.bytesToHexStr(SM4Util.getInstance().sms4_ecb(FCharUtils.hexString2ByteArray(encData), transKey, 0, false, 0));
                TMKeyLog.d(TAG, "parseApduTransCmd>>>1004>>>decData:" + decData);
                recDataList.add(decData);
                // Skips the 4-character length field plus 2·recDataLen characters to reach the
                // next frame.
                revData = revData.substring(2 * recDataLen + 4);//处理完一包数据 进行下一包处理
                dataLen = revData.length();
            }
            result.setFlag(true);
            result.setStateCode("FF000000");
            // Decrypted frames are returned in the order they arrived.
            result.setRevList(recDataList);
        }
        return result;
    }

    private byte[] dealTransKey() {
        // Key input is the card number, server time and current counter, so every counter value
        // gives a different session key; both ends must agree on the counter.
        String fsStr = ApduTagConstants.cardNum + ApduTagConstants.serverTime + FCharUtils.int2HexStr2(ApduTagConstants.ssc);
        // Keeps the rightmost 32 hex characters, or pads on the right with 20 bytes; for example,
        // 28 characters become 32 after two rounds of padding.
        if (fsStr.length() > 32) {
            fsStr = fsStr.substring(fsStr.length() - 32);
        } else {
            while (fsStr.length() < 32) {
                fsStr = fsStr + "20";
            }
        }
        TMKeyLog.d(TAG, "dealTransKey>>>fsStr:" + fsStr);
        // SM4-ECB encryption without padding under the transport root key from binding turns the
        // 16-byte input into the 16-byte session key.
        byte[] sessionKey = SM4Util.getInstance().sms4_ecb(FCharUtils.hexString2ByteArray(fsStr), FCharUtils.hexString2ByteArray(ApduTagConstants.transRootKey), 1, false, 0);
        return sessionKey;
    }


    public Result connBipServer(OperationCallback operationCallback, boolean isFirst) {
        // Only an outside call should pass true; the recursive retries pass false so the counters
        // build up.
        if (isFirst) {
            connectErrCount = 0;
            resendCount = 0;
        }
        ConditionVariable lock = new ConditionVariable();
        // Preset to network failure, so if the task never stores a result, this failure is what
        // gets reported.
        lastResult = new Result(false, "FF000001", "网络通信失败");
        TMKeyLog.d(TAG, "connBipServer>>>isHttp:" + httpMode);
        if (httpMode) {
            currentTask = new StepOneTask(this, lock);
            AppExecutors.getAppExecutors().postDiskIOThread(currentTask);

        } else {
            currentTask = new ConnectTask(this, lock);
            AppExecutors.getAppExecutors().postDiskIOThread(currentTask);
        }
        lock.close();
        // Blocks the calling thread for up to 9000 ms until the task opens the lock; a timeout is
        // reported as failure and is not retried.
        boolean block = lock.block(9000);
        TMKeyLog.d(TAG, "connBipServer>>>notTimeOut:" + block);
        if (!block) {
            lastResult.setFlag(false);
            lastResult.setStateCode("FF000001");
            lastResult.setMessage("网络通信失败");
        } else if (lastResult.isFlag()) {
            if (operationCallback != null) {
                // Success is also reported through onError, with true as its first argument.
                operationCallback.onError(true, "通道建立连接成功");
            }
        } else {
            int connbinectErrCountMax = maxConnectErrCount;
            TMKeyLog.d(TAG, "connBipServer>>>conbinectErrCountMax:" + connbinectErrCountMax + ">>>connectErrCount:" + connectErrCount);
            // Order of checks: the 0A00000D limit first, then the single 0A000005 resend. A resend
            // already used stops all later retries, including those for 0A00000D.
            if (connectErrCount >= connbinectErrCountMax) {
                if (operationCallback != null) {
                    operationCallback.onError(false, lastResult.getStateCode() + "|" + lastResult.getMessage());
                }
            } else if (resendCount >= 1) {
                //只能重发一次
                if (operationCallback != null) {
                    operationCallback.onError(false, lastResult.getStateCode() + "|" + lastResult.getMessage());
                }
            } else {
                String lastErrorCode = lastResult.getStateCode();
                String lastErrorMsg = lastResult.getMessage();
                TMKeyLog.d(TAG, "connBipServer>>>eCode:" + lastErrorCode + ">>>eMsg:" + lastErrorMsg);
                // Error 0A00000D retries after a one-second pause, up to seven times.
                if ("FF000002".equalsIgnoreCase(lastErrorCode) && "0A00000D".equalsIgnoreCase(lastErrorMsg)) {
                    SystemClock.sleep(1000);
                    connectErrCount++;
                    TMKeyLog.d(TAG, "connBipServer>>>need Resend connBipServer");
                    return connBipServer(operationCallback, false);
                } else if ("FF000002".equalsIgnoreCase(lastErrorCode) && "0A000005".equalsIgnoreCase(lastErrorMsg)) {
                    resendCount++;
                    return connBipServer(operationCallback, false);
                }
                // Any other error code is reported once, without retrying.
                if (operationCallback != null) {
                    operationCallback.onError(false, lastResult.getStateCode() + "|" + lastResult.getMessage());
                }
            }
        }
        return lastResult;
    }

    public Result sendApdu(String sendData, boolean isAnsi, boolean isFirst) {
        // Retries pass isFirst false, so sendApduCmd keeps the original plain APDU and the
        // sendData argument is ignored.
        if (isFirst) {
            sendApduCmd = sendData;
        }
        TMKeyLog.d(TAG, "sendApdu>>>BIPConstant.ssc：" + ApduTagConstants.ssc + ">>>sendApduCmd:" + sendApduCmd);
        // Encrypts with the next counter value; a counter overflow returns here and never reaches
        // the network.
        lastResult = dealApduTransCmd(sendApduCmd, isAnsi);
        if (!lastResult.isFlag()) {
            return lastResult;
        } else {
            String sendData10 = lastResult.getMessage();

            TMKeyLog.d(TAG, "sendApdu>>>SSC>>>sendData:" + sendData10);
            if (httpMode) {
                currentTask = new SendTask(this, sendData10);
                AppExecutors.getAppExecutors().postDiskIOThread(currentTask);
            } else {
                currentTask = new TransmitTask(this, sendData10);
                AppExecutors.getAppExecutors().postDiskIOThread(currentTask);
            }
            sendLock.close();
            // Waits up to 59000 ms for the send task to open the shared lock and store its parsed
            // result.
            boolean block = sendLock.block(59000);
            TMKeyLog.d(TAG, "sendApdu>>>notTimeOut:" + block);
            if (!block) {
                lastResult.setFlag(false);
                lastResult.setStateCode("FF000001");
                lastResult.setMessage("网络通信失败");
            }
            if (!lastResult.isFlag()) {
                String lastErrorCode = lastResult.getStateCode();
                String lastErrorMsg = lastResult.getMessage();
                TMKeyLog.d(TAG, "sendApdu>>>eCode:" + lastErrorCode + ">>>eMsg:" + lastErrorMsg);
                // These error codes trigger a full rebind and a single resend of the same APDU.
                if ("FF000002".equalsIgnoreCase(lastErrorCode) && ("0A000005".equalsIgnoreCase(lastErrorMsg) || "45525231".equalsIgnoreCase(lastErrorMsg) || "45525232".equalsIgnoreCase(lastErrorMsg))) {
                    lastResult = connBipServer(null, true);
                    if (lastResult.isFlag()) {
                        // Binding resets the counter to 0; this increment plus the one inside
                        // dealApduTransCmd mean the resend goes out with counter 2.
                        ApduTagConstants.ssc++;
                        return sendApdu(sendData10, isAnsi, false);
                    }
                }
            } else {
                ArrayList<String> recList = lastResult.getRevList();
                // A successful exchange that returns no decoded frame is turned into error
                // FF000002 with error message 33.
                if (recList == null || recList.isEmpty()) {
                    lastResult.setFlag(false);
                    lastResult.setStateCode("FF000002");
                    lastResult.setMessage(ErrorMsgConstant.getErrorMsg(33));
                    return lastResult;
                }
                if (recList.size() == 1) {
                    String recData = recList.get(0);
                    TMKeyLog.i(TAG, "sendApdu>>>recData:" + recData);
                    // A single reply starting with either of these two 4-byte prefixes is mapped
                    // through BIPErrorCode to a failure.
                    if (recData.startsWith("595A4D31") ||
                            recData.startsWith("595A4D32")) {

                        TMKeyLog.i(TAG, "sendApdu 验证码处理错误");

                        lastResult.setFlag(false);
                        lastResult.setStateCode("FF000002");
                        lastResult.setMessage(BIPErrorCode.getBipRespErrorCode(recData.substring(0, 8)));
                        return lastResult;
                    }
                }
            }
        }
        return lastResult;
    }

    public BIPManager setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BIPManager setTransNetCallback(BIPTransNetCallback transNetCallback) {
        this.transNetCallback = transNetCallback;
        return this;
    }

    public BIPManager setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }


    public void setHttpMode(boolean isHttpMode) {
        this.httpMode = isHttpMode;
    }

    public boolean isHttpMode() {
        return httpMode;
    }

    public int getMode() {
        return mode;
    }

    public BIPManager setPort(int port) {
        this.port = port;
        return this;
    }

    public BIPManager setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        return this;
    }

    public BIPManager setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public BIPManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getPort() {
        return port;
    }

    public BIPManager setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getSessionType() {
        return sessionType;
    }

    public BIPTransNetCallback getTransNetCallback() {
        return transNetCallback;
    }

    /**
     * Restores mode 1 and clears the session key, app credentials and callback; server address,
     * port, url, httpMode and sessionType are kept.
     */
    public void reset() {
        setMode(1)
                .setSessionKey("")
                .setAppId("")
                .setAppSecret("")
                .setTransNetCallback(null);

    }

    /**
     * 构建84指令
     */
    public String buildIdleCmd() {
        // Builds a frame with tag 84, the same tag parseServerRandom accepts as a random reply,
        // followed by the bytes 10 and FF, in the same length-prefixed form as the other frames.
        StringBuilder sb = new StringBuilder();
        sb.append("84").append("10").append("FF");
        return FCharUtils.hexStr2LV00_2(sb.toString());
    }
}
