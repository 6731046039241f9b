// Stand-in for the Etop ID-card recognition engine (a vendor native library no registry serves).
// The engine starts only on a licence file it can verify; the vendor's licence format and key are
// not to be had and none is made, so every start is refused (21: no licence file in the cache
// directory, 24: licence not verified) and every recognition call answers "not started".
package com.minovel.SIDCard;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class SIDCardAPI {

    static final String LICENCE_FILE = "9B6424FA3C57C08F24AA.lic";
    /** Answer of every recognition call while the kernel is not started. */
    static final int NOT_STARTED = -1;

    private static SIDCardAPI instance;
    private boolean started;
    private int recogType = 1;

    public static synchronized SIDCardAPI getIdcardInstance() {
        if (instance == null) {
            instance = new SIDCardAPI();
        }
        return instance;
    }

    public int initIdcardKernal(Context context) {
        File licence = new File(context.getCacheDir(), LICENCE_FILE);
        started = false;
        return licence.isFile() ? 24 : 21;
    }

    public void releaseKernal() {
        started = false;
    }

    public void SIDCardSetRecogType(int type) {
        recogType = type;
    }

    public int SIDCardGetRecogType() {
        return recogType;
    }

    public void SIDCardSetRecogParam(int param) {
    }

    public String SIDCardGetEndTime() {
        return "";
    }

    public int SIDCardDetectNV21Corner(byte[] data, int width, int height, int[] lineX, int[] lineY) {
        return started ? 0 : NOT_STARTED;
    }

    public int SIDCardRecognizeNV21Corner(byte[] data, int width, int height, int[] lineX, int[] lineY) {
        return NOT_STARTED;
    }

    public int SIDCardRecognizeNV21(byte[] data, int width, int height, char[] result, int length) {
        return NOT_STARTED;
    }

    public int SIDCardRecogImgaeFile(String path) {
        return NOT_STARTED;
    }

    public int SIDCardRecogBitmapImgae(Bitmap bitmap) {
        return NOT_STARTED;
    }

    public String SIDCardGetResult(int index) {
        return "";
    }

    public int SIDCardSaveCardImage(String path) {
        return NOT_STARTED;
    }

    public int SIDCardSaveHeadImage(String path) {
        return NOT_STARTED;
    }
}
