package cn.lansatec.sdk.entity.live;

import cn.lansatec.h;

/** Quality figures of one face frame; all zero when the engine gave none. */
public class FaceQuality {
    private float brightness;
    private float clarity;
    private float completeness;

    public FaceQuality(h quality) {
        if (quality != null) {
            brightness = quality.a;
            clarity = quality.b;
            completeness = quality.c;
        }
    }

    public float getBrightness() { return brightness; }
    public float getClarity() { return clarity; }
    public float getCompleteness() { return completeness; }
}
