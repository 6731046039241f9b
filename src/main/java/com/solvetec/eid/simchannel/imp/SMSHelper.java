package com.solvetec.eid.simchannel.imp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-book (ADN) channel: a command is written to the SIM phone book as an entry named by the
 * phone tag, whose number holds the APDU hex; the applet answers by rewriting the entry, read back
 * after READ_SMS_TIME_OUT.
 */
public class SMSHelper extends SimChannel {
    private static final String TAG = "SampleCard_SMSHelper";
    private static final Uri ADN = Uri.parse("content://icc/adn");
    private final Context mContext;
    private final OperationCallback callback;
    private String phoneTag = "tag";

    public SMSHelper(Context context, OperationCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    public void setPhoneTagStr(String tag) {
        phoneTag = tag;
    }

    @Override
    public Result transmitData(byte[] commandApdu) {
        // Hex-encodes the bytes and uses the phone-book path; nothing is sent as raw bytes.
        return transmitHexData(FCharUtils.bytesToHexStr(commandApdu));
    }

    @Override
    public Result transmitHexData(String commandApdu) {
        ContentValues values = new ContentValues();
        values.put("tag", phoneTag);
        values.put("number", commandApdu);
        List<ContentValues> list = new ArrayList<>();
        list.add(values);
        if (!insetContentValues(list)) {
            return new Result(false, "0001", "写入SIM卡电话簿失败");
        }
        // Blocks the calling thread for the whole wait, so calling this on the UI thread freezes
        // it for that long.
        SystemClock.sleep(READ_SMS_TIME_OUT);
        ContentValues reply = getContentValues(phoneTag);
        // A missing entry, or one still holding the command, counts as no answer. For example,
        // writing 00A4040000 and reading back 00A4040000 gives 0002.
        if (reply == null || reply.getAsString("number") == null || reply.getAsString("number").equals(commandApdu)) {
            return new Result(false, "0002", "SIM卡无响应");
        }
        return new Result(true, "0000", reply.getAsString("number"));
    }

    @Override
    public byte[] getSelectResponse() {
        return null;
    }

    @Override
    public boolean open() {
        isOpen = isSupport();
        return isOpen;
    }

    @Override
    public boolean close() {
        isOpen = false;
        return true;
    }

    /** The phone-book entry whose tag is queryUri, or null. */
    @Override
    public ContentValues getContentValues(String queryUri) {
        ContentResolver resolver = mContext.getContentResolver();
        // Try-with-resources closes the cursor, and a null cursor simply ends the loop.
        try (Cursor c = resolver.query(ADN, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                int tagIdx = c.getColumnIndex("name");
                // Returns the first row whose name column equals queryUri; later rows with the
                // same name are ignored.
                if (tagIdx >= 0 && queryUri.equals(c.getString(tagIdx))) {
                    ContentValues v = new ContentValues();
                    v.put("tag", queryUri);
                    v.put("number", c.getString(c.getColumnIndex("number")));
                    return v;
                }
            }
        } catch (Exception e) {
            TMKeyLog.e(TAG, "getContentValues:" + e.getMessage());
        }
        return null;
    }

    @Override
    public boolean insetContentValues(List<ContentValues> contentValuesList) {
        try {
            for (ContentValues v : contentValuesList) {
                // Stops at the first row the provider refuses, so rows inserted before it stay in
                // the phone book.
                if (mContext.getContentResolver().insert(ADN, v) == null) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            TMKeyLog.e(TAG, "insetContentValues:" + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isSupport() {
        // A provider that answers getType for the ADN URI is taken as support.
        return mContext.getContentResolver().getType(ADN) != null;
    }

    @Override
    public List<String> receiveData(int waittingSmsCount) {
        List<String> out = new ArrayList<>();
        // Ignores the count; the list holds at most the one entry for the current tag.
        ContentValues v = getContentValues(phoneTag);
        if (v != null) {
            out.add(v.getAsString("number"));
        }
        return out;
    }

    @Override
    public SimChannel initSimHelper() {
        callback.onResult(open(), "ADN");
        return this;
    }
}
