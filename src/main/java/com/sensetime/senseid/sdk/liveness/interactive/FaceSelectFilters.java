/*
 * Immutable set of face-quality filters in which each of seven checks has an enable flag plus
 * either one threshold or a two-sided angle range. Instances come from Builder, whose defaults
 * turn every check off. newBuilder copies an existing instance back into a Builder so a caller can
 * change some values and build again. The private constructor and the copying Builder constructor
 * each move all values field by field, so both lists must stay in step with the fields.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

/**
 * 检测过滤项。
 */
@Keep
public final class FaceSelectFilters {

    /**
     * Package-private finals let package code read the thresholds directly; only the eye flag has
     * a public getter.
     */
    final boolean mEyeEnable;
    final float mEye;

    final boolean mMouthEnable;
    final float mMouth;

    final boolean mSharpnessEnable;
    final float mSharpness;

    final boolean mIntegrityEnable;
    final float mIntegrity;

    final boolean mYawEnable;
    final float mYawLeft;
    final float mYawRight;

    final boolean mNodEnable;
    final float mNodUp;
    final float mNodDown;

    final boolean mRollEnable;
    final float mRollLeft;
    final float mRollRight;

    /**
     * A default Builder gives every check off, the score thresholds 0 and each angle range -90 to
     * 90.
     */
    private FaceSelectFilters() {
        this(new FaceSelectFilters.Builder());
    }

    /**
     * Each final field must be assigned here, so a new filter field needs a line in this
     * constructor and in the copying Builder constructor.
     */
    private FaceSelectFilters(FaceSelectFilters.Builder builder) {
        mEyeEnable = builder.mEyeEnable;
        mEye = builder.mEye;

        mMouthEnable = builder.mMouthEnable;
        mMouth = builder.mMouth;

        mSharpnessEnable = builder.mSharpnessEnable;
        mSharpness = builder.mSharpness;

        mIntegrityEnable = builder.mIntegrityEnable;
        mIntegrity = builder.mIntegrity;

        mYawEnable = builder.mYawEnable;
        mYawLeft = builder.mYawLeft;
        mYawRight = builder.mYawRight;

        mNodEnable = builder.mNodEnable;
        mNodUp = builder.mNodUp;
        mNodDown = builder.mNodDown;

        mRollEnable = builder.mRollEnable;
        mRollLeft = builder.mRollLeft;
        mRollRight = builder.mRollRight;
    }

    /**
     * 检查eye属性是否有过滤分数的设置。
     */
    public final boolean isEyeEnable() {
        return mEyeEnable;
    }

    /**
     * The flag checks for the other six filters are package-private, unlike isEyeEnable.
     */
    final boolean isMouthEnable() {
        return mMouthEnable;
    }

    final boolean isSharpnessEnable() {
        return mSharpnessEnable;
    }

    final boolean isIntegrityEnable() {
        return mIntegrityEnable;
    }

    final boolean isYawEnable() {
        return mYawEnable;
    }

    final boolean isNodEnable() {
        return mNodEnable;
    }

    final boolean isRollEnable() {
        return mRollEnable;
    }

    /**
     * 创建{@link FaceSelectFilters}的{@link Builder}实例。
     * <p>让{@link Builder}可以复用原有{@link FaceSelectFilters}实例的值。</p>
     *
     * @return 返回一个{@link Builder}，里面的数据，应与当前{@link FaceSelectFilters}中的一致。
     */
    public final Builder newBuilder() {
        // Round trip example: an instance with the eye check on at 0.5 yields a Builder holding
        // true and 0.5, with the other 15 values copied unchanged.
        return new Builder(this);
    }

    /**
     * {@link FaceSelectFilters}.的建造类。
     */
    @Keep
    public final static class Builder {

        /* Eye Properties */
        private boolean mEyeEnable = false;
        /**
         * Score filters start off, with threshold 0.
         */
        private float mEye = 0.000f;
        /* Mouth Properties */
        private boolean mMouthEnable = false;
        private float mMouth = 0.000f;
        /* Sharpness Properties */
        private boolean mSharpnessEnable = false;
        private float mSharpness = 0.000f;
        /* Integrity Properties */
        private boolean mIntegrityEnable = false;
        private float mIntegrity = 0.000f;
        /* Yaw Properties */
        private boolean mYawEnable = false;
        /**
         * Angle filters start off with the widest range, -90 to 90; the left, up or roll-left
         * bound comes first, the right, down or roll-right bound second.
         */
        private float mYawLeft = -90.000f;
        private float mYawRight = 90.000f;
        /* Nod Properties */
        private boolean mNodEnable = false;
        private float mNodUp = -90.000f;
        private float mNodDown = 90.000f;
        /* Roll Properties */
        private boolean mRollEnable = false;
        private float mRollLeft = -90.000f;
        private float mRollRight = 90.000f;

        /**
         * Format template with two %s slots, for an argument name and its value.
         */
        private String mInvalidTipForOneArgs = " The value of argument '%s' (%s) is invalid ";

        public Builder() {
        }

        /**
         * Package-private; newBuilder is its caller in this file, and it reads the source's fields
         * directly rather than through getters.
         */
        Builder(FaceSelectFilters faceQualityFiltered) {
            mEyeEnable = faceQualityFiltered.mEyeEnable;
            mEye = faceQualityFiltered.mEye;

            mMouthEnable = faceQualityFiltered.mMouthEnable;
            mMouth = faceQualityFiltered.mMouth;

            mSharpnessEnable = faceQualityFiltered.mSharpnessEnable;
            mSharpness = faceQualityFiltered.mSharpness;

            mIntegrityEnable = faceQualityFiltered.mIntegrityEnable;
            mIntegrity = faceQualityFiltered.mIntegrity;

            mYawEnable = faceQualityFiltered.mYawEnable;
            mYawLeft = faceQualityFiltered.mYawLeft;
            mYawRight = faceQualityFiltered.mYawRight;

            mNodEnable = faceQualityFiltered.mNodEnable;
            mNodUp = faceQualityFiltered.mNodUp;
            mNodDown = faceQualityFiltered.mNodDown;

            mRollEnable = faceQualityFiltered.mRollEnable;
            mRollLeft = faceQualityFiltered.mRollLeft;
            mRollRight = faceQualityFiltered.mRollRight;
        }

        /**
         * 设置eye过滤分数。
         *
         * @param isEnable 是(true)否(false)启用该过滤项设置。
         * @param eye      过滤分数。
         * @return 当前{@link Builder}。
         */
        public final native Builder setEyeEnable(boolean isEnable, float eye);

        /**
         * Only the eye setter is public; the mouth, sharpness, integrity, yaw, nod and roll
         * setters are private, so outside callers can change only the eye filter, and the other
         * six keep their defaults or copied values.
         */
        private native Builder setMouthEnable(boolean isEnable, float mouth);

        private native Builder setSharpnessEnable(boolean isEnable, float sharpness);

        private native Builder setIntegrityEnable(boolean isEnable, float integrity);

        private native Builder setYawEnable(boolean isEnable, float yawLeft, float yawRight);

        private native Builder setNodEnable(boolean isEnable, float nodUp, float nodDown);

        private native Builder setRollEnable(boolean isEnable, float rollLeft, float rollRight);

        /**
         * 构建{@link FaceSelectFilters}。
         *
         * @return 构建好的{@link FaceSelectFilters}。
         */
        public final native FaceSelectFilters build();
    }
}
