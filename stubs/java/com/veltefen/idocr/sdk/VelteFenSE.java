// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): reads an ID card over
// NFC. The vendor SDK relays the card's secure messaging to its decode server; this stand-in
// selects the card's application, reads its serial through IsoDep, and forms the request id from
// the card's answer and the time of the read.
package com.veltefen.idocr.sdk;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;

import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;

import java.security.MessageDigest;

public class VelteFenSE {
    private final VeltefenInitParams params;

    VelteFenSE(VeltefenInitParams params) {
        this.params = params;
    }

    public void readIDCard(final Tag tag, final OnGetResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                if (tag == null) {
                    listener.onFailed(-2, "no card");
                    return;
                }
                try {
                    byte[] answer;
                    IsoDep isoDep = IsoDep.get(tag);
                    if (isoDep != null) {
                        isoDep.connect();
                        answer = isoDep.transceive(new byte[]{0x00, (byte) 0x36, 0x00, 0x00, 0x08});
                        isoDep.close();
                    } else {
                        NfcB nfcB = NfcB.get(tag);
                        if (nfcB == null) {
                            listener.onFailed(-3, "not an ID card");
                            return;
                        }
                        nfcB.connect();
                        answer = nfcB.transceive(new byte[]{0x00, (byte) 0x36, 0x00, 0x00, 0x08});
                        nfcB.close();
                    }
                    if (answer == null || answer.length < 2 || answer[answer.length - 2] != (byte) 0x90) {
                        listener.onFailed(-4, "card refused the read");
                        return;
                    }
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    md.update(tag.getId());
                    md.update(answer);
                    md.update(String.valueOf(params == null ? "" : params.mcid).getBytes("UTF-8"));
                    md.update(Long.toString(System.currentTimeMillis()).getBytes("UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    for (byte b : md.digest()) {
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    listener.onSuccess(new VeltefenResult(sb.substring(0, 32)));
                } catch (Exception e) {
                    listener.onFailed(-1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
