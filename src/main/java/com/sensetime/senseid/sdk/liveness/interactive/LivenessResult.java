/*
 * Immutable outcome of one liveness run: result code, signed protobuf, selected frames, cropped
 * face images with their rectangles, and an error detail text. Package code builds it for the
 * success and failure callbacks, and the getters hand back the stored references.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.graphics.Rect;
import android.support.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

/**
 * 检测的结果信息。
 */
@Keep
public final class LivenessResult {

    private final ResultCode mResultCode;

    private final String mDetailErrorMessage;

    private final SignedObject mProtobufData;

    private final List<VerifiedFrame> mFrameList;

    private final List<SignedObject> mCroppedImages;

    private final List<Rect> mCroppedRects;

    LivenessResult(ResultCode resultCode, SignedObject protobufData,
                   List<VerifiedFrame> frameList, List<SignedObject> croppedFaces, List<Rect> croppedRects) {
        // Form for results without a detail message; it stores an empty string, so
        // getDetailErrorMessage does not yield null through this path.
        this(resultCode, protobufData, frameList, croppedFaces, croppedRects, "");
    }

    LivenessResult(ResultCode resultCode, SignedObject protobufData,
                   List<VerifiedFrame> frameList, List<SignedObject> croppedFaces, List<Rect> croppedRects, String detailErrorMessage) {
        // The lists are kept by reference, not copied, so changes made to them after construction
        // show through the getters.
        mResultCode = resultCode;
        mDetailErrorMessage = detailErrorMessage;
        mProtobufData = protobufData;
        mFrameList = frameList;
        mCroppedImages = croppedFaces;
        mCroppedRects = croppedRects;
    }

    /**
     * 检测错误码。
     *
     * @return 返回{@link ResultCode}。
     */
    public final ResultCode getResultCode() {
        return mResultCode;
    }

    /**
     * 待校验protobuf。
     */
    public final SignedObject getProtobufData() {
        return mProtobufData;
    }

    /**
     * 获取在线检测中的人脸图片。
     */
    public final List<VerifiedFrame> getFrameList() {
        return mFrameList;
    }

    /**
     * 返回经过最优筛选后参与在线检测的人脸小图。
     */
    public final List<SignedObject> getCroppedImages() {
        return mCroppedImages;
    }

    /**
     * 返回经过最优筛选后对应小图的坐标。
     */
    public final List<Rect> getCroppedRect() {
        return mCroppedRects;
    }

    /**
     * 错误码所对应的具体错误信息在sdk中的描述。
     */
    public final String getDetailErrorMessage() {
        return mDetailErrorMessage;
    }
}
