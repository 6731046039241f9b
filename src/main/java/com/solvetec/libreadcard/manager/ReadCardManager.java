/*
 * Drives NFC card reads from one shared instance whose fields carry settings from the fluent
 * setters to startReadCard and stopReadCard. startReadCard registers for EventBus events, turns on
 * reader mode on the stored activity and passes each discovered tag to readTag: non-bank reads
 * hand the tag to EidReadManager, whose events come back through onNfcReadCardEvent, while bank
 * reads run readBankCard on a disk IO thread. Every outcome goes through report, which posts it to
 * the main thread; stopReadCard undoes reader mode and registration and clears the read flags.
 */
package com.solvetec.libreadcard.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.ReadCardInfoCallBack;
import com.solvetec.libreadcard.constants.ReadCardStatus;
import com.solvetec.libreadcard.constants.ReadCardType;
import com.solvetec.libreadcard.ui.NFCReadIDCardActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.com.solvetec.eid.unify.bean.eventbus.NfcReadCardEvent;
import cn.com.solvetec.eid.unify.manager.EidReadManager;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;

/**
 * Fluent NFC reader: setContext(activity), the kind of read, a callback, startReadCard(type).
 * ID cards, e-cards and travel documents go through EidReadManager (the cloud-decode reader),
 * whose NfcReadCardEvents come back here; bank cards are read here over IsoDep (the card number
 * from the payment application). The callback hears START, then SUCCESS with {"reqid":...} (or
 * {"cardNo":...}) or FAILED with the error.
 */
public class ReadCardManager {
    private static final String TAG = "ReadCardManager";
    /**
     * Singleton, so settings from an earlier read stay until overwritten; stopReadCard clears only
     * identityRead and eCardMode, not the callback, read type or travel info.
     */
    private static final ReadCardManager INSTANCE = new ReadCardManager();

    private Activity activity;
    private ReadCardInfoCallBack callBack;
    private ReadCardType readType = ReadCardType.ID_CARD;
    private boolean identityRead = false;
    private boolean eCardMode = false;
    private String travelNum;
    private String travelBirth;
    private String travelExpiry;
    private boolean registered = false;

    public static ReadCardManager getInstance() {
        return INSTANCE;
    }

    public ReadCardManager setContext(Context context) {
        // A non-Activity context stores null, which makes startReadCard report NFC_UNAVAILABLE.
        activity = context instanceof Activity ? (Activity) context : null;
        return this;
    }

    /** The read goes to the identity (cloud-decode) reader. */
    public ReadCardManager enableIdentityRead() {
        identityRead = true;
        return this;
    }

    public ReadCardManager setECardMode(boolean eCard) {
        eCardMode = eCard;
        return this;
    }

    public ReadCardManager setReadCardInfoCallBack(ReadCardInfoCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Document number, birth date and expiry date (yyMMdd) of a travel document. */
    public ReadCardManager setTravelInfo(String number, String birthDate, String expiryDate) {
        travelNum = number;
        travelBirth = birthDate;
        travelExpiry = expiryDate;
        return this;
    }

    public String[] getTravelInfo() {
        // A new array each call, in the order number, birth date, expiry; entries are null until
        // setTravelInfo runs.
        return new String[]{travelNum, travelBirth, travelExpiry};
    }

    public boolean isECardMode() {
        return eCardMode;
    }

    public Class<?> getReadActivityClass() {
        return NFCReadIDCardActivity.class;
    }

    /** Waits for a card in reader mode on the activity set by setContext. */
    public void startReadCard(ReadCardType type) {
        readType = type;
        GlobalBeanManager.getInstance().setReading(true);
        // The flag keeps this subscriber from registering twice, which EventBus rejects with an
        // exception.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
        // The identity reader is initialised only for non-bank reads with enableIdentityRead set,
        // though readTag forwards every non-bank tag to it.
        if (identityRead && type != ReadCardType.BANK_CARD) {
            EidReadManager.getInstance().init();
        }
        NfcAdapter adapter = activity == null ? null : NfcAdapter.getDefaultAdapter(activity);
        // The reading flag and EventBus registration set above stay in place on this early return
        // until stopReadCard is called.
        if (adapter == null) {
            report(ReadCardStatus.FAILED, "NFC_UNAVAILABLE", DataJsonObject.error("设备不支持NFC"));
            return;
        }
        // Reader mode polls only NFC-A and NFC-B and skips the NDEF check; its callback runs off
        // the main thread.
        adapter.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                readTag(tag);
            }
        }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
    }

    /** A tag delivered to the host activity (foreground dispatch). */
    public void nfcReadCard(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            readTag(tag);
        }
    }

    public void stopReadCard() {
        if (activity != null) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
            if (adapter != null) {
                adapter.disableReaderMode(activity);
            }
        }
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        GlobalBeanManager.getInstance().setReading(false);
        identityRead = false;
        eCardMode = false;
    }

    private void readTag(final Tag tag) {
        if (readType != ReadCardType.BANK_CARD) {
            Intent intent = new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag);
            EidReadManager.getInstance().nfcReadEidCard(intent);
            return;
        }
        // The card exchange blocks, so it is moved to the disk IO executor instead of running on
        // the reader callback's thread.
        AppExecutors.getAppExecutors().postDiskIOThread(new Runnable() {
            @Override
            public void run() {
                readBankCard(tag);
            }
        });
    }

    /** The card number (tag 5A) from the payment application found through the PPSE. */
    private void readBankCard(Tag tag) {
        report(ReadCardStatus.START, "", "");
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            report(ReadCardStatus.FAILED, "NOT_ISODEP", DataJsonObject.error("非银行卡"));
            return;
        }
        try {
            isoDep.connect();
            String ppse = FCharUtils.bytesToHexStr(isoDep.transceive(FCharUtils.hexString2ByteArray("00A404000E325041592E5359532E444446303100")));
            // The reply is a hex string; the first "4F" is taken as the tag of a length-prefixed
            // value. Example: at = 20 and ppse.substring(22, 24) = "07" give len 7, so the AID is
            // the 14 hex characters from index 24.
            int at = ppse.indexOf("4F");
            // A reply that does not end in status 9000 or has no 4F goes to the catch block as a
            // read failure.
            if (!ppse.endsWith("9000") || at < 0) {
                throw new java.io.IOException("PPSE:" + ppse);
            }
            int len = Integer.parseInt(ppse.substring(at + 2, at + 4), 16);
            String aid = ppse.substring(at + 4, at + 4 + len * 2);
            // The select command is built from a fixed header, the AID length as hex, the AID and
            // a trailing 00; its reply is not checked.
            isoDep.transceive(FCharUtils.hexString2ByteArray("00A40400" + FCharUtils.int2HexStr(len) + aid + "00"));
            String record = FCharUtils.bytesToHexStr(isoDep.transceive(FCharUtils.hexString2ByteArray("00B2010C00")));
            int pan = record.indexOf("5A");
            if (pan < 0) {
                throw new java.io.IOException("no card number");
            }
            int panLen = Integer.parseInt(record.substring(pan + 2, pan + 4), 16);
            // Example: "5A0A" followed by "1234567890123456789F" gives panLen 10, takes 20 hex
            // characters, and dropping the F padding leaves 19 digits.
            String cardNo = record.substring(pan + 4, pan + 4 + panLen * 2).replace("F", "");
            DataJsonObject data = new DataJsonObject();
            data.put("cardNo", cardNo);
            report(ReadCardStatus.SUCCESS, "", data.toString());
        } catch (Exception e) {
            TMKeyLog.e(TAG, "readBankCard:" + e.getMessage());
            report(ReadCardStatus.FAILED, "READ_FAILED", DataJsonObject.error("读卡失败:" + e.getMessage()));
        } finally {
            try {
                // isoDep is non-null here because the null case returned before the try.
                isoDep.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcReadCardEvent(NfcReadCardEvent event) {
        // Runs on the main thread and only while registered; unknown event types are ignored.
        switch (event.eventType) {
            case EidReadManager.READ_CARD_START:
                report(ReadCardStatus.START, "", "");
                break;
            case EidReadManager.READ_CARD_SUCCESS:
                DataJsonObject data = new DataJsonObject();
                data.put("reqid", event.getReqid());
                report(ReadCardStatus.SUCCESS, "", data.toString());
                break;
            case EidReadManager.READ_CARD_FAILED:
                // The code is read from the errCode field inside the error message, and the whole
                // message is passed on as well.
                report(ReadCardStatus.FAILED, DataJsonObject.get(event.getErrorMsg(), "errCode"), event.getErrorMsg());
                break;
            default:
                break;
        }
    }

    private void report(final ReadCardStatus status, final String code, final String msg) {
        // Copied into a local so the posted runnable uses the callback present at report time;
        // with no callback the result is dropped.
        final ReadCardInfoCallBack cb = callBack;
        if (cb == null) {
            return;
        }
        AppExecutors.getAppExecutors().postMainThread(new Runnable() {
            @Override
            public void run() {
                cb.readResult(status, code, msg);
            }
        });
    }
}
