// Stand-in for the G+D HCE client SDK (com.gieseckedevrient.android): one contactless payment.
// It answers the reader's PBOC/qPBOC commands: SELECT of the payment directory (PPSE), SELECT of
// the card's application, GET PROCESSING OPTIONS (reads the amount and unpredictable number from
// the PDOL data and returns an application cryptogram: HMAC-SHA256 under the card's limited-use
// key over amount, currency, date, unpredictable number and counter, first 8 bytes) and READ
// RECORD of the one record (PAN, expiry, holder name). Reading that record completes the payment.
package com.gieseckedevrient.android.hceclient;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CPSPaymentTransaction {

    public enum TransactionState { STARTED, COMPLETED_SUCCESS, COMPLETED_ERROR, ABORTED }

    public enum AbortReason { APPLICATION_ABORT, LINK_LOSS }

    static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    /** PDOL: TTQ 9F66(4) amount 9F02(6) other amount 9F03(6) country 9F1A(2) TVR 95(5) currency 5F2A(2) date 9A(3) type 9C(1) UN 9F37(4) */
    static final String PDOL = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";
    static final int[][] PDOL_ITEMS = {{0x9F66, 4}, {0x9F02, 6}, {0x9F03, 6}, {0x9F1A, 2}, {0x95, 5}, {0x5F2A, 2}, {0x9A, 3}, {0x9C, 1}, {0x9F37, 4}};

    private final CPSPaymentCard card;
    private TransactionState state = TransactionState.STARTED;
    private boolean appSelected;
    private boolean gpoDone;
    private BigDecimal amount = BigDecimal.ZERO;

    CPSPaymentTransaction(CPSPaymentCard card) {
        this.card = card;
    }

    public TransactionState getState() {
        return state;
    }

    public CPSPaymentCard getPaymentCard() {
        return card;
    }

    /** Amount authorised by the reader, in yuan. */
    public BigDecimal getPaymentAmount() {
        return amount;
    }

    public void abortPaymentTransaction(AbortReason reason) {
        if (state == TransactionState.STARTED) {
            state = TransactionState.ABORTED;
            card.client.transactionEvent(CPSApplicationInterface.PaymentTransactionEvent.TRANSACTION_ABORTED, this);
        }
    }

    public byte[] processCommandApdu(byte[] apdu) {
        if (state != TransactionState.STARTED) {
            return sw(0x6985);
        }
        if (apdu == null || apdu.length < 4) {
            return sw(0x6700);
        }
        int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
        if (cla == 0x00 && ins == 0xA4 && p1 == 0x04) {
            return select(data);
        }
        if (cla == 0x80 && ins == 0xA8) {
            return gpo(data);
        }
        if (cla == 0x00 && ins == 0xB2) {
            return readRecord(p1, p2 >> 3);
        }
        return sw(0x6D00);
    }

    private byte[] select(byte[] name) {
        // An empty name selects the default directory: the payment system environment.
        if (name.length == 0 || Arrays.equals(name, PPSE)) {
            byte[] entry = tlv(0x61, cat(tlv(0x4F, hex(card.aid())), tlv(0x50, label()), tlv(0x87, new byte[]{1})));
            return ok(tlv(0x6F, cat(tlv(0x84, PPSE), tlv(0xA5, tlv(0xBF0C, entry)))));
        }
        if (Arrays.equals(name, hex(card.aid()))) {
            appSelected = true;
            return ok(tlv(0x6F, cat(tlv(0x84, name), tlv(0xA5, cat(tlv(0x50, label()), tlv(0x9F38, hex(PDOL)))))));
        }
        return sw(0x6A82);
    }

    private byte[] gpo(byte[] data) {
        if (!appSelected) {
            return sw(0x6985);
        }
        if (data.length < 2 || (data[0] & 0xFF) != 0x83) {
            return sw(0x6A80);
        }
        byte[] pdol = Arrays.copyOfRange(data, 2, data.length);
        int need = 0;
        for (int[] item : PDOL_ITEMS) {
            need += item[1];
        }
        if (pdol.length != need) {
            return sw(0x6700);
        }
        byte[] amt = field(pdol, 0x9F02), cur = field(pdol, 0x5F2A), date = field(pdol, 0x9A), un = field(pdol, 0x9F37);
        amount = new BigDecimal(bcd(amt)).movePointLeft(2);
        int atc = ++card.atc;
        byte[] atcBytes = {(byte) (atc >> 8), (byte) atc};
        byte[] ac = cryptogram(card.luk, cat(amt, cur, date, un, atcBytes));
        gpoDone = true;
        return ok(tlv(0x77, cat(
                tlv(0x82, hex("0080")),
                tlv(0x94, hex("08010100")),
                tlv(0x57, track2()),
                tlv(0x5F34, new byte[]{1}),
                tlv(0x9F10, hex("07010103A00000010A0100000000000000000000")),
                tlv(0x9F26, ac),
                tlv(0x9F27, new byte[]{(byte) 0x80}),
                tlv(0x9F36, atcBytes),
                tlv(0x9F6C, hex("0000")))));
    }

    private byte[] readRecord(int record, int sfi) {
        if (!gpoDone) {
            return sw(0x6985);
        }
        if (sfi != 1 || record != 1) {
            return sw(0x6A83);
        }
        byte[] rsp = ok(tlv(0x70, cat(tlv(0x5A, hex(padF(card.pan))), tlv(0x5F24, hex(card.expiry + "31")),
                tlv(0x5F20, card.holderName.getBytes(StandardCharsets.UTF_8)))));
        state = TransactionState.COMPLETED_SUCCESS;
        card.client.transactionEvent(CPSApplicationInterface.PaymentTransactionEvent.TRANSACTION_COMPLETED_SUCCESS, this);
        return rsp;
    }

    static byte[] cryptogram(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Arrays.copyOf(mac.doFinal(data), 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] label() {
        return (card.credit ? "UnionPay Credit" : "UnionPay Debit").getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] track2() {
        return hex(padF(card.pan + "D" + card.expiry + "220" + "00000000"));
    }

    private static String padF(String s) {
        return s.length() % 2 == 0 ? s : s + "F";
    }

    private static byte[] field(byte[] pdol, int tag) {
        int off = 0;
        for (int[] item : PDOL_ITEMS) {
            if (item[0] == tag) {
                return Arrays.copyOfRange(pdol, off, off + item[1]);
            }
            off += item[1];
        }
        return new byte[0];
    }

    private static String bcd(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append((x >> 4) & 0xF).append(x & 0xF);
        }
        return sb.toString();
    }

    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag & 0xFF);
        if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] ok(byte[] body) {
        return cat(body, new byte[]{(byte) 0x90, 0x00});
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
