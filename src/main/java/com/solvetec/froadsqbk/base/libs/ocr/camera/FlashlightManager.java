/*
 * Uses the camera2 CameraManager from the application context to turn a torch on or off. It walks
 * the camera ids in list order, switches the torch of the first camera that reports a flash unit,
 * and stops there. A missing context or service makes the call a silent no-op. Camera access
 * errors and runtime exceptions are logged and swallowed, so callers get no signal that the switch
 * failed.
 */
package com.solvetec.froadsqbk.base.libs.ocr.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;

/**
 * Switches the torch of the first camera that has a flash unit.
 */
final class FlashlightManager {
    private static final String TAG = "FlashlightManager";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private FlashlightManager() {
    }

    static void enableFlashlight() {
        setFlashlight(true);
    }

    static void disableFlashlight() {
        setFlashlight(false);
    }

    private static void setFlashlight(boolean active) {
        Context context = SQApplication.getAppContext();
        if (context == null) {
            return;
        }
        android.hardware.camera2.CameraManager cm =
                (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cm == null) {
            return;
        }
        try {
            for (String id : cm.getCameraIdList()) {
                Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Boolean.TRUE.equals treats an unreported flash key (null) the same as no flash.
                if (Boolean.TRUE.equals(flash)) {
                    cm.setTorchMode(id, active);
                    // Returning here means only one camera's torch is ever switched per call.
                    return;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            SQLog.e(TAG, "torch " + active, e);
        }
    }
}
