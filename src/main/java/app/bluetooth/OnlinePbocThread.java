/*
 * Runs an online PBOC transaction on its own thread. It optionally verifies the PIN, executes the
 * transaction for the given sign and type, joins a fixed list of tags from the resulting TLV map
 * into one string, and then reads the PIN block. Success returns code 0 with the hex PIN block,
 * the tag string and PbocTransaction.ecashBalance; each failure returns a single code with null
 * data.
 */
package app.bluetooth;

import android.util.Log;

import com.seltarix.asp.PbocTransaction;

import java.util.HashMap;

import app.log.Logger2;
import app.nfc.model.DataBuffer;
import app.security.util.HexUtil2;

class OnlinePbocThread extends Thread {
    final PbocCardService outer;
    final String pin;
    final String sign;
    final int type;

    OnlinePbocThread(PbocCardService pbocCardService, String str, String str2, int i) {
        this.outer = pbocCardService;
        this.pin = str;
        this.sign = str2;
        this.type = i;
    }

    @Override
    public void run() {
        int nRet;
        // A null pin skips verification and goes straight to the transaction.
        if (this.pin != null) {
            nRet = DeviceConnector.asp.verifyPin(this.pin);
            Logger2.debug(DeviceConnector.TAG, "onlineProcessPboc nRet=" + nRet);
            if (nRet != 0) {
                // verifyPin and getPinBlock results are mapped the same way: 37634 becomes 4,
                // 27013 becomes 7, and any other nonzero value becomes 8.
                if (nRet == 37634) {
                    this.outer.mReurnResultInfterface.returnResult(4, null, null, null);
                    return;
                } else if (nRet == 27013) {
                    this.outer.mReurnResultInfterface.returnResult(7, null, null, null);
                    return;
                } else {
                    this.outer.mReurnResultInfterface.returnResult(8, null, null, null);
                    return;
                }
            }
        }
        nRet = PbocTransaction.execuPBOC(this.sign, this.type);
        // A nonzero execuPBOC result is passed through unchanged as the result code, unlike the
        // mapped PIN results.
        if (nRet != 0) {
            this.outer.mReurnResultInfterface.returnResult(nRet, null, null, null);
            return;
        }
        HashMap parms = PbocTransaction.buildTlvMap();
        if (parms != null) {
            // The tag order is fixed by this expression; a tag missing from the map reaches
            // buildTlv as null.
            String tags = HexUtil2.buildTlv("9F26", (String) parms.get("9F26")) + HexUtil2.buildTlv("9F27", (String) parms.get("9F27")) + HexUtil2.buildTlv("9F10", (String) parms.get("9F10")) + HexUtil2.buildTlv("9F37", (String) parms.get("9F37")) + HexUtil2.buildTlv("9F36", (String) parms.get("9F36")) + HexUtil2.buildTlv("95", (String) parms.get("95")) + HexUtil2.buildTlv("9A", (String) parms.get("9A")) + HexUtil2.buildTlv("9C", (String) parms.get("9C")) + HexUtil2.buildTlv("9F02", (String) parms.get("9F02")) + HexUtil2.buildTlv("5F2A", (String) parms.get("5F2A")) + HexUtil2.buildTlv("82", (String) parms.get("82")) + HexUtil2.buildTlv("9F1A", (String) parms.get("9F1A")) + HexUtil2.buildTlv("9F33", (String) parms.get("9F33")) + HexUtil2.buildTlv("9F34", (String) parms.get("9F34")) + HexUtil2.buildTlv("9F35", (String) parms.get("9F35")) + HexUtil2.buildTlv("84", (String) parms.get("84")) + HexUtil2.buildTlv("9F09", (String) parms.get("9F09")) + HexUtil2.buildTlv("9F63", (String) parms.get("9F63")) + HexUtil2.buildTlv("9F1E", (String) parms.get("9F1E")) + HexUtil2.buildTlv("9F03", (String) parms.get("9F03")) + HexUtil2.buildTlv("5F24", (String) parms.get("5F24")) + HexUtil2.buildTlv("5F34", (String) parms.get("5F34"));
            DataBuffer buffer = new DataBuffer();
            nRet = DeviceConnector.asp.getPinBlock(buffer);
            if (nRet == 0) {
                // Only the first buffer.offset bytes of the buffer are hex-encoded.
                String PinBlock = HexUtil2.toHexString(buffer.buffer, buffer.offset);
                Log.d(DeviceConnector.TAG, "=== onlineProcessPboc pinBlock received");
                this.outer.mReurnResultInfterface.returnResult(0, PinBlock, tags, PbocTransaction.ecashBalance);
            } else if (nRet == 37634) {
                this.outer.mReurnResultInfterface.returnResult(4, null, null, null);
            } else if (nRet == 27013) {
                this.outer.mReurnResultInfterface.returnResult(7, null, null, null);
            } else {
                this.outer.mReurnResultInfterface.returnResult(8, null, null, null);
            }
        } else {
            // A null TLV map is reported as code 8.
            this.outer.mReurnResultInfterface.returnResult(8, null, null, null);
        }
    }
}
