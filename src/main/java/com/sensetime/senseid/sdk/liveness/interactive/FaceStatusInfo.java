/*
 * Mutable snapshot of the face conditions seen during detection: position, occlusion, distance and
 * light, the same four values the status-update callbacks carry. Public code can create one
 * through a constructor or the static factory, while only package code can change it afterwards
 * through the setters.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FacePosition;
import com.sensetime.senseid.sdk.liveness.interactive.type.LightIntensity;

@Keep
public final class FaceStatusInfo {

    /**
     * The int fields hold values from the FacePosition, FaceDistance and LightIntensity type
     * definitions; those annotations are lint hints only, so any int is stored.
     */
    @FacePosition
    private int mFacePosition;

    private FaceOcclusion mFaceOcclusion;

    @FaceDistance
    private int mFaceDistance;

    @LightIntensity
    private int mLightIntensity;

    /**
     * Leaves the three ints at 0 and the occlusion null until the setters run.
     */
    public FaceStatusInfo() {}

    public FaceStatusInfo(@FacePosition int facePosition, FaceOcclusion faceOcclusion,
                          @FaceDistance int faceDistance, @LightIntensity int lightIntensity) {
        mFaceDistance = faceDistance;
        mFacePosition = facePosition;
        mLightIntensity = lightIntensity;
        mFaceOcclusion = faceOcclusion;
    }

    /**
     * Same result as the four-argument constructor; it only forwards the arguments.
     */
    public static FaceStatusInfo buildFaceStatusInfo(@FacePosition int facePosition, FaceOcclusion faceOcclusion,
                                                     @FaceDistance int faceDistance, @LightIntensity int lightIntensity) {
        return new FaceStatusInfo(facePosition, faceOcclusion, faceDistance, lightIntensity);
    }

    /**
     * The setters are package-private, drop the type-definition annotations and do no range check.
     */
    final void setFacePosition(int facePosition) {
         mFacePosition = facePosition;
    }

    final void setFaceDistance(int faceDistance) {
        mFaceDistance = faceDistance;
    }

    final void setFaceOcclusion(FaceOcclusion faceOcclusion) {
        mFaceOcclusion = faceOcclusion;
    }

    final void setLightIntensity(int lightIntensity) {
        mLightIntensity = lightIntensity;
    }

    /**
     * 人脸位置状态。
     *
     * @see com.sensetime.senseid.sdk.liveness.interactive.type.FacePosition
     */
    @FacePosition
    public final int getFacePosition() {
        return mFacePosition;
    }

    /**
     * Returns null when the no-argument constructor was used and no occlusion has been set.
     */
    public final FaceOcclusion getFaceOcclusion() {
        return mFaceOcclusion;
    }

    /**
     * 人脸距离状态。
     *
     * @return {@link com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance}
     */
    @FaceDistance
    public final int getFaceDistance() {
        return mFaceDistance;
    }

    /**
     * 光照状态。
     *
     *
     * @return {@link com.sensetime.senseid.sdk.liveness.interactive.type.LightIntensity}
     */
    @LightIntensity
    public final int getLightIntensity() {
        return mLightIntensity;
    }
}
