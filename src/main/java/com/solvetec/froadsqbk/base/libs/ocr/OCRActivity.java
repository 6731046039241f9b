/*
 * Runs a full-screen camera that takes one photo, shows it for the user to confirm, and returns it
 * through a static OnCameraListener. The camera opens only once the preview surface exists, which
 * hasSurface tracks. The CaptureActivityHandler is created after the driver opens and is released
 * on pause, and its presence decides whether focus requests go out. A shutter tap gets the picture
 * bytes, mirrors them for a front camera, and writes them to picture_take.jpg on the main looper.
 * compressPic then rotates the image, closes the camera and shows the confirm layout, where the
 * confirm button delivers the bitmap and the close button reopens the camera. The listener must be
 * registered before launch, because the capture, close and error paths call it directly.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.ocr.camera.CameraManager;
import com.solvetec.froadsqbk.base.libs.ocr.camera.SensorControler;
import com.solvetec.froadsqbk.base.libs.utils.MiscUtils;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OCRActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "OCRActivity";
    /**
     * Created by initCamera after the driver opens and set back to null by cameraPause; while it
     * is null, focus requests from the sensor and from touch are skipped.
     */
    private CaptureActivityHandler handler;
    private OCRfinderView ocrfinderView;
    private ImageView take_close, take_change,
            take_photo;
    private RelativeLayout take_photo_view;

    private RelativeLayout show_view_layout;
    private ImageView phonto_show_view, show_view_sure, show_view_close;
    /**
     * True from surfaceCreated until surfaceDestroyed; cameraResume uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Read in cameraResume: "CF", "CR", "business" and "CC" each pick an overlay, and any other
     * value, null included, leaves the finder and switch button as they are.
     */
    private String type;
    private String retake;
    private SurfaceView surfaceView;
    /**
     * Static, so it outlives any one activity and is shared by all of them; each
     * setOnCameraListener call replaces it.
     */
    private static OnCameraListener mOnCameraListener;
    /**
     * Holds the rotated capture shown in the confirm layout; the confirm button hands it to the
     * listener.
     */
    private Bitmap mBitmap;
    private File picFile;
    /**
     * Built during field initialisation on the main thread, so posted work runs on the main looper
     * and can touch views directly.
     */
    private Handler mBackHandle = new Handler();
    private Handler picCompressHandler = new Handler();


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // getStringExtra returns null when the extra is absent, and that null replaces this
        // default whenever an intent exists.
        type = "CF";
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            retake = intent.getStringExtra("retake");
            SQLog.d(TAG, "type = " + type + " retake = " + retake);
        }

        setContentView(R.layout.activity_sq_ocr_capture);
        // Must run before any CameraManager.get() call, such as the one in onResume.
        CameraManager.init(getApplication());

        ocrfinderView = (OCRfinderView) findViewById(R.id.viewfinder_view);


        hasSurface = false;

        take_photo_view = (RelativeLayout) findViewById(R.id.take_photo_view);
        take_photo = (ImageView) findViewById(R.id.take_photo);
        take_photo.setOnClickListener(this);
        take_close = (ImageView) findViewById(R.id.take_close);
        take_close.setOnClickListener(this);

        take_change = (ImageView) findViewById(R.id.take_change);
        take_change.setOnClickListener(this);


        surfaceView = (SurfaceView) findViewById(R.id.preview_view);

        show_view_layout = (RelativeLayout) findViewById(R.id.show_view_layout);
        phonto_show_view = (ImageView) findViewById(R.id.phonto_show_view);
        show_view_sure = (ImageView) findViewById(R.id.show_view_sure);
        show_view_sure.setOnClickListener(this);
        show_view_close = (ImageView) findViewById(R.id.show_view_close);
        show_view_close.setOnClickListener(this);
        // The confirm layout stays hidden until a captured photo has been decoded in compressPic.
        show_view_layout.setVisibility(View.GONE);


        //začátek - Řízení fokusu kamery
        SensorControler.getInstance().setCameraFocusListener(new SensorControler.CameraFocusListener() {
            @Override
            public void onFocus() {
                SQLog.d(TAG, "onFocus() called");
                // Focus is requested only while a handler exists, that is, while the camera is
                // open.
                if (handler != null)
                    CameraManager.get().requestAutoFocus(handler, 0);
            }
        });
        //konec - Řízení fokusu kamery
    }

    @Override
    protected void initView() {

    }

    /**
     * Must be called before the activity starts, since the capture, close and error paths call the
     * listener with no fallback.
     */
    public static void setOnCameraListener(OnCameraListener onCameraListener) {
        mOnCameraListener = onCameraListener;
    }

    // Posluchač fotoaparátu
    public interface OnCameraListener {
        /**
         * Receives the rotated bitmap when the user confirms.
         */
        void onCompleted(Bitmap bitmap);

        /**
         * Receives a short failure message when opening or switching the camera fails, or when the
         * user closes the screen.
         */
        void onFailed(String message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback and clearing the singleton's focus listener stop both from
        // holding or calling into a finished activity.
        surfaceView.getHolder().removeCallback(this);
        SensorControler.getInstance().setCameraFocusListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SQLog.d(TAG, "onPause");
        cameraPause();
    }

    private void cameraPause() {
        SQLog.d(TAG, "cameraPause");
        if (handler != null) {
            SQLog.d(TAG, "onPause>>>handler != null");
            // Setting the handler to null after it quits makes the next initCamera build a fresh
            // one rather than restarting this one.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        // Hiding the SurfaceView releases its surface, so surfaceDestroyed clears hasSurface and
        // the next resume waits for surfaceCreated.
        surfaceView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SQLog.d(TAG, "onResume");
        // Every resume starts again on camera index 0, whichever camera was active before the
        // pause.
        CameraManager.cameraId = 0;
        cameraResume();
    }

    private void cameraResume() {
        SQLog.d(TAG, "cameraResume>>>hasSurface:" + hasSurface);

        // Making the view visible again recreates its surface, which triggers surfaceCreated when
        // hasSurface is false.
        surfaceView.setVisibility(View.VISIBLE);

        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Povrch již existuje, kamera se otevře hned
            initCamera(surfaceHolder);
        } else {
            // Kamera se otevře až v surfaceCreated()
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // "CF" and "CR" get a background image and hide the camera switch button, while "business"
        // and "CC" get no background and show it.
        if ("CF".equals(type)) {
            ocrfinderView.setCanvasBg(R.mipmap.sq_ocr_bg_1, type);
            take_change.setVisibility(View.GONE);
        } else if ("CR".equals(type)) {
            ocrfinderView.setCanvasBg(R.mipmap.sq_ocr_bg_2, type);
            take_change.setVisibility(View.GONE);
        } else if ("business".equals(type) || "CC".equals(type)) {
            ocrfinderView.setCanvasBg(0, type);
            take_change.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SensorControler.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SensorControler.getInstance().onStop();
    }

    /**
     * Inicializace kamery
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        SQLog.d(TAG, "initCamera");
        try {
            // Opens the camera whose index is in CameraManager.cameraId, the one onResume or
            // changeCamera left there.
            CameraManager.get().openDriver(surfaceHolder, CameraManager.cameraId);
        } catch (IOException ioe) {
            // On failure the listener hears about it and a toast appears, but the activity stays
            // open with no handler, so focus requests from touch and the sensor stay off.
            mOnCameraListener.onFailed("相机打开失败");
            Toast.makeText(this, R.string.sqsdk_camera_open_fail_toast, Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            mOnCameraListener.onFailed("相机打开失败");
            Toast.makeText(this, R.string.sqsdk_camera_open_fail_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // The first open builds the handler; a later reopen only restarts the preview on the
        // existing one.
        if (handler == null) {
            SQLog.d(TAG, "initCamera>>>handler == null");
            handler = new CaptureActivityHandler(this);
        } else {
            SQLog.d(TAG, "initCamera>>>handler != null");
            handler.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SQLog.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SQLog.d(TAG, "surfaceCreated>>>hasSurface:" + hasSurface);
        // Guards against a second surfaceCreated opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SQLog.d(TAG, "surfaceDestroyed");
        hasSurface = false;
    }

    public void closeOcr() {
        // A user close is reported as a failure, so the caller gets an error result rather than
        // nothing.
        mOnCameraListener.onFailed("用户手动关闭相机");
	    finish();
    }

    @Override
    public void onBackPressed() {
        closeOcr();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.take_close) {
            closeOcr();
        } else if (id == R.id.take_change) {
            try {
                CameraManager.get().changeCamera();
            } catch (IOException e) {
                        e.printStackTrace();
                        SQLog.d(TAG, "take_change_IOException" + e);
                mOnCameraListener.onFailed("相机切换异常");
            }
        } else if (id == R.id.take_photo) {
            SQLog.d(TAG, "click take_photo");
            // Disabling the shutter stops a second capture; only the retake button or hidePreView
            // enable it again.
            take_photo.setEnabled(false);
            final CameraManager manager = CameraManager.get();
            if (manager == null || !manager.isCameraAvailable()) {
                Toast.makeText(this, R.string.sqsdk_camera_open_fail_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            manager.takePhoto(new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                	Toast.makeText(OCRActivity.this, R.string.sqsdk_take_picture_success, Toast.LENGTH_SHORT).show();

                    // Snímek z přední kamery se převrátí vodorovně
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    // Looks up the camera currently in use to see whether its image needs
                    // mirroring.
                    Camera.getCameraInfo(CameraManager.cameraId, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        SQLog.d(TAG, "onPictureTaken" + "" + "前置摄像头拍照翻转图片");
                        // The mirrored image is re-encoded as PNG, so on the front camera
                        // picture_take.jpg holds PNG data; decodeFile in compressPic reads it by
                        // content, not by extension.
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        // Matrxi se používá k otočení a zvětšení pohledu
                        Matrix matrix = new Matrix();
                        // Převrátit obrázek vodorovně
                        matrix.postScale(-1, 1);
                        // Vytvořte nový horizontální obrázek z bmp
                        Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        newBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        data = bos.toByteArray();
                    }
                    //Uložte data v bitovém poli do souboru, který je uložen v okně náhledu
                    final byte[] finalData = data;
                    // The write and decode are posted to the main looper, so they run after the
                    // picture callback returns.
                    mBackHandle.post(() -> {
                        FileOutputStream photoFos = null;
                        // The fixed file name overwrites the previous capture in the app's
                        // pictures directory.
                        picFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture_take.jpg");
                        try {
                            photoFos = new FileOutputStream(picFile);
                            photoFos.write(finalData);
                            photoFos.close();

                            // The confirm layout appears only after a successful write; on an
                            // IOException the error is logged and the screen stays in capture
                            // mode.
                            compressPic(OCRActivity.this);
                        } catch (IOException ioe) {
                            SQLog.e(TAG, "Cannot write to " + picFile.getAbsolutePath());
                        } finally {
                            if (photoFos != null) {
                                try {
                                    photoFos.close();
                                } catch (IOException e) {
                                    // chyba při zavírání se ignoruje
                                }
                            }
                        }
                    });
                }
            });
        } else if (id == R.id.show_view_sure) {
            // isFastDoubleClick keeps a quick double tap from delivering the photo twice.
            if (!MiscUtils.isFastDoubleClick()) {
                // With no bitmap the screen still closes, but the listener is not called.
                if (mBitmap != null) {
                    SQLog.d(TAG, "mOnCameraListener.onCompleted>>>picFile: "
                            + picFile.getAbsolutePath() + " >>>fileLength: " + picFile.length());
                    mOnCameraListener.onCompleted(mBitmap);
                }
                finish();
            }
        } else if (id == R.id.show_view_close) {
            // Retake: swap back to the capture layout, enable the shutter again and reopen the
            // camera.
            show_view_layout.setVisibility(View.GONE);
            take_photo_view.setVisibility(View.VISIBLE);
            take_photo.setEnabled(true);
            cameraResume();
        }
    }

    /**
     * Decodes the saved file at full size and rotates it 90 degrees with no scaling, so a
     * 4000x3000 capture becomes 3000x4000. It then closes the camera and shows the result for
     * confirmation.
     */
    private void compressPic(Context context) {
        SQLog.d(TAG, "compressPic>>>file:" + picFile.getAbsolutePath() + ">>>fileLength:" + picFile.length());
        if (picFile != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            Bitmap bmp = BitmapFactory.decodeFile(picFile.getAbsolutePath());
            Bitmap tempB = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true);

            show_view_layout.setVisibility(View.VISIBLE);
            take_photo_view.setVisibility(View.GONE);
            // Closing the camera here frees it while the user reviews the photo; the retake button
            // reopens it.
            cameraPause();

            phonto_show_view.setImageBitmap(tempB);
            mBitmap = tempB;
        }
    }

    /**
     * Finger spacing from the previous pinch event, used as the baseline for the next zoom step.
     */
    private float oldDist = 1.0f;
    /**
     * Straight-line distance between the first two pointers, so points (0,0) and (30,40) give 50;
     * the event must carry at least two pointers.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float result = (float) Math.sqrt(x * x + y * y);
        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true unless a one-finger event other than a lift is passed to the superclass.
        boolean isScal = true;
        SQLog.d(TAG, "onTouchEvent>>>event.getPointerCount:" + event.getPointerCount());
        // With one finger, lifting it asks for a fresh autofocus; all other one-finger events go
        // to the default handling.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    //Resetovat zaostření a zaostřit na objekt okraje okna náhledu
                    if (handler != null) {
                        CameraManager.get().requestAutoFocus(handler, 0);
                    }
                    break;
                default:
                    isScal = super.onTouchEvent(event);
                    break;
            }
        } else {
            SQLog.d(TAG, "onTouchEvent>>>event:" + event.getAction());
            // Masking removes the pointer index, so secondary pointer down and up events match
            // their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger landing sets the baseline spacing for the pinch.
                    oldDist = getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    //Resetovat zaostření a zaostřit na objekt okraje okna náhledu
                    if (handler != null) {
                        CameraManager.get().requestAutoFocus(handler, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = getFingerSpacing(event);
                    // Each move gives one zoom step: spacing going from 50 to 60 calls
                    // handleZoom(true), and going from 60 to 50 calls handleZoom(false). Equal
                    // spacing does nothing, and the baseline moves on with every event.
                    if (newDist > oldDist) {
                        CameraManager.get().handleZoom(true);
                    } else if (newDist < oldDist) {
                        CameraManager.get().handleZoom(false);
                    }
                    oldDist = newDist;
                    break;
            }
        }

        return isScal;

    }

    /**
     * Works like the retake button, but also resets the camera index to 0 before reopening.
     */
    public void hidePreView() {
        show_view_layout.setVisibility(View.GONE);
        take_photo_view.setVisibility(View.VISIBLE);
        take_photo.setEnabled(true);
        CameraManager.cameraId = 0;
        cameraResume();
    }

    private File rotateBitmap(float orientationDegree, File photoFile) {
        FileOutputStream fileOutputStream = null;
        File file = photoFile;
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientationDegree);     //设置旋转角度
            Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Bitmap rotateBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            fileOutputStream = new FileOutputStream(file);
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

}
