/*
 * Supplies the settings a motion liveness session uses, through static getters that keep no state.
 * Most getters forward the matching DEFAULT_ constant of LivenessDetectionConfiguration, so
 * editing that constant changes what they report too. The voice switches, the difficulty and the
 * action sequence return literal values instead. Nothing is read at runtime, so every call returns
 * the same value for the life of the process.
 */
package com.sensetime.liveness.motion.util;

import com.sensetime.liveness.silent.type.LivenessDetectionConfiguration;

public final class PreferenceUtil {
    private static final String KEY_COMPARE_MODE_VOICE = "key_compare_mode_voice";
    private static final String KEY_INTERACTIVE_LIVENESS_VOICE = "key_interactive_liveness_voice";
    private static final String KEY_INTERACTIVE_LIVENESS_REBEGIN = "key_interactive_liveness_rebegin";
    private static final String KEY_DIFFICULTY = "key_difficulty";
    private static final String KEY_SEQUENCE = "key_sequence";
    private static final String KEY_LIVENESS_THRESHOLD = "key_liveness_threshold";
    private static final String KEY_BROWN_OCCLUSION = "key_brown_occlusion";
    private static final String KEY_BLURRY_FILTER_ABILITY = "key_blurry_filter_ability";
    private static final String KEY_BLURRY_FILTER_THRESHOLD = "key_blurry_filter_threshold";
    private static final String KEY_ILLUMINATION_FILTER_ABILITY = "key_illumination_filter_ability";
    private static final String KEY_LOW_LIGHT_THRESHOLD = "key_low_light_threshold";
    private static final String KEY_HIGH_LIGHT_THRESHOLD = "key_high_light_threshold";
    private static final String KEY_DETECT_TIMEOUT_LIMIT = "key_detect_timeout_limit";
    private static final String KEY_FACE_CLOSE_RATE = "key_face_close_rate";
    private static final String KEY_FACE_FAR_RATE = "key_face_far_rate";
    private static final String KEY_EYE_OPEN_ABILITY = "key_eye_open_ability";
    private static final String KEY_EYE_OPEN_THRESHOLD = "key_eye_open_threshold";
    private static final String KEY_QUALITY_DETECT_ENABLE = "key_quality_detect_enable";

    private static final String KEY_RANDOM_SEQUENCE = "key_random_sequence";

    /**
     * Concatenation gives the string "0;1;3;2", four entries joined by the SEPARATOR character.
     */
    private static final String DEFAULT_SEQUENCE = String.valueOf(0) + ";1;3;2";

    /**
     * The same ';' character appears inside DEFAULT_SEQUENCE.
     */
    private static final char SEPARATOR = ';';

    /**
     * Always true, with no branch that could turn it off.
     */
    public static boolean isCompareModeVoiceOn() {
        return true;
    }

    public static boolean isInteractiveLivenessVoiceOn() {
        return true;
    }

    /**
     * Reports DEFAULT_REBEGIN_SETTING, which is false.
     */
    public static boolean isInteractiveLivenessRebeginEnable() {
        return LivenessDetectionConfiguration.DEFAULT_REBEGIN_SETTING;
    }

    /**
     * Fixed at 1 whatever the caller's state.
     */
    public static int getDifficulty() {
        return 1;
    }


    /**
     * Builds a fresh array on each call, so a caller that modifies the result does not affect
     * later calls. It holds three entries in this order: 0, 1, 3.
     */
    public static int[] getSequence() {
        return new int[]{0, 1, 3};
    }

    /**
     * Forwards 0.88, the same value a new LivenessDetectionConfiguration starts with.
     */
    public static float getLivenessThreshold() {
        return LivenessDetectionConfiguration.DEFAULT_LIVENESS_THRESHOLD;
    }

    public static boolean isBrownOcclusionEnable() {
        return LivenessDetectionConfiguration.DEFAULT_BROWN_ABILITY;
    }

    public static boolean isBlurryFilterEnable() {
        return LivenessDetectionConfiguration.DEFAULT_BLURRY_ABILITY;
    }

    /**
     * Forwards 1.4; the matching switch from isBlurryFilterEnable defaults to false.
     */
    public static float getBlurryFilterThreshold() {
        return LivenessDetectionConfiguration.DEFAULT_BLURRY_THRESHOLD;
    }

    public static boolean isIlluminationFilter() {
        return LivenessDetectionConfiguration.DEFAULT_ILLUMINATION_ABILITY;
    }

    /**
     * The low-light value 1.899 and the high-light value 4.997 come from separate constants.
     * Nothing here compares them, so keeping low below high depends on those constants.
     */
    public static float getLowLightThreshold() {
        return LivenessDetectionConfiguration.DEFAULT_LOW_LIGHT_THRESHOLD;
    }

    public static float getHighLightThreshold() {
        return LivenessDetectionConfiguration.DEFAULT_HIGH_LIGHT_THRESHOLD;
    }

    /**
     * Forwards the int 10, the same default a configuration's mDetectTimeout starts from.
     */
    public static int getDetectTimeoutLimit() {
        return LivenessDetectionConfiguration.DEFAULT_TIME_OUT_LIMIT;
    }

    /**
     * Reads DEFAULT_FAR_CLOSE_RATE, 0.8, which is also the constant that initialises
     * mFaceCloseRate in the configuration.
     */
    public static float getFaceCloseRate() {
        return LivenessDetectionConfiguration.DEFAULT_FAR_CLOSE_RATE;
    }

    /**
     * Forwards 0.4, half of the close-rate value.
     */
    public static float getFaceFarRate() {
        return LivenessDetectionConfiguration.DEFAULT_FACE_FAR_RATE;
    }

    public static boolean isEyeOpenEnable() {
        return LivenessDetectionConfiguration.DEFAULT_EYE_OPEN_ABILITY;
    }

    public static float getEyeOpenThreshold() {
        return LivenessDetectionConfiguration.DEFAULT_EYE_OPEN_THRESHOLD;
    }

    /**
     * Forwards DEFAULT_WHOLE_QUALITY_ABILITY, false, which backs the configuration's
     * mQualityEnable field.
     */
    public static boolean isQualityDetectEnable() {
        return LivenessDetectionConfiguration.DEFAULT_WHOLE_QUALITY_ABILITY;
    }
}
