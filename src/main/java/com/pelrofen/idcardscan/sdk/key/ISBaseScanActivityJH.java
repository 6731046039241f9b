/*
 * Runs a portrait, full-screen camera preview that guides the user to hold a card inside an
 * on-screen frame, finds the card outline on a background thread, and passes matching frames to a
 * recognition hook. onResume opens the back camera and registers a one-shot preview callback. Each
 * delivered frame goes through a one-slot queue to DetectThread, which calls detectBorder, turns
 * the corners into portrait coordinates and compares them with the frame rectangle. It then either
 * calls recognizeCard or re-arms the callback for the next frame. Preview sizes the camera and the
 * surface, while DetectView draws the dimmed mask, the corner brackets and any detected border
 * using the same rectangle formulas as the thread. A handler message repeats autofocus every two
 * seconds while a camera is open. In this class detectBorder returns null and recognizeCard
 * returns 0.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Activity that owns the camera lifecycle, the scan overlay and the detection thread. It
 * implements Camera.PreviewCallback so each one-shot frame arrives in onPreviewFrame and is
 * forwarded to DetectThread.
 */
@SuppressLint("InlinedApi")
public class ISBaseScanActivityJH extends Activity implements Camera.PreviewCallback {
    private final String TAG = "ISCardScanActivity";
    /**
     * Opened in onResume and set to null before release in onPause. For this reason the handler,
     * the flash buttons and resumePreviewCallback all check it for null before use.
     */
    Camera mCamera;
    int numberOfCameras;
    /**
     * Records the camera id opened in onResume; the code shown only writes it.
     */
    int cameraCurrentlyLocked;
    /**
     * Index of the first back-facing camera found in onCreate. It stays 0 when no camera reports
     * back-facing or every lookup throws.
     */
    int defaultCameraId;
    private Preview mPreview;

    public static final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";
    public static final String ORIENTATION_HORIZONTAL = "ORIENTATION_HORIZONTAL";
    public static final String ORIENTATION_VERTICAL = "ORIENTATION_VERTICAL";
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    public static final String EXTRA_KEY_SHOW_CLOSE = "EXTRA_KEY_SHOW_CLOSE";
    public static final String EXTRA_KEY_TIPS_FONT_SIZE = "EXTRA_KEY_TIPS_FONT_SIZE";
    public static final String EXTRA_KEY_BOOL_ALL_SCREEN = "EXTRA_KEY_BOOL_ALL_SCREEN";
    public static final String EXTRA_KEY_BOOL_SUPPORT_PAD_UI = "EXTRA_KEY_BOOL_SUPPORT_PAD_UI";

    public static final String EXTRA_KEY_DEBUG_MODE = "EXTRA_KEY_DEBUG_MODE";
    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    public static final String EXTRA_KEY_TIPS_FONT_COLOR = "EXTRA_KEY_TIPS_FONT_COLOR";


    /**
     * Caller-supplied prompt shown in the tips view, and restored there whenever recognizeCard
     * returns -3.
     */
    private String mTips = null;
    /**
     * Read from EXTRA_KEY_TIPS_FONT_SIZE with a default of 16, then passed straight to
     * TextView.setTextSize, which treats it as scaled pixels.
     */
    int tipFontSize;
    private int tipFontColor = 0xffffffff;

    /**
     * Empty here. The close button in the rotated (non-small) tip layout calls this, while the
     * small layout's close button finishes the activity directly.
     */
    public void closePreviewUI() {

    }

    /**
     * Set through setCardType. When true, the tips view shows Resource.getTipsString(true) instead
     * of mTips, and DetectView paints placeholder digits inside the frame.
     */
    private boolean mPreviewForBankCard = false;
    TextView tips;

    boolean mDebugMode = false;
    /**
     * True only when the orientation extra equals ORIENTATION_VERTICAL. It selects the frame
     * formula in both DetectThread and DetectView, the tip and button layout, and an extra 90
     * degree turn in yuv2rgba.
     */
    boolean mSmallCardRectMode = false;

    /**
     * Bracket colours for the non-matching and matching states. When an intent exists, onCreate
     * replaces both with extras whose defaults (green and white) differ from these initializers.
     */
    private int mColorNormal = 0xff2a7df3;
    private int mColorMatch = 0xff01d2ff;

    private boolean mShowClose = false;
    /**
     * Read from EXTRA_KEY_BOOL_ALL_SCREEN with a default of true. When true, Preview.onLayout
     * fills the whole view instead of keeping the camera preview's aspect ratio.
     */
    private boolean mBoolSupportPad = false;
    RelativeLayout mRootView;

    /**
     * Guards addTipsView so that repeated onSizeChanged calls do not add a second tips view or
     * second buttons.
     */
    boolean mHasAddTips = false;

    /**
     * Tracks whether the torch was last switched on, so each tap on the flash button alternates
     * between turnLightOn and turnLightOff.
     */
    boolean isFlight = false;

    /**
     * Values accepted by setCardType; only TYPE_BANKCARD changes behaviour.
     */
    protected final int TYPE_BANKCARD = 0;
    protected final int TYPE_IDCARD = 1;

    /**
     * False until the first onResume finishes, and reset to false in surfaceDestroyed. When it is
     * true at resume, the surface still exists, so no surface callbacks will fire and onResume
     * must run surfaceCreated and surfaceChanged itself.
     */
    boolean mNeedInitCameraInResume = false;

    /**
     * Shows a dialog that cannot be cancelled and whose only button finishes the activity. It is
     * used when the camera cannot be opened or attached to the surface.
     */
    void showFailedDialogAndFinish() {
        new AlertDialog.Builder(this)
                .setMessage(Resource.getCameraErrorString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced because the frame rectangle, the swapped preview dimensions and the
        // corner rotation in DetectThread all assume a portrait screen with a landscape camera.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window win = getWindow();
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        win.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Log.e("ISBaseScanActivity", "coming no set requestWindowFeature");
        String orientation = null;
        Intent intent = getIntent();
        // With no intent, every field keeps its declared default. With an intent, each missing
        // extra falls back to the default given in the get call instead.
        if (intent != null) {
            orientation = intent.getStringExtra(EXTRA_KEY_ORIENTATION);
            mColorMatch = intent.getIntExtra(EXTRA_KEY_COLOR_MATCH, 0xffffffff);
            mColorNormal = intent.getIntExtra(EXTRA_KEY_COLOR_NORMAL, 0xff00ff00);

            mTips = intent.getStringExtra(EXTRA_KEY_TIPS);
            mShowClose = intent.getBooleanExtra(EXTRA_KEY_SHOW_CLOSE, false);
            tipFontSize = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_SIZE, 16);
            tipFontColor = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_COLOR, tipFontColor);
            mBoolSupportPad = intent.getBooleanExtra(EXTRA_KEY_BOOL_ALL_SCREEN, true);
        }
        // Any orientation value other than ORIENTATION_VERTICAL, or none, leaves the wide-frame
        // (non-small) mode in place.
        if (orientation != null) {
            if (orientation.equals(ORIENTATION_VERTICAL)) {
                mSmallCardRectMode = true;
            }
        }

        // The preview view is built here without a camera; onResume attaches the camera through
        // setCamera.
        mPreview = new Preview(this);

        float dentisy = getResources().getDisplayMetrics().density;

        RelativeLayout mainRelativeLayout;

        mainRelativeLayout = new RelativeLayout(this);
        mainRelativeLayout.setBackgroundColor(0xaa666666);

        LayoutParams previewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainRelativeLayout.addView(mPreview, previewParams);

        LayoutParams bottomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bottomParams.bottomMargin = (int) (50 * dentisy);

        setContentView(mainRelativeLayout);
        Log.e("ISBaseScanActivity", "coming setContentView");
        win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 12 to 18 hide system UI with a plain visibility call. API 19 and later use immersive
        // sticky mode so the bars stay hidden after the user swipes them in.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;
            decorView.setSystemUiVisibility(uiOptions);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        mRootView = mainRelativeLayout;

        // Scans all camera indices and stops at the first back-facing one. An index whose info
        // lookup throws is skipped and the loop carries on.
        numberOfCameras = Camera.getNumberOfCameras();

        // Find the ID of the default camera
        CameraInfo cameraInfo = new CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Log.e("Camera index", "" + i);
            try {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                    Log.e("Camera defaultCameraId", "" + i);
                    defaultCameraId = i;
                    break;
                }
            } catch (Exception e) {

            }
        }
        // Creates a "bcs" directory under the external storage root. The mkdir result is ignored,
        // so an existing or uncreatable directory makes no difference here.
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        File bcsDir = new File(sdcard + "/bcs");
        bcsDir.mkdir();
        // A tap anywhere on the preview starts one autofocus pass. Exceptions are printed and
        // dropped, so a tap while the camera is not previewing has no effect.
        mPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (mCamera != null) mCamera.autoFocus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs once per activity, called from DetectView.onSizeChanged with the top of the frame
     * rectangle. It adds the prompt text and, only when mShowClose is set, a close button and a
     * flash toggle, using one of two layouts that match the frame mode.
     */
    protected void addTipsView(int topofpreview) {
        if (mHasAddTips == false) {
            tips = new TextView(this);
            tips.setTextSize(tipFontSize);
            tips.setTextColor(tipFontColor);
            if (mPreviewForBankCard) {
                tips.setText(Resource.getTipsString(true));
            } else {
                tips.setText(mTips);
            }

            ImageView closeImageView = new ImageView(this);
            ImageView flashImageView = new ImageView(this);
            LayoutParams closelp = null;
            LayoutParams flashlp = null;
            // Wide-frame mode lays everything out rotated 90 degrees along the right edge, so the
            // UI reads sideways to match a card held horizontally.
            if (mSmallCardRectMode == false && Build.VERSION.SDK_INT >= 11) {
                int width = getResources().getDisplayMetrics().widthPixels;
                final float densitywidth = getResources().getDisplayMetrics().density;
                LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                int margin = (int) (20 * densitywidth);
                // The tips view is as wide as the screen and rotates about its centre. The
                // negative right margin places that centre 20dp from the right edge. Example:
                // width 1080 and density 3 give margin 60 and rightMargin 60 - 540 = -480, so the
                // view spans 480 to 1560 with its centre at 1020.
                lp.rightMargin = margin - width / 2;
                tips.setRotation(90);
                tips.setGravity(Gravity.CENTER);
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                mRootView.addView(tips, lp);
                if (mShowClose) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        InputStream input = getAssets().open("cui_close.png");
                        Bitmap drawable = BitmapFactory.decodeStream(input, null, options);
                        // A failed decode returns here, before either button is added to the
                        // layout.
                        if (drawable == null) return;
                        closeImageView.setImageBitmap(drawable);
                        closelp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        closelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                        Log.e("density", densitywidth + "");
                        Log.e("width", width + "");
                        closelp.rightMargin = (int) (20 * densitywidth);
                        closelp.bottomMargin = (int) (30 * densitywidth);

                        closeImageView.setFocusableInTouchMode(false);
                        closeImageView.setRotation(90);
                        closeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Log.e("closeImageViewonClick", "onClick");
                                closePreviewUI();
                            }
                        });


                        // The same options object is reused for both flash images. Both bitmaps
                        // must decode, or the method returns without adding the buttons.
                        options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        input = getAssets().open("cui_flash.png");
                        final Bitmap drawableLeft = BitmapFactory.decodeStream(input, null, options);
                        input = getAssets().open("cui_flash_close.png");
                        final Bitmap drawableLeft_close = BitmapFactory.decodeStream(input, null, options);

                        if (drawableLeft == null || drawableLeft_close == null) return;
                        flashImageView.setImageBitmap(drawableLeft_close);
                        flashlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        flashlp.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
                        flashlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        Log.e("density", densitywidth + "");
                        Log.e("width", width + "");
                        flashlp.rightMargin = (int) (20 * densitywidth);
                        flashlp.topMargin = (int) (30 * densitywidth);

                        flashImageView.setFocusableInTouchMode(false);
                        flashImageView.setRotation(90);
                        // Swaps the icon first and then changes the torch through the static
                        // helpers, which do nothing when mCamera is null, for example after
                        // onPause.
                        flashImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (isFlight) {
                                    flashImageView.setImageBitmap(drawableLeft_close);
                                    turnLightOff(mCamera);
                                    isFlight = false;
                                } else {
                                    flashImageView.setImageBitmap(drawableLeft);
                                    turnLightOn(mCamera);
                                    isFlight = true;
                                }
                            }
                        });
                    } catch (IOException e) {
                        // An asset read failure returns before the buttons are added to the
                        // layout.
                        return;
                    }
                }
            } else {
                // Small-frame mode keeps the UI upright, with the prompt centred horizontally just
                // above the frame.
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                tips.setGravity(Gravity.CENTER_HORIZONTAL);

                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                float densitywidth1 = getResources().getDisplayMetrics().density;
                // Places the text 50dp above the frame top. Example: topofpreview 660 at density 3
                // gives a top margin of 660 - 150 = 510.
                lp.topMargin = (int) (topofpreview - 50 * densitywidth1);
                mRootView.addView(tips, lp);
                float densitywidth = getResources().getDisplayMetrics().density;
                if (mShowClose) {
                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        InputStream input = getAssets().open("cui_close.png");
                        Bitmap drawable = BitmapFactory.decodeStream(input, null, options);

                        closeImageView.setImageBitmap(drawable);
                        closelp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        closelp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        closelp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        closelp.leftMargin = (int) (20 * densitywidth);
                        closelp.topMargin = (int) (30 * densitywidth);
                        closelp.width = (int) (30 * densitywidth);
                        closelp.height = (int) (30 * densitywidth);

                        closeImageView.setFocusableInTouchMode(false);
                        // In this layout the close button cancels the scan directly, with
                        // RESULT_CANCELED, and does not go through closePreviewUI.
                        closeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Log.e("closeImageViewonClick", "onClick");
                                ISBaseScanActivityJH.this.setResult(Activity.RESULT_CANCELED);
                                ISBaseScanActivityJH.this.finish();
                            }
                        });

                        options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        input = getAssets().open("cui_flash.png");
                        final Bitmap drawableLeft = BitmapFactory.decodeStream(input, null, options);

                        input = getAssets().open("cui_flash_close.png");
                        final Bitmap drawableLeft_close = BitmapFactory.decodeStream(input, null, options);

                        if (drawableLeft == null || drawableLeft_close == null) return;
                        flashImageView.setImageBitmap(drawableLeft_close);
                        flashlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        // The flash button is a 60dp square centred 80dp above the bottom edge,
                        // below the frame.
                        flashlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        flashlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        flashlp.rightMargin = (int) (20 * densitywidth);
                        flashlp.bottomMargin = (int) (80 * densitywidth);
                        flashlp.width = (int) (60 * densitywidth);
                        flashlp.height = (int) (60 * densitywidth);

                        flashImageView.setFocusableInTouchMode(false);
                        flashImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (isFlight) {
                                    flashImageView.setImageBitmap(drawableLeft_close);
                                    turnLightOff(mCamera);
                                    isFlight = false;
                                } else {
                                    flashImageView.setImageBitmap(drawableLeft);
                                    turnLightOn(mCamera);
                                    isFlight = true;
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // flashlp is only built inside the mShowClose branches, so the flash toggle appears
            // only when the close button is enabled too. The flag is set after both views are
            // added, which is what stops later calls from adding them again.
            if (mShowClose) if (closelp != null) mRootView.addView(closeImageView, closelp);
            if (flashlp != null) mRootView.addView(flashImageView, flashlp);
            mHasAddTips = true;

        }
    }

    /**
     * Read-modify-write of the camera parameters. It sets torch only when the device lists "torch"
     * among the supported flash modes and it is not already active, and returns quietly on a null
     * camera, null parameters or a null mode list.
     */
    public static void turnLightOn(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!"torch".equals(flashMode)) {
            if (flashModes.contains("torch")) {
                parameters.setFlashMode("torch");
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * Mirror of turnLightOn for "off". It writes parameters only when the mode is not already off,
     * and logs instead when off is not supported.
     */
    public static void turnLightOff(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        if (flashModes == null) {
            return;
        }
        if (!"off".equals(flashMode)) {
            if (flashModes.contains("off")) {
                parameters.setFlashMode("off");
                mCamera.setParameters(parameters);
            } else {
                Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
            }
        }
    }

    /**
     * stopRun queues the one-byte sentinel that makes DetectThread.run return. Removing message
     * 100 ends the autofocus loop, which would otherwise keep rescheduling while mCamera is
     * non-null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mDetectThread != null) mDetectThread.stopRun();
        mHandler.removeMessages(100);
    }

    /**
     * Sets the recognized card type; TYPE_BANKCARD shows the bank card preview.
     */
    protected void setCardType(int type) {
        // Any value other than TYPE_BANKCARD, including TYPE_IDCARD, turns bank-card mode off.
        mPreviewForBankCard = (type == TYPE_BANKCARD);
    }


    public void updatePreviewUI(RelativeLayout mainrelayout, Camera mCamera) {

    }

    /**
     * Opens the camera, attaches it to the preview, sets the display rotation and requests one
     * preview frame. The first resume relies on the surface callbacks to start the preview, and
     * later resumes start it here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A RuntimeException here, for example a missing permission or a camera already in
            // use, shows the failure dialog and skips all remaining setup.
            mCamera = Camera.open(defaultCameraId);
        } catch (RuntimeException e) {

            e.printStackTrace();
            // 如果在这出现权限问题 或者其它问题异常问题 ，就直接弹出系统提示框
            // 当然 在最后也要关闭本界面
            showFailedDialogAndFinish();
            return;

        }
        cameraCurrentlyLocked = defaultCameraId;
        mPreview.setCamera(mCamera);
        setDisplayOrientation();

        try {
            // A one-shot callback delivers a single frame. DetectThread re-arms it after each
            // round, so only one frame is in flight at a time and the one-slot queue never
            // receives a second frame before the first is taken.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The surface survived the pause, so the system will not call surfaceCreated or
        // surfaceChanged again. They are called by hand to attach the new camera and restart the
        // preview, and the autofocus loop is restarted with them.
        if (mNeedInitCameraInResume) {
            mPreview.surfaceCreated(mPreview.mHolder);
            mPreview.surfaceChanged(mPreview.mHolder, 0,
                    mPreview.mSurfaceView.getWidth(),
                    mPreview.mSurfaceView.getHeight());
            mHandler.sendEmptyMessageDelayed(100, 100);
        }

        // Set only after the checks above, so the first resume never calls the surface methods
        // itself.
        mNeedInitCameraInResume = true;

    }

    /**
     * Rotates the preview so it appears upright, using the camera's mounting angle and the current
     * display rotation. Example: a back camera mounted at 90 degrees with ROTATION_0 gives (90 - 0
     * + 360) % 360 = 90. Both branches evaluate to the same expression.
     */
    void setDisplayOrientation() {
        CameraInfo info =
                new CameraInfo();
        Camera.getCameraInfo(defaultCameraId, info);
        int rotation = getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.orientation > degrees) {
            result = (info.orientation - degrees + 360) % 360;
        } else {
            result = (360 + info.orientation - degrees) % 360;
        }
        try {
            mCamera.setDisplayOrientation(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is treated as "not supported".
     */
    public boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Clears the field before releasing so that the handler, the flash buttons and
     * resumePreviewCallback see null and stop using the released camera. The preview's own
     * reference is cleared as well.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            Camera cc = mCamera;
            mCamera = null;
            try {
                cc.setOneShotPreviewCallback(null);
                mPreview.setCamera(null);
                cc.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the current preview size for each frame. The first frame lazily starts DetectThread
     * and the two-second autofocus loop, and every frame is queued for detection.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();

        if (mDetectThread == null) {
            mDetectThread = new DetectThread();
            mDetectThread.start();
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
        mDetectThread.addDetect(data, size.width, size.height);
    }

    /**
     * Requests the next single frame. It is called from DetectThread after each round, and does
     * nothing once onPause has cleared mCamera.
     */
    private void resumePreviewCallback() {
        if (mCamera != null) try {
            this.mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Consumes preview frames one at a time and stops on the one-byte sentinel, an exception, a
     * positive recognizeCard result, or any result other than -1, -2 or -3. Once it stops, no
     * further frames are requested.
     */
    class DetectThread extends Thread {
        /**
         * Capacity one, and add throws when full. This relies on the one-shot callback never
         * queuing a second frame before take removes the first.
         */
        ArrayBlockingQueue<byte[]> mPreviewQueue =
                new ArrayBlockingQueue<byte[]>(1);

        /**
         * A one-element array is the stop signal; -1 for both sizes leaves the stored frame size
         * unchanged.
         */
        public void stopRun() {
            addDetect(new byte[]{0}, -1, -1);
        }

        public void run() {
            try {
                float left = -1, top = -1, right = -1, bottom = -1;
                while (true) {
                    byte[] data = mPreviewQueue.take();

                    if (data.length == 1) return;
                    // The frame rectangle is computed once, from the first frame's size, in
                    // portrait coordinates where the portrait width is the frame height and the
                    // portrait height is the frame width. It uses the same formulas as
                    // DetectView.upateClipRegion so the detection area matches the drawn frame.
                    if (left < 0) {// turn from mClipRect to matrix
                        int newleft = height;
                        int newtop = width;
                        if (mSmallCardRectMode) {// Clip Rect sync with
                            // DetectView
                            float startOffsetFromLeft = 0.05f;
                            // Small mode: a 5% side inset and a height of 0.618 times the inner
                            // width, centred vertically. Example: frame 1280x720 gives left 36,
                            // right 684, height 648 * 0.618 = 400.5, top 439.8 and bottom 840.2.
                            left = newleft * startOffsetFromLeft;
                            right = newleft - left;
                            top = (newtop - (newleft
                                    - left - left)
                                    * (0.618f)) / 2f;
                            bottom = newtop - top;
                        } else {
                            float startOffsetFromTop = 0.125f;
                            // Wide mode: a 12.5% side inset and a height of the inner width
                            // divided by 0.618. Example: frame 1280x720 gives left 90, right 630,
                            // height 540 / 0.618 = 873.8, top 203.1 and bottom 1076.9.
                            left = newleft * startOffsetFromTop;
                            right = newleft - left;
                            top = (newtop - (newleft
                                    - left - left)
                                    / (0.618f)) / 2f;
                            bottom = newtop - top;

                        }

                    }
                    Log.e(TAG, "XXXXXXX " + width + ", " + height + "- [ "
                            + top + ", " + (height - right) + ", " + bottom + ", " + (height - left)
                            + "]");

                    long time2 = System.currentTimeMillis();
                    // Converts the portrait rectangle back into landscape frame coordinates: the
                    // portrait top becomes the frame left, and height - right becomes the frame
                    // top. With the wide-mode example this passes left 203, top 90, right 1076 and
                    // bottom 630.
                    int[] ret = detectBorder(data, width, height, (int) top, (int)
                            (height - right), (int) bottom, (int) (height - left));

                    long time = System.currentTimeMillis();
                    Log.e(TAG, "DetectCard retXX " + ret + "  " + (time - time2)
                            + "           " + Arrays.toString(ret));

                    if (ret != null) {
                        // Rotates each returned corner from frame coordinates into portrait
                        // coordinates with x' = height - y and y' = x. Example: with height 720,
                        // frame point (203, 90) becomes (630, 203).
                        for (int i = 0; i < 4; i++) {
                            int y = ret[i * 2 + 0];
                            ret[i * 2 + 0] = height - ret[i * 2 + 1];
                            ret[i * 2 + 1] = y;

                        }
                        boolean isMatch = isMatch(
                                (int) left, (int) top, (int) right,
                                (int) bottom, ret);
                        // Sent on every detected frame so the overlay colour follows the match
                        // state.
                        mPreview.showBorder(ret, isMatch);
                        if (isMatch) {
                            long time3 = System.currentTimeMillis();
                            int re = recognizeCard(data, width, height);
                            // A positive result ends the thread without re-arming the preview
                            // callback, so scanning stops after a successful recognition.
                            if (re > 0) {
                                long time4 = System.currentTimeMillis();
                                Log.e(TAG, " recognizeCard alltime:"
                                        + (time4 - time3) + "           ");
                                return;
                            } else if (re == -1) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (tips != null) tips.setText("注意：请将身份证正面放入预览框");

                                    }
                                });
                            } else if (re == -2) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (tips != null) tips.setText("注意：请将身份证反面放入预览框");

                                    }
                                });
                            } else if (re == -3) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (tips != null) tips.setText(mTips);

                                    }
                                });
                            } else {
                                // Any other result, including the 0 returned by this class's
                                // recognizeCard, also ends the thread and stops scanning.
                                return;
                            }
                        }
                    } else {
                        // With no corners found, the overlay clears the border and shows the
                        // non-matching colour.
                        mPreview.showBorder(null, false);
                    }
                    // Reached for every frame that does not end the thread, so exactly one new
                    // frame is requested per round.
                    resumePreviewCallback();
                }
            } catch (Exception e) {
                // Any exception, such as a null frame size or a failed queue add, ends the thread
                // after printing the trace.
                e.printStackTrace();
            }
        }

        /**
         * Counts consecutive matching frames. The threshold in isMatch is 1, so the first matching
         * frame already returns true.
         */
        int continue_match_time = 0;

        /**
         * Expects qua as four rotated corners in the order top-right, bottom-right, bottom-left,
         * top-left. Each corner counts when both of its coordinates lie within 120 pixels of the
         * matching frame corner, and at least three of the four must count.
         */
        public boolean isMatch(int left, int top, int right, int bottom, int[] qua) {
            int dif = 120;
            int match = 0;
            if (Math.abs(left - qua[6]) < dif && Math.abs(top - qua[7]) < dif) match++;
            if (Math.abs(right - qua[0]) < dif && Math.abs(top - qua[1]) < dif) match++;
            if (Math.abs(right - qua[2]) < dif && Math.abs(bottom - qua[3]) < dif) match++;
            if (Math.abs(left - qua[4]) < dif && Math.abs(bottom - qua[5]) < dif) match++;

            Log.e(TAG, "inside " + Arrays.toString(qua) + " <>" + left + ", " + top
                    + ", " + right + ", " + bottom + "           " + match);
            if (match > 2) {
                continue_match_time++;
                if (continue_match_time >= 1)
                    return true;
            } else {
                continue_match_time = 0;
            }
            return false;
        }

        int width, height;

        /**
         * Stores the frame size only for positive widths, so the sentinel call does not overwrite
         * it.
         */
        public void addDetect(byte[] data, int width, int height) {
            Log.e(TAG, "xxx adddetect " + width + " " + height);
            if (width > 0) {
                this.width = width;
                this.height = height;
            }
            mPreviewQueue.add(data);
        }
    }

    /**
     * Returns 0 here, which makes DetectThread stop after its first matching frame. To keep
     * scanning, an override must return -1, -2 or -3; it should return a positive value on
     * success.
     */
    public int recognizeCard(byte[] data, int width, int height) {
        return 0;
    }

    /**
     * Created lazily on the first frame and never reassigned, so once the thread has returned this
     * activity instance starts no new detection.
     */
    DetectThread mDetectThread;
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 100 drives periodic autofocus. Each handled message reschedules itself two
            // seconds later, but only while a camera is open, so onPause ends the loop after at
            // most one more run.
            if (msg.what == 100) {
                try {
                    if (mCamera != null) mCamera.autoFocus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCamera != null) mHandler.sendEmptyMessageDelayed(100, 2000);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives an NV21 frame and a search rectangle in frame coordinates, and is expected to
     * return eight corner values in frame coordinates or null. This class always returns null, so
     * no border is ever shown.
     */
    public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right,
                              int bottom) {
        return null;
    }

    /**
     * Transparent overlay laid out over the camera surface. It dims everything outside a rounded
     * frame rectangle, draws corner brackets in the normal or match colour, and in debug mode also
     * draws the detected quadrilateral and the preview size.
     */
    class DetectView extends View {
        Path mClipPath = new Path();
        RectF mClipRect = new RectF();
        float mRadius = 3 * 4;
        int mRectWidth = 9;
        int[] border;
        float triangleSize = 30;
        float triangleWidth = 8;
        boolean match;

        /**
         * All sizes are scaled by display density. The software layer makes clipPath with
         * Region.Op.DIFFERENCE render on hardware-accelerated windows of older API levels.
         */
        public DetectView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            float dentisy = getResources().getDisplayMetrics().density;
            mRadius = 3 * 4 * dentisy;
            mRectWidth = (int) (3 * 3 * dentisy);
            paint.setTextSize(16 * dentisy);
            if (Build.VERSION.SDK_INT > 11)
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            mTextPaint = new Paint();
            mTextPaint.setColor(0xffEEEEEE);
            mTextPaint.setAntiAlias(true);
            mNumSize = 30 * dentisy;
            mDateSize = 20 * dentisy;
            triangleSize = 30 * dentisy;
            triangleWidth = 4 * dentisy;
        }

        /**
         * Called from DetectThread, so postInvalidate is used to schedule the redraw on the UI
         * thread.
         */
        public void showBorder(int[] border, boolean match) {
            this.border = border;
            this.match = match;

            postInvalidate();
        }

        public void setPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
        }

        Paint paint = new Paint();
        int previewWidth, previewHeight;

        /**
         * The frame rectangle depends on the view size, so it is rebuilt here. The tips view is
         * then placed relative to the rectangle's top.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            upateClipRegion();
            addTipsView((int) mClipRect.top);
        }

        /**
         * Same formulas as DetectThread, applied to this view's size. Example, wide mode on a
         * 1080x1920 view: left 135, right 945, height 810 / 0.618 = 1310.7, top 304.6 and bottom
         * 1615.4.
         */
        public void upateClipRegion() {
            float left, right, top, bottom;// draw clip rect
            if (mSmallCardRectMode) {
                float startOffsetFromLeft = 0.05f;
                left = getWidth() * startOffsetFromLeft;
                right = getWidth() - left;
                top = (getHeight() - (getWidth() - left
                        - left)
                        * (0.618f)) / 2f;
                bottom = getHeight() - top;
            } else {
                float startOffsetFromTop = 0.125f;
                left = getWidth() * startOffsetFromTop;
                right = getWidth() - left;
                top = (getHeight() - (getWidth() - left
                        - left)
                        / (0.618f)) / 2f;
                bottom = getHeight() - top;

            }
            Log.e("upateClipRegion ", getWidth() + ",getHeight():"
                    + getHeight());
            Log.e("upateClipRegion ", left + ",right:" + right + ",top:"
                    + top + ",bottom:" + bottom);
            mClipPath.reset();
            mClipRect.set(left, top, right, bottom);
            mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW);
        }

        String result;
        Paint mTextPaint;
        float mNumSize, mDateSize;

        /**
         * Paints placeholder card digits and a date line, horizontally centred on half the given
         * width. The first line sits at 35/54 of the given height and the second a sixth of the
         * height lower.
         */
        void drawVisualNumber(Canvas c, float tipleft, float tiptop, Paint p, float textSize) {
            float x = tipleft / 2;
            float y = tiptop * 35 / 54;
            p.setTextAlign(Align.CENTER);
            mTextPaint.setTextSize(textSize);
            c.drawText(" 0000  0000  0000  0000", x, y, p);
            y += tiptop / 6;
            c.drawText("      00/00", x, y, mTextPaint);
        }

        @Override
        public void onDraw(Canvas c) {
            c.save();
            // Clipping to the difference keeps the rounded frame clear while the translucent black
            // fills everything else.
            c.clipPath(mClipPath, android.graphics.Region.Op.DIFFERENCE);
            c.drawColor(0xaa000000);
            c.restore();

            if (mPreviewForBankCard) {
                c.save();
                // In wide mode the digits are rotated 90 degrees around the frame's top-right
                // corner, so they line up with the sideways card. Width and height are swapped to
                // match.
                if (mSmallCardRectMode == false) {
                    c.translate(mClipRect.right, mClipRect.top);
                    c.rotate(90, 0, 0);
                    drawVisualNumber(c, mClipRect.height(), mClipRect.width(), mTextPaint, mNumSize);
                } else {
                    c.translate(mClipRect.left, mClipRect.top);
                    drawVisualNumber(c, mClipRect.width(), mClipRect.height(), mTextPaint, mNumSize
                            * 4 / 5);
                }
                c.restore();
            }

            if (mDebugMode && border != null) {
                paint.setStrokeWidth(3);
                paint.setColor(Color.BLUE);

                // Border points are in portrait preview coordinates, whose width equals the
                // preview height. Scaling by view width over previewHeight maps them onto the
                // view, for example 1080 / 720 = 1.5.
                float ratio = (float) getWidth() / previewHeight;
                c.drawLine(border[0] * ratio, border[1] * ratio,
                        border[2] * ratio, border[3] * ratio, paint);
                c.drawLine(border[2] * ratio, border[3] * ratio,
                        border[4] * ratio, border[5] * ratio, paint);
                c.drawLine(border[4] * ratio, border[5] * ratio,
                        border[6] * ratio, border[7] * ratio, paint);
                c.drawLine(border[6] * ratio, border[7] * ratio,
                        border[0] * ratio, border[1] * ratio, paint);
            }

            if (match) {
                paint.setColor(mColorMatch);
            } else {
                paint.setColor(mColorNormal);
            }

            // Draws two short lines at each of the four corners. Each line is inset by half the
            // stroke width so the thick stroke stays inside the frame rectangle.
            float size = triangleSize;
            float margin = triangleWidth;
            paint.setStrokeWidth(margin);
            c.drawLine(mClipRect.left, margin / 2 + mClipRect.top,
                    margin / 2 + (mClipRect.left + size), margin / 2
                            + mClipRect.top, paint);
            c.drawLine(margin / 2 + mClipRect.left,
                    margin / 2 + mClipRect.top, margin / 2
                            + mClipRect.left, margin / 2 + (mClipRect.top + size),
                    paint);

            c.drawLine(mClipRect.right - size - margin / 2,
                    margin / 2 + mClipRect.top, mClipRect.right, margin / 2
                            + mClipRect.top, paint);
            c.drawLine(mClipRect.right - margin / 2, margin / 2
                    + mClipRect.top, mClipRect.right - margin / 2, margin / 2
                    + (mClipRect.top + size), paint);

            c.drawLine(mClipRect.right - size - margin / 2,
                    mClipRect.bottom - margin / 2, mClipRect.right,
                    mClipRect.bottom - margin / 2, paint);
            c.drawLine(mClipRect.right - margin / 2,
                    mClipRect.bottom - size - margin / 2,
                    mClipRect.right - margin / 2, mClipRect.bottom - margin / 2,
                    paint);

            c.drawLine(mClipRect.left, mClipRect.bottom - margin / 2,
                    margin / 2 + (mClipRect.left + size), mClipRect.bottom - margin
                            / 2, paint);
            c.drawLine(margin / 2 + mClipRect.left, mClipRect.bottom
                            - size - margin / 2,
                    margin / 2 + mClipRect.left, mClipRect.bottom - margin / 2,
                    paint);

            if (mDebugMode) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(1);
                String pv = "preview：" + previewWidth + "," + previewHeight;
                c.drawText(pv, 100, 50, paint);
            }

        }
    }

    /**
     * Hosts the camera SurfaceView and the DetectView as children. It picks a preview size during
     * measuring, centres both children with the same bounds in onLayout, and starts the camera
     * preview from the surface callbacks.
     */
    class Preview extends ViewGroup implements SurfaceHolder.Callback {
        SurfaceView mSurfaceView;
        SurfaceHolder mHolder;
        Size mPreviewSize;
        List<Size> mSupportedPreviewSizes;
        Camera mCamera;
        DetectView mDetectView;
        ImageView closeImageView;

        Preview(Context context) {
            super(context);

            mSurfaceView = new SurfaceView(context);
            addView(mSurfaceView);

            mDetectView = new DetectView(context);
            addView(mDetectView);

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            mHolder = mSurfaceView.getHolder();
            // Before API 11, a camera surface needed the push-buffer type set explicitly.
            if (android.os.Build.VERSION.SDK_INT < 11)
                mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mHolder.addCallback(this);
        }

        /**
         * Caches the supported preview sizes and triggers a new measure so onMeasure can choose a
         * size for this camera. A null camera leaves the old size list in place.
         */
        public void setCamera(Camera camera) {
            mCamera = camera;
            if (mCamera != null) {
                try {
                    List<Size> localSizes = mCamera.getParameters()
                            .getSupportedPreviewSizes();
                    mSupportedPreviewSizes = localSizes;
                    requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // We purposely disregard child measurements because act as a
            // wrapper to a SurfaceView that centers the camera preview instead
            // of stretching it.
            final int width = resolveSize(getSuggestedMinimumWidth(),
                    widthMeasureSpec);
            final int height = resolveSize(getSuggestedMinimumHeight(),
                    heightMeasureSpec);
            setMeasuredDimension(width, height);
            Log.e(TAG, "xxxx onMesaure " + width + " " + height);

            // want_height is the view width when that width is above 720 and at most 1080, and 720
            // otherwise. Height and width are swapped because camera sizes are landscape while the
            // view is portrait.
            if (mSupportedPreviewSizes != null) {
                int want_height = 720;
                if (width > 720 && width <= 1080) want_height = width;

                mPreviewSize =
                        getOptimalPreviewSize(mSupportedPreviewSizes, height, width, want_height);
                Log.e(TAG, "xxxx mPreviewSize " + mPreviewSize.width + " " + mPreviewSize.height);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (changed && getChildCount() > 0) {
                final View child = getChildAt(0);

                final int width = r - l;
                final int height = b - t;

                int previewWidth = width;
                int previewHeight = height;
                // With the pad/all-screen flag or no chosen size, the children fill the view.
                // Otherwise the camera size is swapped into portrait so the preview keeps its
                // aspect ratio.
                if (mBoolSupportPad || mPreviewSize == null) {
                    previewWidth = width;
                    previewHeight = height;
                } else {
                    previewWidth = mPreviewSize.height;
                    previewHeight = mPreviewSize.width;
                }

                // Center the child SurfaceView within the parent.
                if (width * previewHeight > height * previewWidth) {
                    final int scaledChildWidth = previewWidth * height /
                            previewHeight;
                    child.layout((width - scaledChildWidth) / 2, 0,
                            (width + scaledChildWidth) / 2,
                            height);

                    // The overlay gets exactly the surface's bounds, so the frame rectangle and
                    // border coordinates line up with the camera image.
                    mDetectView.layout((width - scaledChildWidth) / 2, 0,
                            (width + scaledChildWidth) / 2,
                            height);
                } else {
                    final int scaledChildHeight = previewHeight * width /
                            previewWidth;
                    child.layout(0, (height - scaledChildHeight) / 2,
                            width, (height
                                    + scaledChildHeight) / 2);

                    mDetectView.layout(0, (height - scaledChildHeight) / 2,
                            width, (height
                                    + scaledChildHeight) / 2);
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, acquire the camera and tell it
            // where
            // to draw.
            try {
                // Attaches the current camera to the surface; any failure shows the fatal dialog.
                if (mCamera != null) mCamera.setPreviewDisplay(holder);
            } catch (Exception exception) {
                showFailedDialogAndFinish();
                Log.e(TAG, "IOException caused by setPreviewDisplay()",
                        exception);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Surface will be destroyed when we return, so stop the preview.
            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Once the surface is gone, the next onResume must wait for the system's surface
            // callbacks and not call them itself.
            ISBaseScanActivityJH.this.mNeedInitCameraInResume = false;
        }

        /**
         * Returns the size whose height is closest to want_height among sizes with a ratio within
         * 0.02 of 1.77 that also lie within 0.2 of w / h. Example: want_height 1080 picks
         * 1920x1080 over 1280x720. Null is returned when no size is close to 1.77.
         */
        private Size getOptimalPreviewSize(List<Size> sizes, int w, int h, int
                want_height) {
            final double ASPECT_TOLERANCE = 0.2;
            double targetRatio = (double) w / h;
            if (sizes == null)
                return null;

            Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            // Try to find an size match aspect ratio and size
            for (Size size : sizes) {
                Log.e("size list:", size.width + ",h:" + size.height);
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                    continue;
                if (Math.abs(size.height - want_height) < minDiff) {
                    if (Math.abs(ratio - 1.77f) < 0.02) {
                        Log.e("optimalSize:", size.width + ",h:" + size
                                .height);
                        optimalSize = size;
                        minDiff = Math.abs(size.height - want_height);
                    }
                }
            }

            // Cannot find the one match the aspect ratio, ignore the
            // requirement
            if (optimalSize == null) {
                // The fallback drops the view-ratio test but still requires a ratio near 1.77.
                minDiff = Double.MAX_VALUE;
                for (Size size : sizes) {
                    double ratio = (double) size.width / size.height;
                    if (Math.abs(size.height - want_height) < minDiff) {
                        if (Math.abs(ratio - 1.77f) < 0.02) {
                            Log.e("optimalSize null:", size.width + ",h:" +
                                    size.height);
                            optimalSize = size;
                            minDiff = Math.abs(size.height - want_height);
                        }
                    }
                }
            }
            return optimalSize;
        }

        /**
         * Applies the chosen preview size in NV21 format, picks a picture size, then starts the
         * preview. A null mPreviewSize throws inside the try, which leaves the preview not
         * started.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            Log.e(TAG, "fox20190724-xxxx surfaceChanged " + w + ", " + h);
            // Now that the size is known, set up the camera parameters and
            // begin
            // the preview.
            Camera cam = mCamera;
            try {
                if (cam != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setPreviewSize(mPreviewSize.width,
                            mPreviewSize.height);

                    parameters.setPreviewFormat(ImageFormat.NV21);
                    requestLayout();
                    mDetectView.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

                    // An exact match with the preview size wins immediately. Otherwise the picture
                    // size whose pixel count is closest to 2000*2000 = 4000000 is chosen.
                    int dif = Integer.MAX_VALUE;
                    Size optialSize = null;
                    List<Size> pictureSizes = parameters.getSupportedPictureSizes();
                    for (Size s : pictureSizes) {
                        if (s.width == mPreviewSize.width && mPreviewSize.height == s.height) {
                            optialSize = s;
                            break;
                        }
                        Log.e(TAG, "xxxx pictureSizes " + s.width + ", " + s.height);
                        int tmp = Math.abs((s.width * s.height) - 2000 * 2000);
                        if (tmp < dif) {
                            dif = tmp;
                            optialSize = s;
                        }
                    }
                    if (optialSize != null) {
                        parameters.setPictureSize(optialSize.width, optialSize.height);
                        Log.e(TAG, "xxxxxxxxxxx setPictureSize " + optialSize.width + "," +
                                "" + optialSize.height);
                    }

                    cam.setParameters(parameters);

                    Log.e("mDebugMode", mDebugMode + "  ");
                    if (mDebugMode)
                        Log.e(TAG, "xxx  " + parameters.flatten());

                    cam.startPreview();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        /**
         * Forwards to the overlay; DetectThread calls this from its own thread.
         */
        public void showBorder(int[] ret, boolean isMatch) {
            mDetectView.showBorder(ret, isMatch);

        }
    }

    /**
     * Turns an NV21 frame into a Bitmap by compressing it to JPEG at quality 80 and decoding the
     * result. When a border is given, it crops to the border's bounding box and rotates the crop.
     * Any failure returns null.
     */
    protected Bitmap yuv2rgba(byte[] preview, int previewWidth, int previewHeight, int[] border,
                              int rotate) {
        Bitmap bitmap = null;
        try {
            YuvImage image =
                    new YuvImage(preview, ImageFormat.NV21, previewWidth, previewHeight,
                            null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            if (border != null) {
                Matrix m = new Matrix();
                m.postRotate(rotate);
                // Small-frame mode adds a further 90 degrees on top of the requested rotation.
                if (mSmallCardRectMode) m.postRotate(90);

                int left = Integer.MAX_VALUE;
                int right = 0;
                int top = Integer.MAX_VALUE;
                int bottom = 0;

                // Bounding box of the four corners. Example: corners (100,50), (500,60), (510,300)
                // and (90,290) give a crop at (90, 50) of size 420x250.
                for (int i = 0; i < 4; i++) {
                    if (left > border[i * 2]) left = border[i * 2];
                    if (right < border[i * 2]) right = border[i * 2];
                    if (top > border[i * 2 + 1]) top = border[i * 2 + 1];
                    if (bottom < border[i * 2 + 1]) bottom = border[i * 2 + 1];
                }

                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, left, top,
                        right - left, bottom - top, m, false);
                // The full-frame bitmap is recycled once the cropped copy exists, so only the
                // cropped copy is returned.
                bitmap.recycle();
                bitmap = bitmap1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

}
