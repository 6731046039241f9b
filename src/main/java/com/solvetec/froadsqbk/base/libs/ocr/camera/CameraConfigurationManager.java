/*
 * initFromCameraParameters must run first. It records the preview format, the raw screen size and
 * the chosen preview size. setDesiredCameraParameters then applies that size and rotates the
 * on-screen preview. PreviewCallback reads getCameraResolution to label each frame with its width
 * and height.
 */
package com.solvetec.froadsqbk.base.libs.ocr.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Reads the camera's preview sizes and picks the one closest to the screen's shape and size;
 * the preview is set to that size.
 */
final class CameraConfigurationManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        // This is the raw "preview-format" value as the driver reports it. It is null if the
        // driver does not set that key.
        previewFormatString = parameters.get("preview-format");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenResolution = new Point(dm.widthPixels, dm.heightPixels);
        // The camera is landscape: compare with the screen turned the same way.
        Point screenForCamera = new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
        cameraResolution = findBestPreviewSize(parameters.getSupportedPreviewSizes(), screenForCamera);
    }

    void setDesiredCameraParameters(Camera camera) {
        // cameraResolution is null only when initFromCameraParameters has not run, so the camera
        // is then left untouched.
        if (cameraResolution == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // Rotates the displayed preview 90 degrees clockwise. The frame data and the preview size
        // keep the landscape orientation.
        camera.setDisplayOrientation(90);
    }

    private static Point findBestPreviewSize(List<Camera.Size> sizes, Point screen) {
        if (sizes == null || sizes.isEmpty()) {
            // With no size list, each screen side is rounded down to a multiple of 8. For example,
            // 2340x1080 becomes 2336x1080, since 2340 >> 3 is 292 and 292 << 3 is 2336.
            return new Point((screen.x >> 3) << 3, (screen.y >> 3) << 3);
        }
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        double screenRatio = (double) screen.x / screen.y;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - screenRatio);
            double sizeDiff = Math.abs(size.width - screen.x) + Math.abs(size.height - screen.y);
            // The ratio gap is weighted by 10000 so that shape outranks pixel distance. On a
            // 1920x1080 screen, 1280x720 scores 0 + 640 + 360 = 1000. 1440x1080 scores about 4444
            // + 480 = 4924, so 1280x720 wins. On equal scores the strict < keeps the earlier size.
            double score = ratioDiff * 10000 + sizeDiff;
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatString() {
        return previewFormatString;
    }
}
