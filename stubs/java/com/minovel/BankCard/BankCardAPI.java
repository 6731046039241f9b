// Stand-in for the Etop bank-card recognition engine (a vendor native library no registry serves).
// Like the ID-card engine it starts only on a licence it can verify; none can be verified here, so
// every start is refused (21: no licence file, 24: not verified) and scans answer "not started".
package com.minovel.BankCard;

import android.content.Context;

import java.io.File;

public class BankCardAPI {

    private static BankCardAPI instance;

    public static synchronized BankCardAPI getBankInstance() {
        if (instance == null) {
            instance = new BankCardAPI();
        }
        return instance;
    }

    public int initBankKernal(Context context) {
        return new File(context.getCacheDir(), "9B6424FA3C57C08F24AA.lic").isFile() ? 24 : 21;
    }

    public String GetEndTime() {
        return "";
    }

    public void SetRegion(int left, int top, int right, int bottom) {
    }

    public int ScanStreamNV21(byte[] data, int width, int height, int[] line, char[] result, int[] lineWarp) {
        return -1;
    }

    public int ScanImage(String path, char[] result) {
        return -1;
    }

    public void releaseKernal() {
    }
}
