/*
 * Online variant of the interactive liveness engine. init checks the license and model paths and
 * reports the first problem through notifyError; it must run first, since it sets the ListenerWrap
 * that every notify method reads. A detection result that is not OK goes straight to the listener
 * as a failure, while an OK result starts a network check posting a JSON body built from the
 * signed protobuf. onAntihack turns a server verdict into success or a hack failure, and only an
 * OnAdvancedLivenessListener receives the success and failure results.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.CloudInternalCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;
import java.util.UUID;

final class OnlineInteractiveLivenessLibrary extends AbstractInteractiveLivenessLibrary {

    /**
     * Set in init and read by every notify helper; before init it is null, and those helpers check
     * for that.
     */
    @NonNull
    private ListenerWrap mListenerWrap;

    /**
     * Replaced with a fresh instance for each OK detection result.
     */
    private InteractiveLivenessHttpUtils mHttpUtils = null;

    /**
     * Holds the application-level context rather than the one passed in, or null when init
     * received null.
     */
    private Context mApplicationContext = null;

    /**
     * Returns true only when the license text and all models pass; every false return has already
     * sent an error through notifyError. The listener is stored before any check so those errors
     * can reach it.
     */
    final boolean init(
            @NonNull Context applicationContext,
            @NonNull String licenseFilePath,
            @NonNull String detectionModelPath,
            @NonNull String alignmentModelPath,
            @Nullable String qualityModelPath,
            @NonNull String frameSelectorModelPath,
            @NonNull ListenerWrap listenerWrap) {
        mListenerWrap = listenerWrap;

        mApplicationContext = (applicationContext == null ? null : applicationContext.getApplicationContext());
        // A null or empty quality model path marks the quality model as absent; the flag is set
        // before any check and stays set even if init later fails.
        mNoneQualityModel = TextUtils.isEmpty(qualityModelPath);

        // A missing path and a file whose text comes back empty report the same license error
        // code.
        if (TextUtils.isEmpty(licenseFilePath)) {
            notifyError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return false;
        }

        String license = FileStringUtils.getStringFromFile(licenseFilePath);
        if (TextUtils.isEmpty(license)) {
            notifyError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return false;
        }

        // Each model path travels with the error code to report if that model fails; only the
        // quality model entry carries the extra true argument, matching its nullable path.
        AbstractLivenessLibrary.ResultPair initResult = init(
                applicationContext,
                license,
                new ModelType(detectionModelPath, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
                new ModelType(alignmentModelPath, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
                new ModelType(qualityModelPath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true),
                new ModelType(frameSelectorModelPath, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND));
        if (initResult.mCode != ResultCode.OK) {
            // Passes the failure content as text; a null content becomes the string "null".
            notifyError((ResultCode) initResult.mCode, String.valueOf(initResult.mContent));
            return false;
        }

        // onInitialized fires only after every check has passed.
        if (mListenerWrap != null) {
            mListenerWrap.onInitialized();
        }
        return true;
    }

    @Override
    final void initQualityConfig() {
        super.initQualityConfig();
    }

    private native String getCertificateSha1Fingerprint();

    private native int checkCloudResult(HttpResult httpResult, String string);

    private native ApiResult na6453be5c97c0ea7711fbe6(@NonNull String string, @NonNull String string2);

    private native void notifyError(ResultCode resultCode, String msg);

    @Override
    protected final native void notifyMotionSet(int motions, int maxTime);


    /**
     * Success reaches only an OnAdvancedLivenessListener; with any other listener type the result
     * is dropped. The crop rectangles come from the base class, not from the arguments.
     */
    private void notifySuccess(SignedObject protobuf, List<VerifiedFrame> verifiedFrames, List<SignedObject> croppedImages, String requestId,
                               int statusCode, @CloudInternalCode int cloudCode, double livenessScore) {
        if (this.mListenerWrap != null && this.mListenerWrap.getListener() instanceof OnAdvancedLivenessListener) {
            this.mListenerWrap.onSuccess(new LivenessResult(ResultCode.OK, protobuf, verifiedFrames, croppedImages, this.getCroppedRects()),
                    new CloudInfo(requestId, statusCode, cloudCode, livenessScore));
        }
    }

    /**
     * Without a score argument the CloudInfo stores -1.0 as the liveness score.
     */
    private void notifyFailure(ResultCode resultCode, SignedObject protobuf, List<VerifiedFrame> frameList,
                               List<SignedObject> croppedFaces, String requestId, int statusCode, @CloudInternalCode int cloudCode) {
        if (this.mListenerWrap != null && this.mListenerWrap.getListener() instanceof OnAdvancedLivenessListener) {
            this.mListenerWrap.onFailure(
                    new LivenessResult(
                            resultCode,
                            protobuf, frameList,
                            croppedFaces,
                            super.getCroppedRects()),
                    new CloudInfo(requestId, statusCode, cloudCode));
        }
    }

    /**
     * Same as the overload above, but keeps the liveness score given by the caller.
     */
    private void notifyFailure(ResultCode resultCode, SignedObject protobuf, List<VerifiedFrame> frameList,
                               List<SignedObject> croppedFaces, String requestId, int statusCode, @CloudInternalCode int cloudCode, double livenessScore) {
        if (this.mListenerWrap != null && this.mListenerWrap.getListener() instanceof OnAdvancedLivenessListener) {
            this.mListenerWrap.onFailure(
                    new LivenessResult(
                            resultCode,
                            protobuf, frameList,
                            croppedFaces,
                            super.getCroppedRects()),
                    new CloudInfo(requestId, statusCode, cloudCode, livenessScore));
        }
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    @Override
    protected final void processDetectResult(ResultCode resultCode, DetectResult detectResult, long startMillis, List<SignedObject> advancedResult) {
        // Maps the local code to a confidence level: OK is 1, STID_E_TIMEOUT is 2 and any other
        // code is 3.
        int confidence = 0;
        switch (resultCode) {
            case OK:
                confidence = 1;
                break;
            case STID_E_TIMEOUT:
                confidence = 2;
                break;
            default:
                confidence = 3;
                break;
        }

        // Any non-OK code, timeout included, fails locally without contacting the server, with
        // request id null, HTTP status -1 and cloud code -1.
        boolean isAntiSpoof = ResultCode.OK != resultCode;

        if (isAntiSpoof) {
            notifyFailure(resultCode, detectResult.protobuf, detectResult.frameList, advancedResult, null, -1, -1);
        } else {
            // The listener hears that the network check begins before the request is built.
            notifyNetworkBegin();

            // A random UUID with its four hyphens removed gives 32 hex characters, which go into
            // the request body.
            String token = UUID.randomUUID().toString().replace("-", "");
            // A fresh helper per request replaces the previous one.
            mHttpUtils = new InteractiveLivenessHttpUtils();

            if (mHttpUtils != null) {
                // Only the OK branch reaches here, so the confidence written into the body is
                // always 1.
                String contentJson = mHttpUtils.generateContentJson(detectResult.protobuf, startMillis, confidence, getVersionName(), token).toString();
                String sha1Fingerprint = getCertificateSha1Fingerprint();

                // The HTTP result is handed to this listener's native onFinished; the last two
                // arguments are fixed strings.
                mHttpUtils.checkLivenessIdSync(new HttpListener() {
                    @Override
                    public final native void onFinished(HttpResult httpResult);
                }, contentJson, sha1Fingerprint, "senseid_interactive_liveness", "3.17.0");
            }
        }
    }

    private native String byte2HexFormatted(byte[] in);

    protected final native void notifyNetworkBegin();

    /**
     * Turns a response that is not accepted into a failure callback; confidence 0 is rejected with
     * IllegalArgumentException before anything else.
     */
    private void dealUntrustedResult(int confidence, @NonNull HttpResult result, @NonNull DetectResult detectResult, @NonNull List<SignedObject> croppedImages) {
        if (confidence == 0) {
            throw new IllegalArgumentException("Confidence invalid.");
        }
        // A null detectResult yields a null protobuf and null frames in the failure instead of
        // throwing.
        SignedObject protobufData = detectResult == null ? null : detectResult.protobuf;
        List<VerifiedFrame> frameList = detectResult == null ? null : detectResult.frameList;
        // No response at all counts as a server access failure with an empty request id and -1
        // codes.
        if (result == null) {
            notifyFailure(ResultCode.STID_E_SERVER_ACCESS, protobufData, frameList, croppedImages, "", -1, -1);
            return;
        }
        OnlineInteractiveLivenessLibrary.HttpResultWrapper wrapper = new OnlineInteractiveLivenessLibrary.HttpResultWrapper(result);
        // The request id is read from the x-request-id response header.
        String requestId = result.getHeaderField("x-request-id");
        // Levels 1 and 2 report an untrusted result with the real HTTP status and internal code,
        // for example confidence 2 gives STID_E_UNTRUSTED_RESULT; level 3 reports a server access
        // failure without response details, and any other level sends nothing.
        switch (confidence) {
            case 1:
            case 2:
                notifyFailure(ResultCode.STID_E_UNTRUSTED_RESULT, protobufData, frameList, croppedImages, requestId, result.getHttpStatusCode(), wrapper.getCloudInternalCode());
                break;
            case 3:
                notifyFailure(ResultCode.STID_E_SERVER_ACCESS, protobufData, frameList, croppedImages, "", -1, -1);
                break;
            default:
                break;
        }
    }

    @Override
    protected final native int createWrapperHandle(String... params);

    /**
     * Non-static inner class, so each wrapper also holds a reference to its library instance; its
     * code getters are native.
     */
    private final class HttpResultWrapper {
        private final HttpResult mHttpResult;

        public HttpResultWrapper(HttpResult httpResult) {
            this.mHttpResult = httpResult;
        }

        public final native ResultCode getResultCode();

        public final native int getCloudInternalCode();
    }

    /**
     * Picks the final outcome from the server values: a hack value of exactly 0.0 means success,
     * anything else a STID_E_HACK failure, and both carry the liveness probability as the score.
     */
    protected final void onAntihack(int httpStatusCode, int cloudInternalCode, String requestId,
                                    double hackValue, double livenessProbability, DetectResult detectResult,
                                    List<SignedObject> advancedResult) {
        // Double.compare separates signed zeros and NaN: 0.0 gives success, while -0.0 and NaN
        // both give a hack failure.
        if (0 == Double.compare(hackValue, 0.0)) {
            notifySuccess(detectResult.protobuf, detectResult.frameList, advancedResult, requestId,
                    httpStatusCode, cloudInternalCode, livenessProbability);
        } else {
            notifyFailure(ResultCode.STID_E_HACK, detectResult.protobuf, detectResult.frameList, advancedResult,
                    requestId, httpStatusCode, cloudInternalCode, livenessProbability);
        }
    }

    @Override
    protected final native void setDetectTimeout(int ms);

    @Override
    protected final native void startLocalAntiHack(DetectResult detectResult);

    protected final native void notifyStatusUpdate(int facePosition, FaceOcclusion faceOcclusion,
                                                   int faceDistance, int lightIntensity);

    @Override
    protected final native void notifyAligned();

    @Override
    protected final native void notifyError(ResultCode resultCode);

    @Override
    protected final native void onStatusUpdate(int facePosition, FaceOcclusion faceOcclusion,
                                               int faceDistance, int lightIntensity);

    protected final native void releaseReferences();

    @Override
    final native void release();

    final native void setMotions(int[] motions, int i);

    @Override
    final native boolean stopDetection();

    @Override
    protected final native boolean setFaceDistanceRate(float min, float max);

}
