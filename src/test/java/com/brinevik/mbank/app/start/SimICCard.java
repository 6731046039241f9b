package com.brinevik.mbank.app.start;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import stubs.idcard.SimIdCard;

/**
 * A contactless card with an electronic purse, as a user holds it to the phone (the phone's NFC
 * service side of the Tag: INfcTag): it answers the ISO 7816 commands it is sent from its files
 * and its purse. A bank card's applications are selected by name and its files read by short file
 * id; an ETC card's purse sits in DF 1001 (selected by file id, its PIN verified before the purse
 * answers) with the card's issue data in EF 0015;
 * INITIALIZE FOR PURCHASE / FOR LOAD answer the balance and counters, the load's session key
 * (3DES of the card's load key over random, online counter, 8000) makes MAC1, and CREDIT FOR LOAD
 * adds the amount only when the issuer's MAC2 checks out (else 9302), answering a TAC. The tag
 * plumbing (the rest of INfcTag) is SimIdCard's.
 */
public class SimICCard extends SimIdCard {

    static final String PUBLIC_APP = "A00000000386980701", PURSE_APP = "A00000000386980702",
            DEBIT_APP = "A000000333010101", CARD_MANAGER = "A000000003000000";

    final String pan;
    /** an ETC card (DF 1001, PIN 123456) rather than a bank card */
    final boolean etc;
    private boolean pinVerified;
    private String currentEf;
    final byte[] serial;
    /** the purse's load key (index 01), which the issuer holds too */
    final byte[] loadKey = Hex.decode("0123456789ABCDEFFEDCBA9876543210");
    final byte[] tacKey = Hex.decode("1122334455667788");
    int balance;
    int onlineSeq = 7;
    int offlineSeq = 21;
    private String selected = "3F00";
    /** the load begun by INITIALIZE FOR LOAD: amount, terminal, session key */
    private byte[] loadAmount, loadTerminal, sessionKey;

    SimICCard(String pan, int balanceFen, String serialHex) {
        this(pan, balanceFen, serialHex, false);
    }

    SimICCard(String pan, int balanceFen, String serialHex, boolean etc) {
        super(Hex.decode(serialHex), "", "", "", "", "", "", "", "", "");
        this.etc = etc;
        this.pan = pan;
        this.balance = balanceFen;
        this.serial = Hex.decode(serialHex);
    }

    /** The card as the phone's NFC service hands it to a reader (IsoDep only). */
    @Override
    public Tag tag() {
        return new Tag(serial, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 1, 1L, this);
    }

    @Override
    public byte[] process(byte[] apdu) {
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        if (ins == 0xA4) {
            return select(p1, Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
        }
        if (ins == 0xB0 && (p1 & 0x80) == 0) {               // READ BINARY of the current EF
            if (!"0015".equals(currentEf)) return sw(0x6986);
            byte[] file = concat(Hex.decode("01010000000000000000"), Hex.decode(pan), Hex.decode("2026010120361231"),
                    new byte[32]);
            int le = apdu[4] & 0xFF;
            return ok(Arrays.copyOfRange(file, 0, le));
        }
        if (ins == 0x20) {                                   // VERIFY
            if (!etc || !"1001".equals(selected)) return sw(0x6A88);
            pinVerified = "123456".equals(new String(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)), java.nio.charset.StandardCharsets.US_ASCII));
            return sw(pinVerified ? 0x9000 : 0x63C2);
        }
        if (ins == 0x5C && p1 == 0x00 && p2 == 0x02) {        // GET BALANCE
            if (!purse()) return sw(0x6985);
            return ok(int4(balance));
        }
        if (ins == 0xB0 && (p1 & 0x80) != 0) {               // READ BINARY by short file id
            byte[] file = binary(p1 & 0x1F);
            int le = apdu.length > 4 ? apdu[4] & 0xFF : 0;
            if (file == null) return sw(0x6A82);
            if (p2 + le > file.length) return sw(0x6B00);
            return ok(Arrays.copyOfRange(file, p2, p2 + (le == 0 ? file.length - p2 : le)));
        }
        if (ins == 0xB2) {                                   // READ RECORD
            byte[] rec = record(p2 >> 3, p1);
            if (rec == null) return sw(0x6A83);
            int le = apdu.length > 4 ? apdu[4] & 0xFF : 0;
            return ok(le == 0 || le >= rec.length ? rec : Arrays.copyOf(rec, le));
        }
        if (ins == 0xCA && p1 == 0x9F && p2 == 0x7F) {        // GET DATA: CPLC
            if (!CARD_MANAGER.equals(selected)) return sw(0x6A88);
            byte[] cplc = new byte[42];
            System.arraycopy(serial, 0, cplc, 12, 4);
            return ok(concat(Hex.decode("9F7F2A"), cplc));
        }
        if (ins == 0x50 && (p1 == 0x00 || p1 == 0x01)) {     // INITIALIZE FOR LOAD / PURCHASE
            if (!purse()) return sw(0x6985);
            byte[] data = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            if (data[0] != 0x01) return sw(0x9403);           // no such key
            byte[] amount = Arrays.copyOfRange(data, 1, 5), terminal = Arrays.copyOfRange(data, 5, 11);
            byte[] random = new byte[4];
            new java.security.SecureRandom().nextBytes(random);
            if (p1 == 0x01) {
                loadAmount = null;
                return ok(concat(int4(balance), int2(offlineSeq), Hex.decode("000000"), Hex.decode("0100"), random));
            }
            sessionKey = des3(loadKey, concat(random, int2(onlineSeq), Hex.decode("8000")));
            loadAmount = amount;
            loadTerminal = terminal;
            byte[] mac1 = mac(sessionKey, concat(int4(balance), amount, new byte[] {0x02}, terminal));
            return ok(concat(int4(balance), int2(onlineSeq), Hex.decode("0100"), random, mac1));
        }
        if (ins == 0x52) {                                   // CREDIT FOR LOAD: date, time, MAC2
            if (loadAmount == null || !purse()) return sw(0x6985);
            byte[] data = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            byte[] when = Arrays.copyOfRange(data, 0, 7), mac2 = Arrays.copyOfRange(data, 7, 11);
            byte[] expected = mac(sessionKey, concat(loadAmount, new byte[] {0x02}, loadTerminal, when));
            byte[] amount = loadAmount;
            loadAmount = null;
            if (!Arrays.equals(expected, mac2)) return sw(0x9302);
            balance += java.nio.ByteBuffer.wrap(amount).getInt();
            byte[] tac = mac(tacKey, concat(int4(balance), int2(onlineSeq), amount, new byte[] {0x02}, loadTerminal, when));
            onlineSeq++;
            return ok(tac);
        }
        return sw(0x6D00);
    }

    /** the purse answers in the bank card's purse application, or in the ETC DF once its PIN is verified */
    private boolean purse() {
        return etc ? "1001".equals(selected) && pinVerified : PURSE_APP.equals(selected);
    }

    private byte[] select(int p1, byte[] name) {
        String id = Hex.toHexString(name).toUpperCase();
        if (p1 == 0x00 && "3F00".equals(id)) {
            selected = "3F00";
            currentEf = null;
            pinVerified = false;
            return sw(0x9000);
        }
        if (etc && p1 == 0x00 && "1001".equals(id)) {
            selected = "1001";
            currentEf = null;
            return sw(0x9000);
        }
        if (etc && p1 == 0x00 && "0015".equals(id) && "1001".equals(selected)) {
            currentEf = "0015";
            return sw(0x9000);
        }
        if (!etc && p1 == 0x04 && Arrays.asList(PUBLIC_APP, PURSE_APP, DEBIT_APP, CARD_MANAGER).contains(id)) {
            selected = id;
            return sw(0x9000);
        }
        return sw(0x6A82);
    }

    /** The public application's files: 06 holds the card's number and sequence, 15 its issuer data. */
    private byte[] binary(int sfi) {
        if (!PUBLIC_APP.equals(selected)) return null;
        if (sfi == 0x06) return concat(Hex.decode(pan.substring(pan.length() - 8)), new byte[] {0x01});
        if (sfi == 0x15) return concat(Hex.decode("12000000FFFFFFFF0201"), Hex.decode(("0000" + pan).substring(pan.length() + 4 - 20)), Hex.decode("2026010120361231"));
        return null;
    }

    private byte[] record(int sfi, int number) {
        if (number != 1) return null;
        if (PUBLIC_APP.equals(selected) && sfi == 0x0B) return Hex.decode("01020000000000000000000000000000");
        if (DEBIT_APP.equals(selected) && sfi == 0x02) {
            byte[] bcd = Hex.decode(pan.length() % 2 == 0 ? pan : pan + "F");
            return concat(new byte[] {0x70, (byte) (bcd.length + 2), 0x5A, (byte) bcd.length}, bcd);
        }
        return null;
    }

    /** What the issuer answers a load whose MAC1 checks out: MAC2 over amount, type, terminal, date and time. */
    byte[] issuerMac2(String random, String onlineSeq, String amountHex, String terminal, String dateTime, String mac1, int balanceBefore) {
        byte[] sk = des3(loadKey, concat(Hex.decode(random), Hex.decode(onlineSeq), Hex.decode("8000")));
        byte[] expected = mac(sk, concat(int4(balanceBefore), Hex.decode(amountHex), new byte[] {0x02}, Hex.decode(terminal)));
        if (!Arrays.equals(expected, Hex.decode(mac1))) throw new IllegalArgumentException("MAC1 does not check out");
        return mac(sk, concat(Hex.decode(amountHex), new byte[] {0x02}, Hex.decode(terminal), Hex.decode(dateTime)));
    }

    /** PBOC MAC: 80-padded, DES-CBC from a zero vector, the first 4 bytes of the last block. */
    static byte[] mac(byte[] key, byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        DESEngine des = new DESEngine();
        des.init(true, new KeyParameter(key));
        byte[] block = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) block[j] ^= padded[i + j];
            des.processBlock(block, 0, block, 0);
        }
        return Arrays.copyOf(block, 4);
    }

    static byte[] des3(byte[] key, byte[] block) {
        DESedeEngine e = new DESedeEngine();
        e.init(true, new KeyParameter(key));
        byte[] out = new byte[8];
        e.processBlock(block, 0, out, 0);
        return out;
    }

    private static byte[] int4(int v) {
        return java.nio.ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] int2(int v) {
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static byte[] ok(byte[] data) {
        return concat(data, sw(0x9000));
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    // ---- the phone's NFC service side ----

    @Override
    public int reconnect(int handle) {
        selected = "3F00";
        return 0;
    }

    @Override
    public int[] getTechList(int handle) {
        return new int[] {TagTechnology.ISO_DEP};
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }
}
