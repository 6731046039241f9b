/*
 * Splits a byte buffer of paired hosts into entries, each with a host name, the bytes kept as
 * apduBytes and whether the host is this phone. parseEsPairedHostInfo picks the layout from the
 * first byte and cuts the buffer into records, and createEsPairedHostInfo decodes each record. In
 * one layout the own-host flag comes from comparing the name with the local Bluetooth adapter
 * name; in the other it is a bit of the record.
 */
package com.mividex.slotapi;

import android.bluetooth.BluetoothAdapter;

import com.mividex.util.LogUtil;
import com.mividex.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EsPairedHostInfo {
    public static final int ENCODE_GBK = 1;
    public static final int ENCODE_UNICODE = 2;
    public static final int ENCODE_UTF8 = 0;

    private static final String TAG = EsPairedHostInfo.class.getSimpleName();
    private static final String[] ENCODE_LIST = new String[] { "utf-8", "gbk",
            "unicode" };

    protected String hostName;
    protected byte[] apduBytes;
    protected boolean isOwnHost = false;

    private EsPairedHostInfo(String name, byte[] apduBytes, boolean isOwn) {
        this.hostName = name;
        this.apduBytes = apduBytes;
        this.isOwnHost = isOwn;
    }

    private static EsPairedHostInfo createEsPairedHostInfo(boolean isV5,
                                                           byte[] data) {
        byte[] apduBytes = data;
        String devName;
        int subLen;
        boolean isOwnHost = false;
        if (!isV5) {
            // name ends at the first zero byte, at most 32 bytes
            int pos = 0;
            do {
                subLen = pos + 1;
                // At pos 31 the loop stops before taking the 32nd byte, so tmpBytes has at most 31
                // bytes; a zero at pos 3 gives a 3-byte name.
                if (data[pos] == 0 || subLen >= 32) {
                    break;
                } else if (subLen >= data.length) {
                    // Running out of data before a zero byte returns null, and
                    // parseEsPairedHostInfo adds that null to its list.
                    return null;
                } else {
                    pos = subLen;
                }
            } while (true);
            byte[] tmpBytes = new byte[subLen - 1];
            System.arraycopy(data, 0, tmpBytes, 0, tmpBytes.length);
            try {
                devName = new String(tmpBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.w(TAG, e.getLocalizedMessage());
                devName = new String(tmpBytes);
            }
            String localDevName = BluetoothAdapter.getDefaultAdapter()
                    .getName();
            byte[] localDevBytes;
            try {
                localDevBytes = localDevName.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                localDevBytes = localDevName.getBytes();
                LogUtil.w(TAG, e.getLocalizedMessage());
            }
            // Own host when the adapter name equals the decoded name, or when the adapter name is
            // longer than 32 UTF-8 bytes and starts with it, as the stored name holds only its
            // start; Pattern.quote keeps regex characters in the name literal.
            isOwnHost = isV5 == true
                    || ((localDevBytes.length > 32 && localDevName
                    .matches("^" + Pattern.quote(devName) + ".*$")) || localDevName
                    .matches("^" + Pattern.quote(devName) + "$"));
        } else {
            // Byte 1 becomes apduBytes, the low two bits of byte 3 pick a charset, bit 2 of byte 3
            // marks the own host, byte 4 is the name length and the name starts at byte 5.
            // Example: 00 07 00 04 03 41 42 43 gives apduBytes {0x07}, utf-8, own host, name
            // "ABC".
            apduBytes = new byte[] { data[1] };
            int curIdx = data[3] & 0x3;
            byte[] tmpBytes = new byte[data[4]];
            System.arraycopy(data, 5, tmpBytes, 0, tmpBytes.length);
            // Index 3 lies past ENCODE_LIST, so the platform default charset decodes the name.
            if (curIdx < ENCODE_LIST.length) {
                try {
                    devName = new String(tmpBytes, ENCODE_LIST[curIdx]);
                } catch (UnsupportedEncodingException e) {
                    LogUtil.w(TAG, e.getLocalizedMessage());
                    devName = new String(tmpBytes);
                }
            } else {
                devName = new String(tmpBytes);
            }
            isOwnHost = (data[3] & 0x4) != 0x0;
            return new EsPairedHostInfo(devName, apduBytes, isOwnHost);
        }
        return new EsPairedHostInfo(devName, apduBytes, isOwnHost);
    }

    protected static List<EsPairedHostInfo> parseEsPairedHostInfo(byte[] data,
                                                                  int dataLen) {
        List<EsPairedHostInfo> hostInfoList = new ArrayList<EsPairedHostInfo>();

        LogUtil.i(TAG, Utils.bytesToHexString(data));

        int pos = 0;
        // Empty input gives an empty list; a leading zero byte selects the length-prefixed layout,
        // anything else the fixed-stride one.
        if (data.length == 0) {
            return hostInfoList;
        }
        if (data[pos] == 0) {
            LogUtil.i(TAG, "isV5");
            int addrLen = 0;
            for (pos = 0; pos < dataLen - 1; pos += addrLen) {
                // Stops when the 5-byte header is incomplete, the length byte is negative as a
                // signed byte (above 127 unsigned), or the name would run past the end.
                if (pos + 5 > data.length || data[pos + 4] < 0
                        || pos + 5 + data[pos + 4] > data.length) {
                    break;
                }
                addrLen = 5 + data[pos + 4];
                LogUtil.i(TAG, String.format("segmentLength: %d", addrLen));
                byte[] confData = new byte[addrLen];
                System.arraycopy(data, pos, confData, 0, confData.length);
                hostInfoList
                        .add(EsPairedHostInfo.createEsPairedHostInfo(true,
                                confData));
            }
        } else {
            LogUtil.i(TAG, "isV4");
            // The first byte sets one record length for the whole buffer; each step advances
            // curLen + 1 bytes and copies curLen bytes from the step's start.
            int curLen = data[0];
            if (curLen <= 0) {
                return hostInfoList;
            }
            for (pos = 0; pos < dataLen - 1; pos += (1 + curLen)) {
                if (pos + curLen > data.length) {
                    break;
                }
                byte[] tmpBytes = new byte[curLen];
                System.arraycopy(data, pos, tmpBytes, 0, tmpBytes.length);
                hostInfoList.add(EsPairedHostInfo.createEsPairedHostInfo(false,
                        tmpBytes));
            }
        }
        return hostInfoList;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean isOwnHost() {
        return isOwnHost;
    }
}
