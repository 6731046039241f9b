/*
 * Holds the tuning values for one liveness detection run: minimum duration and frames, thresholds,
 * filter switches, timeout and face distance rates. It carries them between Android components as
 * a Parcelable. Each field starts at its public DEFAULT_ constant, and callers adjust it through
 * setters that return this so calls chain. writeToParcel and the Parcel constructor must handle
 * the fields in the same order with matching types, because a Parcel stores no field names.
 * CREATOR rebuilds an instance from that sequence.
 */
package com.sensetime.liveness.silent.type;

import android.os.Parcel;
import android.os.Parcelable;

public final class LivenessDetectionConfiguration implements Parcelable {

    /**
     * The public defaults serve twice: as initialisers for the instance fields below and as the
     * values PreferenceUtil forwards for several settings. Changing one therefore shifts both.
     */
    public static final int DEFAULT_MIN_DURATION = 3;

    public static final int DEFAULT_MIN_FRAMES = 4;

    public static final boolean DEFAULT_OCCLUSION_ABILITY = true;

    public static final boolean DEFAULT_REBEGIN_SETTING = false;

    public static final float DEFAULT_LIVENESS_THRESHOLD = 0.88F;

    public static final boolean DEFAULT_BROWN_ABILITY = false;

    public static final boolean DEFAULT_BLURRY_ABILITY = false;

    public static final float DEFAULT_BLURRY_THRESHOLD = 1.4F;

    public static final boolean DEFAULT_ILLUMINATION_ABILITY = false;

    /**
     * No setter compares the light thresholds, so keeping the low value (1.899 by default) under
     * the high value (4.997) is the caller's duty.
     */
    public static final float DEFAULT_LOW_LIGHT_THRESHOLD = 1.899F;

    public static final float DEFAULT_HIGH_LIGHT_THRESHOLD = 4.997F;

    public static final int DEFAULT_TIME_OUT_LIMIT = 10;

    /**
     * Initialises mFaceCloseRate rather than mFaceFarRate. Its 0.8 is twice
     * DEFAULT_FACE_FAR_RATE's 0.4.
     */
    public static final float DEFAULT_FAR_CLOSE_RATE = 0.8F;

    public static final float DEFAULT_FACE_FAR_RATE = 0.4F;

    public static final boolean DEFAULT_EYE_OPEN_ABILITY = false;

    public static final float DEFAULT_EYE_OPEN_THRESHOLD = 0.47F;

    public static final boolean DEFAULT_WHOLE_QUALITY_ABILITY = false;

    /**
     * Every field starts from its DEFAULT_ constant, so an instance from the no-argument
     * constructor matches the published defaults exactly.
     */
    private int mMinDuration = DEFAULT_MIN_DURATION;

    private int mMinFrames = DEFAULT_MIN_FRAMES;

    private float mLivenessThreshold =  DEFAULT_LIVENESS_THRESHOLD;

    private boolean mOcclusionEnable = DEFAULT_OCCLUSION_ABILITY;

    private boolean mBrownEnable = DEFAULT_BROWN_ABILITY;

    private boolean mQualityEnable = DEFAULT_WHOLE_QUALITY_ABILITY;

    private boolean mBlurryEnable = DEFAULT_BLURRY_ABILITY;

    private float mBlurryThreshold = DEFAULT_BLURRY_THRESHOLD;

    private boolean mIlluminationEnable = DEFAULT_ILLUMINATION_ABILITY;

    private float mLowLightThreshold = DEFAULT_LOW_LIGHT_THRESHOLD;

    private float mHighLightThreshold = DEFAULT_HIGH_LIGHT_THRESHOLD;

    private int mDetectTimeout = DEFAULT_TIME_OUT_LIMIT;

    private float mFaceFarRate = DEFAULT_FACE_FAR_RATE;

    private float mFaceCloseRate = DEFAULT_FAR_CLOSE_RATE;

    private boolean mEyeOpenEnable = DEFAULT_EYE_OPEN_ABILITY;

    private float mEyeOpenThreshold = DEFAULT_EYE_OPEN_THRESHOLD;

    private boolean mFailToRebeginEnable = DEFAULT_REBEGIN_SETTING;

    /**
     * Keeps all initialiser values; chain setters to change them, e.g. new
     * LivenessDetectionConfiguration().setDetectTimeout(15).setBlurryEnable(true).
     */
    public LivenessDetectionConfiguration(){

    }

    /**
     * Field initialisers run first, then each read overwrites one value in exactly the order
     * writeToParcel wrote it. Adding or reordering a field in only one of the two methods shifts
     * every later read, for example reading four bytes of a float where a one-byte boolean was
     * written.
     */
    protected LivenessDetectionConfiguration(Parcel in) {
        mMinDuration = in.readInt();
        mMinFrames = in.readInt();
        mLivenessThreshold = in.readFloat();
        // Booleans travel as bytes. Any nonzero byte reads as true, which matches the 1 or 0
        // written.
        mOcclusionEnable = in.readByte() != 0;
        mBrownEnable = in.readByte() != 0;
        mQualityEnable = in.readByte() != 0;
        mBlurryEnable = in.readByte() != 0;
        mBlurryThreshold = in.readFloat();
        mIlluminationEnable = in.readByte() != 0;
        mLowLightThreshold = in.readFloat();
        mHighLightThreshold = in.readFloat();
        mDetectTimeout = in.readInt();
        mFaceFarRate = in.readFloat();
        mFaceCloseRate = in.readFloat();
        mEyeOpenEnable = in.readByte() != 0;
        mEyeOpenThreshold = in.readFloat();
        mFailToRebeginEnable = in.readByte() != 0;
    }

    /**
     * Parcelable requires a static field with exactly the name CREATOR. The framework looks it up
     * to unmarshal instances, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<LivenessDetectionConfiguration> CREATOR = new Parcelable.Creator<LivenessDetectionConfiguration>() {
        @Override
        public LivenessDetectionConfiguration createFromParcel(Parcel in) {
            return new LivenessDetectionConfiguration(in);
        }

        @Override
        public LivenessDetectionConfiguration[] newArray(int size) {
            return new LivenessDetectionConfiguration[size];
        }
    };

    public int getMinDuration() {
        return mMinDuration;
    }

    /**
     * Setters store the argument as given, with no range check, and return this so several can be
     * chained in one expression.
     */
    public LivenessDetectionConfiguration setMinDuration(int minDuration) {
        mMinDuration = minDuration;
        return this;
    }

    public int getMinFrames() {
        return mMinFrames;
    }

    public LivenessDetectionConfiguration setMinFrames(int minFrames) {
        mMinFrames = minFrames;
        return this;
    }

    public boolean isOcclusionEnable() {
        return mOcclusionEnable;
    }

    public LivenessDetectionConfiguration setOcclusionEnable(boolean occlusionEnable) {
        mOcclusionEnable = occlusionEnable;
        return this;
    }

    /**
     * Starts false from DEFAULT_REBEGIN_SETTING unless set or unparcelled otherwise.
     */
    public boolean isFailToRebeginEnable() {
        return mFailToRebeginEnable;
    }

    public LivenessDetectionConfiguration setFailToRebeginEnable(boolean failToRebeginEnable) {
        mFailToRebeginEnable = failToRebeginEnable;
        return this;
    }

    public float getLivenessThreshold() {
        return mLivenessThreshold;
    }

    /**
     * Starts at 0.88. The setter accepts any float, including values outside 0 to 1.
     */
    public LivenessDetectionConfiguration setLivenessThreshold(float livenessThreshold) {
        mLivenessThreshold = livenessThreshold;
        return this;
    }

    public boolean isBrownEnable() {
        return mBrownEnable;
    }

    public LivenessDetectionConfiguration setBrownEnable(boolean brownEnable) {
        mBrownEnable = brownEnable;
        return this;
    }

    public boolean isQualityEnable() {
        return mQualityEnable;
    }

    public LivenessDetectionConfiguration setQualityEnable(boolean qualityEnable) {
        mQualityEnable = qualityEnable;
        return this;
    }

    public boolean isBlurryEnable() {
        return mBlurryEnable;
    }

    public LivenessDetectionConfiguration setBlurryEnable(boolean blurryEnable) {
        mBlurryEnable = blurryEnable;
        return this;
    }

    public float getBlurryThreshold() {
        return mBlurryThreshold;
    }

    public LivenessDetectionConfiguration setBlurryThreshold(float blurryThreshold) {
        mBlurryThreshold = blurryThreshold;
        return this;
    }

    public boolean isIlluminationEnable() {
        return mIlluminationEnable;
    }

    public LivenessDetectionConfiguration setIlluminationEnable(boolean illuminationEnable) {
        mIlluminationEnable = illuminationEnable;
        return this;
    }

    public float getLowLightThreshold() {
        return mLowLightThreshold;
    }

    public LivenessDetectionConfiguration setLowLightThreshold(float lowLightThreshold) {
        mLowLightThreshold = lowLightThreshold;
        return this;
    }

    public float getHighLightThreshold() {
        return mHighLightThreshold;
    }

    public LivenessDetectionConfiguration setHighLightThreshold(float highLightThreshold) {
        mHighLightThreshold = highLightThreshold;
        return this;
    }

    public int getDetectTimeout() {
        return mDetectTimeout;
    }

    /**
     * Stored as an int starting at 10. Any int, including zero or negative, is accepted.
     */
    public LivenessDetectionConfiguration setDetectTimeout(int detectTimeout) {
        mDetectTimeout = detectTimeout;
        return this;
    }

    public float getFaceFarRate() {
        return mFaceFarRate;
    }

    public LivenessDetectionConfiguration setFaceFarRate(float faceFarRate) {
        mFaceFarRate = faceFarRate;
        return this;
    }

    public float getFaceCloseRate() {
        return mFaceCloseRate;
    }

    /**
     * Independent of mFaceFarRate. Defaults are 0.8 here and 0.4 there, and no setter enforces a
     * relation between them.
     */
    public LivenessDetectionConfiguration setFaceCloseRate(float faceCloseRate) {
        mFaceCloseRate = faceCloseRate;
        return this;
    }

    public boolean isEyeOpenEnable() {
        return mEyeOpenEnable;
    }

    public LivenessDetectionConfiguration setEyeOpenEnable(boolean eyeOpenEnable) {
        mEyeOpenEnable = eyeOpenEnable;
        return this;
    }

    public float getEyeOpenThreshold() {
        return mEyeOpenThreshold;
    }

    public LivenessDetectionConfiguration setEyeOpenThreshold(float eyeOpenThreshold) {
        mEyeOpenThreshold = eyeOpenThreshold;
        return this;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the contents need no special marshalling
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: 17 values, made up of 3 ints, 7 floats and 7
        // booleans as bytes, interleaved in declaration order. The Parcel constructor must mirror
        // it one for one.
        dest.writeInt(mMinDuration);
        dest.writeInt(mMinFrames);
        dest.writeFloat(mLivenessThreshold);
        // Each boolean becomes byte 1 or 0, which the constructor turns back into true or false
        // with != 0.
        dest.writeByte((byte) (mOcclusionEnable ? 1 : 0));
        dest.writeByte((byte) (mBrownEnable ? 1 : 0));
        dest.writeByte((byte) (mQualityEnable ? 1 : 0));
        dest.writeByte((byte) (mBlurryEnable ? 1 : 0));
        dest.writeFloat(mBlurryThreshold);
        dest.writeByte((byte) (mIlluminationEnable ? 1 : 0));
        dest.writeFloat(mLowLightThreshold);
        dest.writeFloat(mHighLightThreshold);
        dest.writeInt(mDetectTimeout);
        dest.writeFloat(mFaceFarRate);
        dest.writeFloat(mFaceCloseRate);
        dest.writeByte((byte) (mEyeOpenEnable ? 1 : 0));
        dest.writeFloat(mEyeOpenThreshold);
        dest.writeByte((byte) (mFailToRebeginEnable ? 1 : 0));
    }

    @Override
    public String toString() {
        // Lists all 17 fields by name in the same order as the parcel layout, which makes a logged
        // value easy to compare with a round-tripped copy.
        return "LivenessDetectionConfiguration{" +
                "mMinDuration=" + mMinDuration +
                ", mMinFrames=" + mMinFrames +
                ", mLivenessThreshold=" + mLivenessThreshold +
                ", mOcclusionEnable=" + mOcclusionEnable +
                ", mBrownEnable=" + mBrownEnable +
                ", mQualityEnable=" + mQualityEnable +
                ", mBlurryEnable=" + mBlurryEnable +
                ", mBlurryThreshold=" + mBlurryThreshold +
                ", mIlluminationEnable=" + mIlluminationEnable +
                ", mLowLightThreshold=" + mLowLightThreshold +
                ", mHighLightThreshold=" + mHighLightThreshold +
                ", mDetectTimeout=" + mDetectTimeout +
                ", mFaceFarRate=" + mFaceFarRate +
                ", mFaceCloseRate=" + mFaceCloseRate +
                ", mEyeOpenEnable=" + mEyeOpenEnable +
                ", mEyeOpenThreshold=" + mEyeOpenThreshold +
                ", mFailToRebeginEnable=" + mFailToRebeginEnable +
                '}';
    }
}
