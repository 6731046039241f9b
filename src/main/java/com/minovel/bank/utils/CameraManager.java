package com.minovel.bank.utils;

import android.hardware.Camera;

import java.util.List;

public class CameraManager {

    /**
     * The preview size (landscape) whose ratio is closest to the portrait screen's, preferring the
     * larger size on a tie; null when the camera lists none.
     */
    public Camera.Size getAdapterPreviewSize(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double screenRatio = (double) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff - 1e-6
                    || (Math.abs(diff - bestDiff) <= 1e-6 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
