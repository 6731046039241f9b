// Stand-in for the SenseTime SDK's interactive liveness base: the steps its online variant
// (OnlineInteractiveLivenessLibrary) supplies.
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

abstract class AbstractInteractiveLivenessLibrary extends AbstractLivenessLibrary {

    protected abstract void notifyMotionSet(int motions, int maxTime);

    protected abstract void processDetectResult(ResultCode resultCode, DetectResult detectResult, long startMillis, List<SignedObject> advancedResult);

    protected abstract int createWrapperHandle(String... params);

    protected abstract void setDetectTimeout(int ms);

    protected abstract void startLocalAntiHack(DetectResult detectResult);

    protected abstract void notifyAligned();

    protected abstract void notifyError(ResultCode resultCode);

    protected abstract void onStatusUpdate(int facePosition, FaceOcclusion faceOcclusion, int faceDistance, int lightIntensity);

    abstract void release();

    abstract boolean stopDetection();

    protected abstract boolean setFaceDistanceRate(float min, float max);
}
