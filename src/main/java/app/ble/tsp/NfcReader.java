/*
 * Exchanges APDUs with an IsoDep (ISO 14443-4) card held in a TagInfo. connect opens IsoDep for
 * the tag, and sendCommand turns a hex string into bytes and passes them to transceiveChained.
 * That method resends on a 0x6C status and follows 0x61 statuses with GET RESPONSE, joining the
 * pieces into one reply. If the reply starts with ERROR_STATUS, sendCommand disconnects,
 * reconnects and resends once, then copies the reply into the DataBuffer. The connected flag and
 * the static lastTag decide whether connect reopens the channel.
 */
package app.ble.tsp;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

import app.nfc.model.DataBuffer;
import app.bluetooth.StatusCodes;
import app.nfc.model.TagInfo;
import app.security.util.BitFlags;
import app.security.util.HexUtil2;

public class NfcReader implements StatusCodes, BitFlags {

    /*********************************
     * Basic SmartCard data types
     *********************************/
    private static String className	= new Exception().getStackTrace()[0].getClassName();
    private static String logTag	= "<" + className + ">";

    public static final short STATUS_OK = (short) 0x9000;
    // Status word bytes
    private static final byte SW1_OK = (byte) 0x90;
    private static final byte SW1_MORE_DATA = (byte) 0x61;
    private static final byte SW1_WRONG_LENGTH = (byte) 0x6c;
    /**
     * Five-byte GET RESPONSE template with Le 0. transceiveChained sends a clone, because its 0x6C
     * branch overwrites the last byte of whatever array it is sending.
     */
    private static final byte[] GET_RESPONSE_CMD = { 0, (byte) 0xc0, 0,
            0, 0 };
    private IsoDep isoDep;
    private Tag tag;

    private boolean connected = false;

    public static final byte[] ERROR_STATUS = new byte[] { 0x6F, 0x00 };
    private Context context = null;
    /**
     * Static, so it is shared by all instances. connect compares its hashCode with the new tag's
     * to decide whether to build a fresh IsoDep.
     */
    private static Tag lastTag = null;
    private  static NfcReader sharedInstance = null;

    public  int queryStatus(TagInfo dev, DataBuffer retAPDU){
        return 0;
    }

    public NfcReader(Context context) {
        this.context = context;
        this.connected = false;
    }


    /**
     * Needs a prior successful connect, since transceiveChained uses isoDep directly. Returns
     * Integer.MIN_VALUE if the first exchange throws, otherwise 0. ret.buffer must be at least as
     * long as the reply.
     */
    public int sendCommand(TagInfo dev, String strCommand, DataBuffer ret,
                           int nTimeOut) {
        int nReturn = 0;
        byte[] result;
        Log.e(logTag, "sending =" + strCommand);
        byte[] bcmd = HexUtil2.hexStringToBytes(strCommand);
        byte[] bcmd2 = bcmd;
        try {
            result = transceiveChained(bcmd2);
        } catch (IOException e) {
            e.printStackTrace();
            return (Integer.MIN_VALUE);
        }
        Log.e(logTag, "receive =" + bytesToHex(result, result.length));
        // Assumes the reply has at least two bytes.
        if (result[0] == ERROR_STATUS[0] && result[1] == ERROR_STATUS[1]) {
            if (isoDep != null) {
                Log.e(logTag, "出错指令：" + bytesToHex(bcmd, bcmd.length));
                try {
                    // disconnect clears connected, which is what makes the following connect run
                    // its setup and reopen isoDep instead of returning at once.
                    this.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connect(dev);
                try {
                    // If the retry throws, result still holds the first error reply, and that is
                    // what gets copied into ret.
                    result = transceiveChained(bcmd);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.arraycopy(result, 0, ret.buffer, 0, result.length);
        ret.count = HexUtil2.bytesToInt(ret.buffer, result.length);
        // offset points at SW1. For example, a 5-byte reply gives offset 3.
        ret.offset = result.length - 2;
        return (nReturn);

    }

    /**
     * Sends cmd and keeps fetching until the status is not 0x61, joining each response over the
     * previous status word. For example, [A B 61 04] then [C D E F 90 00] gives pos 4, lastIndex 8
     * and copyOf to 8 bytes, then writes from index 2: [A B C D E F 90 00].
     */
    private byte[] transceiveChained(byte[] cmd) throws IOException {
        byte[] ret = null;
        byte[] cmdToSend = cmd;
        byte sw2;

        for (;;) {
            byte[] result = isoDep.transceive(cmdToSend);

            // A null response returns whatever was gathered so far, which is null on the first
            // pass.
            if (result == null) {
                return ret;
            }

            int lastIndex = result.length - 2;
            // A response shorter than two bytes replaces any gathered data and is returned as is.
            if (lastIndex < 0) {
                ret = result;
                return ret;
            }

            // Status 6C XX: the last byte of the command (Le) is set to XX and the same command is
            // resent. On the first pass this changes the caller's array.
            if (result[lastIndex] == SW1_WRONG_LENGTH) {
                cmdToSend[cmdToSend.length - 1] = result[lastIndex + 1];
                continue;
            }

            if (ret == null) {
                ret = result;
            } else {
                // append the new response over the previous status word
                int pos = ret.length;
                lastIndex += pos;
                ret = Arrays.copyOf(ret, lastIndex);
                pos -= 2;
                for (byte b : result) {
                    ret[pos] = b;
                    pos++;
                }
            }

            // status word of the latest response
            if (result[result.length - 2] != SW1_MORE_DATA) {
                return ret;
            }
            sw2 = result[result.length - 1];
            if (sw2 == 0) {
                // Leaving through this break forces the final byte from 0 to 0x90. The byte before
                // it keeps 0x61.
                break;
            }
            cmdToSend = GET_RESPONSE_CMD.clone();
        }
        ret[ret.length - 1] = (byte) 0x90;
        return ret;
    }

    public int setBufferSizes(TagInfo[] devList) {
        // Writes only devList[2], so the array needs at least three entries.
        devList[2].cardClass = 0x00080000;
        devList[2].isReady = true;
        return 0;
    }

    public void reset() {
    }

    /**
     * Does nothing when the tag is non-null and connected is already true. Returns
     * Integer.MIN_VALUE if isoDep.connect throws, leaving connected false. lastTag is updated only
     * after a successful connect.
     */
    public int connect(TagInfo dev) {

        int nReturn = 0;
        this.tag = dev.tag;
        if (tag == null||!connected) {
            //没有连接tag && 没有处与连接状态
            Log.e(logTag, "nfc连接");
            Log.e(logTag, "isConnected = " + connected);
            Log.e(logTag, "nfcTag = " + isoDep);
            if (isoDep == null) {
                Log.e(logTag, "nfcTag又被初始化了");
                isoDep = IsoDep.get(tag);
            }else if (tag != null && lastTag != null && tag.hashCode()!= lastTag.hashCode()){
                isoDep = IsoDep.get(tag);
            }
            Log.e(logTag, "nfcTag.hashcode = " + isoDep.hashCode());
            String[] techList = tag.getTechList();
            for(String tech: techList) {
                Log.i(logTag, "support : " + tech);
            }
            Log.e(logTag, "infcTag.isConnected() = "
                    + isoDep.isConnected());
            if (!isoDep.isConnected()) {
                try {

                    isoDep.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    return (Integer.MIN_VALUE);
                }
                NfcReader.lastTag = tag;
            }
            this.connected = true;

        }

        return (nReturn);
    }

    /**
     * Clears connected even when isoDep is null. The IsoDep object is kept, so the next connect
     * reuses it unless the tag changed.
     */
    public void disconnect() throws IOException {
        if (isoDep != null) {
            isoDep.close();
            Log.w(logTag, "nfc关闭");

        }
        this.connected = false;
    }

    /**
     * Zeroes minLength, logs and drops any IOException from closing, and always returns 0.
     */
    public int release(TagInfo dev) {
        dev.minLength = 0;
        try {
            this.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (0);
    }

    /**
     * Reads two ASCII hex characters per byte and drops an odd trailing character. For example,
     * "9A" gives 0x9A.
     */
    private static byte[] hexToBytes(String hexStr) {
        byte[] hex = hexStr.getBytes();
        byte[] ret = new byte[hex.length / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = combineNibbles(hex[i * 2], hex[i * 2 + 1]);
        }
        return ret;
    }

    /**
     * Example: high '9' decodes to 9 and shifts to 0x90, low 'A' decodes to 10, and XOR gives
     * 0x9A. Because the shifted nibble has a zero low half, XOR acts as OR here.
     */
    private static byte combineNibbles(byte high, byte low) {
        byte ret1 = Byte.decode("0x" + new String(new byte[] { high }));
        ret1 = (byte) (ret1 << 4);
        byte ret2 = Byte.decode("0x" + new String(new byte[] { low }));
        byte ret = (byte) (ret1 ^ ret2);
        return ret;
    }

    /**
     * Encodes the first size bytes as uppercase hex, two characters each. For example, {0x9A,
     * 0x00} gives "9A00".
     */
    private String bytesToHex(byte[] bs, int size) {
        byte[] digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        byte[] out = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            out[i * 2] = digit[((bs[i] >> 4) & 0x0F)];
            out[i * 2 + 1] = digit[(bs[i] & 0x0F)];
        }
        String output = new String(out).toString();
        return output;
    }
}
