/*
 * Runs two card-backed flows: a web credential read and an eID signature. Each entry method checks
 * its input and builds a colon-joined request packet. On a background thread it then resolves the
 * server host, opens the card through CardGateway, authenticates, and exchanges data that
 * EIDReadCardJNI encrypts and decrypts. The web credential path joins numbered blocks and hands
 * them to a wallet deep link. After that, the main-thread handler, queryServer and the HTTP
 * callback poll a query server until it gives a result or the retry limit is reached. All flow
 * state lives in the shared singleton's fields, so starting a second flow overwrites the first
 * one's state.
 */
package com.veltefen.idocr.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine;
import cn.telvotec.mobile.opensdk.authapi.ReqParams;
import cn.telvotec.mobile.opensdk.authapi.StringResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDResultCode;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.jni.EIDReadCardJNI;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class SignFlow extends SignFlowBase {
    /**
     * Set lazily by getInstance; every flow shares this one object and its fields.
     */
    public static SignFlow instance = null;
    /**
     * Deep-link prefix for the credential-code page; launchWallet appends the payload to it as is,
     * with no encoding.
     */
    public static final String WALLET_EID_CODE = "wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.action.geteidcode&request=";//EIDCODE url
    /**
     * Deep-link prefix for the signing page, used with resultData once a sign query returns a
     * non-empty msg.
     */
    public static final String WALLET_EID_SIGN = "wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.action.eidsign&sign=";//iDSig url

    /**
     * 接口入参dataToBeDisplayed
     */
    public String displayData;

    /**
     * 由sequenceId等组装的dataToSign
     */
    public String requestPacket;
    /**
     * Set to "3" by readWebEc and to "4" by readEidSign before any check runs, and sent with every
     * result code to CardGateway.reportResult.
     */
    public String flowType;

    /**
     * Assigned in getEngineInfo and read by performSign, so getEngineInfo must run first within a
     * flow.
     */
    public TeIDSignEngine signEngine;

    /**
     * web电子凭证查询服务端所用的流水号(UUID)
     */
    public String ecUuid = "";

    /**
     * 服务端返回的签名数据，用于拉起钱包签名
     */
    public String resultData = "";

    /**
     * web电子凭证的服务端数据查询次数
     */
    public int ecQueryCount = 0;

    /**
     * eID签名的服务端签名数据查询次数
     */
    public int signQueryCount = 0;

    /**
     * Port of the query server, whose host is ReaderSettings.appKey.
     */
    public int port = 10999;

    // 60000001/60000002：轮询服务端结果；658：拉起钱包签名
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread because the handler is bound to the main looper. Codes 60000001
        // and 60000002 poll the server until signQueryCount reaches 10 or ecQueryCount reaches 20,
        // and then report -35005. executeWebEc resets both counters for each run. Code 658 opens
        // the signing page, and launchWallet's numType 1 then moves polling to the EcertResult
        // query.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 60000001:
                    if (signQueryCount < 10) {
                        queryServer(ecUuid, 0);
                        break;
                    }
                    reportFailure(-35005);
                    return;
                case 60000002:
                    if (ecQueryCount < 20) {
                        queryServer(ecUuid, 1);
                        break;
                    }
                    reportFailure(-35005);
                    return;
                case 658 :
                    launchWallet(WALLET_EID_SIGN, resultData, 1);
            }
        }
    };

    public HttpCallback callback = new HttpCallback() {
        @Override
        public void onError(String msg) {
            EidLogger.logMessage("onFail  " + msg, EidLogger.logLevel);
            reportFailure(Integer.parseInt(msg));
        }

        @Override
        public void onResult(String requestTag, String result) {
            try {
                EidLogger.logMessage(" type " + requestTag + "     onSuccess " + result, EidLogger.logLevel);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    EidLogger.logMessage("eid:" + json.get("result").toString(), EidLogger.logLevel);
                    if ("sign".equals(requestTag)) {
                        if (json.has("result") && "Y".equals(json.get("result").toString())) {
                            // An empty msg means the signature is not ready yet, so poll again in
                            // 500 ms.
                            if (TextUtils.isEmpty(json.getString("msg"))) {
                                handler.sendEmptyMessageDelayed(60000001, 500);
                                return;
                            }
                            // A non-empty msg is the payload for the signing deep link, which the
                            // handler opens after 500 ms.
                            resultData = json.getString("msg");
                            handler.sendEmptyMessageDelayed(658, 500);
                            return;
                        }
                        reportFailure(parseErrorCode(json.getString("msg")));
                    } else if (json.has("result") && "Y".equals(json.get("result").toString())) {
                        if (TextUtils.isEmpty(json.getString("msg"))) {
                            handler.sendEmptyMessageDelayed(60000002, 1000);
                        } else {
                            // Any non-empty msg ends the web flow as a read success, reported to
                            // CardGateway with code 999; the msg text itself is not used.
                            EidReader.getInstance().onReadSuccess(new VeltefenResult(ReaderSettings.deviceModel));
                            CardGateway.getInstance().reportResult(999, flowType);
                        }
                    } else {
                        reportFailure(parseErrorCode(json.getString("msg")));
                    }
                } else {
                    EidLogger.logMessage("result" + "为空" + ":" + result, EidLogger.logLevel);
                    // An empty response body is reported as -35006.
                    reportFailure(-35006);
                }
            } catch (Exception e) {
                EidLogger.logException(e);
            }
        }
    };

    /**
     * Double-checked creation under the class lock; every caller shares the returned instance.
     */
    public static SignFlow getInstance() {
        if (instance == null) {
            synchronized (SignFlow.class) {
                if (instance == null) {
                    instance = new SignFlow();
                }
            }
        }
        return instance;
    }

    /**
     * Turns a server or card message into a negative int code. The two listed codes get a minus
     * prefix, and any 'F' in the text becomes '-'. For example, "F35005" gives -35005 and "22003"
     * gives -22003. Empty or non-numeric text throws NumberFormatException, which the callers'
     * catch blocks turn into -53001 or only log.
     */
    public final int parseErrorCode(String respMsg) {
        if (respMsg.equals("22003") || respMsg.equals("20002")) {
            respMsg = "-" + respMsg;
        }
        EidLogger.logMessage(" 错误码   " + respMsg, EidLogger.logLevel);
        return Integer.parseInt(respMsg.replaceAll("F", "-"));
    }

    /**
     * 组装dataToSign，sequenceId为空时以UUID代替
     */
    public static String buildRequestPacket(String sequenceId, String displayedData, String reserved) {
        String requestPacket;
        // Produces timestamp:id:serverUrl:displayedData:123. The timestamp comes from
        // currentTimestamp, and id is sequenceId or a random UUID with its dashes removed (32 hex
        // characters). reserved does not change the result. displayedData is not escaped, so a
        // colon inside it adds a separator.
        if (TextUtils.isEmpty(sequenceId)) {
            if (TextUtils.isEmpty(reserved)) {
                requestPacket = currentTimestamp() + ":" + UUID.randomUUID().toString().replace("-", "") + ":" + ReaderSettings.serverUrl + ":" + displayedData + ":123";
            } else {
                requestPacket = currentTimestamp() + ":" + UUID.randomUUID().toString().replace("-", "") + ":" + ReaderSettings.serverUrl + ":" + displayedData + ":123";
            }
        } else {
            requestPacket = currentTimestamp() + ":" + sequenceId + ":" + ReaderSettings.serverUrl + ":" + displayedData + ":123";
        }
        return requestPacket;
    }

    /**
     * Formats the local time as yyyyMMddHHmmss. A new SimpleDateFormat is made on every call, so
     * the worker threads share no formatter state.
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Zero-pads to at least two digits: 3 gives "03", 12 gives "12", and 123 stays "123".
     * executeWebEc uses it for block indexes.
     */
    public static String formatTwoDigits(int i) {
        return new DecimalFormat("00").format((long) i);
    }

    /**
     * Asks the signing engine for its request info and keeps the engine in signEngine for
     * performSign. Returns "" unless the engine answers RC_00; executeEidSign turns that empty
     * result into -33003.
     */
    public final String getEngineInfo() {
        ReqParams reqParams = new ReqParams();
        reqParams.setServiceId("dsfdsfsf");
        signEngine = TeIDSignEngine.eID_GetInstance(ReaderSettings.appContext);
        StringResult stringResult = new StringResult();
        long eIDGetInfo = signEngine.eID_GetInfo(reqParams, stringResult);
        if (TeIDResultCode.RC_00.getIndex() == eIDGetInfo) {
            return stringResult.data;
        }
        return "";
    }

    /**
     * Notifies EidReader through onFailed, then reports the same code with the current flowType to
     * CardGateway. Where the entry methods call onFailed alone, the gateway report is skipped.
     */
    public final void reportFailure(int i) {
        onFailed(i);
        CardGateway.getInstance().reportResult(i, flowType);
    }

    /**
     * str is the serial the server matches; the handler passes ecUuid. With i 0 the request asks
     * for SignPass and counts against signQueryCount; any other value asks for EcertResult and
     * counts against ecQueryCount. The request tag tells callback which branch to take. Each
     * counter rises before the send, so the handler's limits count attempts, not replies.
     */
    public final void queryServer(String str, int i) {
        try {
            String url = "http://" + ReaderSettings.appKey + ":" + port + "/idocr-dataquery/query/signpass.do";
            JSONObject json = new JSONObject();
            if (i == 0) {
                signQueryCount++;
                json.put("queryType", "SignPass");
            } else {
                ecQueryCount++;
                json.put("queryType", "EcertResult");
            }
            json.put("serialNumber", str);
            HttpRequestSender.getInstance().setUrl(url).setTag(i == 0 ? "sign" : "dataquery").setBody(json.toString()).setCallback(callback).execute();
        } catch (Exception e) {
            EidLogger.logException(e);
        }
    }

    /**
     * Starts the web credential flow with scheme as sequenceId, passParamJson as the displayed
     * data, and no type.
     */
    public void launchWalletPage(String scheme, String passParamJson) {
        readWebEc(scheme, passParamJson, null);
    }

    /**
     * Opens url+str as a VIEW intent. Flag 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android
     * needs to start an activity from a non-activity context such as appContext. numType 0 then
     * polls the SignPass query after 1 s; any other value polls the EcertResult query after 3 s.
     */
    public final void launchWallet(String url, String str, int numType) {
        EidLogger.logMessage("pass:" + str, EidLogger.logLevel);
        String fullUrl = url + str;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(fullUrl));
        intent.setFlags(268435456);
        ReaderSettings.appContext.startActivity(intent);
        if (numType == 0) {
            handler.sendEmptyMessageDelayed(60000001, 1000);
        } else {
            handler.sendEmptyMessageDelayed(60000002, 3000);
        }
    }

    /**
     * Entry point for the web credential flow. Checks run in order: reader settings state, device
     * support, then the displayed data, which must be 1 to 140 characters; each failure is
     * reported without touching the card. The method returns right after starting a worker thread,
     * because Android forbids network calls on the main thread and the host lookup and card I/O
     * block.
     */
    public void readWebEc(String sequenceId, String dataToBeDisplayed, String type) {
        try {
            EidLogger.logMessage("readWebEC  sequenceId=" + sequenceId + "     dataToBeDisplayed=" + dataToBeDisplayed, EidLogger.logCount);
            EidLogger.logMessage("   厂商   " + Build.MANUFACTURER, EidLogger.logLevel);
            ReaderSettings.finished = false;
            ReaderSettings.language = null;
            flowType = "3";
            if (ReaderSettings.isSuccess()) {
                if (!DeviceInfo2.isSupported()) {
                    reportFailure(-93008);
                } else if (TextUtils.isEmpty(dataToBeDisplayed)) {
                    reportFailure(-13008);
                } else if (dataToBeDisplayed.length() > 140) {
                    reportFailure(-13009);
                } else {
                    onStart();
                    EidLogger.logMessage("  readWEBECImpl   读卡开始  ", EidLogger.logCount);
                    displayData = dataToBeDisplayed;
                    // requestPacket and displayData are stored in fields, and the worker thread
                    // reads them from there.
                    requestPacket = buildRequestPacket(sequenceId, dataToBeDisplayed, type);
                    ReaderSettings.deviceModel = DeviceIds.resolveRequestId();
                    if (TextUtils.isEmpty(ReaderSettings.deviceModel)) {
                        // An empty request id fails through onFailed only, so CardGateway gets no
                        // report for it.
                        onFailed(-13004);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The host is resolved once from ReaderSettings.sessionId and kept
                                // in appKey for queryServer. If the lookup fails, appKey is
                                // cleared so the next run tries again, and this flow ends with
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
                                // The token is extended by ByteUtil.padding with 32 minus its
                                // length before it is sent as the server token.
                                String str = ReaderSettings.token + ByteUtil.padding(32 - ReaderSettings.token.length());
                                // Arguments map by position, so requestPacket lands in
                                // executeWebEc's sequenceId parameter.
                                executeWebEc(ReaderSettings.serverUrl, ReaderSettings.deviceModel, str, requestPacket, displayData, type);
                            }
                        }).start();
                    }
                }
            } else {
                reportFailure(ReaderSettings.lastResultCode);
            }
        } catch (SecurityException e) {
            // SecurityException maps to -13002; any other exception maps to -53001.
            reportFailure(-13002);
            EidLogger.logException(e);
        } catch (Exception e) {
            reportFailure(-53001);
            EidLogger.logException(e);
        }
    }

    /**
     * Entry point for the eID signature, with the same checks and host lookup as readWebEc.
     * Differences: flowType is "4", no type goes into the request packet, and an empty request id
     * is not checked.
     */
    public void readEidSign(String sequenceId, String dataToBeDisplayed, String extAppSerial, String extUserSerial, String enoceMode) {
        try {
            ReaderSettings.finished = false;
            ReaderSettings.language = null;
            flowType = "4";
            if (ReaderSettings.isSuccess()) {
                if (!DeviceInfo2.isSupported()) {
                    reportFailure(-93008);
                } else if (TextUtils.isEmpty(dataToBeDisplayed)) {
                    reportFailure(-13008);
                } else if (dataToBeDisplayed.length() > 140) {
                    reportFailure(-13009);
                } else {
                    onStart();
                    EidLogger.logMessage("  readeIDSign   读卡开始  ", EidLogger.logCount);
                    displayData = dataToBeDisplayed;
                    requestPacket = buildRequestPacket(sequenceId, dataToBeDisplayed, null);
                    ReaderSettings.deviceModel = DeviceIds.resolveRequestId();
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
                            // By position, the padded token becomes executeEidSign's sequenceId,
                            // requestPacket its originData and displayData its handwriteData;
                            // extAppSerial, extUserSerial and enoceMode become its
                            // dataToBeDisplayed, userName and idNumber.
                            executeEidSign(ReaderSettings.serverUrl, ReaderSettings.deviceModel, ReaderSettings.token + ByteUtil.padding(32 - ReaderSettings.token.length()), requestPacket, displayData, extAppSerial, extUserSerial, enoceMode);
                        }
                    }).start();
                }
            } else {
                reportFailure(ReaderSettings.lastResultCode);
            }
        } catch (SecurityException e) {
            reportFailure(-13002);
            EidLogger.logException(e);
        } catch (Exception e) {
            reportFailure(-53001);
            EidLogger.logException(e);
        }
    }

    /**
     * Runs on the worker thread. Once connect and authenticate (mode "23") succeed, it resets both
     * poll counters and draws a fresh ecUuid to serve as the query serial. It then sends the
     * encrypted string ecUuid;sequenceId;dataToBeDisplayed, with ;type added when type is set. The
     * decrypted reply is a header, and the payload follows in numbered blocks that are decrypted
     * and joined.
     */
    public final void executeWebEc(String serverUrl, String cid, String serverToken, String sequenceId, String dataToBeDisplayed, String type) {
        try {
            EidLogger.logMessage("web EC   cid=" + serverUrl + "   reqid=" + cid + "   seid=" + serverToken + "   dataToBeDisplayed=" + dataToBeDisplayed + "    dataToSign=" + sequenceId, EidLogger.logLevel);
            int code = CardGateway.getInstance().connect();
            int getNum;
            byte[] bbf;
            if (code != 0) {
                reportFailure(code);
                return;
            }
            code = CardGateway.getInstance().authenticate(serverUrl, cid, serverToken, System.currentTimeMillis(), "23");
            int dataLen;
            if (code == 0) {
                String encryptStr;
                String result;
                String resultHex;
                String resultStrF;
                String blockResult;
                String blockData;
                signQueryCount = ecQueryCount = 0;
                ecUuid = UUID.randomUUID().toString().replace("-", "");
                EidLogger.logMessage("    ecUUID+dataToSign++dataToBeDisplayed   " + this.ecUuid + ";" + sequenceId + ";" + dataToBeDisplayed, EidLogger.logLevel);
                EidLogger.logMessage("str2HexStr   3   " + ByteUtil.str2HexStr(this.ecUuid + ";" + sequenceId + ";" + dataToBeDisplayed), EidLogger.logLevel);
                if (TextUtils.isEmpty(type)) {
                    encryptStr = EIDReadCardJNI.getInstance().encryptJNI(ByteUtil.str2HexStr(this.ecUuid + ";" + sequenceId + ";" + dataToBeDisplayed), 1, ReaderSettings.connectTimeout);
                } else {
                    encryptStr = EIDReadCardJNI.getInstance().encryptJNI(ByteUtil.str2HexStr(this.ecUuid + ";" + sequenceId + ";" + dataToBeDisplayed + ";" + type), 1, ReaderSettings.connectTimeout);
                }
                EidLogger.logMessage("web EC    encryptStr=" + encryptStr, EidLogger.logLevel);
                result = CardGateway.getInstance().transmit(ByteUtil.hexStr2Bytes(encryptStr));
                EidLogger.logMessage("web EC    result=" + result, EidLogger.logLevel);
                // The decrypted bytes are turned into hex and back into text through ByteUtil to
                // give the header string.
                bbf = EIDReadCardJNI.getInstance().SM4DecryptJNI(result, 0);
                EidLogger.logMessage(" bbf " + bbf.length, EidLogger.logLevel);
                resultHex = ByteUtil.bytes2HexStr(bbf);
                EidLogger.logMessage(" readWEBECFun 业务数据解密   resultStrF  " + resultHex, EidLogger.logLevel);
                resultStrF = ByteUtil.hexStr2Str(resultHex);
                EidLogger.logMessage(" resultStrF resultStrF=" + resultStrF, EidLogger.logLevel);
                StringBuilder stringBuilder = new StringBuilder();
                // A valid header is "000000", then a two-digit block count, then the total payload
                // length. For example, "00000003000450" means 3 blocks and 450 characters.
                // Anything else is an error: if the decrypted text starts with F it goes to
                // parseErrorCode, otherwise the raw card reply does.
                if (TextUtils.isEmpty(resultStrF) || !resultStrF.startsWith("000000") || resultStrF.length() <= 6) {
                    String errorCode;
                    if (TextUtils.isEmpty(resultStrF) || !resultStrF.startsWith("F")) {
                        if (TextUtils.isEmpty(result) || !result.startsWith("F")) {
                            EidLogger.logMessage("web EC   错误2    ", EidLogger.logLevel);
                            errorCode = result;
                        } else {
                            EidLogger.logMessage("web EC   错误1    ", EidLogger.logLevel);
                            errorCode = result;
                        }
                    } else {
                        EidLogger.logMessage("web EC   错误1    ", EidLogger.logLevel);
                        errorCode = resultStrF;
                    }
                    reportFailure(parseErrorCode(errorCode));
                    return;
                }
                EidLogger.logMessage("web EC   resultStrF= " + resultStrF, EidLogger.logLevel);
                getNum = Integer.parseInt(resultStrF.substring(6, 8));
                // substring(8) takes every remaining digit, so the length field has no fixed
                // width.
                dataLen = Integer.parseInt(resultStrF.substring(8));
                EidLogger.logMessage("web EC   getNum = " + getNum + "   dataLen = " + dataLen, EidLogger.logLevel);
                int index = 0;
                while (index < getNum) {
                    index++;
                    // Block i is requested with the hex command FFFFFF plus its two-digit index;
                    // index 1 sends the bytes FF FF FF 01.
                    blockResult = CardGateway.getInstance().transmit(ByteUtil.hexStr2Bytes("FFFFFF" + formatTwoDigits(index)));
                    EidLogger.logMessage(" 解密完数据  1 " + blockResult, EidLogger.logLevel);
                    bbf = EIDReadCardJNI.getInstance().SM4DecryptJNI(blockResult, 0);
                    EidLogger.logMessage(" 解密完数据  2 " + bbf.length, EidLogger.logLevel);
                    blockData = new String(bbf, "UTF-8");
                    EidLogger.logMessage(" 解密完数据  3 " + blockData, EidLogger.logLevel);
                    // An empty block reaches parseErrorCode(""), whose NumberFormatException ends
                    // in -53001 through the catch below. A 6-character block starting with F is a
                    // card error code; any other block is payload.
                    if (TextUtils.isEmpty(blockData)) {
                        reportFailure(parseErrorCode(blockData));
                        return;
                    } else if (!blockData.startsWith("F") || blockData.length() != 6) {
                        stringBuilder.append(blockData);
                    } else {
                        reportFailure(parseErrorCode(blockData));
                        return;
                    }
                }
                // The card is released once every block is read, and the joined length must equal
                // the header's dataLen, otherwise -35006.
                CardGateway.getInstance().disconnect();
                EidLogger.logMessage("web EC   receiveData = " + stringBuilder.toString(), EidLogger.logLevel);
                // With no type, the code page opens with numType 0, so polling starts on the
                // SignPass query; with a type, numType 1 polls the EcertResult query directly.
                if (TextUtils.isEmpty(type)) {
                    if (stringBuilder.length() == dataLen) {
                        EidLogger.logMessage("web EC   do  wallet 1  ", EidLogger.logLevel);
                        launchWallet(WALLET_EID_CODE, stringBuilder.toString(), 0);
                    } else {
                        EidLogger.logMessage("web EC receiveData length: " + stringBuilder.length() + " receiveData = " + stringBuilder.toString() + "........dataLen:" + dataLen, EidLogger.logLevel);
                        reportFailure(-35006);
                    }
                } else if (stringBuilder.length() == dataLen) {
                    EidLogger.logMessage("web EC   do  wallet 1  url ", EidLogger.logLevel);
                    launchWallet(WALLET_EID_CODE, stringBuilder.toString(), 1);
                } else {
                    EidLogger.logMessage("web EC receiveData length: " + stringBuilder.length() + " receiveData = " + stringBuilder.toString() + "........dataLen:" + dataLen, EidLogger.logLevel);
                    reportFailure(-35006);
                }
                return;
            }

            reportFailure(code);
        } catch (Exception e) {
            reportFailure(-53001);
            EidLogger.logException(e);
        }
    }

    /**
     * Runs on the worker thread. It first checks dataToBeDisplayed and userName, and each failure
     * gives -13009: dataToBeDisplayed over 30 characters containing both ';' and '#' is rejected,
     * the two must be both empty or both set, and userName may be at most 18 characters. It then
     * connects, requires a device id (-13015), authenticates with mode "42" and requires engine
     * info (-33003), before one encrypted exchange with the card.
     */
    public final void executeEidSign(String serverUrl, String cid, String sequenceId, String originData, String handwriteData, String dataToBeDisplayed, String userName, String idNumber) {
        try {
            int code;
            String eIDReqPacket;
            String resultStrF;
            if (!TextUtils.isEmpty(dataToBeDisplayed) && dataToBeDisplayed.length() > 30 && dataToBeDisplayed.contains(";") && dataToBeDisplayed.contains("#")) {
                reportFailure(-13009);
            } else if ((TextUtils.isEmpty(dataToBeDisplayed) || !TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(dataToBeDisplayed) || TextUtils.isEmpty(userName))) {
                if (TextUtils.isEmpty(userName) || userName.length() <= 18) {
                    EidLogger.logMessage("eIDSign   cid=" + serverUrl + "   reqid=" + cid + "   seid=" + sequenceId, EidLogger.logLevel);
                    code = CardGateway.getInstance().connect();
                    if (code != 0) {
                        reportFailure(code);
                        return;
                    }
                    String appPackage = ReaderSettings.getDeviceId();
                    EidLogger.logMessage("eIDSign   appPackage " + appPackage, EidLogger.logLevel);
                    if (TextUtils.isEmpty(appPackage)) {
                        EidLogger.logMessage("eIDSign   appPackage 失败  ", EidLogger.logLevel);
                        reportFailure(-13015);
                        return;
                    }
                    EidLogger.logMessage("cid" + serverUrl + "reqid" + cid + "seid" + sequenceId, EidLogger.logLevel);
                    code = CardGateway.getInstance().authenticate(serverUrl, cid, sequenceId, System.currentTimeMillis(), "42");
                    if (code == 0) {
                        eIDReqPacket = getEngineInfo();
                        EidLogger.logMessage("eIDSign   eIDReqPacket  " + eIDReqPacket, EidLogger.logLevel);
                        if (TextUtils.isEmpty(eIDReqPacket)) {
                            EidLogger.logMessage("eIDSign   eIDReqPacket 失败  ", EidLogger.logLevel);
                            reportFailure(-33003);
                            return;
                        }
                        // The plain text is joined with semicolons: originData's default-charset
                        // bytes in Base64 with NO_WRAP (flag 2), handwriteData, engine info,
                        // device id, idNumber, trimmed dataToBeDisplayed or "N/A", then trimmed
                        // userName or "N/A".
                        String encryptStr = EIDReadCardJNI.getInstance().encryptJNI(ByteUtil.str2HexStr(new StringBuilder().append(Base64.encodeToString(originData.getBytes(), 2)).append(";").append(handwriteData).append(";").append(eIDReqPacket).append(";").append(appPackage).append(";").append(idNumber).append(";").append(TextUtils.isEmpty(dataToBeDisplayed) ? "N/A" : dataToBeDisplayed.trim()).append(";").append(TextUtils.isEmpty(userName) ? "N/A" : userName.trim()).toString()), 1, ReaderSettings.connectTimeout);
                        EidLogger.logMessage("eIDSign   encryptStr=" + encryptStr, EidLogger.logLevel);
                        String result = CardGateway.getInstance().transmit(ByteUtil.hexStr2Bytes(encryptStr));
                        EidLogger.logMessage("eIDSign   result= " + result, EidLogger.logLevel);
                        // Disconnects as soon as the single reply is in, before decrypting it.
                        CardGateway.getInstance().disconnect();
                        byte[] bbf = EIDReadCardJNI.getInstance().SM4DecryptJNI(result, 0);
                        EidLogger.logMessage(" eIDSign  bbf " + bbf.length, EidLogger.logLevel);
                        resultStrF = ByteUtil.bytes2HexStr(bbf);
                        EidLogger.logMessage(" eIDSign 业务数据解密   resultStrF  " + resultStrF, EidLogger.logLevel);
                        resultStrF = ByteUtil.hexStr2Str(resultStrF);
                        EidLogger.logMessage(" eIDSign  resultStrF " + resultStrF, EidLogger.logLevel);
                        // A six-character text starting with F is a card error; "F33001" becomes
                        // -33001. Any other text, including an empty one, goes to performSign as
                        // the engine input, and an empty sign packet gives -33004.
                        if (TextUtils.isEmpty(resultStrF) || resultStrF.length() != 6 || !resultStrF.startsWith("F")) {
                            EidLogger.logMessage(" eIDSign resultStrF :" + resultStrF, EidLogger.logLevel);
                            String performSign = performSign(resultStrF);
                            EidLogger.logMessage(" eIDSign  eidSigmPacket " + performSign, EidLogger.logLevel);
                            if (TextUtils.isEmpty(performSign)) {
                                reportFailure(-33004);
                                return;
                            } else {
                                // In this flow cid holds ReaderSettings.deviceModel, passed in by
                                // readEidSign.
                                onSignSuccess(cid, performSign);
                                return;
                            }
                        }
                        reportFailure(Integer.parseInt(resultStrF.replace("F", "-")));
                        return;
                    }
                    reportFailure(code);
                    return;
                }
                reportFailure(-13009);
                return;
            } else {
                reportFailure(-13009);
                return;
            }
        } catch (Exception e) {
            reportFailure(-53001);
            EidLogger.logException(e);
        }
    }

    /**
     * Asks signEngine, set by getEngineInfo, to sign. Returns the packet on RC_00; otherwise it
     * logs the engine's last error and returns "".
     */
    public final String performSign(String sequenceId) {
        StringResult stringResult = new StringResult();
        long eIDPerformSign = this.signEngine.eID_PerformSign(sequenceId, stringResult);
        if (TeIDResultCode.RC_00.getIndex() == eIDPerformSign) {
            return stringResult.data;
        }
        EidLogger.logMessage("getSignPacketError" + this.signEngine.eID_GetLastError(), EidLogger.logLevel);
        return "";
    }
}
