/*
 * One accepted face frame: its image bytes and iv wrapped together as a SignedObject, plus the
 * face rectangle.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.graphics.Rect;
import android.support.annotation.Keep;

/**
 * 表示检测结果的中一个符合条件的人脸图片。
 */
public final class VerifiedFrame {

    private final SignedObject mImage;

    private final Rect mFaceRect;

    @Keep
    VerifiedFrame(byte[] image, String iv, Rect faceRect) {
        // Each construction builds a new SignedObject from the raw bytes and iv; only this
        // constructor is kept from code shrinking.
        mImage = new SignedObject(image, iv);
        mFaceRect = faceRect;
    }

    /**
     * 获取检测结果中的照片。
     */
    public final SignedObject getImage() {
        return mImage;
    }

    /**
     * 待校验人脸的人脸矩形框。
     */
    public final Rect getFaceRect() {
        return mFaceRect;
    }
}
