/*
 * Builds a binary command through chained add calls and Base64-encodes it. It also parses a Base64
 * command into a relation id plus either UTF-8 text to sign or a hex command. The builder appends
 * to one growing list, so the order of the add calls is the byte order on the wire, and build can
 * be called again to re-encode everything added so far. Parsing checks the version, the chat type
 * and each length in turn. On any failure it stores a message in path through joinPath and returns
 * false; on success it clears path, and callers then read the results through the getters.
 */
package cn.telvotec.mobile.opensdk.core.cmd;

import android.text.TextUtils;

import java.util.ArrayList;

import cn.telvotec.mobile.opensdk.core.common.ByteUtils;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;

public class SignCommand {

    /**
     * Holds the message from the last failed parse, or is empty after a successful one.
     */
    private String path = "";
    private String relationId = "";
    /**
     * Set only by a chat type 1 parse; types 3, 4 and 5 set signCmd instead, and a failed parse
     * leaves both as they were.
     */
    private String dataToSign = "";
    private String signCmd = "";

    /**
     * Every appended byte is kept in order and nothing clears the list, so one instance
     * accumulates one command.
     */
    private ArrayList<Byte> buffer;

    public SignCommand() {
        buffer = new ArrayList<>();
    }

    /**
     * Writes the single version byte 1, the same value parseSignCmd requires at offset 0.
     */
    public SignCommand addVersion() {
        // add ver(version)
        byte[] vVersion = ByteUtils.intToByte(1);
        buffer.add(vVersion[0]);
        return this;
    }

    /**
     * Only the low 8 bits of value are kept, so 257 is written as 01.
     */
    public SignCommand addByte(int value) {
        byte[] v = ByteUtils.intToByte(value);
        buffer.add(v[0]);
        return this;
    }

    /**
     * Appends the raw UTF-8 bytes with no length prefix, so the reader must already know where the
     * field ends; addUtf8 does exactly the same.
     */
    public SignCommand addString(String s) {
        byte[] b = ByteUtils.utf8Bytes(s);
        assert b != null;
        ArrayList<Byte> bb = new ArrayList<>();
        for (byte value : b) {
            bb.add(value);
        }

        buffer.addAll(bb);
        return this;
    }

    public SignCommand addUtf8(String s) {
        byte[] b = ByteUtils.utf8Bytes(s);
        assert b != null;
        ArrayList<Byte> bb = new ArrayList<>();
        for (byte value : b) {
            bb.add(value);
        }

        buffer.addAll(bb);
        return this;
    }

    /**
     * toByteList returns null for a null array, and ArrayList.addAll throws NullPointerException
     * on null.
     */
    public SignCommand addBytes(byte[] b) {
        ArrayList<Byte> bb = ByteUtils.toByteList(b);
        buffer.addAll(bb);
        return this;
    }

    /**
     * Encodes the whole buffer as Base64 without line breaks; an empty buffer yields null, because
     * base64EncodeWithFlags returns null for zero-length input.
     */
    public String build() {

        byte[] strSUM = ByteUtils.toByteArray(buffer);
        SdkLog.debug("build - strSUM = \"" + ByteUtils.toHex(strSUM) + "\"");
        String ret = ByteUtils.toBase64(strSUM);
        return ret;
    }

    /**
     * Writes a tag byte 4, then a 4-byte big-endian length, then the decoded bytes, so "0A0B"
     * becomes 04 00 00 00 02 0A 0B. A null or empty id writes a single 00 instead.
     */
    public SignCommand addHexField(String relationId) {
        if(!TextUtils.isEmpty(relationId)) {
            byte[] b = ByteUtils.hexToBytes(relationId);
            assert b != null;
            byte[] vRelationId_Type = ByteUtils.intToByte(4);
            buffer.add(vRelationId_Type[0]);

            byte[] vRandom4IMRelationBytes = ByteUtils.intToBigEndianBytes(b.length);
            for (byte value : vRandom4IMRelationBytes) {
                buffer.add(value);
            }
            for (byte value : b) {
                buffer.add(value);
            }
        } else {
            buffer.add((byte) 0);
        }
        return this;
    }

    /**
     * Appends in a fixed order: a one-byte relation type, then relationId, bizType and bizId, each
     * as a one-byte length followed by UTF-8 bytes. hexCmd comes last, in the same tag-4 and
     * 4-byte-length form as addHexField. An empty string writes a lone 00, while a null
     * relationType writes nothing at all.
     */
    public SignCommand addSignFields(String relationType,
                                     String relationId,
                                     String bizType,
                                     String bizId,
                                     String hexCmd) {
        if(null != relationType) {
            // Parsed in base 10 and cut to one byte, so "3" becomes 03; a non-numeric value throws
            // NumberFormatException.
            int iValue = Integer.parseInt(relationType, 10);
            byte[] vRelationType = ByteUtils.intToByte(iValue);
            buffer.add(vRelationType[0]);
		}

        if(!TextUtils.isEmpty(relationId)) {
            byte[] vRelationId = ByteUtils.utf8Bytes(relationId);
            assert vRelationId != null;
            // The cast keeps the low 8 bits of the length, so the prefix matches the byte count
            // only up to 255.
            buffer.add( (byte)vRelationId.length );
            ArrayList<Byte> bb = new ArrayList<>();
            for (byte b : vRelationId) {
                bb.add(b);
            }
            buffer.addAll(bb);

        } else {
            buffer.add((byte) 0x00);
        }

        if(!TextUtils.isEmpty(bizType)) {
            byte[] vBizType = ByteUtils.utf8Bytes(bizType);
            assert vBizType != null;
            buffer.add( (byte)vBizType.length );

            for (byte b : vBizType) {
                buffer.add(b);
            }
        } else {
            buffer.add((byte) 0x00);
        }

        if(!TextUtils.isEmpty(bizId)) {
            byte[] vBizId = ByteUtils.utf8Bytes(bizId);
            assert vBizId != null;
            buffer.add( (byte)vBizId.length );
            for (byte b : vBizId) {
                buffer.add(b);
            }
        } else {
            buffer.add((byte) 0x00);
        }

        if(!TextUtils.isEmpty(hexCmd)) {
            byte[] vHexCmd = ByteUtils.hexToBytes(hexCmd);
            assert vHexCmd != null;
            byte[] vTag = ByteUtils.intToByte(4);
            buffer.add(vTag[0]);

            byte[] vSignCmdDataLenLE = ByteUtils.intToBigEndianBytes(vHexCmd.length);
            for (byte b : vSignCmdDataLenLE) {
                buffer.add(b);
            }
            for (byte b : vHexCmd) {
                buffer.add(b);
            }
        } else {
            buffer.add((byte) 0x00);
        }

        return this;
    }

    private void setPath(String strNext) {

        path = strNext;
    }


    //仅适用于解析chatType字段为 1，3，4, 5 的业务类型，其他类型只能扩展
    public boolean parseSignCmd(int chatType, String strCMD) {

        // The do/while(false) lets each early check break to the single return with bSuccess still
        // false; the switch cases instead return false directly.
        boolean bSuccess = false;

        do {
            SdkLog.debug("parseSignCmd - chatType = " + chatType);

            SdkLog.debug("parseSignCmd - signCmd = " + strCMD);

            // Chat type 255 is rejected before the command is decoded.
            if(255 == chatType) {
                SdkLog.debug("parseSignCmd - chatType无效");
                strCMD = "";

                strCMD = "chatType无效";
                joinPath(strCMD, "");
                break;
            }

            if(TextUtils.isEmpty(strCMD)) {
                SdkLog.debug("parseSignCmd - signCmd为空");

                strCMD = "";

                strCMD = "signCmd为空";
                joinPath(strCMD, "");
                break;
            }

            // The pattern requires groups of four characters with optional padding, so input
            // containing line breaks or spaces fails here.
            if(!ByteUtils.isBase64(strCMD)){
                SdkLog.debug("parseSignCmd - signCmd is not " + "Base64");

                strCMD = "";

                strCMD = "signCmd" + "不是base64编码";
                joinPath(strCMD, "");
                break;
            }

            byte []bCMD = ByteUtils.base64Decode(strCMD);

            SdkLog.debug("parseSignCmd - strCMD = " + ByteUtils.toHex(bCMD) + "");

            int cmdLen = bCMD.length; // min length: version, chat type and relation id

            // The fixed header is 1 version byte, 1 chat type byte and 32 relation id bytes, so
            // anything under 34 bytes cannot be parsed.
            if(cmdLen < 2+32) {
                SdkLog.debug("parseSignCmd - cmdLen = " + cmdLen);

                strCMD = "";

                strCMD = "signCmd" + "的长度不够";
                joinPath(strCMD, "");
                break;
            }

            // ver(version)
            int ver = ByteUtils.toUnsigned(bCMD[0]);
            SdkLog.debug("parseSignCmd - ver = " + ver);
            // check version is supported ?
            if(ver != 1) {
                strCMD = "";

                strCMD = "signCmd" + "的版本不支持";
                joinPath(strCMD, "");
                break;
            }

            // ct(chatType)
            int chatTypeFromSignCmd = ByteUtils.toUnsigned(bCMD[1]);
            SdkLog.debug("parseSignCmd - chatTypeFromSignCmd = " + chatTypeFromSignCmd);
            // check chat type is supported
            if(!isChatType(chatTypeFromSignCmd)) {
                strCMD = "";

                strCMD = "signCmd" + "的通信类型不支持";
                joinPath(strCMD, "");
                break;
            }

            //strRelationId
            byte []bRelationId = new byte[32];
            // The relation id is always the 32 bytes at offsets 2 to 33, all decoded as UTF-8 with
            // nothing trimmed.
            System.arraycopy(bCMD, 2, bRelationId, 0, 32);
            relationId = ByteUtils.utf8String(bRelationId);
            SdkLog.debug("parseSignCmd - relationId = " + relationId);


            // pDataLen is the offset just past the header. The byte there says how many bytes the
            // length field uses, and isTagLen counts that size byte itself.
            int pDataLen = 2+32;
            int D2SLenLen = 0;  //待签原文长度的字节数
            int isTagLen = 0;
            int D2SLen = 0; //待签原文长度




            switch (chatType){

                //仅对 “待签原文” 进行签名
                case 1: {
                    if (cmdLen <= pDataLen) {
                        strCMD = "signCmd" + "的长度不够";
                        joinPath(strCMD, "");

                        return bSuccess;
                    }
                    D2SLenLen = ByteUtils.toUnsigned(bCMD[pDataLen]);
                    // The size must be 1, 2 or 4 and must fit after the size byte; with cmdLen 40
                    // and size 2, the check 2 <= 40-34-1 = 5 passes.
                    if (0 >= D2SLenLen || !isLengthFieldSize(D2SLenLen)
                            || D2SLenLen > cmdLen - pDataLen - 1) {
                        strCMD = "待签原文长度值的字节数无效";
                        joinPath(strCMD, "");

                        return bSuccess;
                    }
                    isTagLen = 1;
                    //UTF-8编码的原文，长度为 D2SLen（待签原文长度）的字节。
                    byte[] bD2SLen = new byte[D2SLenLen];
                    System.arraycopy(bCMD, pDataLen+isTagLen, bD2SLen, 0, D2SLenLen);//从第pDataLen+1字节开始，取 D2SLenLen个 字节作为待签原文长度
                    // Read big-endian by bytesToInt, so a 2-byte field 00 03 gives D2SLen 3.
                    D2SLen = ByteUtils.bytesToInt(bD2SLen); //长度值，int类型
                    SdkLog.debug("parseSignCmd - D2SLen = " + D2SLen);  //输出长度值

                    // The data must fit in what is left: with cmdLen 40 and size 2 the room is
                    // 40-34-1-2 = 3, so D2SLen 3 passes and 4 fails.
                    if (0 >= D2SLen || D2SLen > cmdLen - pDataLen - isTagLen - D2SLenLen) {
                        strCMD = "待签原文长度值无效";
                        joinPath(strCMD, "");

                        return bSuccess;
                    }
                    byte[] bDataToSign = new byte[D2SLen];  //有效数据字节
                    System.arraycopy(bCMD, pDataLen + isTagLen + D2SLenLen, bDataToSign, 0, D2SLen);//长度字段之后，取 D2SLen个 字节作为 有效数据。

                    // Any bytes after the declared data are ignored.
                    dataToSign = ByteUtils.utf8String(bDataToSign);

                    SdkLog.debug("parseSignCmd - dataToSign = " + dataToSign);

                    break;
                }
                // Types 3, 4 and 5 use the same layout as type 1, but keep the payload as
                // upper-case hex in signCmd rather than as text.
                case 5:
                case 4:
                case 3:{
                    //D2SLen
                    if (cmdLen <= pDataLen) {
                        strCMD = "signCmd" + "的长度不够";
                        joinPath(strCMD, "");
                        return bSuccess;
                    }
                    D2SLenLen = ByteUtils.toUnsigned(bCMD[pDataLen]);

                    if (0 >= D2SLenLen || !isLengthFieldSize(D2SLenLen)
                            || D2SLenLen > cmdLen - pDataLen - 1) {
                        strCMD = "签名指令包长度值的字节数无效";
                        joinPath(strCMD, "");
                        return bSuccess;
                    }
                    isTagLen = 1;

                    byte[] bD2SLen = new byte[D2SLenLen];
                    System.arraycopy(bCMD, pDataLen+isTagLen, bD2SLen, 0, D2SLenLen);   // 读取长度
                    D2SLen = ByteUtils.bytesToInt(bD2SLen);
                    SdkLog.debug("parseSignCmd - apduLen = " + D2SLen);

                    if (0 >= D2SLen || D2SLen > cmdLen - pDataLen - isTagLen - D2SLenLen) {
                        strCMD = "签名指令包长度值无效";
                        joinPath(strCMD, "");
                        return bSuccess;
                    }
                    byte[] bDataToSign = new byte[D2SLen];
                    System.arraycopy(bCMD, pDataLen+isTagLen+D2SLenLen, bDataToSign, 0, D2SLen);
                    signCmd = ByteUtils.toHex(bDataToSign);

                    SdkLog.debug("parseSignCmd - signCmd = " + signCmd);
                }
                break;
            }

            // Clears the message left by any earlier failed parse.
            setPath("");
            bSuccess = true;

        } while (false);

        return bSuccess;
    }

    /**
     * These are exactly the sizes bytesToInt accepts, so the later conversion does not throw for a
     * size that passed here.
     */
    private static boolean isLengthFieldSize(int size) {
        return size == 1 || size == 2 || size == 4;
    }

    /**
     * Sets path to path alone when strNext is empty, to "strNext/path" otherwise, and to empty
     * when path is empty, then returns the new value. parseSignCmd always passes an empty strNext.
     */
    private String joinPath(String path, String strNext) {

        if(TextUtils.isEmpty(path)) {
            this.path = "";
            return "";
        }

        if(TextUtils.isEmpty(strNext)) {
            this.path = path;
            return path;
        }

        this.path = strNext + "/" + path;
        return this.path;
    }

    /**
     * Accepts only the values 1, 2, 3 and 4.
     */
    public static boolean isChatType(int chatType) {
        boolean bValid = false;
        do {
            if( 1 == chatType
                    || 2 == chatType
                    || 3 == chatType
                    || 4 == chatType
                    ) {
                bValid = true;
                break;
            }
        }while(false);

        return bValid;
    }

    /**
     * True only for exactly 11 characters with no spaces, all digits, starting with "1"; null or
     * empty input gives false.
     */
    public static boolean isPhoneNumber(String mobile) {
        boolean ret = false;
        do {

            int len = 11;
            if(!ByteUtils.isNonBlankNoSpaces(mobile)) {
                break;
            }
            if(mobile.length() != len) {
                break;
            }
            if(!ByteUtils.isDigits(mobile)) {
                break;
            }
            if(!mobile.startsWith("1")) {
                break;
            }
            ret = true;
        }while(false);
        return ret;
    }

    public String getRelationId() {
        return relationId;
    }
    public String getDataToSign() {
        return dataToSign;
    }
    public String getSignCmd(){return signCmd;}
    public String getPath() { return path; }
}
