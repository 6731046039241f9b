/*
 * Runs the native card recognizer on a preview frame and copies its output into a ResultData: text
 * fields for the front or back side, the recognition time, and blur and color flags. When a photo
 * can be cut from the frame and a save directory is given, it also writes that photo as a JPEG and
 * records its path and rotation angle. Rejected return codes, empty results and unknown card types
 * yield null.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

public class BaseSDK extends SDK {

    @Override
    protected ResultData recognize(byte[] data, int width, int height, String strSavePath) {
        IDCardScan.Result result = new IDCardScan.Result();
        // Timestamps around the native call give the recognition time in milliseconds; for
        // example, a begin of 1000 and an end of 1250 store the string "250".
        long beginRegtime = System.currentTimeMillis();
        // This class passes 0 as the last argument, while OnlyCompleteSDK passes 1 to the same
        // call.
        int nRet = IDCardScan.RecognizeCardPreview(data, width, height, result,0);
        long endRegtime = System.currentTimeMillis();
        
        
        // Only positive returns and -7 go on to build a result; any other return value falls
        // through to null at the end.
        if (nRet > 0  || nRet == -7) // nRet大于0 说明识别到了卡片
        {
            if(result.isEmpty())
            {
                return null;
            }


            ResultData resultData = new ResultData();
            resultData.setRegtime(endRegtime - beginRegtime + "");
            resultData.setBlurImage(result.idBlurCard);
            resultData.setIsColorImage(result.idGrayOrColorCard);
            if (result.getCardType() == 0) //正面或者半边正面
            {
                resultData.setIsFront(true);
                // Only the first linesNum entries of the parallel lineText and lineType arrays are
                // read, and each type code picks a field; for example, type 4 stores the line as
                // the birthday, and unlisted types are dropped.
                int len = result.linesNum;
                for (int i = 0; i < len; i++) {

                    String line = result.lineText[i];
                    switch (result.lineType[i]) {
                        case 0:
                            resultData.setId(line);
                            break;

                        case 1:
                            resultData.setName(line);
                            break;

                        case 2:
                            resultData.setSex(line);
                            break;

                        case 3:
                            resultData.setNational(line);
                            break;
                        case 4:
                            resultData.setBirthday(line);
                            break;

                        case 5:
                            resultData.setAddress(line);
                            break;
                        default:
                            break;
                    }
                }
                    // If no photo is returned or the save path is empty, the result keeps no image
                    // path and no angle.
                    Bitmap ori = getRawPhoto(data, width, height, result);
                    if (ori != null &&  !TextUtils.isEmpty(strSavePath))
                    {

                        resultData.setAngel(result.rotateAngle); // 根据返回结果计算得到旋转角度
                        String fileName = getDateAsNameOriImg() + ".jpg";
                        String fileFullName = new File(strSavePath, fileName).getAbsolutePath();
                        saveBitmap(strSavePath,fileName,ori);
                        resultData.setOriImagePath(fileFullName);
                        
                        // Recycled only after saveBitmap has written it, which releases its pixel
                        // memory.
                        ori.recycle();
                    }
                return resultData;

            } else if (result.getCardType() == 2) //反面或者半边反面
            {
                resultData.setIsFront(false);
                // The back side keeps only type 7, as validity, and type 14, as the issuing
                // authority; other lines are ignored.
                int len = result.lineType.length;
                for (int i = 0; i < len; i++) {

                    String line = result.lineText[i];
                    switch (result.lineType[i]) {
                        case 7:
                            resultData.setValidity(line);
                            break;

                        case 14:
                            resultData.setIssueauthority(line);
                            break;
                        default:
                            break;
                    }
                }

                Bitmap ori = getRawPhoto(data, width, height, result);
                if (ori != null &&  !TextUtils.isEmpty(strSavePath))
                {
                    resultData.setAngel(result.rotateAngle);
                    // The back image is named by getDateAsNameTrimImg and the front by
                    // getDateAsNameOriImg, though both paths are stored through setOriImagePath.
                    String fileName = getDateAsNameTrimImg() + ".jpg";
                    String fileFullName = new File(strSavePath, fileName).getAbsolutePath();
                    saveBitmap(strSavePath,fileName,ori);
                    resultData.setOriImagePath(fileFullName);
                    
                    ori.recycle();
                }
                
                return resultData;
            } else
            // 是未知的图片，不需要处理
            {
                return null;
            }
        }
        return null;
    }
}
