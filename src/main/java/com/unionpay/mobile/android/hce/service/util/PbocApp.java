/*
 * Builds command APDUs for a contactless payment-card exchange and reads BER-TLV data out of the
 * card's hex-string responses. selectPPSE and selectAid both go through selectByNameCommand. GPO
 * takes a tag-length list from the select response with tagValue, names its tags with enumTag and
 * fills each one from a JSON map of hex values. getInfo copies tag values from the GPO response
 * into a JSON object. The class keeps no state beyond one constant.
 */
package com.unionpay.mobile.android.hce.service.util;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PbocApp {
    protected static final byte[] DFN_PPSE = new byte[0];

    /**
     * Builds application select command to initialise payment system environment.
     *
     * @return command
     */
    public byte[] selectPPSE() {
        return selectByNameCommand(DFN_PPSE);
    }

    public byte[] selectAid(String AID) {
        // The AID arrives as hex text and is sent as raw bytes, so "0102030405" becomes five name
        // bytes and an 11-byte command.
        return selectByNameCommand(PBOCUtils.hexStringToBytes(AID));
    }

    public byte[] GPO(String aSelectRsp, String aPdolReq) {
        // If this tag is absent, tagValue returns null and enumTag returns an empty list, so the
        // command carries no data.
        String afl = tagValue(aSelectRsp, "");
        // 根据pdol数据计算gpo指令
        StringBuffer GPOApdu = new StringBuffer();
        // enumTag reads the value as tags, each followed by a length but no value bytes, which
        // yields the tag names in the card's order.
        List<String> list = enumTag(afl);
        // Tags missing from the JSON are skipped silently, and a JSONException ends the loop, so
        // the command holds whatever was appended before it.
        try {
            JSONObject pdol = new JSONObject(aPdolReq);
            for (String tag : list) {
                if (pdol.has(tag)) {
                    GPOApdu.append(pdol.getString(tag));
                }
            }
        } catch (JSONException e) {
        }

        byte[] data = PBOCUtils.hexStringToBytes(GPOApdu.toString());
        // Layout is CLA 80, INS A8, P1 and P2 zero, Lc = data.length + 2, then tag 83, its length
        // and the data, data.length + 7 bytes in all. Five data bytes give 80 A8 00 00 07 83 05
        // followed by them, 12 bytes, with no trailing Le.
        ByteBuffer buff = ByteBuffer.allocate(data.length + 7);
        buff.put((byte) 0x80).put((byte) 0xA8).put((byte) 0).put((byte) 0).put((byte) (data.length + 2));
        buff.put((byte) 0x83).put((byte) data.length).put(data);
        return buff.array();
    }

    /**
     * Each listed tag found in the response is put into aInfo under its own name, and tags not
     * found are left out. One fixed entry follows the loop, and a JSONException is printed and
     * ends the method, keeping entries already put.
     */
    public void getInfo(String aGPOResp, JSONObject aInfo) {
        List<String> tagArray = new ArrayList<String>();
        tagArray.add("");
        tagArray.add("");
        tagArray.add("");
        tagArray.add("");
        tagArray.add("");
        tagArray.add("");
        tagArray.add("");
        try {
            for (int i = 0; i < tagArray.size(); i++) {
                String tag = tagArray.get(i);
                String value = tagValue(aGPOResp, tag);
                if (value != null) {
                    aInfo.put(tag, value);
                }
            }
            aInfo.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags are one byte, or two when the low five bits of the first byte are all set. A length is
     * one byte, or, with bit 0x80 set, that byte plus as many bytes as its low seven bits give. No
     * value bytes are skipped. "9F37049A03" yields 9F37 (length 04) and then 9A (length 03). A
     * null input gives an empty list.
     */
    public List<String> enumTag(String aResponseData) {
        List<String> listTag = new ArrayList<String>();
        if (null != aResponseData) {
            byte[] buffer = PBOCUtils.hexStringToBytes(aResponseData);
            int currentIndex = 0;
            while (currentIndex < buffer.length) {
                int tagSize = 1;
                if ((byte) (buffer[currentIndex] & 0x1F) == 0x1F) {
                    ++tagSize;
                }

                byte[] byteTag = new byte[tagSize];
                System.arraycopy(buffer, currentIndex, byteTag, 0, tagSize);
                String strTag = PBOCUtils.bytesToHexString(byteTag, tagSize);
                listTag.add(strTag);

                currentIndex += tagSize;

                int lengthSize = 1;
                // The bounds check lets a tag that ends the buffer still be listed; the loop then
                // stops because the index has passed the end.
                if (currentIndex < buffer.length) {
                    if ((byte) (buffer[currentIndex] & (byte) 0x80) == (byte) 0x80) {
                        lengthSize = buffer[currentIndex] & 0x7F;
                        ++lengthSize;
                    }
                }
                currentIndex += lengthSize;
            }
        }
        return listTag;
    }

    /**
     * Searches depth-first for the first tag equal to targetTag, ignoring case, and returns its
     * value as hex, or null when absent or when the input is null. For "6F0484021122" and "84", 6F
     * is constructed, so only 6F and its length are skipped; 84 then matches with length 02,
     * giving "1122".
     */
    private String tagValue(String aResponseData, String targetTag) {
        String hexValue = null;
        if (null != aResponseData) {
            byte[] buffer = PBOCUtils.hexStringToBytes(aResponseData);
            int currentIndex = 0;
            while (currentIndex < buffer.length) {
                int tagSize = 1;
                if ((byte) (buffer[currentIndex] & 0x1F) == 0x1F) {
                    ++tagSize;
                }
                byte[] byteTag = new byte[tagSize];
                System.arraycopy(buffer, currentIndex, byteTag, 0, tagSize);
                String strTag = PBOCUtils.bytesToHexString(byteTag, tagSize);
                if (strTag.compareToIgnoreCase(targetTag) == 0) {
                    currentIndex += tagSize;

                    int lengthSize = 1;
                    int valueSize = 0;
                    // A length byte below 0x80 is the size itself; 81, 82 and 83 are followed by
                    // one, two or three big-endian size bytes, so 82 01 00 means 256 value bytes.
                    if ((byte) (buffer[currentIndex] & (byte) 0x80) == (byte) 0x80) {
                        lengthSize = buffer[currentIndex] & 0x7F;
                        ++lengthSize;

                        if (lengthSize == 2) {
                            valueSize = buffer[currentIndex + 1] & 0xFF;
                        } else if (lengthSize == 3) {
                            valueSize = ((buffer[currentIndex + 1] & 0xFF) << 8) | (buffer[currentIndex + 2] & 0xFF);
                        } else if (lengthSize == 4) {
                            valueSize = ((buffer[currentIndex + 1] & 0xFF) << 16) | ((buffer[currentIndex + 2] & 0xFF) << 8) | (buffer[currentIndex + 3] & 0xFF);
                        }
                    } else {
                        valueSize = (buffer[currentIndex] & 0xFF);
                    }

                    byte[] byteValue = new byte[valueSize];
                    System.arraycopy(buffer, currentIndex + lengthSize, byteValue, 0, valueSize);
                    hexValue = PBOCUtils.bytesToHexString(byteValue, valueSize);
                    break;
                } else {
                    // Bit 0x20 marks a constructed object, and stepping over only its tag and
                    // length makes the next pass read its first child.
                    if ((buffer[currentIndex] & 0x20) == 0x20) {
                        currentIndex += tagSize;

                        int lengthSize = 1;
                        if (currentIndex < buffer.length) {
                            if ((byte) (buffer[currentIndex] & 0x80) == (byte) 0x80) {
                                lengthSize = buffer[currentIndex] & 0x7F;
                                ++lengthSize;
                            }
                        }
                        currentIndex += lengthSize;
                        continue;
                    }

                    // A primitive object that does not match is skipped whole: tag, length field
                    // and value.
                    currentIndex += tagSize;
                    int lengthSize = 1;
                    int valueSize = 0;
                    if (currentIndex < buffer.length) {
                        if ((byte) (buffer[currentIndex] & 0x80) == 0) {
                            valueSize = buffer[currentIndex] & 0xFF;
                        } else {
                            if (currentIndex < buffer.length) {
                                lengthSize = buffer[currentIndex] & 0x7F;
                                ++lengthSize;
                            }
                            if ((lengthSize == 2) && (currentIndex + 1 < buffer.length)) {
                                valueSize = buffer[currentIndex + 1] & 0xFF;
                            } else if ((lengthSize == 3) && (currentIndex + 2 < buffer.length)) {
                                valueSize = ((buffer[currentIndex + 1] & 0xFF) << 8) | (buffer[currentIndex + 2] & 0xFF);
                            } else if ((lengthSize == 4) && (currentIndex + 2 < buffer.length)) {
                                valueSize = ((buffer[currentIndex + 1] & 0xFF) << 16) | ((buffer[currentIndex + 2] & 0xFF) << 8) | (buffer[currentIndex + 3] & 0xFF);
                            }
                        }
                    }
                    currentIndex += lengthSize + valueSize;
                }
            }
        }
        return hexValue;
    }

    /**
     * Builds command to select application by name.
     *
     * @param name name of application
     * @return command
     */
    public byte[] selectByNameCommand(byte... name) {
        // Produces 00 A4 04 00, a length byte, the name and Le 00, so name.length + 6 bytes; the
        // single length byte limits names to 255 bytes.
        ByteBuffer buff = ByteBuffer.allocate(6 + name.length);

        buff.put((byte) 0x00); // CLA Class
        buff.put((byte) 0xA4); // INS Instruction
        buff.put((byte) 0x04); // P1 Parameter 1
        buff.put((byte) 0x00); // P2 Parameter 2
        buff.put((byte) name.length);
        buff.put(name);
        buff.put((byte) 0x00); // Le
        return buff.array();
    }
}
