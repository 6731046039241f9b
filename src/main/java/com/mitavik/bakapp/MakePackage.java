package com.mitavik.bakapp;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * 逐项拼 DER 编码（用于 PKCS#7 SignedData）：set* 追加一个 TLV，pack* 把已有内容整体包成一层
 */
public class MakePackage {
    private ByteArrayOutputStream buf = new ByteArrayOutputStream();

    public byte[] getPkcs7() {
        return buf.toByteArray();
    }

    /** Appends tag, length, value. */
    public void setTlvByTv(byte tag, byte[] value) {
        byte[] v = value == null ? new byte[0] : value;
        buf.write(tag);
        byte[] len = length(v.length);
        buf.write(len, 0, len.length);
        buf.write(v, 0, v.length);
    }

    public void setInteger_TLV(int value) {
        setTlvByTv((byte) 0x02, BigInteger.valueOf(value).toByteArray());
    }

    public void setObjectIdentifier_TLV(byte[] oid) {
        setTlvByTv((byte) 0x06, oid);
    }

    public void setNull_TLV() {
        setTlvByTv((byte) 0x05, new byte[0]);
    }

    public void setOctetString_TLV(byte[] value) {
        setTlvByTv((byte) 0x04, value);
    }

    /** [0] EXPLICIT / IMPLICIT constructed context tag around value. */
    public void setContext_TLV(byte[] value) {
        setTlvByTv((byte) 0xA0, value);
    }

    public void setSEQUENCE_TLV(byte[] value) {
        setTlvByTv((byte) 0x30, value);
    }

    public void setSET_SET_OF_TLV(byte[] value) {
        setTlvByTv((byte) 0x31, value);
    }

    /** Wraps everything so far into one SEQUENCE. */
    public void packSEQUENCE_TLV() {
        byte[] inner = getPkcs7();
        buf = new ByteArrayOutputStream();
        setSEQUENCE_TLV(inner);
    }

    /** Appends the DER Name of a distinguished name string (RFC 2253 or 1779 form). */
    public void packSEQUENCEByDN_Oid(String dn) {
        byte[] name = new X500Principal(dn).getEncoded();
        buf.write(name, 0, name.length);
    }

    private static byte[] length(int n) {
        if (n < 0x80) {
            return new byte[]{(byte) n};
        }
        if (n < 0x100) {
            return new byte[]{(byte) 0x81, (byte) n};
        }
        if (n < 0x10000) {
            return new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
        }
        return new byte[]{(byte) 0x83, (byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }
}
