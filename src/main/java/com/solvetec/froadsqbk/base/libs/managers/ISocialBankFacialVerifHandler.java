/*
 * Handler type for live detection started from an Activity, which reports the captured photo as a
 * Bitmap through ILivePhotoCallback.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.app.Activity;
import android.graphics.Bitmap;

public abstract class ISocialBankFacialVerifHandler extends ISocialBankHandler {

    public abstract void liveDetection(Activity activity, ILivePhotoCallback callback);

    public interface  ILivePhotoCallback {
        void onResult(Bitmap photoBitmap);
    }
}
