/*
 * Exchanges command bytes with a SIM card over two storage channels in Android telephony: the
 * card's SMS storage, through hidden SmsManager methods found by reflection, and the ADN contacts
 * provider as a fallback. initSIMHelper must run first; it resolves those methods, picks the
 * SmsManager for the slot-0 subscription and stores its id. Writes go through writeCMDSmall, which
 * frames the hex payload and tries the SMS path while isMsm holds, otherwise splitting it into
 * contact records. readCMD returns the first stored message as hex. hasCard matches stored
 * messages against fixed patterns or sends a probe command and checks the reply.
 */
package com.mitavik.bakapp.simhelper.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class SIMHelperMessagesFromIccEfByMode implements SIMHelperIntefaces {

    /**
     * Log tag for the error entries written in the catch blocks.
     */
    private String DEBUGTAG = "simtester";

    /**
     * Starts as null; initSIMHelper sets it to the default manager and then, when the reflective
     * lookup succeeds, to the manager for the chosen subscription. The reflective calls use it as
     * the receiver.
     */
    private SmsManager mSmsManager = null;

    /**
     * Context used for the subscription lookup and for the content resolver of the ADN provider.
     */
    private Context mMainActivity = null;
    private SIMHelper mSimHelper = null;


    /**
     * Hidden SmsManager methods resolved by name in initSIMHelper (and, for the read method, in
     * isSupport). If they stay null, the wrappers below turn the failed calls into false or an
     * empty list.
     */
    private Method _updateMessageOnIcc = null;
    private Method _getAllMessagesFromIccEfByMode = null;

    private Class<?> mClass = null;


    /**
     * Used both to pick the SmsManager and in the ADN provider URI; stays 1 unless initSIMHelper
     * gets past the method lookups.
     */
    private int mSubID = 1;

    /**
     * Selects the SMS-storage channel in writeCMDSmall. It is cleared when initSIMHelper cannot
     * resolve the hidden methods, when an update call throws, or when all write retries fail;
     * nothing sets it back to true.
     */
    private boolean isMsm = true;

    /**
     * Set to true by getAllMessagesFromIccEfByMode and read through hasPermissionProblem(); no
     * code resets it.
     */
    private boolean hasPermissionProblem = false;

    /**
     * Only stores references; initSIMHelper must be called before any read or write.
     */
    public SIMHelperMessagesFromIccEfByMode(SIMHelper simHelper,  Context context){
        mMainActivity = context;
        mSimHelper = simHelper;
    }

    private void appendSMS(String temp){
    }

    private void appendADN(String temp){
    }


    @Override
    public SIMHelperIntefaces initSIMHelper() {
        mSmsManager = SmsManager.getDefault();
        try {
            appendSMS("Class.forName SmsManager");
            // Both getMethod calls sit in the outer try, so if either hidden method is absent the
            // catch below disables the whole SMS channel.
            mClass = Class.forName("android.telephony.SmsManager");
            _updateMessageOnIcc = mClass.getMethod("updateMessageOnIcc", int.class, int.class, byte[].class);
            _getAllMessagesFromIccEfByMode = mClass.getMethod("getAllMessagesFromIccEfByMode", int.class);
            Method method = null;
            // Default subscription id, kept when no slot-0 subscription is found or the lookup
            // throws.
            int sid = 1;
            try {
                // SubscriptionManager and SubscriptionInfo are also reached by reflection; any
                // failure here, including a null list in the loop, is only logged and leaves sid
                // at 1.
                Class<?> SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Class<?> SubscriptionInfoClass = Class.forName("android.telephony.SubscriptionInfo");
                Method methodFrom = SubscriptionManagerClass.getDeclaredMethod("from", Context.class);
                Method methodgetActiveSubscriptionInfoList = SubscriptionManagerClass.getMethod("getActiveSubscriptionInfoList", null);
                Method methodgetSimSlotIndex = SubscriptionInfoClass.getMethod("getSimSlotIndex", null);
                Method methodgetSubscriptionId = SubscriptionInfoClass.getMethod("getSubscriptionId", null);
                Object subscriptionManager = methodFrom.invoke(null, mMainActivity);
                for (Object subscriptionInfo : (List) methodgetActiveSubscriptionInfoList.invoke(subscriptionManager, null)) {
                    int simid = (Integer) methodgetSimSlotIndex.invoke(subscriptionInfo, null);

                    // only the subscription in slot 0 is used
                    if (simid != 0) {
                        continue;
                    }

                    sid = (Integer) methodgetSubscriptionId.invoke(subscriptionInfo, null);

                    break;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {

                // Tries getSmsManagerForSubscriptionId first and getSmsManagerForSubscriber as a
                // fallback; if both throw, mSmsManager stays the default manager set on the first
                // line.
                method = mClass.getMethod("getSmsManagerForSubscriptionId", int.class);
                mSmsManager = (SmsManager) method.invoke(null, sid);
            } catch (Exception ex) {
                appendSMS("getSmsManagerForSubscriptionId catch:" + ex.getMessage());
                try {
                    method = mClass.getMethod("getSmsManagerForSubscriber", int.class);
                    mSmsManager = (SmsManager) method.invoke(null, sid);
                } catch (Exception ex1) {
                    appendSMS("getSmsManagerForSubscriber catch:" + ex1.getMessage());
                }
            }
            // Reached only when both hidden methods resolved; otherwise mSubID keeps its initial
            // 1.
            mSubID = sid;
        } catch (Exception e) {
            // Without the hidden methods the SMS channel cannot work, so writeCMDSmall goes
            // straight to the ADN path. For InvocationTargetException the wrapped cause is logged
            // instead of the wrapper.
            isMsm = false;
            if (e instanceof InvocationTargetException) {
                Log.e(DEBUGTAG, ((InvocationTargetException)e).getTargetException().toString());
            }
            else {
                Log.e(DEBUGTAG, e.toString());
            }
            appendSMS("catch:" + e.getMessage());
        }
        // Runs on both the success and failure paths, so every init sets this channel label;
        // writeCMDSmall replaces it with a different label when it falls back to contacts.
        mSimHelper.setChannelType("短信");
        return this;
    }

    ///////////////////////////////////////////////////////////////
    // if has V SIM Card,return true
    @Override
    public boolean hasCard() {
        // The check depends on how many messages mode 1 returns: with two or more the second
        // message is tested, with exactly one the first, and with none a probe command is written
        // and the reply checked. Only a match sets true; each null along the way leaves false.
        boolean retBool = false;
        ArrayList<SmsMessage> objects = getAllMessagesFromIccEfByMode(1);
        if (objects == null){
        }
        else if (objects.size() >= 2){
            // With several messages only index 1 is inspected. Its PDU pattern set differs from
            // the single-message case below: the 0180f6 pair appears only here, and the bare
            // fefef8 marker only there.
            SmsMessage smsMessage = objects.get(1);
            if (smsMessage == null){
            }
            else{
                byte[] tempBytes = smsMessage.getPdu();
                // Without a raw PDU, the decoded body and originating address are matched against
                // two fixed text and sender pairs instead.
                if (tempBytes == null){
                    String temp = smsMessage.getMessageBody();
                    String oriADNString = smsMessage.getOriginatingAddress();

                    if (temp == null || oriADNString == null){

                    }else if(temp.contains("中国电信欢迎您光临广东惠州")  && oriADNString.contains("10001") ||
                            temp.contains("欢迎使用V盾")  && oriADNString.contains("80000")){
                        retBool = true;
                    }
                }
                else{
                    // Each condition is an AND of two substrings joined by OR; since && binds
                    // tighter than ||, any one pair is enough.
                    String temp = FileManager.bytesToHex(tempBytes);
                    if (temp == null){

                    }
                    else if (temp.contains("0180f6") && temp.contains("0400300039") ||
                            temp.contains("0146aa84") && temp.contains("018f219271") ||
                            temp.contains("0162aaa8") && temp.contains("147e727bfba94002b3b7f7f808") ||
                            temp.contains("0800f0") && temp.contains("0e6b228fce4f7f7528005676feff01")){
                        retBool = true;
                    }
                }
            }
        }else if (objects.size() == 1) {
            SmsMessage smsMessage = objects.get(0);
            if (smsMessage == null){
            }
            else{
                byte[] tempBytes = smsMessage.getPdu();
                if (tempBytes == null){
                    String temp = smsMessage.getMessageBody();
                    String oriADNString = smsMessage.getOriginatingAddress();

                    if (temp == null || oriADNString == null){

                    }else if(temp.contains("中国电信欢迎您光临广东惠州")  && oriADNString.contains("10001") ||
                            temp.contains("欢迎使用V盾")  && oriADNString.contains("80000")){
                        retBool = true;
                    }
                }
                else{
                    // Here a lone fefef8 anywhere in the hex also counts; these are the same three
                    // bytes that packageCMD and writeCMDSmall put at the front of a framed
                    // command.
                    String temp = FileManager.bytesToHex(tempBytes);
                    if (temp == null){

                    }
                    else if ( temp.contains("0146aa84") && temp.contains("018f219271") ||
                            temp.contains("fefef8") ||
                            temp.contains("0162aaa8") && temp.contains("147e727bfba94002b3b7f7f808") ||
                            temp.contains("0800f0") && temp.contains("0e6b228fce4f7f7528005676feff01")){
                        retBool = true;
                    }
                }
            }
        }
        else {
            // No stored message: send command 1002, then read the reply through readCMD, which
            // returns an empty string rather than null on failure.
            if (writeCMDSmall("1002")) {
                String info = readCMD();
                if (info != null) {
                    // Lowercased so the search for fefef8 matches whatever case bytesToHex
                    // produced.
                    info = info.toLowerCase();
                    if (info.contains("fefef8") && info.indexOf("fefef8") >= 0) {
                        // Skips the six-character marker plus four more hex characters, reads a
                        // one-byte length with FileManager.hexToInt, then takes that many bytes.
                        // Example: fefef8 0101 03 100202 gives tempLen 03, len 3 and temp 100202,
                        // so the card counts as present.
                        String temp = info.substring(info.indexOf("fefef8") + 10);
                        String tempLen = temp.substring(0, 2);
                        int len = FileManager.hexToInt(tempLen, 0);
                        if (len == 0) {

                        } else {
                            temp = temp.substring(2, 2 + len * 2);
                            if (temp.startsWith("100202")) {
                                retBool = true;
                            }
                        }
                    }
                }
            }
        }
        return retBool;
    }

    ///////////////////////////////////////////////////////////////

    private ArrayList<SmsMessage> getAllMessagesFromIccEfByMode(int iccLoc){
        // Never returns null: a null result from the hidden call fails at size() and is replaced
        // by an empty list in the catch. Any reflection failure, including an unresolved method or
        // manager, is handled the same way.
        ArrayList<SmsMessage> objects = new ArrayList<SmsMessage>();
        try{
            appendSMS("_getAllMessagesFromIcc");
            // iccLoc is passed through unchanged; both callers here use 1.
            objects = (ArrayList<SmsMessage>)_getAllMessagesFromIccEfByMode.invoke(mSmsManager, iccLoc);
            if (objects != null){
                hasPermissionProblem = true;
                appendSMS("_getAllMessagesFromIccEfByMode objects.size:"+objects.size());
            }
            if (objects.size() == 0){
                hasPermissionProblem = true;
            }
        }
        catch (Exception e){
            if (e instanceof InvocationTargetException) {
                Log.e(DEBUGTAG, ((InvocationTargetException)e).getTargetException().toString());
            } else{
                Log.e(DEBUGTAG, e.toString());
            }
            appendSMS("_getAllMessagesFromIcc catch");
            objects = new ArrayList<SmsMessage>();
        }

        return objects;
    }

    /**
     * Returns false without trying when the method was not resolved. Any exception also clears
     * isMsm, so later writes skip straight to ADN.
     */
    private boolean _updateMessageOnIcc(int messageIndex, int newStatus, byte[] pdu){
        boolean retBool = false;
        if (_updateMessageOnIcc != null){
            try {
                appendSMS("_updateMessageOnIcc messageIndex:" + messageIndex + " newStatus:" + newStatus + " pdu:" + FileManager.bytesToHex(pdu));
                // The hidden method's Boolean result is unboxed; a null return would throw and be
                // handled by the catch.
                retBool = (Boolean)_updateMessageOnIcc.invoke(mSmsManager, messageIndex, newStatus, pdu);
            }
            catch (Exception e){
                isMsm = false;
                if (e instanceof InvocationTargetException) {
                    Log.e(DEBUGTAG, ((InvocationTargetException)e).getTargetException().toString());
                }
                else{
                    Log.e(DEBUGTAG, e.toString());
                }
                appendSMS("_updateMessageOnIcc catch");
            }
        }
        return retBool;
    }

    ///////////////////////////////////////////////////////////////


    public boolean writeCMDraw(String LV){
        // Decodes the hex and writes it with index 1 and status 2 through the hidden update
        // method; writeCMDSmall pads to even length before calling it.
        byte[] LVbyte = FileManager.hexToBytes(LV);
        return  _updateMessageOnIcc(1, 2, LVbyte);
    }

    public boolean writeCMDraw(byte[] LVbyte){
        return  _updateMessageOnIcc(1, 2, LVbyte);
    }

    public byte[] packageCMD(String LV){
        // Odd-length hex is padded with f to a whole byte, then framed as FE FE FE F8, one length
        // byte, and the payload. Example: abc becomes abcf, two bytes, giving fe fe fe f8 02 ab
        // cf. The cast keeps only the low eight bits of the payload size.
        if (LV.length() % 2 == 1){
            LV += "f";
        }
        byte[] LVbyte = FileManager.hexToBytes(LV);

        byte[] pCMD = new byte[5+LVbyte.length];
        pCMD[0] = (byte)0xfe;
        pCMD[1] = (byte)0xfe;
        pCMD[2] = (byte)0xfe;
        pCMD[3] = (byte)0xf8;
        pCMD[4] = (byte)LVbyte.length;

        for (int i=0;i<LVbyte.length;i++){
            pCMD[i+5] = LVbyte[i];
        }
        return pCMD;
    }

    /////////////////////////////////////////////////////

    private byte[] myGetPDU(SmsMessage sms) {
        // A null message gives null; otherwise the raw PDU is used when present.
        if (sms == null) {
            return null;
        }

        byte[] raw_pdu = sms.getPdu();

        if (raw_pdu == null) {
            // rebuild a pdu from the user data when no raw pdu is available
            byte[] udata = sms.getUserData();
            // The user data is read as a signed big-endian integer, shifted left by three bits and
            // turned back into bytes, so the result can differ in length from udata.
            BigInteger bn = new BigInteger(udata);
            raw_pdu = bn.shiftLeft(3).toByteArray();
        }

        return raw_pdu;
    }

    @Override
    public String readCMD(){
        // Starts as an empty string, so each failure (no messages, a null first message, no bytes)
        // returns an empty string rather than null.
        String receiveCMDStr = "";
        appendSMS("readCMD");
        ArrayList<SmsMessage> objects = getAllMessagesFromIccEfByMode(1);
        if (objects == null){
            appendSMS("readCMD messages == null");
        }
        else if (objects.size() == 0){
            appendSMS("readCMD messages.size() == 0");
        }
        else{
            // Only the first message from mode 1 is taken as the reply.
            SmsMessage smsMessage = objects.get(0);
            if (smsMessage == null){
                appendSMS("readCMD message == null");
            }
            else{
                byte[] tempBytes = myGetPDU(smsMessage);

                if (tempBytes != null){
                    receiveCMDStr = FileManager.bytesToHex(tempBytes);
                }
                appendSMS("readCMD message.getPdu" + receiveCMDStr);
            }
        }

        return receiveCMDStr;
    }

    //////////////////////////////////////////////////


    /////////////////////////////////////////////////

    private String intToString(int value){
        // Keeps the last two decimal digits, zero-padded: 7 gives 07, 14 gives 14, 123 gives 23.
        String temp = "";
        temp += (value / 10) % 10;
        temp += value % 10;
        return temp;
    }

    /**
     * Stores one command fragment as a contact record in the ADN provider for mSubID. It inserts
     * when the list is empty and otherwise rewrites the first existing record. Returns true when
     * the insert gives a URI or the update returns a count of zero or more.
     */
    private boolean writeCMDSmallraw(ContentValues values){
        // construct channel/subId by index
        Uri mUri = Uri.parse("content://icc/adn/subId/"+mSubID);

        if (mUri != null){
            appendADN(mUri.toString());
        }
        if (mUri == null){
            mUri = Uri.parse("content://icc/adn");
            appendADN("//icc/adn");
        }

        if (mUri == null){
            mUri = Uri.parse("content://icc0/adn");
            appendADN("//icc0/adn");
        }

        if (mUri == null){
            mUri = Uri.parse("content://icc1/adn");
            appendADN("//icc1/adn");
        }

        appendADN("writeCMDSmallraw");
        // The query returns every row; only the count and the first row are used.
        Cursor nowCursor = mMainActivity.getContentResolver().query(mUri, null, null, null, null);
        if (nowCursor == null){
            appendADN("writeCMDSmallraw 1");
            return false;
        }
        else if (nowCursor.getCount() == 0){

            appendADN("writeCMDSmallraw nowCursor.getCount() == 0");
            if (mMainActivity.getContentResolver().insert(mUri, values) == null) {
                appendADN("writeCMDSmallraw insert false");
                return false;
            }
            appendADN("writeCMDSmallraw insert true");
            return true;
        }
        else{
            appendADN("writeCMDSmallraw nowCursor.getCount() ！= 0");
            int ret = -1;

            // A fresh cursor sits before the first row, and with at least one row isLast is false
            // there, so this moves to the first record.
            if (!nowCursor.isLast())
            {
                nowCursor.moveToNext();
            }

            String name = nowCursor.getString(nowCursor.getColumnIndex("name"));
            String number = nowCursor.getString(nowCursor.getColumnIndex("number"));

            // The new values are copied to newTag/newNumber before tag/number are overwritten with
            // the existing row's name and number, which the update uses to find the record to
            // replace. Reversing these steps would lose the fragment.
            values.put("newTag",values.getAsString("tag"));
            values.put("newNumber",values.getAsString("number"));

            values.put("tag",name);
            values.put("number",number);

            try {
                appendADN("writeCMDSmallraw update");
                ret = mMainActivity.getContentResolver().update(mUri,values,null,null);
            }
            catch (Exception e){
                // If the update throws, the old record is deleted by its tag and number, and the
                // fragment is inserted as a new record from the saved newTag/newNumber. The values
                // still carry the newTag and newNumber keys.
                String where = "tag='" + values.getAsString("tag") + "'";
                where = where + " AND number='" + values.getAsString("number") + "'";
                mMainActivity.getContentResolver().delete(mUri,where,null);
                values.put("tag",values.getAsString("newTag"));
                values.put("number",values.getAsString("newNumber"));
                if (mMainActivity.getContentResolver().insert(mUri, values) == null) {
                    ret = -1;
                }
                else{
                    ret = 1;
                }
                appendADN("writeCMDSmallraw update catch:"+e.getMessage()+" ret:"+ret);
            }
            finally { //结束处理
                if (nowCursor != null) {
                    nowCursor.close();
                }
            }

            // An update count of zero still counts as success; only -1 maps to false.
            if (ret < 0){
                return false;
            }
            else {
                return true;
            }
        }
    }

    @Override
    public boolean writeCMDSmall(String LV){

        // Rejects null or empty input, pads odd length with f, and refuses more than 200 bytes
        // after padding.
        if (LV == null) {
            return false;
        }
        if (LV.length() == 0) {
            return false;
        }

        if (LV.length() % 2 == 1) {
            LV += "f";
        }
        if (LV.length() / 2 > 200) {
            return false;
        }

        if (isMsm) {

            appendSMS("writeCMDSmall isMsm");
            int j = 3;
            int len = LV.length()/2;

            // Frame for the SMS channel: the FEFEF8 marker, a fixed 0101, a one-byte hex length
            // from FileManager.IntToByteOneHex, then the payload. Example: 1002 gives len 2, so
            // the frame is FEFEF80101, then that length byte, then 1002.
            String sendString = "FEFEF8" + "0101"  + FileManager.IntToByteOneHex(len)  + LV;

            boolean ret = writeCMDraw(sendString);

            if (ret) {
                return ret;
            }

            // After a failed first write, up to three more are tried as j counts from 3 down to 0,
            // four attempts in all. If all fail, the SMS channel is turned off for good and the
            // ADN path below runs for this same payload.
            j = 3;
            while (ret == false) {
                if (j == 0) {
                    break;
                }
                j--;
                ret = writeCMDraw(sendString);
            }

            if (!ret) {
                isMsm = false;
            } else {
                return ret;
            }
        }

        {//isMsm == false
            // The channel label is switched each time this path runs.
            mSimHelper.setChannelType("通信录");
            appendADN("writeCMDSmall isADN");
            // construct writeCMDSmall content
             int allCount = ((LV.length() - 1) / 14) + 1;
             if (allCount == 1){
                 // A single piece becomes one record: the tag holds the hex itself, and the number
                 // holds header 010108, count 01, index 01 and the two-digit length.
                 String headString = "010108"+"01"+"01"+intToString(LV.length());
                 ContentValues values = new ContentValues();
                 values.put("tag",LV);
                 values.put("number", headString);
                 return writeCMDSmallraw(values);
             }
             else {
                 // Each header holds the total count and the 1-based piece index; full pieces
                 // carry length 14. For the 30-character example the numbers are 010108030114,
                 // 010108030214 and 010108030302. Writing stops at the first failed record, and
                 // pieces already written stay stored.
                 String hString = "010108"+intToString(allCount);
                 for (int i = 1;i<allCount;i++) {
                     String headString = hString + intToString(i) + "14";
                     String pSend = LV.substring((i - 1) * 14, (i) * 14);
                     ContentValues values = new ContentValues();
                     values.put("tag", pSend);
                     values.put("number", headString);
                     if (!writeCMDSmallraw(values)) {
                         return false;
                     }
                 }
                 String pSend = LV.substring((allCount - 1)*14);
                 ContentValues values = new ContentValues();
                 values.put("tag", pSend);
                 values.put("number", "010108"+intToString(allCount)+intToString(allCount)+intToString(pSend.length()));
                 return writeCMDSmallraw(values);
             }
        }
    }

    @Override
    public void close(){

    }

    @Override
    public boolean hasPermissionProblem(){
        // Only reports the flag; it does not trigger any read.
        return hasPermissionProblem;
    }

    @Override
    public boolean isSupport(){
        // Only checks that the hidden read method exists. It also overwrites mClass and
        // _getAllMessagesFromIccEfByMode, but not the manager or isMsm.
        try {
            mClass = Class.forName("android.telephony.SmsManager");
            _getAllMessagesFromIccEfByMode = mClass.getMethod("getAllMessagesFromIccEfByMode", int.class);
        }
        catch (Exception e){
            appendSMS("catch:"+e.getMessage());
            return false;
        }
        return true;
    }
}
