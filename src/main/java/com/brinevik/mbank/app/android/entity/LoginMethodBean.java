/*
 * Holds the gesture, finger and face login settings as flags, text fields and two long times, read
 * and written field by field, parsed from JSON by objectFromData and reset by clear.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class LoginMethodBean extends YTBaseVo {
    /**
     * Each constant's value is its own name, so a stored string and the constant compare equal
     * with equals.
     */
    public static final String TYPE_OPEN = "TYPE_OPEN";
    public static final String TYPE_CLOSE = "TYPE_CLOSE";
    public static final String TYPE_SETTING = "TYPE_SETTING";
    public static final String TYPE_LOCK = "TYPE_LOCK";

    private boolean Has_Gesture = false;
    private String GestureOpenTyte = "";
    /**
     * Both expiration times start at 0 and hold whatever long the setters receive; this class does
     * no time checks.
     */
    private long Gesture_Expiration_Time = 0;
    private boolean Has_Finger = false;
    private String FingerOpenTyte = "";
    private long Finger_Expiration_Time = 0;
    private boolean Has_face = false;
    private String FaceOpenTyte = "";

    /**
     * The implicit no-argument constructor lets Gson run the field initializers, so keys absent
     * from the JSON keep false, empty or 0; keys must match field names exactly, such as Has_face
     * and GestureOpenTyte.
     */
    public static LoginMethodBean objectFromData(String str) {

        return new Gson().fromJson(str, LoginMethodBean.class);
    }

    public boolean getHas_Gesture() {
        return Has_Gesture;
    }

    public void setHas_Gesture(boolean Has_Gesture) {
        this.Has_Gesture = Has_Gesture;
    }

    public long getGesture_Expiration_Time() {
        return Gesture_Expiration_Time;
    }

    public void setGesture_Expiration_Time(long Gesture_Expiration_Time) {
        this.Gesture_Expiration_Time = Gesture_Expiration_Time;
    }

    public boolean getHas_Finger() {
        return Has_Finger;
    }

    public boolean getHas_Face(){
        return Has_face;
    }

    public void setHas_Finger(boolean Has_Finger) {
        this.Has_Finger = Has_Finger;
    }

    public long getFinger_Expiration_Time() {
        return Finger_Expiration_Time;
    }

    public void setFinger_Expiration_Time(long Finger_Expiration_Time) {
        this.Finger_Expiration_Time = Finger_Expiration_Time;
    }

    public String getGestureOpenTyte() {
        return GestureOpenTyte;
    }

    public void setGestureOpenTyte(String gestureOpenTyte) {
        GestureOpenTyte = gestureOpenTyte;
    }

    public String getFingerOpenTyte() {
        return FingerOpenTyte;
    }

    public void setFingerOpenTyte(String fingerOpenTyte) {
        FingerOpenTyte = fingerOpenTyte;
    }

    /**
     * Sets the three flags to false, the gesture and finger text to empty and both times to 0,
     * matching the declared starting values of those fields.
     */
    public void clear() {
        Has_Gesture = false;
        GestureOpenTyte = "";
        Gesture_Expiration_Time = 0;
        Has_Finger = false;
        FingerOpenTyte = "";
        Finger_Expiration_Time = 0;
        Has_face = false;
    }

    public void setHas_face(boolean has_face) {
        Has_face = has_face;
    }

    public String getFaceOpenTyte() {
        return FaceOpenTyte;
    }

    public void setFaceOpenTyte(String faceOpenTyte) {
        FaceOpenTyte = faceOpenTyte;
    }
}
