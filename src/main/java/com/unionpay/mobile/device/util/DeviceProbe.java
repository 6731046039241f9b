/*
 * Takes one reading each from the accelerometer, gyroscope and magnetic-field sensor, and tells a
 * listener when every registered one has reported. start() registers this object for each sensor
 * the device has and counts them in waiting. onSensorChanged stores the first event of each type
 * as "x,y,z" and counts down; at zero it unregisters and calls the listener. When no sensor can be
 * registered, start() calls the listener at once. setListener has to come before start(), since
 * both paths notify only a listener already set.
 */
package com.unionpay.mobile.device.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 读取加速度、陀螺仪、磁场传感器各一次（1051-1053），都读到或设备没有这些传感器时通知数据就绪
 */
public final class DeviceProbe implements SensorEventListener {

    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD};
    private final SensorManager sensorManager;
    /**
     * Indexed like TYPES; "" means no reading yet, and it stays "" for a sensor the device lacks.
     */
    private final String[] values = {"", "", ""};
    /**
     * Number of registered sensors still without a first reading.
     */
    private int waiting = 0;
    private DataReadyListener listener;

    public DeviceProbe(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(DataReadyListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        for (int type : TYPES) {
            Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
            // Only sensors whose registration succeeded are counted, so a missing sensor cannot
            // hold back the notification.
            if (sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST)) {
                waiting++;
            }
        }
        if (waiting == 0 && listener != null) {
            listener.onDataReady();
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void finish() {
        stop();
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        for (int i = 0; i < TYPES.length; i++) {
            // The isEmpty check keeps only the first event of each type, so later events do not
            // overwrite it or count down again.
            if (TYPES[i] == event.sensor.getType() && values[i].isEmpty()) {
                // Joins the first three event values, for example 0.1,9.8,0.2 for an accelerometer
                // lying flat.
                values[i] = event.values[0] + "," + event.values[1] + "," + event.values[2];
                if (--waiting == 0 && listener != null) {
                    // Unregistering before notifying stops further events from arriving while the
                    // listener runs.
                    stop();
                    listener.onDataReady();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public String getInfo1051() {
        return values[0];
    }

    public String getInfo1052() {
        return values[1];
    }

    public String getInfo1053() {
        return values[2];
    }
}
