/*
 * Runs the same native recognizer as BaseSDK, but with a last argument of 1, and reports only the
 * card side and whether the card is complete, with no text fields or timing. As in BaseSDK, a
 * cropped photo is saved as a JPEG with its path and rotation angle when a save directory is
 * given. Unknown card types, empty results and rejected return codes yield null.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

public class OnlyCompleteSDK extends SDK {

    @Override
    protected ResultData recognize(byte[] data, int width, int height, String strSavePath) {

        IDCardScan.Result result = new IDCardScan.Result();
        int nRet = IDCardScan.RecognizeCardPreview(data, width, height, result,1);
        
        // Accepts positive return codes and -7 exactly as BaseSDK does.
        if (nRet > 0  || nRet == -7) // nRet大于0 说明识别到了卡片
        {
            if(result.isEmpty())
            {
                return null;
            }


            ResultData resultData = new ResultData();

            if (result.getCardType() == 0) //正面或者半边正面
            {
                // The completeness flag is copied before the photo step, so it is set even when no
                // image is saved.
                resultData.setIsComplete(result.getCardComplete());
                resultData.setIsFront(true);
                Bitmap ori = getRawPhoto(data, width, height, result);
                if (ori != null &&  !TextUtils.isEmpty(strSavePath))
                {

                    resultData.setAngel(result.rotateAngle); // 根据返回结果计算得到旋转角度
                    // Both sides use getDateAsName for the file name, so front and back images
                    // share one naming scheme.
                    String fileName = getDateAsName() + ".jpg";
                    String fileFullName = new File(strSavePath, fileName).getAbsolutePath();
                    saveBitmap(strSavePath,fileName,ori);
                    resultData.setOriImagePath(fileFullName);
                    
                    ori.recycle();
                }
                
                return resultData;

            } else if (result.getCardType() == 2) //反面或者半边反面
            {
                resultData.setIsComplete(result.getCardComplete());
                resultData.setIsFront(false);
                Bitmap ori = getRawPhoto(data, width, height, result);
                if ( ori != null &&  !TextUtils.isEmpty(strSavePath))
                {
                    resultData.setAngel(result.rotateAngle);
                    String fileName = getDateAsName() + ".jpg";
                    String fileFullName = new File(strSavePath, fileName).getAbsolutePath();
                    saveBitmap(strSavePath,fileName,ori);
                    resultData.setOriImagePath(fileFullName);
                    
                    ori.recycle();
                }

                return resultData;
            }
            // 是未知的图片，不需要处理
            else
            {
                return null;
            }
        }

        return null;
    }

}
