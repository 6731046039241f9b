/*
 * Plain container of per-face quality scores for eyes, mouth, sharpness, integrity and three head
 * angles. The fields are package-private with no setters, so only code in this package fills them,
 * and unset ones read 0.0.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

@Keep
public class FaceFilterInfo {

    float eyeStatusScore;

    float mouthStatusScore;

    float sharpnessScore;

    float integrityScore;

    float yawScore;

    float nodScore;

    float rollScore;


    @Override
    public String toString() {
        // The label says FaceFilteredInfo, not the class name.
        return "FaceFilteredInfo{" +
                "eyeStatusScore=" + eyeStatusScore +
                ", mouthStatusScore=" + mouthStatusScore +
                ", sharpnessScore=" + sharpnessScore +
                ", integrityScore=" + integrityScore +
                ", yawScore=" + yawScore +
                ", nodScore=" + nodScore +
                ", rollScore=" + rollScore +
                '}';
    }
}
