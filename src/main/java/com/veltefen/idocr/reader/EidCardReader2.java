/*
 * Reads an electronic travel document's data groups, either from an NFC IsoDep tag or through a
 * callback-backed card service, and uploads them to a gateway as encrypted chunks. readCard or
 * readTravel validates the MRZ inputs, stores the mode and session key in static fields, and
 * starts a thread that fills ReaderSettings.appKey if it is empty and then calls startReading.
 * startReading opens a PassportService keyed by the MRZ values, and readAllDataGroups uses the
 * SOD's hash list to decide which groups to read into JSON. finishRead adds the SOD and an
 * internal-authentication challenge and signature, sends the JSON through sendChunks, reports the
 * result to the gateway and ends with onSuccess or onFailed.
 */
package com.veltefen.idocr.reader;

import android.annotation.SuppressLint;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.jni.EIDReadCardJNI;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a singleton, but almost all per-read state is held in static fields, so each new read
 * overwrites whatever the previous read stored.
 */
public class EidCardReader2 extends SignFlowBase {
    /**
     * Set from the caller's flag by readCard and readTravel; DG2 is read only when this is true,
     * and both readAllDataGroups and putDataGroup check it.
     */
    public static boolean dg2Allowed;
    /**
     * Hash of document number, birth date and expiry date concatenated; it is passed to
     * sendBusyDataPacket before any chunk is sent.
     */
    public static String sessionKey;
    /**
     * true makes startReading use the IsoDep card service, false the callback card service;
     * readCard sets it true and readTravel sets it false.
     */
    public static boolean useNfc = true;
    public static EidCardReader2 instance;
    /**
     * Created in startReading and used by every read helper below, so it must be set before
     * readAllDataGroups or finishRead runs.
     */
    public static PassportService passportService;

    /**
     * Raw content of each data group as returned by ByteUtil.readStream; each one stays empty
     * until its group is read, and is reset to empty if that read throws CardServiceException.
     */
    public static String dg1Str = "";
    public static String dg2Str = "";
    public static String dg3Str = "";
    public static String dg4Str = "";
    public static String dg5Str = "";
    public static String dg6Str = "";
    public static String dg7Str = "";
    public static String dg8Str = "";
    public static String dg9Str = "";
    public static String dg10Str = "";
    public static String dg11Str = "";
    public static String dg12Str = "";
    public static String dg13Str = "";
    public static String dg14Str = "";
    public static String dg15Str = "";
    public static String dg16Str = "";
    /**
     * Filled by finishRead from the same file that readAllDataGroups parses as the SOD.
     */
    public static String sodStr = "";

    /**
     * Lazily creates the shared instance, checking again inside the class lock so that two racing
     * callers create only one.
     */
    public static EidCardReader2 getInstance() {
        if (instance == null) {
            synchronized (EidCardReader2.class) {
                if (instance == null) {
                    instance = new EidCardReader2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 999 when every chunk is acknowledged. A nonzero gateway status or busy-packet code
     * is returned as it is, and an error code parsed from the cipher or gateway reply ends the
     * loop early. Any exception, including a reply that fails to parse as an integer, gives -1.
     */
    public final int sendChunks(String content, JSONObject finalJsonObject) throws UnsupportedEncodingException {
        int byteLength = 2000;
        //16进制原串的长度
        int alength = content.length();
        EidLogger.logMessage(" tcpConn 16进制原串  length  " + alength, EidLogger.logLevel);
        String nfccardData = ByteUtil.encodeHex(content);
        int allLimt = nfccardData.length();

        // The chunk count comes from the hex form of the original content. For example, a hex
        // length of 4500 gives num = 2, so the loop below makes three passes.
        int num = allLimt / byteLength;
        EidLogger.logMessage(" tcpConn 16进制原串    " + nfccardData, EidLogger.logLevel);
        EidLogger.logMessage(" tcpConn length    " + allLimt + "   num  " + num, EidLogger.logLevel);
        int reCode = -1;
        try {
            // Nothing is sent unless the gateway reports status 0.
            int nStatus = CardGateway.getInstance().getStatus();
            if (nStatus != 0) {
                return nStatus;
            }
            // The request ID starts with the token and is padded with random characters up to a
            // requested total of 32.
            String treqID = ReaderSettings.token + ByteUtil.randomString(32 - ReaderSettings.token.length());
            reCode = BusyDataBuilder.getInstance().sendBusyDataPacket(ReaderSettings.serverUrl, ReaderSettings.deviceModel, treqID, System.currentTimeMillis(), num, sessionKey);

            // The JSON is chunked and sent only after the busy packet returns 0; any other code
            // skips the loop and is returned.
            if (reCode == 0) {
                // Replaces the reqID that finishRead already put into the JSON with a fresh value
                // built the same way.
                String treqID2 = ReaderSettings.token + ByteUtil.randomString(32 - ReaderSettings.token.length());
                finalJsonObject.put("reqID", (ReaderSettings.serverUrl + ReaderSettings.deviceModel + treqID2));
                //hex字符串
                String encryptStrs = ByteUtil.encodeHex(finalJsonObject.toString());
                //按2000字符分块，逐块加密发送
                for (int i = 0; i < num + 1; i++) {
                    String datas = "";
                    // Each pass takes 2000 hex characters. The last pass takes everything from
                    // 2000 × num to the end, so in the 4500 example it holds the final 500
                    // characters.
                    if (i == num) {
                        datas = encryptStrs.substring(byteLength * i);
                    } else {
                        datas = encryptStrs.substring(byteLength * i, byteLength * (i + 1));
                    }

                    EidLogger.logMessage("  tcpConn   encryptStr 原文 :" + datas, EidLogger.logLevel);
                    // A result shorter than 10 characters is an error code, not ciphertext, and it
                    // is parsed and returned.
                    String encryptStr = EIDReadCardJNI.getInstance().encryptJNI(datas, 1, ReaderSettings.connectTimeout);
                    // 如果数据小于10，说明出现了异常
                    if (encryptStr.length() < 10) return Integer.parseInt(encryptStr);
                    EidLogger.logMessage(" tcpConn encryptStr " + i + " 输入 " + encryptStr, EidLogger.logLevel);
                    // The hex ciphertext is turned back into bytes before it goes to the gateway;
                    // only the reply "000000" lets the loop go on.
                    String resultStr = CardGateway.getInstance().sendPacket((ByteUtil.decodeHex(encryptStr)));
                    EidLogger.logMessage(" tcpConn encryptStr 输出  " + resultStr, EidLogger.logLevel);
                    if (!"000000".equals(resultStr)) {
                        // These two replies are made negative by a leading minus. Other replies
                        // have every F replaced by a minus, so "F1234" becomes -1234.
                        if (resultStr.equals("22003") || resultStr.equals("20002"))
                            resultStr = "-" + resultStr;
                        EidLogger.logMessage(" 错误码  resultStr  datas1 " + resultStr, EidLogger.logLevel);

                        return Integer.parseInt(resultStr.replaceAll("F", "-"));
                    }
                }
                EidLogger.logMessage(" 循环完成    reCode   " + reCode, EidLogger.logLevel);

                // A positive 999 is what finishRead treats as success.
                ReaderSettings.serialNumber = ReaderSettings.deviceModel;
                reCode = 999;

                return reCode;
            }
        } catch (Exception e) {
            EidLogger.logException(e);
            // Any failure in the try block, including the status check, the busy packet or a reply
            // parse, ends with -1.
            reCode = -1;
        }
        return reCode;
    }

    /**
     * Returns the data group's content as a string. A CardServiceException is logged and gives an
     * empty string, while an IOException propagates to the caller.
     */
    public final String readDataGroup(PassportService passportService, short dgTag) throws IOException {
        String dgStr = "";
        try {
            InputStream inputDg = passportService.readFile(dgTag);
            dgStr = ByteUtil.readStream(inputDg);
            if (inputDg != null) {
                inputDg.close();
            } else {
                dgStr = "";
            }
        } catch (CardServiceException e) {
            EidLogger.logException(e);
            dgStr = "";
        }
        return dgStr;
    }

    /**
     * Reads file 285 as the SOD and uses the keys of its data-hash map as the list of groups to
     * read, so groups missing from the SOD are never requested. It then finishes the read, closes
     * the SOD stream and drops the NFC connection.
     */
    public final void readAllDataGroups() throws IOException, CardServiceException, JSONException {
        JSONObject jsonObject = new JSONObject();
        InputStream is = passportService.readFile((short) 285);
        SODFile sodFile = new SODFile(is);
        EidLogger.logMessage("  SODFile sodFile  " + sodFile.toString(), EidLogger.logLevel);
        Map<Integer, byte[]> dgHashes = sodFile.getDataHashes();
        Set<Integer> set = dgHashes.keySet();
        if (set != null) {
            for (Integer key : set) {
                EidLogger.logMessage("  SODFile key  " + key + "  value " + ByteUtil.toHex(dgHashes.get(key)), EidLogger.logLevel);
                // DG2 is skipped unless the caller allowed it; every other key listed in the SOD
                // is read.
                if (!key.equals(2) || dg2Allowed) {
                    putDataGroup(key, jsonObject);
                }

            }
        }

        EidLogger.logMessage("  json   1  " + jsonObject.toString(), EidLogger.logLevel);
        EidLogger.logMessage("  json  all  " + jsonObject.toString(), EidLogger.logLevel);
        // finishRead sends the data and reports success or failure before the SOD stream is closed
        // here.
        finishRead(jsonObject);
        if (is != null) {
            is.close();
        }
        NfcConnection.getInstance().disconnect();
    }

    /**
     * Data group n is read from file 256 + n, so group 3 reads 259, and is stored both in its
     * static field and under the JSON key "dgN_str". Tags outside 1 to 16 are ignored.
     */
    public final void putDataGroup(int dgTag, JSONObject jsonObject) throws IOException, JSONException {
        switch (dgTag) {
            case 1:
                dg1Str = readDataGroup(passportService, (short) 257);
                jsonObject.put("dg1_str", dg1Str);
                break;
            case 2:
                if (dg2Allowed) {
                    dg2Str = readDataGroup(passportService, (short) 258);
                    jsonObject.put("dg2_str", dg2Str);
                }
                break;
            case 3:
                dg3Str = readDataGroup(passportService, (short) 259);
                jsonObject.put("dg3_str", dg3Str);
                break;
            case 4:
                dg4Str = readDataGroup(passportService, (short) 260);
                jsonObject.put("dg4_str", dg4Str);
                break;
            case 5:
                dg5Str = readDataGroup(passportService, (short) 261);
                jsonObject.put("dg5_str", dg5Str);
                break;
            case 6:
                dg6Str = readDataGroup(passportService, (short) 262);
                jsonObject.put("dg6_str", dg6Str);
                break;
            case 7:
                dg7Str = readDataGroup(passportService, (short) 263);
                jsonObject.put("dg7_str", dg7Str);
                break;
            case 8:
                dg8Str = readDataGroup(passportService, (short) 264);
                jsonObject.put("dg8_str", dg8Str);
                break;
            case 9:
                dg9Str = readDataGroup(passportService, (short) 265);
                jsonObject.put("dg9_str", dg9Str);
                break;
            case 10:
                dg10Str = readDataGroup(passportService, (short) 266);
                jsonObject.put("dg10_str", dg10Str);
                break;
            case 11:
                dg11Str = readDataGroup(passportService, (short) 267);
                jsonObject.put("dg11_str", dg11Str);
                break;
            case 12:
                dg12Str = readDataGroup(passportService, (short) 268);
                jsonObject.put("dg12_str", dg12Str);
                break;
            case 13:
                dg13Str = readDataGroup(passportService, (short) 269);
                jsonObject.put("dg13_str", dg13Str);
                break;
            case 14:
                dg14Str = readDataGroup(passportService, (short) 270);
                jsonObject.put("dg14_str", dg14Str);
                break;
            case 15:
                dg15Str = readDataGroup(passportService, (short) 271);
                jsonObject.put("dg15_str", dg15Str);
                break;
            case 16:
                dg16Str = readDataGroup(passportService, (short) 272);
                jsonObject.put("dg16_str", dg16Str);
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for the NFC mode: checks the inputs, records the tag's IsoDep and starts the
     * read on a new thread. Each failed check reports its code through onFailed and returns before
     * onStart.
     */
    @SuppressLint("MissingPermission")
    public void readCard(Tag tag, final String documentNumber, final String dateOfBirth, final String dateOfExpiry, boolean dg2Allowed) {
        boolean isIsoDep = false;

        try {
            ReaderSettings.lastError = null;
            ReaderSettings.finished = false;
            ReaderSettings.ready = true;
            ReaderSettings.lastTimestamp = System.currentTimeMillis();

            //-------------------检查参数------------------------------------------------
            if (!ReaderSettings.isSuccess()) {
                // Fails with the stored code when ReaderSettings reports an unsuccessful state.
                onFailed(ReaderSettings.lastResultCode);
                return;
            }
            if (tag == null) {
                onFailed(-53006);
                return;
            }
            if (TextUtils.isEmpty(documentNumber)) {
                onFailed(-13008);
                return;
            }
            if (TextUtils.isEmpty(dateOfBirth)) {
                onFailed(-13008);
                return;
            }
            if (TextUtils.isEmpty(dateOfExpiry)) {
                onFailed(-13008);
                return;
            }
            // The two dates must be exactly six characters before AddressChecker validates their
            // content.
            if (dateOfBirth.length() != 6) {
                onFailed(-13009);
                return;
            }
            if (dateOfExpiry.length() != 6) {
                onFailed(-13009);
                return;
            }
            if (!AddressChecker.isValidDocNumber(documentNumber)) {
                onFailed(-13009);
                return;
            }
            if (!AddressChecker.isValidDate(dateOfBirth)) {
                onFailed(-13009);
                return;
            }
            if (!AddressChecker.isValidDate(dateOfExpiry)) {
                onFailed(-13009);
                return;
            }

            // If a previous read still holds a connected IsoDep, that connection is closed and
            // this call returns without calling onStart or onFailed, so the caller must start the
            // read again.
            if (NfcConnection.isoDep != null && NfcConnection.isoDep.isConnected()) {
                //上次读卡未完成，断开上次的读卡链接
                NfcConnection.getInstance().disconnect();
                return;
            }

            onStart();

            useNfc = true;
            EidLogger.logMessage("---------------开始读卡------------------", EidLogger.logCount);
            // The parameter has the same name as the static field, so the class name is needed to
            // assign the field.
            EidCardReader2.dg2Allowed = dg2Allowed;
            // The read goes ahead only if the tag lists IsoDep among its technologies; otherwise
            // it fails with -93002.
            for (int i = 0; i < tag.getTechList().length; i++) {
                if (tag.getTechList()[i].equals(IsoDep.class.getName())) {
                    isIsoDep = true;
                }
            }
            if (isIsoDep) {
                NfcConnection.isoDep = IsoDep.get(tag);
                ReaderSettings.deviceModel = DeviceIds.resolveRequestId();
                // The session key is derived from the same three MRZ values that later unlock the
                // chip.
                sessionKey = HashUtils2.hash((documentNumber + dateOfBirth + dateOfExpiry).getBytes());

                // The host lookup and all card and gateway I/O run on this new thread, which keeps
                // those blocking calls off the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // appKey is resolved only once, from the host address of sessionId, and is
                        // kept for later reads. A failed lookup clears it and fails the read with
                        // -13010.
                        if (TextUtils.isEmpty(ReaderSettings.appKey)) {
                            try {
                                ReaderSettings.appKey = InetAddress.getByName(ReaderSettings.sessionId).getHostAddress();
                                ReaderSettings.lastResultCode = 0;
                            } catch (UnknownHostException e) {
                                ReaderSettings.lastResultCode = -13010;
                                EidLogger.logException(e);
                                ReaderSettings.appKey = null;
                                onFailed(ReaderSettings.lastResultCode);
                                return;
                            }
                        }
                        startMrzRead(EidCardReader2.this, documentNumber, dateOfBirth,
                                dateOfExpiry);
                    }
                }).start();
            } else {
                onFailed(-93002);
            }
        } catch (SecurityException e) {
            // A SecurityException raised during setup fails with -13002; any other exception fails
            // with -53001.
            onFailed(-13002);
            EidLogger.logException(e);
        } catch (Exception e) {
            onFailed(-53001);
            EidLogger.logException(e);
        }
    }

    /**
     * Static bridge so the anonymous Runnable can start the read on the given instance.
     */
    public static void startMrzRead(EidCardReader2 instance, String documentNumber, String dateOfBirth, String dateOfExpiry) {
        instance.startReading(documentNumber, dateOfBirth, dateOfExpiry);
    }

    /**
     * Callback mode: the same checks as readCard, but the callback stands in for the tag and there
     * is no check for an open IsoDep connection.
     */
    public void readTravel(VelteFenReadCardCallBack callback, final String documentNumber, final String dateOfBirth, final String dateOfExpiry, boolean dg2Allowed) {
        try {
            EidLogger.logMessage("readTravel 调用到了 callback" + callback, EidLogger.logCount);
            ReaderSettings.lastError = null;
            ReaderSettings.finished = false;
            // The callback is stored before validation, since startReading later reads it from
            // ReaderSettings to build the callback card service.
            ReaderSettings.readCallback = callback;
            ReaderSettings.lastTimestamp = System.currentTimeMillis();

            //-------------------检查参数------------------------------------------------
            if (!ReaderSettings.isSuccess()) {
                onFailed(ReaderSettings.lastResultCode);
                return;
            }
            if (callback == null) {
                onFailed(-53006);
                return;
            }
            if (TextUtils.isEmpty(documentNumber)) {
                onFailed(-13008);
                return;
            }
            if (TextUtils.isEmpty(dateOfBirth)) {
                onFailed(-13008);
                return;
            }
            if (TextUtils.isEmpty(dateOfExpiry)) {
                onFailed(-13008);
                return;
            }
            if (dateOfBirth.length() != 6) {
                onFailed(-13009);
                return;
            }
            if (dateOfExpiry.length() != 6) {
                onFailed(-13009);
                return;
            }

            if (!AddressChecker.isValidDocNumber(documentNumber)) {
                onFailed(-13009);
                return;
            }
            if (!AddressChecker.isValidDate(dateOfBirth)) {
                onFailed(-13009);
                return;
            }
            if (!AddressChecker.isValidDate(dateOfExpiry)) {
                onFailed(-13009);
                return;
            }

            onStart();

            // Selects the callback card service in startReading.
            useNfc = false;
            EidCardReader2.dg2Allowed = dg2Allowed;
            ReaderSettings.deviceModel = DeviceIds.resolveRequestId();

            sessionKey = HashUtils2.hash((documentNumber + dateOfBirth + dateOfExpiry).getBytes());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(ReaderSettings.appKey)) {
                        try {
                            ReaderSettings.appKey = InetAddress.getByName(ReaderSettings.sessionId).getHostAddress();
                            ReaderSettings.lastResultCode = 0;
                        } catch (UnknownHostException e) {
                            ReaderSettings.lastResultCode = -13010;
                            EidLogger.logException(e);
                            ReaderSettings.appKey = null;
                            onFailed(ReaderSettings.lastResultCode);
                            return;
                        }
                    }
                    startMrzRead(EidCardReader2.this, documentNumber, dateOfBirth,
                            dateOfExpiry);
                }
            }).start();


        } catch (SecurityException e) {
            onFailed(-13002);
            EidLogger.logException(e);
        } catch (Exception e) {
            onFailed(-53001);
            EidLogger.logException(e);
        }
    }


    /**
     * Builds the card service chosen by useNfc, opens a PassportService with access key 256 and
     * MTU 200, keys it with the MRZ values and reads all groups. Any exception, including one
     * raised during upload, fails with -53001.
     */
    public final void startReading(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        try {
            EidLogger.logMessage(useNfc ? "travel_nfc模式" : "travel_回调模式", EidLogger.logCount);
            CardService cardService = useNfc ? CardService.getInstance(NfcConnection.isoDep) : new CallbackCardService(ReaderSettings.readCallback);
            int accessKey = 256;
            int mtu = 200;
            passportService = new PassportService(cardService, accessKey, mtu, false, false);
            passportService.open();

            passportService.setSecure(false);


            // The document number, birth date and expiry date are what unlock the chip, so wrong
            // values cause the reads below to fail.
            MrzKeySpec mrzKeySpec = new MrzKeySpec(documentNumber, dateOfBirth, dateOfExpiry);
            passportService.setKeySpec(mrzKeySpec);
            readAllDataGroups();

        } catch (Exception e) {
            onFailed(-53001);
            EidLogger.logException(e);
        }
    }

    /**
     * Completes the JSON with the SOD, client ID, time, request ID and a challenge–signature pair,
     * then uploads it. Only a positive result from sendChunks leads to onSuccess with the serial
     * number.
     */
    public final void finishRead(JSONObject jsonObject) throws IOException, JSONException {
        sodStr = readDataGroup(passportService, (short) 285);
        jsonObject.put("sod_str", sodStr);
        jsonObject.put("cid", ReaderSettings.serverUrl);
        jsonObject.put("biz_time", System.currentTimeMillis());
        // Built like the request ID in sendChunks, and replaced there before the JSON is
        // hex-encoded for sending.
        String treqID = ReaderSettings.token + ByteUtil.randomString(32 - ReaderSettings.token.length());
        jsonObject.put("reqID", (ReaderSettings.serverUrl + ReaderSettings.deviceModel + treqID));

        // The 8-byte challenge appears in the JSON as 16 hex characters next to the chip's
        // signature.
        byte[] challenge = generateChallenge();
        byte[] sign = internalAuthenticate(passportService, challenge, null);
        EidLogger.logMessage("  addStr  15 sign   " + sign, EidLogger.logLevel);
        String challengeStr = ByteUtil.toHex(challenge);
        String signStr = ByteUtil.toHex(sign);
        JSONObject jsonCheckSign = new JSONObject();
        jsonCheckSign.put("challenge", challengeStr);
        jsonCheckSign.put("signature", signStr);
        jsonObject.put("check_sign", jsonCheckSign);


        EidLogger.logMessage(" ~~~~~~~~~~~~ 读卡成功 json  ~~~~~~~ " + jsonObject.toString(), EidLogger.logLevel);

        // sendChunks returns 999 on success and zero or a negative code on failure.
        long startNetTime = System.currentTimeMillis();

        //返回错误码<=0的情况为失败
        int result = sendChunks(jsonObject.toString(), jsonObject);

        //计算网络耗时
        long endNetTime = System.currentTimeMillis();
        EidLogger.logMessage("旅行证件读取 网络传输总耗时: " + (endNetTime - startNetTime) + "ms", EidLogger.logLevel);

        EidLogger.logMessage("~~~~~~~~~~~~~~TCP发送成功~~~~~~~~~~ " + result + "   treqID  " + ReaderSettings.serialNumber, EidLogger.logLevel);
        //发送给后台result的值
        try {
            // The result is reported to the gateway before the gateway and NFC connections are
            // closed.
            EidLogger.logMessage("result:" + CardGateway.getInstance().sendResult(result, "1"), EidLogger.logLevel);

            //关闭tcp连接
            CardGateway.getInstance().close();
            NfcConnection.getInstance().disconnect();
        } catch (Exception e) {
            EidLogger.logException(e);
            // A failure while reporting or closing turns the result into -54003, even if the
            // upload itself succeeded.
            result = -54003;
        }
        if (result > 0) {
            EidLogger.logMessage("---------------读卡成功------------------", EidLogger.logCount);
            onSuccess(new VeltefenResult(ReaderSettings.serialNumber));
        } else {
            EidLogger.logMessage("---------------读卡失败------------------ret=" + result, EidLogger.logCount);
            onFailed(result);
        }
    }

    /**
     * Returns the chip's response to the challenge, or null if the card throws
     * CardServiceException. Any other exception is logged and rethrown, and the stream opened from
     * file 271 is closed in every case.
     */
    public byte[] internalAuthenticate(PassportService ps, byte[] challenge, PublicKey publicKey) throws IOException {
        InputStream is = null;
        byte[] sign = null;
        try {
            is = ps.readFile((short) 271);
            sign = ps.doInternalAuth(publicKey, "", "", challenge).getResponse();
        } catch (CardServiceException e) {
            EidLogger.logException(e);
        } catch (Exception e) {
            EidLogger.logException(e);
            throw e;
        } finally {
            if (is != null) is.close();
        }
        return sign;
    }

    /**
     * A fresh 8-byte random challenge from SecureRandom for internal authentication.
     */
    public final byte[] generateChallenge() {
        byte[] challenge = new byte[8];
        new SecureRandom().nextBytes(challenge);
        return challenge;
    }

}
