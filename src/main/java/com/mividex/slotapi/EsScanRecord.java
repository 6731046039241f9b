/*
 * Parses a Bluetooth LE advertising record and reads device traits from its manufacturer-specific
 * data. The constructor runs parseScanRecord, which keeps the flags, complete local name and
 * manufacturer AD structures; every query then checks isDataValid, which needs flags and non-empty
 * manufacturer data. Most traits are bits of byte 3, byte 4 or the last manufacturer byte, and the
 * name falls back from the manufacturer data to the local name.
 */
package com.mividex.slotapi;

import com.mividex.driver.util.BytesUtil;
import com.mividex.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

class EsScanRecord {
    public enum PreferConnectionMode {
        Unknown, BLE, Classic
    }

    public enum KeyType {
        Unknown, SPP, Justwork, Transmission
    }

    private byte[] scanRecordData;
    private byte[] flagData;
    private byte[] nameData;
    private byte[] manufacturerData;
    private byte[] authData;

    public EsScanRecord(byte[] scanRecord) {
        this.scanRecordData = scanRecord;

        parseScanRecord();
    }

    public boolean canAutoConnect() {
        if (!isDataValid() || !isESKey() || manufacturerData.length < 5) {
            return false;
        }

        boolean result = (manufacturerData[4] & 0x1) != 0;
        return result;
    }

    public String convertAddress(String address) {
        String result = null;

        if (isDataValid()) {
            integer: {
                String addr_3 = address.substring(0, 2);
                // An address whose first octet has both top bits set gets those two bits replaced
                // by the top bits of the last manufacturer byte and its second octet inverted;
                // other addresses come back unchanged. Example: "C5:12:..." with last byte 0x40
                // becomes "45:ED:...".
                if ((Integer.parseInt(addr_3, 16) & 0xC0) != 0xC0) {
                    LogUtil.i("EsScanRecord", "address is not random address, do not need to convertAddrss");
                    result = address;
                    break integer;
                }

                int compactInfo = Integer.parseInt(addr_3, 16) & 0x3F;
                int addr_4 = manufacturerData[manufacturerData.length - 1] & 0xC0;
                compactInfo |= addr_4;
                addr_3 = String.format("%02X", compactInfo);
                addr_3 += address.substring(2);
                // Characters 3 and 4 are the second octet only in the colon-separated form
                // XX:XX:...
                int compactInfo_2 = Integer.parseInt(addr_3.substring(3, 5), 16);
                compactInfo_2 = ~compactInfo_2 & 0xFF;
                result = addr_3.substring(0, 3);
                result += String.format("%02X", compactInfo_2);
                result += addr_3.substring(5);
            }

        }

        return result;
    }

    public KeyType geKeyType() {
        KeyType keyType = KeyType.Unknown;

        if (isDataValid()) {
            byte lastByte = manufacturerData[manufacturerData.length - 1];
            int keyTypeValue = lastByte & 0x0F;
            switch (keyTypeValue) {
                case 0:
                    keyType = KeyType.Justwork;
                    break;
                case 1:
                    keyType = KeyType.SPP;
                    break;
                case 2:
                    keyType = KeyType.Transmission;
                    break;
                default:
                    break;
            }
        }

        return keyType;
    }

    public String getAdvertisementName() {
        String address = null;
        final int nmOff_anc = 5;
        final int nmOff_nmd = 7;
        int nmOff = nmOff_anc;
        byte[] manufacturerNameBuf;
        boolean useHasName = true;

        LogUtil.i("getAdvertisementName()");

        if (isDataValid()) {
            LogUtil.i("manufacturerData.length: " + manufacturerData.length);
            // The manufacturer name is tried only for ES keys with more than 5 bytes and bit 1 of
            // byte 4 set; with bit 0 also set it starts at offset 7, skipping the two auth bytes
            // at 5 and 6 that parseScanRecord stores.
            if (isESKey() && manufacturerData.length > nmOff_anc && ((manufacturerData[4] & 0x02) != 0)) {
                if ((manufacturerData[4] & 0x1) != 0) {
                    nmOff = nmOff_nmd;
                }
                // Clamping keeps the copy length at zero or more: a 6-byte buffer with offset 7
                // gives an empty name, which fails the serial-number check and falls back.
                if (manufacturerData.length < nmOff) {
                    nmOff = manufacturerData.length;
                }

                manufacturerNameBuf = new byte[manufacturerData.length - nmOff];
                Arrays.fill(manufacturerNameBuf, (byte) 0);
                System.arraycopy(manufacturerData, nmOff, manufacturerNameBuf, 0, manufacturerNameBuf.length);
                try {
                    address = new String(manufacturerNameBuf, "UTF-8");
                } catch (UnsupportedEncodingException ue) {
                    address = new String(manufacturerNameBuf);
                }

                LogUtil.i("use manufacturerData name, sn:" + address);
                // The manufacturer name is kept only when it passes the serial-number check;
                // otherwise the local name from the 0x09 structure replaces it.
                if (EsSerialNumber.isValidSerialNumber(address)) {
                    useHasName = false;
                }
            }
            if (useHasName) {
                LogUtil.i("use scan record name");
                try {
                    address = new String(nameData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    address = new String(nameData);
                } catch (NullPointerException e) {
                    address = "";
                }
            }
        }

        return address;
    }

    public byte[] getAutoConnectAuthData() {
        byte[] result = null;

        if (canAutoConnect()) {
            result = authData;
        }

        return result;
    }

    public PreferConnectionMode getPreferConnectionMode() {
        PreferConnectionMode mode = PreferConnectionMode.Unknown;

        if (isDataValid()) {
            // Bit 4 (0x10) of the last manufacturer byte clear means BLE, set means Classic.
            mode = ((manufacturerData[manufacturerData.length - 1] & 0x10) == 0) ? PreferConnectionMode.BLE : PreferConnectionMode.Classic;
        }

        return mode;
    }

    public boolean isDataValid() {
        return (scanRecordData != null &&
                flagData != null &&
                manufacturerData != null &&
                manufacturerData.length > 0);
    }

    public boolean isDoubleMode() {
        // Dual mode when bit 5 (0x20) of byte 3 is clear.
        return isDataValid() && manufacturerData.length > 3 && ((manufacturerData[3] & 0x20) == 0);
    }

    public boolean isESKey() {
        boolean result = false;

        if (isDataValid()) {
            if (manufacturerData.length >= 2 && manufacturerData[0] == (byte) 0xC1 && manufacturerData[1] == 0) {
                result = true;
            }
        }

        return result;
    }

    protected void parseScanRecord() {
        if (scanRecordData != null) {
            for (int i = 0; i < scanRecordData.length; ) {
                int scanItemLen = scanRecordData[i] & 0xFF;

                // Each AD structure is a length byte, a type byte and length minus one data bytes;
                // a zero length or a structure running past the buffer ends parsing and keeps what
                // was found.
                if (scanItemLen == 0 || i + scanItemLen + 1 > scanRecordData.length) {
                    break;
                }

                byte scanType = scanRecordData[i + 1];

                // Type 0xFF is manufacturer-specific data, 0x01 flags and 0x09 the complete local
                // name; a repeated type overwrites the earlier copy.
                if (scanType == (byte) 0xFF) {
                    manufacturerData = new byte[scanItemLen - 1];
                    Arrays.fill(manufacturerData, (byte) 0);
                    System.arraycopy(scanRecordData, i + 2, manufacturerData, 0, manufacturerData.length);

                    LogUtil.i("manufacturerData.length: " + manufacturerData.length + ", data: " + BytesUtil.bytesToHexString(manufacturerData));

                    // canAutoConnect needs flagData already parsed, so bytes 5 and 6 are kept as
                    // authData only when the flags structure comes before the manufacturer data.
                    if (canAutoConnect() && manufacturerData.length >= 7) {
                        LogUtil.i("can auto connect");
                        authData = new byte[2];
                        System.arraycopy(manufacturerData, 5, authData, 0, 2);
                    }
                } else if (scanType == 0x01) {
                    flagData = new byte[scanItemLen - 1];
                    Arrays.fill(flagData, (byte) 0);
                    System.arraycopy(scanRecordData, i + 2, flagData, 0, flagData.length);
                } else if (scanType == 0x09) {
                    nameData = new byte[scanItemLen - 1];
                    Arrays.fill(nameData, (byte) 0);
                    System.arraycopy(scanRecordData, i + 2, nameData, 0, nameData.length);
                }

                i += scanItemLen + 1;
            }
        }
    }
}
