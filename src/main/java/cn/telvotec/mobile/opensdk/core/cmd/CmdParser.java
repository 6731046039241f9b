/*
 * Decodes a Base64 command packet into a relation id and then either a text to sign or a hex
 * command payload. Layout: byte 0 is the version (must be 1), byte 1 is a chat type (1, 3 or 4),
 * bytes 2–33 are a 32-byte UTF-8 relation id, and from offset 34 come a one-byte count N, N bytes
 * holding a length L, and L payload bytes. Call parseCmd before the getters. getStatus is empty
 * after a success and holds a Chinese error message after a failure. Fields are not reset on
 * failure, so they can keep values from earlier parses.
 */
package cn.telvotec.mobile.opensdk.core.cmd;

import android.text.TextUtils;

import java.util.ArrayList;

import cn.telvotec.mobile.opensdk.core.common.ByteUtils;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;

public class CmdParser {
    private String status = "";
    private String relationId = "";
    private String dataToSign = "";
    private String eidCmd = "";
    private ArrayList<Byte> buffer = new ArrayList<Byte>();

    /**
     * Stores its result in status and returns it. Every call in this class passes an empty second
     * argument, so status becomes just the message.
     */
    private String joinPath(String filepath, String filename) {
        if (TextUtils.isEmpty(filepath)) {
            status = "";
            return status;
        }

        if (TextUtils.isEmpty(filename)) {
            status = filepath;
        }
        else {
            status = filename + '/' + filepath;
        }
        return status;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    /**
     * Only 1, 3 and 4 are accepted; the packet's own chat-type byte is checked against this.
     */
    public static boolean isSupportedChatType(int chatType) {
        if (1 == chatType
                || 3 == chatType
                || 4 == chatType) {
            return true;
        } else {
            return  false;
        }
    }

    public String getRelationId() {
        return this.relationId;
    }

/**
 * @brief parseCmd
 * 解析文本，并获取明码信息，包括：
 * chatType -- 通信类型
 * relationId -- 会话id
 * dataToSign -- 签名原文
 * eIDCmd -- 签名指令包
 *
 * @param[in] chatType -- 通信类型
 * @param[in] eidCmd -- 需要解析的指令流
 * @return 是否成功解析出明码关键信息
*/
    public boolean parseCmd(int chatType, String eidCmd) {
        boolean flag = false;
        // The do/while(false) lets early checks break to the single return of false; checks inside
        // the switch return directly instead.
        do {
            SdkLog.debug("parseeIDCmd - chatType = " + chatType);
            SdkLog.debug("parseeIDCmd - eidCmd = " + eidCmd);

            // For the argument, only 255 is rejected here; any other value passes.
            int sTypeMin = 255;
            if (sTypeMin == chatType) {
                SdkLog.debug("parseeIDCmd - chatType无效");
                joinPath("chatType无效", "");
                break;
            }

            if (TextUtils.isEmpty(eidCmd)) {
                SdkLog.debug("parseeIDCmd - eIDCmd为空");
                joinPath("eIDCmd为空", "");
                break;
            }
            if (!ByteUtils.isBase64(eidCmd)) {
                SdkLog.debug("parseeIDCmd - eIDCmd is not Base64");
                joinPath("eIDCmd不是base64编码", "");
                break;
            }

            byte[] strCMD = ByteUtils.base64Decode(eidCmd);
            SdkLog.debug("parseeIDCmd - strCMD = " + ByteUtils.toHex(strCMD));
            int cmdLen = strCMD.length;
            // 34 bytes cover the version, the chat type and the relation id, so reading indexes
            // 0–33 below cannot overrun.
            if (cmdLen < (1+1+32)) {
                SdkLog.debug("parseeIDCmd - cmdLen = " + cmdLen);
                joinPath("eIDCmd的长度不够", "");
                break;
            }

            int ver = ByteUtils.toUnsigned(strCMD[0]);
            SdkLog.debug("parseeIDCmd - ver = " + ver);
            if (1 != ver) {
                joinPath("eIDCmd的版本不支持", "");
                break;
            }
            int chatTypeFromeIDCmd = ByteUtils.toUnsigned(strCMD[1]);
            SdkLog.debug("parseeIDCmd - chatTypeFromeIDCmd = " + chatTypeFromeIDCmd);
            if (!isSupportedChatType(chatTypeFromeIDCmd)) {
                joinPath("eIDCmd的通信类型不支持", "");
                break;
            }

            byte[] strRelationId = new byte[32];
            System.arraycopy(strCMD, 2, strRelationId, 0, 32);
            // relationId is set before the payload is checked, so it stays set even if a later
            // check fails.
            this.relationId = ByteUtils.utf8String(strRelationId);
            SdkLog.debug("parseeIDCmd - relationId = " + this.relationId);

            // The branch is chosen by the chatType argument, not by the byte read from the packet;
            // other values skip payload parsing and still succeed.
            switch (chatType) {
                case 1: {
                    int nLen = 34;
                    // Byte 34, the count N, must exist. For example, with cmdLen 40, N must lie at
                    // index 34 < 40.
                    if (nLen >= cmdLen) {
                        joinPath("eIDCmd的长度不够", "");
                        return flag;
                    }
                    int nNumBytesToRead = ByteUtils.toUnsigned(strCMD[nLen]);
                    // toUnsigned yields 0–255, so this rejects only a zero count.
                    if (nNumBytesToRead <= 0) {
                        joinPath("待签原文长度值的字节数无效", "");
                        return flag;
                    }
                    nLen++;
                    // Continuing the example: nLen is now 35, so N may be at most 5. With N = 1,
                    // one length byte is read and nLen becomes 36, leaving room for L ≤ 4; if L
                    // were 5 it would be rejected below.
                    if (nNumBytesToRead > cmdLen - nLen) {
                        joinPath("待签原文长度值的字节数无效", "");
                        return flag;
                    }
                    byte[] bytesLengthofD2S = new byte[nNumBytesToRead];
                    System.arraycopy(strCMD, nLen, bytesLengthofD2S, 0, nNumBytesToRead);
                    int D2SLen = ByteUtils.bytesToInt(bytesLengthofD2S);
                    SdkLog.debug("parseeIDCmd - D2SLen = " + D2SLen);

                    if (D2SLen <= 0) {
                        joinPath("待签原文长度值无效", "");
                        return flag;
                    }
                    nLen += nNumBytesToRead;
                    if (D2SLen > cmdLen - nLen) {
                        joinPath("待签原文长度值无效", "");
                        return flag;
                    }

                    byte[] bytesDataToSign = new byte[D2SLen];
                    System.arraycopy(strCMD, nLen, bytesDataToSign, 0, D2SLen);
                    this.dataToSign = ByteUtils.utf8String(bytesDataToSign);
                    SdkLog.debug("parseeIDCmd - dataToSign = " + this.dataToSign);
                } break;

                case 3:
                case 4: {
                    int nLen = 34;
                    if (nLen >= cmdLen) {
                        joinPath("eIDCmd的长度不够", "");
                        return flag;
                    }
                    int nNumBytesToRead = ByteUtils.toUnsigned(strCMD[nLen]);
                    if (nNumBytesToRead <= 0) {
                        joinPath("签名指令包长度值的字节数无效", "");
                        return flag;
                    }
                    nLen++;
                    if (nNumBytesToRead > cmdLen - nLen) {
                        joinPath("签名指令包长度值的字节数无效", "");
                        return flag;
                    }
                    byte[] bytesLengthoACMD = new byte[nNumBytesToRead];
                    System.arraycopy(strCMD, nLen, bytesLengthoACMD, 0, nNumBytesToRead);
                    int AcmdLen = ByteUtils.bytesToInt(bytesLengthoACMD);
                    SdkLog.debug("parseeIDCmd - apduLen = " + AcmdLen);

                    if (AcmdLen <= 0) {
                        joinPath("签名指令包长度值无效", "");
                        return flag;
                    }
                    nLen += nNumBytesToRead;
                    if (AcmdLen > cmdLen - nLen) {
                        joinPath("签名指令包长度值无效", "");
                        return flag;
                    }

                    byte[] bytesACMD = new byte[AcmdLen];
                    System.arraycopy(strCMD, nLen, bytesACMD, 0, AcmdLen);
                    // The signing command is kept as hex text, not raw bytes.
                    this.eidCmd = ByteUtils.toHex(bytesACMD);
                    SdkLog.debug("parseeIDCmd - eIDCmd = " + this.eidCmd);
                } break;

                default: break;
            }

            // Clears any earlier error message, so an empty status marks success.
            setStatus("");
            flag = true;

        } while (false);

        return flag;
    }

    public String getEidCmd() {
        return eidCmd;
    }

    public String getStatus() {
        return status;
    }
}
