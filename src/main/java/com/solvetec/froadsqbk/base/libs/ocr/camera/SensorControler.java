/*
 * A single instance is built on the application context. onStart clears the baseline and registers
 * for accelerometer events at normal rate; onStop unregisters. Each reading is compared with the
 * previous reading, not with a fixed rest value. Any move arms the trigger. The first still
 * reading at least 500 ms after the last moving one calls onFocus once and disarms. onAcceleration
 * takes the time as a parameter, so it can be called with any timestamps.
 */
package com.solvetec.froadsqbk.base.libs.ocr.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.solvetec.froadsqbk.base.libs.SQApplication;

/**
 * 加速度传感器对焦控制：手机移动后重新静止时通知对焦。
 * A move is a change of more than 1.4 m/s² on an axis; focus is asked once the phone has then
 * stayed still for 500 ms.
 */
public class SensorControler implements SensorEventListener {
    private static final float MOVE_THRESHOLD = 1.4f;
    private static final long STILL_MS = 500;

    public interface CameraFocusListener {
        void onFocus();
    }

    /**
     * Created lazily inside the class-locked getInstance.
     */
    private static SensorControler instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private CameraFocusListener focusListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;
    private boolean moved;
    private long stillSince;

    private SensorControler(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no accelerometer. onStart then registers nothing and no focus
        // requests are ever made.
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
    }

    public static synchronized SensorControler getInstance() {
        if (instance == null) {
            instance = new SensorControler(SQApplication.getAppContext());
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        this.focusListener = listener;
    }

    public void onStart() {
        // Resetting hasLast makes the first reading after a restart a fresh baseline, instead of
        // comparing it with stale values from before onStop.
        hasLast = false;
        moved = false;
        if (sensorManager != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        onAcceleration(event.values[0], event.values[1], event.values[2], System.currentTimeMillis());
    }

    void onAcceleration(float x, float y, float z, long now) {
        if (!hasLast) {
            lastX = x;
            lastY = y;
            lastZ = z;
            hasLast = true;
            stillSince = now;
            return;
        }
        // The test is per axis against the previous reading. For example, lastX 0.2 followed by x
        // 1.8 is a change of 1.6, which exceeds 1.4, so the reading counts as moving.
        boolean moving = Math.abs(x - lastX) > MOVE_THRESHOLD || Math.abs(y - lastY) > MOVE_THRESHOLD
                || Math.abs(z - lastZ) > MOVE_THRESHOLD;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (moving) {
            moved = true;
            // stillSince holds the time of the latest moving reading, so the 500 ms wait is
            // measured from the end of the movement.
            stillSince = now;
        } else if (moved && now - stillSince >= STILL_MS) {
            // Disarming here gives exactly one focus request per movement.
            moved = false;
            if (focusListener != null) {
                focusListener.onFocus();
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
