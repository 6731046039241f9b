package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;

/** ID card recognised: the fields and the path of the saved card image. */
public interface IDCardOcrResultCallback {
    void onIDCardOcrDetFinished(IdCardInfo idCardInfo, String imgOriginalPath);
}
