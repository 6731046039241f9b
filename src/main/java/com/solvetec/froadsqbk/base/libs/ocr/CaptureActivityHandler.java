/*
 * Drives the shared CameraManager preview. Constructing the handler starts the preview and
 * requests autofocus with this handler. handleMessage only logs what arrives, and
 * quitSynchronously stops the preview.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.ocr.camera.CameraManager;

public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    /**
     * The activity argument is not stored. Construction alone starts the camera preview.
     */
    public CaptureActivityHandler(Activity activity) {
        startPreview();
    }

    @Override
    public void handleMessage(Message message) {
        SQLog.d(TAG, "handleMessage>>>message.what:" + message.what);
    }

    /**
     * Only stops the preview. Resuming needs another startPreview call.
     */
    public void quitSynchronously() {
        CameraManager.get().stopPreview();
    }

    public void startPreview() {
        SQLog.d(TAG, "startPreview");
        CameraManager.get().startPreview();
        // Autofocus is requested after the preview has started, passing this handler and 0.
        CameraManager.get().requestAutoFocus(this, 0);

    }

}
