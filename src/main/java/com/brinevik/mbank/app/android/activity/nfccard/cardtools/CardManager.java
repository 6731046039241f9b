/*
 * Routes each NFC card operation to NXYICCard when the discovered Tag supports IsoDep, and
 * publishes tech lists and intent filters the app can register for tag discovery. Every entry
 * point builds a fresh NXYICCard from the IsoDep and flg_branch, so this class keeps nothing
 * between calls. State for a multi-step top-up travels in the ReadInfo, LoadInfo or response bean
 * that the caller passes back in. Read and load methods return NXYICCard's bean, while write
 * methods return nothing and hand their listener or interface to NXYICCard. NfcV and NfcF tags are
 * only logged and give null, false or nothing.
 */
package com.brinevik.mbank.app.android.activity.nfccard.cardtools;

import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import com.brinevik.mbank.app.android.activity.nfccard.bean.LoadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.bean.NFCCardRechargeRespBean;
import com.brinevik.mbank.app.android.activity.nfccard.bean.ReadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.listener.OnCheckMacResultListener;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForCitizenInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForETCInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCInterface;

public final class CardManager {


    /**
     * Each inner array is one tech combination, and a tag matches a row when it supports every
     * tech in that row, so the three single-entry rows accept IsoDep, NfcV or NfcF tags.
     */
    public static String[][] TECHLISTS;
    /**
     * Public and non-final, like TECHLISTS, so any caller can replace the shared arrays for every
     * user of this class.
     */
    public static IntentFilter[] FILTERS;

    static {
        // The IntentFilter constructor that takes a MIME type declares MalformedMimeTypeException,
        // which forces this try; if that exception were thrown, TECHLISTS would already be set
        // while FILTERS stayed null.
        try {
            TECHLISTS = new String[][]{
                    new String[]{IsoDep.class.getName()},
                    new String[]{NfcV.class.getName()},
                    new String[]{NfcF.class.getName()}
            };

            // Only the first filter carries a MIME type (any type); the NDEF and tag filters carry
            // none.
            FILTERS = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")   //捕获所有类型
                    , new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
                    , new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
            };


        } catch (Exception e) {
        }

    }

    /**
     * Loads with no input bean. IsoDep.get gives null for a tag without that tech, so only IsoDep
     * tags reach NXYICCard.load.
     */
    public static LoadInfo load(Tag tag, int flg_branch)
    {
        System.out.println("CardManager.load");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            LoadInfo tr = new NXYICCard(d,flg_branch).load();
            // A null from NXYICCard is returned just like the result for an unsupported tag, so
            // the caller cannot tell a failed IsoDep load from a tag of another type.
            if (tr == null)
                return null;
            return tr;

        }
        // NfcF is probed only when NfcV is absent, and both branches just log before falling
        // through to null.
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");

            }
        }
        return null;
    }

    /**
     * Same dispatch as load(Tag, int), but passes a LoadInfo the caller already holds to
     * NXYICCard.loadNewData, so values from an earlier step can feed this one; the result can be
     * null on the same two paths.
     */
    public static LoadInfo load(Tag tag, LoadInfo trans, int flg_branch){

        System.out.println("CardManager.load");
        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            LoadInfo tr = new NXYICCard(d,flg_branch).loadNewData(trans);
            if (tr == null)
                return null;
            return tr;
        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");
        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");
            }
        }
        return null;

    }


    //读卡圈存
    public static ReadInfo read(Tag tag, String amt, int flg_branch) {

        // Returns the ReadInfo from NXYICCard.read(amt). The amount string is passed on unchanged,
        // so any format rule for it lies with NXYICCard.
        System.out.println("CardManager.read");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            ReadInfo tr = new NXYICCard(d,flg_branch).read(amt);
            if (tr == null)
                return null;
            return tr;

        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");

            }
        }
        return null;
    }

    //读卡圈存
    public static LoadInfo read(Tag tag, LoadInfo info, String amt, int flg_branch) {

        // Overload that takes a LoadInfo. Both info and amt go to NXYICCard.read, and the caller
        // gets back whatever LoadInfo that call returns, or null for a tag without IsoDep.
        System.out.println("CardManager.read");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            LoadInfo tr = new NXYICCard(d,flg_branch).read(info, amt);
            if (tr == null)
                return null;
            return tr;

        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");

            }
        }
        return null;
    }

    //读卡圈存
    public static ReadInfo readETC(Tag tag, String amt, int flg_branch) {

        // ETC variant of read(Tag, String, int); only the NXYICCard method differs (readETC), and
        // the null rules are the same.
        System.out.println("CardManager.read");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            ReadInfo tr = new NXYICCard(d,flg_branch).readETC(amt);
            if (tr == null)
                return null;
            return tr;

        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");

            }
        }
        return null;
    }

    //读卡圈存
    public static ReadInfo readCitizen(Tag tag, String amt, int flg_branch) {

        // Citizen-card variant that dispatches to NXYICCard.readCitizen, with the same null
        // handling as the other reads.
        System.out.println("CardManager.read");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            ReadInfo tr = new NXYICCard(d,flg_branch).readCitizen(amt);
            if (tr == null)
                return null;
            return tr;

        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");

            }
        }
        return null;
    }


    //读卡圈存
    public static ReadInfo readGuiLinCitizen(Tag tag, String amt,int flg_branch) {

        // Variant that dispatches to NXYICCard.readCitizenForGuiLin, with the same null handling
        // as the other reads.
        System.out.println("CardManager.read");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            ReadInfo tr = new NXYICCard(d,flg_branch).readCitizenForGuiLin(amt);
            if (tr == null)
                return null;
            return tr;

        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");

            }
        }
        return null;
    }

    //圈存消费
    public static void readWrite(Tag tag, String dateTime, String stsTranSeqNo2,
                                 String MAC1, String IC_CardSeq, Context mContext,
                                 OnCheckMacResultListener onCheckMacResultListener, int flg_branch, ReadInfo mReadInfo) {
        // Void write step. The IsoDep path builds an NXYICCard and passes it dateTime,
        // stsTranSeqNo2, MAC1 and IC_CardSeq, together with a ReadInfo such as one returned by
        // read and the listener. Nothing is returned, so any outcome can reach the caller only
        // through objects it handed in.
        System.out.println("CardManager.readWrite");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            // 消费圈存
            NXYICCard mNXYICCard = new NXYICCard(d, flg_branch);
            mNXYICCard.readWrite(dateTime, stsTranSeqNo2, MAC1, IC_CardSeq, mContext,
                    onCheckMacResultListener, mReadInfo);
        }
        // Unlike the read methods, there is no return after the IsoDep branch, and NfcV and NfcF
        // are each probed on their own, so a tag that reports several techs is logged once for
        // each. This method never calls the listener itself on any path.
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        }
        NfcF f = NfcF.get(tag);
        if (f != null) {
            System.out.println("NfcF");

        }
    }


    public static void writeCard(Tag tag, String dateTime,
                                 String IC_CardSeq, Context mContext,
                                 NFCCardRechargeRespBean mBankTransferSearchRespBean,
                                 NFCInterface mNFCInterface, int flg_branch) {
        // Passes the recharge response bean and the NFCInterface to NXYICCard.writeCard for IsoDep
        // tags. For other tags mNFCInterface is never passed on, so a caller waiting on it gets no
        // call from this method.
        System.out.println("CardManager.readWrite");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            // 消费圈存
            NXYICCard mNXYICCard = new NXYICCard(d, flg_branch);
            mNXYICCard.writeCard(dateTime, IC_CardSeq, mContext, mBankTransferSearchRespBean, mNFCInterface);
        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        }
        NfcF f = NfcF.get(tag);
        if (f != null) {
            System.out.println("NfcF");

        }
    }


    //圈存消费ETC
    public static void writeCardForETC(Tag tag, String dateTime,
                                       String IC_CardSeq, Context mContext,
                                       NFCForETCInterface mNFCForETCInterface, int flg_branch) {
        // ETC write with the same shape as writeCard but without a response bean; the
        // NFCForETCInterface is passed on only in the IsoDep branch.
        System.out.println("CardManager.readWrite");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            // 消费圈存
            NXYICCard mNXYICCard = new NXYICCard(d, flg_branch);
            mNXYICCard.writeCardForETC(dateTime, IC_CardSeq, mContext, mNFCForETCInterface);
        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        }
        NfcF f = NfcF.get(tag);
        if (f != null) {
            System.out.println("NfcF");

        }
    }

    //圈存消费新市民卡
    public static void writeCardForCitizen(Tag tag, String MAC2,
                                           String currnetDate, String stsTranSeqNo2, Context mContext,
                                           NFCForCitizenInterface mNFCForCitizenInterface, int flg_branch) {
        // Citizen-card write that passes MAC2, the date and stsTranSeqNo2, in that order, to
        // NXYICCard.writeCardForCitizen.
        System.out.println("CardManager.readWrite");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {
            System.out.println("IsoDep" + d);
            // 消费圈存
            NXYICCard mNXYICCard = new NXYICCard(d, flg_branch);
            mNXYICCard.writeCardForCitizen(MAC2, currnetDate, stsTranSeqNo2,
                    mContext, mNFCForCitizenInterface);
        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        }
        NfcF f = NfcF.get(tag);
        if (f != null) {
            System.out.println("NfcF");

        }
    }


    // 写卡更新有效期
    public static boolean writeUpdatePeriod(Tag tag, String addNuminfo, String strDate, int flg_branch) {

        // Returns NXYICCard's boolean as is for IsoDep tags and false otherwise, so false covers
        // both a failed write and an unsupported tag.
        System.out.println("CardManager.read");

        IsoDep d = IsoDep.get(tag);
        if (d != null) {

            System.out.println("IsoDep" + d);
            boolean tr = new NXYICCard(d, flg_branch).writeCardForUpdatePeriod(addNuminfo, strDate);

            return tr;

        }
        NfcV v = NfcV.get(tag);
        if (v != null) {
            System.out.println("NfcV");

        } else {
            NfcF f = NfcF.get(tag);
            if (f != null) {
                System.out.println("NfcF");

            }
        }
        return false;
    }

}
