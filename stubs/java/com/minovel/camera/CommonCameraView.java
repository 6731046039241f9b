// Stand-in for the Etop camera view (vendor code no registry serves): a surface that opens the
// back camera, reports its preview size, and hands each preview frame on. Under Robolectric the
// camera delivers no frames, so a run hands one in with deliverFrame (NV21 bytes).
package com.minovel.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CommonCameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewFrameListener {
        void setPreviewFrame(byte[] frame);
    }

    public interface CameraSizeListener {
        void setCameraSize(int[] size);
    }

    private final int viewWidth;
    private final int viewHeight;
    private Camera camera;
    private PreviewFrameListener frameListener;
    private CameraSizeListener sizeListener;

    public CommonCameraView(Context context, int width, int height, int mode) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        getHolder().addCallback(this);
    }

    public void setOnPreviewFrameListener(PreviewFrameListener listener) {
        this.frameListener = listener;
    }

    public void setOnCameraSizeListener(CameraSizeListener listener) {
        this.sizeListener = listener;
        if (camera == null) {
            openCamera();
        }
    }

    private void openCamera() {
        int[] size = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size best = sizes == null || sizes.isEmpty() ? parameters.getPreviewSize() : sizes.get(0);
            for (Camera.Size s : sizes == null ? java.util.Collections.<Camera.Size>emptyList() : sizes) {
                if (s.width * s.height > best.width * best.height) {
                    best = s;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
            size = new int[]{best.width, best.height};
        } catch (RuntimeException e) {
            camera = null;
        }
        if (sizeListener != null) {
            sizeListener.setCameraSize(size);
        }
    }

    /** A preview frame from the camera (or from a run): goes to the frame listener. */
    public void deliverFrame(byte[] nv21) {
        if (frameListener != null) {
            frameListener.setPreviewFrame(nv21);
        }
    }

    /** 3 turns the torch on, 2 off; false where the camera has no flash. */
    public boolean alterFlash(int mode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String wanted = mode == 3 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes == null || !modes.contains(wanted)) {
            return false;
        }
        parameters.setFlashMode(wanted);
        camera.setParameters(parameters);
        return true;
    }

    public void setCameraAutoFocus() {
        if (camera != null) {
            camera.autoFocus(null);
        }
    }

    public void setTakePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, callback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback((data, cam) -> deliverFrame(data));
            camera.startPreview();
        } catch (java.io.IOException ignored) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
