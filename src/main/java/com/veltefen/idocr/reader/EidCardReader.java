/*
 * Runs an eID card read and an eID carrier registration over a card channel reached through
 * EIDReadCardJNI and a server link through CardGateway. The card-read path goes readNfcCard, which
 * connects IsoDep and hands off to CardReadController, then readEcCard, executeCommandPair,
 * readEcData and finally readFileChunks. Each step sends APDUs, checks the status bytes, and on
 * success moves on to the next step. Server replies and card data are passed between the steps as
 * hex or Base64 strings. Every step reports an int code: 999 or another positive value means
 * success, and a negative value is an error code. startAppeidRequest runs the carrier flow on a
 * worker thread and reports through the inherited onSuccess and onFailed callbacks.
 */
package com.veltefen.idocr.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Base64;

import cn.telvotec.mobile.opensdk.authapi.ReqParams;
import cn.telvotec.mobile.opensdk.authapi.StringResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDAuthEngine;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.mobile.opensdk.authapi.TeIDResultCode;
import cn.telvotec.mobile.opensdk.authapi.TeIDStatus;
import cn.telvotec.mobile.opensdk.authapi.TeIDStatusList;
import cn.telvotec.mobile.opensdk.authapi.TeIDType;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.jni.EIDReadCardJNI;

import java.io.UnsupportedEncodingException;

public class EidCardReader extends  SignFlowBase  {

    /**
     * A shared instance is created lazily by getInstance. The constructor is public, so callers
     * can still create other instances beside it.
     */
    public static EidCardReader instance;

    /**
     * Checks for null once without the lock and once inside it, so concurrent first calls build
     * only one object through this method.
     */
    public static EidCardReader getInstance() {
        if (instance == null) {
            synchronized (EidCardReader.class) {
                if (instance == null) {
                    instance = new EidCardReader();
                }
            }

        }
        return instance;
    }


    public EidCardReader() {
    }

    /**
     * Reads the card data body in chunks of 128 bytes into a buffer of datalen bytes, starting at
     * file offset 2. It then joins result and the Base64 of the buffer as "result;base64" and
     * sends the joined string out in two halves. It returns 999 when both sends are accepted,
     * -13012 when a chunk read fails, or a parsed error code.
     */
    public final int readFileChunks(int datalen,String result) throws UnsupportedEncodingException {
        int flag;
        byte[] numData;
        numData = new byte[datalen];

        flag = 0;

        //分段读取
        byte[] bt = null;
        int bt0;
        // Le is the chunk size and Lr is the starting offset in the file. The first two bytes hold
        // the length that readEcData has already read, so reading begins after them.
        short Le = 128;
        int numLen = datalen / Le;
        int Lr = 2;
        // Example with datalen 300: numLen is 2. At i=0, bt0 is 2 and a full read copies to buffer
        // offset 0. At i=1, bt0 is 130 (0x82) and the read copies to offset 128. At i=2, bt0 is
        // 258, which leaves 42 bytes, so the last-chunk branch runs and copies to offset 256.
        for (int i = 0; i <= numLen && Lr < datalen; i++) {
            bt0 = Le * i + Lr;
            String apdu;
            // This is the final partial chunk. last is the remaining count plus 2. In the
            // datalen-300 example, bt0 258 gives last 44 (0x2c), so the APDU is "00B001022c".
            if (datalen - bt0 < Le) {
                int last = datalen - bt0 + 2;
                EidLogger.logMessage("last  " + last,EidLogger.logLevel);
                // %03x pads the offset to three hex digits. Together with the "0" that ends
                // "00B00", this forms the four-digit P1P2 offset field of a READ BINARY command.
                String ss = String.format("%03x", bt0);
                String rs = Integer.toHexString(last);
                EidLogger.logMessage("sss  " + ss,EidLogger.logLevel);
                // Le must be two hex digits, so a single-digit length such as 9 is sent as "09".
                if (rs.length() == 1) {
                    apdu = "00B00" + ss + "0" + Integer.toHexString(last);
                } else  {
                    apdu = "00B00" + ss  + Integer.toHexString(last);
                }
                EidLogger.logMessage("apdu    " + apdu,EidLogger.logLevel);
                bt = EIDReadCardJNI.getInstance().apduFun(ByteUtil.hexToBytes(apdu), true);
                EidLogger.logMessage("getData数据返回   " + ByteUtil.toHex(bt),EidLogger.logLevel);
                // A reply containing "900000" carries one extra trailing byte after the 9000
                // status, so three bytes are dropped. Otherwise two bytes are dropped. Any other
                // reply stops the loop with -13012.
                if (ByteUtil.toHex(bt).contains("900000")){
                    System.arraycopy(bt,0,numData, Le * i, bt.length-3);
                }else
                if (ByteUtil.toHex(bt).contains("9000")){
                    System.arraycopy(bt,0,numData, Le * i, bt.length-2);
                }else{
                    flag = -13012;
                    break;
                }
            }else {
                // This builds a four-digit offset followed by Le 0x80. A one-digit offset gets
                // three leading zeros, a three-digit offset gets one, and a two-digit offset gets
                // two. For example, offset 2 gives "00B0000280" and offset 0x82 gives
                // "00B0008280".
                if (Integer.toHexString(bt0).length() == 1){
                    apdu = "00B0000" + Integer.toHexString(bt0) +"80";
                }else
                if (Integer.toHexString(bt0).length() == 3){
                    apdu = "00B00" + Integer.toHexString(bt0) +"80";
                }else
                {
                    apdu = "00B000" + Integer.toHexString(bt0) + "80";
                }
                EidLogger.logMessage("apdu    " + apdu,EidLogger.logLevel);
                bt = EIDReadCardJNI.getInstance().apduFun(ByteUtil.hexToBytes(apdu), true);
                EidLogger.logMessage("apdu  " + apdu +"getData数据返回   " + ByteUtil.toHex(bt),EidLogger.logLevel);
                if (ByteUtil.toHex(bt).contains("900000")){
                    System.arraycopy(bt,0,numData,Le * i,bt.length-3);
                }else
                if (ByteUtil.toHex(bt).contains("9000")){
                    System.arraycopy(bt,0,numData,Le * i,bt.length-2);
                }else{
                    flag = -13012;
                    break;
                }
            }
            EidLogger.logMessage("num " + (i + 1) + "  data " + ByteUtil.toHex(numData), EidLogger.logLevel);
        }
        if (flag == 0) {

        // The joined payload is result, then ';', then the chunk buffer in Base64. result is the
        // Base64 card reply that executeCommandPair passes through readEcData.
        String s = result +";"+ Base64.encodeToString(numData, Base64.NO_WRAP);
        EidLogger.logMessage("     getData   s " + s, EidLogger.logLevel);

            // The split is by character count. For an odd length, the second half gets the extra
            // character. For example, 9 characters split into 4 and 5.
            String arrStr = s.substring(0, s.length() / 2);
            String arrStr2 = s.substring(s.length() / 2);

            EidLogger.logMessage("     arrStr    " + arrStr, EidLogger.logLevel);
            EidLogger.logMessage("     arrStr2    " + arrStr2, EidLogger.logLevel);

            String retu;
            String retu1;

            // The first half is turned into its hex form and then into bytes before eidSendOUT
            // sends it. The hex reply is decoded back to text for the checks that follow.
            retu = EIDReadCardJNI.getInstance().eidSendOUT(ByteUtil.hexToBytes(ByteUtil.stringToHex(arrStr)));

            String resultStr = ByteUtil.hexToString(retu);
            EidLogger.logMessage("  resultStr   " + resultStr, EidLogger.logLevel);
            // A reply not starting with "000000" is treated as an error code. The bare values
            // 22003 and 20002 get a leading minus. Any 'F' is replaced by '-' before parsing, so
            // "F1234" becomes -1234. Text that is not numeric throws NumberFormatException to the
            // caller.
            if (TextUtils.isEmpty(resultStr) || !resultStr.startsWith("000000")) {
                if (resultStr.equals("22003") || resultStr.equals("20002")){
                    resultStr = "-" + resultStr;
                }
                EidLogger.logMessage(" 错误码  resultStr  datas1 " + resultStr,EidLogger.logLevel);
                flag = Integer.parseInt(resultStr.replaceAll("F", "-"));

            } else {
                // The second half is sent only after the first half is accepted. Success requires
                // an exact match with a fixed reply string. Anything else is parsed as an error
                // code in the same way as above.
                retu1 = EIDReadCardJNI.getInstance().eidSendOUT(ByteUtil.hexToBytes(ByteUtil.stringToHex(arrStr2)));
                EidLogger.logMessage("     getData   retu1 " + retu1, EidLogger.logLevel);
                String resultStr1 = ByteUtil.hexToString(retu1);
                EidLogger.logMessage(" ------------------------  电子 证照 end ------------------------- ", EidLogger.logCount);
                EidLogger.logMessage("  resultStr1==   " + resultStr1, EidLogger.logLevel);
                if (TextUtils.isEmpty(resultStr1) || !resultStr1.equals("ffffff000c8600900021fefe")) {
                    if (resultStr1.equals("22003") || resultStr1.equals("20002")){
                        resultStr = "-" +resultStr;
                    }
                    EidLogger.logMessage(" 错误码  resultStr  datas2 " + resultStr1, EidLogger.logCount);
                    flag = Integer.parseInt(resultStr1.replaceAll("F", "-"));
                }else{
                    // 999 is the success code that readEcData, executeCommandPair and readEcCard
                    // pass back up unchanged.
                    flag = 999;
                }
            }

        } else {
            flag = -13012;
        }
        return flag;
    }
    //服务器 处理数据分段读取
    public final int readEcData(String result) {
        // Selects a file, reads its two-byte length header, and then delegates to readFileChunks.
        // The code starts at -13012 and is returned as is if any step throws, because the catch
        // block only logs.
        int RECORD_FILE_LENTH = -13012;
        byte[] FSApdu = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x40, 0x01};
        byte[] FSdata;
        try {
            FSdata = EIDReadCardJNI.getInstance().apduFun(FSApdu, true);
            EidLogger.logMessage("CipherData返回   " + ByteUtil.toHex(FSdata), EidLogger.logLevel);

            // The status is accepted when 0x90 sits in either the second-last or the third-last
            // byte. This allows for replies that carry one extra trailing byte, as readFileChunks
            // also handles.
            if (FSdata[FSdata.length-2] == (byte)0x90 ||FSdata[FSdata.length-3] == (byte)0x90) {
                byte[] apdu = {0x00, (byte) 0xB0, 0x00, 0x00, 0x02};
                //获取电子证照长度
                byte[] data = EIDReadCardJNI.getInstance().apduFun(apdu, true);
                EidLogger.logMessage("CipherData数据返回   " + ByteUtil.toHex(data), EidLogger.logLevel);
                // Reads two bytes at offset 0 with READ BINARY. The response must carry at least 3
                // bytes, or the index check throws and the catch block applies.
                if (data[data.length-2] == (byte)0x90 ||data[data.length-3] == (byte)0x90) {
                    byte[] defaultData = new byte[2];
                    System.arraycopy(data, 0, defaultData, 0, defaultData.length);
                    String datas = ByteUtil.toHex(defaultData);
                    // The two length bytes are read big-endian through their hex text. For
                    // example, 01 2C becomes "012C", which is 300.
                    int datalen = Integer.parseInt(datas, 16);
                    EidLogger.logMessage("  输出 去90  datalenth= " + datalen, EidLogger.logLevel);
                    RECORD_FILE_LENTH = readFileChunks(datalen, result);
                }else{
                    RECORD_FILE_LENTH = -13012;
                }
            } else {
                RECORD_FILE_LENTH = -13012;
            }
        }  catch (Exception e) {
            EidLogger.logException(e);
        }
        return RECORD_FILE_LENTH;
    }

    //读取电子证照bytes[2]

    public int readEcCard(String imsi, String ip, String appid, long startTime) {
        // Starts the card read. It first registers the session through BusyDataBuilder, which must
        // return 0. It then selects the eID application and a file, reads 8 bytes as idcc, and
        // fetches a 16-byte random. It sends "idcc;random" to the server through CardGateway and
        // hands the server reply to executeCommandPair. Any exception, including a short card
        // response, yields -13012.
        int flag;
        try {
            EidLogger.logMessage(" ------------------------  电子 证照 start ------------------------- ", EidLogger.logCount);
            // A nonzero result from sendBusyData is returned as is, and no card command is sent.
            flag = BusyDataBuilder.getInstance().sendBusyData(imsi, ip, appid, startTime);
            if (flag == 0) {
                //发送请求报文，获取传输信道号Id码
                byte[] clientdata;
                byte[] n11;
                byte[] defaultData;
                // These are ISO 7816 commands: SELECT by name, SELECT by file id, READ BINARY of 8
                // bytes at offset 8, and GET CHALLENGE for 16 bytes. They must run in this order,
                // because each read applies to the most recently selected file.
                byte[] selectEidApp = {(byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x08, (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x45, (byte) 0x49, (byte) 0x44};
                byte[] selectFile = {(byte) 0x00, (byte) 0xA4, (byte) 0x0, (byte) 0x0, (byte) 0x2, (byte) 0x40, (byte) 0x00};
                byte[] readIdcc = {(byte) 0x00, (byte) 0xB0, (byte) 0x00, (byte) 0x08, (byte) 0x08};
                byte[] getRandom = {(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00, (byte) 0x10};
                clientdata = EIDReadCardJNI.getInstance().apduFun(selectEidApp, true);
                // Only this first check guards the response length (more than 4 bytes). Later
                // checks index length-3 directly and rely on the catch block to handle short
                // replies.
                if (clientdata.length > 4 && (clientdata[clientdata.length-2] == (byte)0x90 || clientdata[clientdata.length-3] == (byte)0x90)) {
                    EidLogger.logMessage("   apdu   return       " + ByteUtil.toHex(clientdata) + "  out.length " + clientdata.length  + " out.length-1=" + clientdata[clientdata.length-2] + " out.length=" +
                            clientdata[clientdata.length-2] + " out.length-3=" + clientdata[clientdata.length-3],EidLogger.logLevel);
                    n11 = EIDReadCardJNI.getInstance().apduFun(selectFile, true);
                    EidLogger.logMessage("      apdu1   return      " + ByteUtil.toHex(n11),EidLogger.logLevel);
                    if (n11[n11.length-2] == (byte)0x90 || n11[n11.length-3] == (byte)0x90) {
                        n11 = EIDReadCardJNI.getInstance().apduFun(readIdcc, true);
                        EidLogger.logMessage("      apdu2   return      " + ByteUtil.toHex(n11),EidLogger.logLevel);
                        if (n11[n11.length-2] == (byte)0x90 || n11[n11.length-3] == (byte)0x90) {
                            defaultData = new byte[8];
                            System.arraycopy(n11, 0, defaultData, 0, defaultData.length);
                            // idcc travels as Base64 and random travels as hex text. Together they
                            // make the "idcc;random" string that is sent as the bytes of its hex
                            // form.
                            String idcc = Base64.encodeToString(defaultData, Base64.NO_WRAP);
                            EidLogger.logMessage("    idcc    " + idcc,EidLogger.logLevel);
                            n11 = EIDReadCardJNI.getInstance().apduFun(getRandom, true);
                            EidLogger.logMessage("      apdu3   return      " + ByteUtil.toHex(n11),EidLogger.logLevel);
                            if (n11[n11.length-2] == (byte)0x90 || n11[n11.length-3] == (byte)0x90) {
                                defaultData = new byte[16];
                                System.arraycopy(n11, 0, defaultData, 0, defaultData.length);
                                String random = ByteUtil.toHex(defaultData);
                                EidLogger.logMessage("    random    " + random,EidLogger.logLevel);
                                String t = ByteUtil.stringToHex(idcc + ";" + random);
                                byte[] resultBytes = ByteUtil.hexToBytes(t);
                                String result = CardGateway.getInstance().send(resultBytes);
                                EidLogger.logMessage("   result        " + result,EidLogger.logLevel);

                                String resultStr = ByteUtil.hexToString(result);
                                EidLogger.logMessage("   resultStr        " + resultStr,EidLogger.logLevel);
                                // A decoded reply of 10 characters or fewer counts as an error
                                // code and is parsed with the same minus and 'F' rules. A longer
                                // reply is treated as a command pair for the card.
                                if (TextUtils.isEmpty(resultStr) || resultStr.length() <= 10) {
                                    EidLogger.logMessage(" 错误码  resultStr  2 " + resultStr,EidLogger.logLevel);
                                    if (resultStr.equals("22003") || resultStr.equals("20002")){
                                        resultStr = "-" +resultStr;
                                    }
                                    EidLogger.logMessage(" 错误码  resultStr  2 " + resultStr,EidLogger.logLevel);
                                    flag = Integer.parseInt(resultStr.replaceAll("F", "-"));
                                } else {
                                    // The result of executeCommandPair, which is 999 on full
                                    // success, becomes the return value of readEcCard.
                                    flag = executeCommandPair(resultStr);
                                }
                            } else {
                                EidLogger.logMessage("readEC错误",EidLogger.logLevel);
                                flag = -13012;
                            }
                        } else {
                            EidLogger.logMessage("readEC错误1",EidLogger.logLevel);
                            flag = -13012;
                        }
                    } else {
                        EidLogger.logMessage("readEC错误2",EidLogger.logLevel);
                        flag = -13012;
                    }
                } else {
                    EidLogger.logMessage("readEC错误3",EidLogger.logLevel);
                    flag = -13012;
                }
            } else {
                EidLogger.logMessage("readEC错误4:"+flag,EidLogger.logLevel);
            }
        } catch (Exception e) {
            EidLogger.logException(e);
            flag = -13012;
        }
        return flag;
    }

    /**
     * Expects a server reply of the form "incmd;outcmd". Each part is Base64 text that decodes to
     * the hex text of an APDU. A reply without ';' throws ArrayIndexOutOfBoundsException, and
     * readEcCard turns that into -13012.
     */
    public final int executeCommandPair(String result) throws UnsupportedEncodingException {
        String[] mAllpad = result.split(";");
        String incmd = mAllpad[0];
        String outcmd = mAllpad[1];
        EidLogger.logMessage(" incmd " + incmd, EidLogger.logLevel);
        EidLogger.logMessage("outcmd  " + outcmd, EidLogger.logLevel);

        //base64解码outcmd
        byte[] xc = Base64.decode(outcmd, Base64.NO_WRAP);
        EidLogger.logMessage("out cmd    = " + ByteUtil.toHex(xc), EidLogger.logLevel);

        int data_packet = 0;

        // After Base64 decoding, the bytes are read as UTF-8 hex text and converted to APDU bytes.
        // So the Base64 carries hex characters, not raw command bytes.
        String selectFileCmd1 = new String(xc, "UTF-8");
        EidLogger.logMessage("out cam hex : " + selectFileCmd1, EidLogger.logLevel);
        // The second part, outcmd, is sent to the card first. The first part, incmd, is sent only
        // if the card accepts outcmd. Otherwise the method returns -33001.
        byte[] tt = EIDReadCardJNI.getInstance().apduFun(ByteUtil.hexToBytes(selectFileCmd1), true);

        EidLogger.logMessage("out cmd  " + ByteUtil.toHex(tt), EidLogger.logLevel);

        if (tt[tt.length-2]==(byte)0x90||tt[tt.length-3]==(byte)0x90) {

            byte[] nextcmd = Base64.decode(incmd, Base64.NO_WRAP);
            EidLogger.logMessage("in cmd    = " + ByteUtil.toHex(nextcmd), EidLogger.logLevel);

            String nextCmdHex = new String(nextcmd, "UTF-8");
            EidLogger.logMessage("change Hex : " + selectFileCmd1, EidLogger.logLevel);
            tt = EIDReadCardJNI.getInstance().apduFun(ByteUtil.hexToBytes(nextCmdHex), true);


            EidLogger.logMessage("in cmd  response   " + ByteUtil.toHex(tt), EidLogger.logLevel);

            String str_66 = ByteUtil.toHex(tt);
            String str_6 = "";

            // The longest marker is checked first so that a "9000698500" reply is not caught by
            // the plain "9000" branch. replace removes every occurrence of the chosen marker from
            // the hex, not only the trailing one.
            if (str_66.contains("9000698500")) {
                str_6 = str_66.replace("9000698500", "");
            } else if (str_66.contains("900000")){
                str_6 = str_66.replace("900000", "");
            }else if (str_66.contains("9000")){
                str_6 = str_66.replace("9000", "");
            }else {
                return -13012;
            }
            String data_packet_hex = str_6;

            // The remaining card response bytes are re-encoded as Base64. readEcData forwards them
            // to readFileChunks as the prefix that goes before ';'.
            byte[] mdata_packet = ByteUtil.hexToBytes(data_packet_hex);
            data_packet = readEcData(Base64.encodeToString(mdata_packet, Base64.NO_WRAP));
        } else {
            data_packet = -33001;
        }


        return data_packet;
    }
    /**
     * 获取eid载体标识
     *
     * @return idcarrier，获取失败时为空字符串
     */

    public final String getIdCarrier() {
        // Asks the eID engine for its status list and returns the idcarrier of the first entry
        // whose app request code call returns RC_00 and whose info is present. It returns "" when
        // the list call fails, the list is empty, or no entry qualifies.
        String  str="";
        TeIDAuthEngine eIDAuthEngine = TeIDAuthEngine.eID_GetInstance(ReaderSettings.appContext);
        ReqParams reqParams = new ReqParams();

        // eID状态列表对象
        TeIDStatusList eidStatusList = new TeIDStatusList();
        // 获取结果码
        long rc = eIDAuthEngine.eID_GeteIDStatusList(reqParams, eidStatusList);

        if (TeIDResultCode.RC_00.getIndex() == rc) {
            EidLogger.logMessage( "eID状况列表如下：\n\n",EidLogger.logLevel);
            int i = 1;
            // Logging the issuer, type and abilities does not affect the result. Only
            // eID_GeteIDAppReqCode and geteIDInfo decide whether an entry is used.
            for (TeIDStatus status : eidStatusList.statusList) {
                EidLogger.logMessage("eID载体 " + (i++) + " ---->\n\n",EidLogger.logLevel);
                EidLogger.logMessage( "eID载体设备/厂商标识：" + status.getIssuer() + "\n\n",EidLogger.logLevel);

                TeIDType eIDType = status.geteIDType();
                if (null != eIDType) {
                    EidLogger.logMessage("eID通信类型：" + eIDType.toString() + "\n\n",EidLogger.logLevel);
                } else {
                    EidLogger.logMessage("eID通信类型：无\n\n",EidLogger.logLevel);
                }

                TeIDAbilitiesTag eIDAbilitiesTag = status.geteIDAbilitiesTag();
                if (null != eIDAbilitiesTag) {
                    EidLogger.logMessage("eID能力标识：" + eIDAbilitiesTag.getMeaning()+"("+eIDAbilitiesTag.toString()+" | 0x"+Long.toHexString(eIDAbilitiesTag.getIndex())+ ")"+eIDType + "\n\n",EidLogger.logLevel);
                } else {
                    EidLogger.logMessage("eID能力标识：无\n\n",EidLogger.logLevel);
                }

                StringResult strApp = new StringResult();
                rc = eIDAuthEngine.eID_GeteIDAppReqCode(status, strApp);
                if (TeIDResultCode.RC_00.getIndex() == rc) {
                    TeIDInfo teIDInfo = status.geteIDInfo();
                    if (null != teIDInfo) {
                        EidLogger.logMessage("eID载体相关信息：" + teIDInfo.toJSONString() + "\n\n",EidLogger.logLevel);
                        str = teIDInfo.getIdcarrier();
                        // The loop stops at the first usable carrier, so later entries are never
                        // queried.
                        break;
                    } else {
                        EidLogger.logMessage("eID载体相关信息：无：\n\n",EidLogger.logLevel);
                    }
                } else {
                    EidLogger.logMessage("eID应用请求码获取失败：" + eIDAuthEngine.eID_GetLastError() + "\n\n",EidLogger.logLevel);
                }
            }
        } else {
            EidLogger.logMessage("eID状况列表为空：" + eIDAuthEngine.eID_GetLastError(),EidLogger.logLevel);
        }

        return str;
    }


    /**
     * Registers with sendSignBusyData, which must return 0. It then encrypts the carrier through
     * encryptJNI, using mode 1 and ReaderSettings.connectTimeout, and sends it with eidSendOUT. It
     * returns 999 when the decoded reply matches the fixed success string, -99012 when the reply
     * is empty or an exception is thrown, or the code parsed from the reply.
     */
    public int fetchAppeidCode(String serverUrl, String carrier, String deviceModel, String
            pinCode, long startTime) {
        int flag;
        try {
            EidLogger.logMessage(" ------------------------  获取appeidcode start ------------------------- ", EidLogger.logCount);
            flag = BusyDataBuilder.getInstance().sendSignBusyData(serverUrl,  deviceModel, pinCode, startTime);
            if (flag == 0) {
                String retu;
                byte[] idcc = ByteUtil.hexToBytes(EIDReadCardJNI.getInstance().encryptJNI(ByteUtil.stringToHex(carrier), 1, ReaderSettings.connectTimeout));

                retu = EIDReadCardJNI.getInstance().eidSendOUT(idcc);

                // The raw hex reply is first compared against two fixed values that map straight
                // to -20002 and -22003. Only other replies go on to decryption.
                if (TextUtils.isEmpty(retu)) {
                    flag = (int) -99012;
                } else if (retu.equals("3230303032")) {
                    flag = -20002;
               }else if (retu.equals("3232303033")) {
                    flag = -22003;

                }else {
                    // SM4DecryptJNI with mode 0 decrypts the reply. The result passes through
                    // toHex and hexToString to become the text compared below.
                    retu = ByteUtil.hexToString(ByteUtil.toHex(EIDReadCardJNI.getInstance().SM4DecryptJNI(retu, 0)));
                    EidLogger.logMessage("  resultStr   " + retu, EidLogger.logCount);
                    if (TextUtils.isEmpty(retu) || !retu.equals("ffffff000c8600900021fefe")) {
                        if (retu.equals("22003") || retu.equals("20002")){
                            retu = "-" +retu;
                        }
                        EidLogger.logMessage(" 错误码  resultStr  datas2 " + retu, EidLogger.logCount);
                        // A reply that is empty after decryption gives -99012 instead of reaching
                        // parseInt. Non-numeric text still throws, and the outer catch turns that
                        // into -99012.
                        if (!TextUtils.isEmpty(retu)){
                            if (!TextUtils.isEmpty(retu.replaceAll("F", "-"))){
                                flag = Integer.parseInt(retu.replaceAll("F", "-"));
                            }else{
                                EidLogger.logMessage("getAppeidCode:返回为空" + retu, EidLogger.logCount);
                                flag = (int) -99012;
                            }
                        }else{
                            EidLogger.logMessage("getAppeidCode:返回为空" + retu, EidLogger.logCount);
                            flag = (int) -99012;
                        }
                    }else{
                        flag = 999;
                    }
                }
            }

        } catch (Exception e) {
            EidLogger.logException(e);
            flag = (int) -99012;
        }
        return flag;
    }

    /**
     * Fails at once with -93008 when there is no network. Otherwise it runs the whole carrier flow
     * on a new thread, so callbacks arrive off the caller's thread.
     */
    public void startAppeidRequest() {
        if (!DeviceInfo2.isNetworkAvailable()) {
            onFailed(-93008);
            return;
        }
        EidLogger.logMessage("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~获取appeidcode~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ip:" + ReaderSettings.appKey, EidLogger.logCount);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty carrier stops the flow with -99012 before any server connection is
                // made.
                final String carrier = getIdCarrier();
                EidLogger.logMessage("appeid"+carrier,EidLogger.logLevel);
                if (TextUtils.isEmpty(carrier)){
                    onFailed(-99012);
                    return;
                }
                //连接tcp
                int param = CardGateway.getInstance().connect();
                // A failed connect is disconnected and its nonzero code reported as is.
                if (param != 0) {
                    CardGateway.getInstance().disconnect();
                    onFailed(param);
                    return;
                }
                EidLogger.logMessage("tcp连接状态:" + param, EidLogger.logCount);

                long startTimeInit = System.currentTimeMillis();
                // A device model from DeviceIds.resolveRequestId is required. When it is empty,
                // the flow reports -13004 and skips fetchAppeidCode.
                ReaderSettings.deviceModel = DeviceIds.resolveRequestId();
                if (TextUtils.isEmpty(ReaderSettings.deviceModel)) {
                    onFailed(-13004);
                }else {
                    VeltefenResult resultModel = new VeltefenResult(ReaderSettings.deviceModel);
                    String strTemp = ReaderSettings.token;
                    // The token is extended by ByteUtil.zeroPad with the count of 32 minus the
                    // token length. For example, a 20-character token asks for 12 more, giving the
                    // pin value passed to fetchAppeidCode.
                    strTemp += ByteUtil.zeroPad(32 - ReaderSettings.token.length());
                    param = fetchAppeidCode( ReaderSettings.serverUrl, carrier, ReaderSettings.deviceModel, strTemp, startTimeInit);

                    // The gateway is disconnected after fetchAppeidCode whatever it returned, and
                    // only then is the result reported.
                    CardGateway.getInstance().disconnect();
                    EidLogger.logMessage("  while 2 flag  " + param, EidLogger.logLevel);
                    // Any positive code counts as success, which covers 999. The VeltefenResult
                    // reported on success carries only the device model.
                    if (param > 0) {
                        EidLogger.logMessage("getAppeidCode success" + param, EidLogger.logCount);
                        onSuccess(resultModel);
                    } else {
                        EidLogger.logMessage("getAppeidCode failed" + param, EidLogger.logCount);
                        onFailed(param);
                    }
                }
            }
        }).start();
    }

    /**
     * Handles a discovered NFC tag. It ignores calls within 3000 ms of ReaderSettings.startTime,
     * resets the per-read settings, connects IsoDep and starts CardReadController.readCardLoop.
     * Errors are reported through onFailed.
     */
    @SuppressLint("MissingPermission")
    public void readNfcCard(Intent intent, Tag tag) {
        // A startTime of 0 disables this time window, so the first read is never blocked.
        if (ReaderSettings.startTime != 0L) {
            if (System.currentTimeMillis() - ReaderSettings.startTime < 3000L) {
                return;
            }
        }
        EidLogger.logMessage("读取ECCard", EidLogger.logCount);
        // These settings are reset before each read. If ReaderSettings.isSuccess() is false, the
        // reset still happens and onFailed reports ReaderSettings.lastResultCode.
        ReaderSettings.finished = false;
        ReaderSettings.language = null;
        ReaderSettings.ready = true;
        ReaderSettings.callCount = 0;
        ReaderSettings.mode = 2;
        boolean isOpen = false;
        try {
            if (ReaderSettings.isSuccess()) {
                // An IsoDep that is already connected means a read is in progress. The new tag is
                // dropped with no callback.
                if (NfcConnection.isoDep != null && NfcConnection.isoDep.isConnected()) {
                    EidLogger.logMessage("重复读卡", EidLogger.logCount);
                    return;
                }
                // A tag carried by the intent replaces the tag argument. When no intent is given,
                // the passed tag is used.
                if (intent != null) tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (tag == null) {
                    onFailed(-53006);
                    return;
                }
                // isOpen records only whether the tag lists IsoDep. It does not stop the connect
                // attempt, but it selects the error code reported if that attempt fails.
                for (int i = 0; i < tag.getTechList().length; i++) {
                    if (tag.getTechList()[i].equals(IsoDep.class.getName())) {
                        isOpen = true;
                    }
                }
                // The connection is stored in the shared NfcConnection.isoDep. The duplicate check
                // above and the later APDU calls rely on it.
                NfcConnection.isoDep = IsoDep.get(tag);
                NfcConnection.isoDep.connect();
                ReaderSettings.lastTimestamp = System.currentTimeMillis();
                EidLogger.logMessage("NfcReadCard  mreqid" + ReaderSettings.deviceModel+"   mip "+ReaderSettings.appKey,EidLogger.logLevel);
                CardReadController.getInstance().readCardLoop();
                return;
            }
            onFailed(ReaderSettings.lastResultCode);
        } catch (SecurityException e) {
            // A SecurityException from the connect or the tag access is reported as -13002.
            onFailed(-13002);
            EidLogger.logException(e);
        } catch (Exception e) {
            // Other failures give -53002 when the tag listed IsoDep and -93002 otherwise. For
            // example, a non-IsoDep tag reaches this point through the exception from connecting a
            // null IsoDep.
            if (isOpen) onFailed(-53002);
            else onFailed(-93002);
            EidLogger.logException(e);
        }
    }



}
