/*
 * OCR handler type for bank cards and ID cards. Each recognition is started from an Activity and
 * reports through a generic callback, passing either the parsed info with front and back Bitmaps
 * or a failure.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.app.Activity;
import android.graphics.Bitmap;

import com.solvetec.froadsqbk.base.libs.models.sdkkeepmodel.BankCardInfo;
import com.solvetec.froadsqbk.base.libs.models.sdkkeepmodel.IdCardInfo;

public abstract class ISocialBankOcrHandler extends ISocialBankHandler {
    /**
     * Values passed as idIdFlag to IDCardRecognition.
     */
    public static final int OCR_FLAG_IDBACK = 0; //正面
    public static final int OCR_FLAG_IDFRONT = 1; //反面

    public interface IdOrBankCardInfoCallback<T>{
        void onRecognitionSuccess(T info, Bitmap frontBitmap, Bitmap backBitmap);
        void onRecognitionFailure();
    }

    public abstract void bankCardRecognition(Activity activity, IdOrBankCardInfoCallback<BankCardInfo> callback);
    public abstract void IDCardRecognition(Activity activity, int idIdFlag, IdOrBankCardInfoCallback<IdCardInfo> callback);
}
