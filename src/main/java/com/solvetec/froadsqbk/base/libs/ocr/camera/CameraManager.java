/*
 * Owns one process-wide Android camera through a lazily created singleton: init builds it, get
 * returns it, openDriver opens and configures the device against a surface, startPreview picks
 * picture and preview sizes and starts frames, and stopPreview and closeDriver take it down.
 * Framing rectangles are computed once from the screen resolution held by the configuration
 * manager and cached, and the preview-coordinate version scales the cached screen rectangle into
 * camera pixels so preview frames can be cropped for ZXing decoding. Frame and autofocus requests
 * are accepted only while previewing is true, and they pass the caller's handler and message code
 * through reusable callback objects. Zoom, torch and camera-switch helpers work directly on the
 * open camera's parameters.
 */
package com.solvetec.froadsqbk.base.libs.ocr.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The
 * implementation encapsulates the steps needed to take preview-sized images, which are used for both preview
 * and decoding.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Clamp bounds for getFramingRect; getFramingSmallRect uses the same minimums but its own
     * density-based maximum.
     */
    private static final int MIN_FRAME_WIDTH = 180;
    private static final int MIN_FRAME_HEIGHT = 180;
    private static final int MAX_FRAME_WIDTH = 1080;
    private static final int MAX_FRAME_HEIGHT = 1080;
    /**
     * Parsed from the legacy string field; a value that does not parse becomes 10000, so it is
     * treated as a very high API level.
     */
    static final int SDK_INT;
    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        }
        catch (NumberFormatException nfe) {
            // Just to be safe
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    /**
     * Set only by init and never cleared, so get returns null until init has run.
     */
    private static CameraManager cameraManager;
    /**
     * A supported size of exactly 1920x1080 is returned at once by both size finders, skipping
     * their screen and ratio checks.
     */
    private static final int DEFAULT_WIDTH = 1920;
    private static final int DEFAULT_HEIGHT = 1080;
    /**
     * Last camera index opened by openDriver or changeCamera; changeCamera reads it to decide
     * which way to switch, and the facing constants double as camera indices.
     */
    public static int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Wraps a raw preview frame as a ZXing luminance source cropped to getFramingRectInPreview, so
     * only the scan window is decoded; the final false asks for no horizontal mirror, and the crop
     * must fit inside width x height or ZXing rejects it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        switch (previewFormat) {
            case PixelFormat.YCbCr_422_SP:
            case PixelFormat.YCbCr_420_SP:
                return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                        rect.height(), false);
            default:
                // Some devices report the format as "yuv420p"; these are accepted too.
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                            rect.height(), false);
                }
        }
        // Reached for any other format code whose format string is not yuv420p.
        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/'
                + previewFormatString);
    }

    /**
     * Creates the single camera manager instance if it does not exist yet.
     */
    public static void init(Context context) {
        // A later call with a different context keeps the first instance and its context.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /**
     * Return the currently loaded camera manager. The CameraManager must be initialized beforehand by a call to
     * init().
     * 
     * @return The currently loaded camera manager
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * True from startPreview until stopPreview; autofocus and frame requests are ignored while it
     * is false.
     */
    private boolean previewing;
    /**
     * Makes initFromCameraParameters run only for the first camera opened by this manager, across
     * closeDriver, openDriver and changeCamera.
     */
    private boolean initialized;
    private final boolean useOneShotPreviewCallback;

    private final CameraConfigurationManager configManager;
    private final PreviewCallback previewCallback;
    private final AutoFocusCallback autoFocusCallback;
    /**
     * Kept from openDriver so changeCamera can attach the newly opened camera to the same surface.
     */
    private SurfaceHolder holder;

    private Camera camera;
    /**
     * Shared cache for getFramingRect and getFramingSmallRect; whichever runs first fills it, and
     * the other then returns that same rectangle.
     */
    private Rect framingRect;

    /**
     * Computed once from framingRect and the camera resolution; later changes to either are not
     * picked up.
     */
    private Rect framingRectInPreview;

    private final Context context;

    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
        this.previewing = false;
        this.initialized = false;
        // The one shot preview callback is used on SDK levels above Cupcake
        useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3; // 3 = Cupcake
        // Both callbacks are built once and reused; stopPreview clears their handlers.
        previewCallback = new PreviewCallback(configManager, useOneShotPreviewCallback);
        autoFocusCallback = new AutoFocusCallback();
    }

    /**
     * Rotates about the bitmap centre, then shifts the result so it fills an output with width and
     * height swapped.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        SQLog.d(TAG, "adjustPhotoRotation>>>orientationDegree:" + orientationDegree);
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float targetX, targetY;
        // For 90 degrees on a 400x300 bitmap, rotating about (200,150) sends the origin to
        // (350,-50), and the translation below moves it to (300,0), the top-right corner of the
        // 300x400 output; any other angle moves it to (source height, source width).
        if (orientationDegree == 90) {
            targetX = bm.getHeight();
            targetY = 0;
        }
        else {
            targetX = bm.getHeight();
            targetY = bm.getWidth();
        }

        // The matrix translation holds where the source origin ended up after rotation, which the
        // postTranslate below corrects.
        final float[] values = new float[9];
        m.getValues(values);

        final float x1 = values[Matrix.MTRANS_X];
        final float y1 = values[Matrix.MTRANS_Y];

        m.postTranslate(targetX - x1, targetY - y1);

        Bitmap canvasBitmap = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bm, m, paint);

        return canvasBitmap;
    }

    /**
     * Picks a 4:3 picture size at least as large as the screen and closest to it; falls back to the largest
     * size.
     */
    private static Point findBestPictureSizeValue(List<Camera.Size> sizes, Point screenResolution) {
        SQLog.d(TAG, "findBestPictureSizeValue");
        Point bestSize = null;
        List<Camera.Size> filterSizes = new ArrayList<Camera.Size>();
        for (int i = 0; i < sizes.size(); i++) {
            // The exact 1920x1080 match wins even when it is smaller than the screen.
            if (sizes.get(i).width == DEFAULT_WIDTH && sizes.get(i).height == DEFAULT_HEIGHT) {
                SQLog.d(TAG, "get default picture size!!!");
                return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
            }
            // Only sizes that cover the screen in both dimensions, in the screen's own
            // orientation, stay candidates.
            if (sizes.get(i).width >= screenResolution.x && sizes.get(i).height >= screenResolution.y) {
                filterSizes.add(sizes.get(i));
            }
        }
        int bestDiffWidth = Integer.MAX_VALUE;
        int resultWidth = 0;
        int resultHeight = 0;
        if (filterSizes.size() > 0) {
            for (int i = 0; i < filterSizes.size(); i++) {
                // Manhattan distance to the screen; for a 1280x720 screen, 1600x1200 scores 800
                // and 1280x960 scores 240, so 1280x960 wins.
                int curDiffWidth = Math.abs(filterSizes.get(i).width - screenResolution.x)
                        + Math.abs(filterSizes.get(i).height - screenResolution.y);

                float ratio = (float) filterSizes.get(i).height / filterSizes.get(i).width;
                SQLog.d(TAG, "ratio = " + ratio);
                // Exact float equality, so only sizes whose height/width is exactly 0.75, such as
                // 640x480 or 1600x1200, can be chosen.
                if (curDiffWidth < bestDiffWidth && ratio == (float) 0.75) {
                    resultWidth = filterSizes.get(i).width;
                    resultHeight = filterSizes.get(i).height;

                    bestDiffWidth = curDiffWidth;
                }
            }
        }
        // With no 4:3 candidate covering the screen, the largest size by findMaxPictureSizeValue
        // is used, which for an empty list is (0,0).
        if (resultWidth > 0 && resultHeight > 0) {
            bestSize = new Point(resultWidth, resultHeight);
        }
        else {
            bestSize = findMaxPictureSizeValue(sizes);
        }

        return bestSize;
    }

    /**
     * Apart from the 1920x1080 shortcut the screen size plays no part; this picks the largest
     * exactly 4:3 preview size, or null when none exists, and startPreview then leaves the preview
     * size as it was.
     */
    private static Point findBestPreviewSizeValue(List<Camera.Size> sizes, Point screenResolution) {
        SQLog.d(TAG, "findBestPreviewSizeValue");
        Point bestSize = null;
        int resultWidth = 0;
        int resultHeigth = 0;
        int myMax = 0;
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width == DEFAULT_WIDTH && sizes.get(i).height == DEFAULT_HEIGHT) {
                SQLog.d(TAG, "get default preview size!!!");
                return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
            }
            int mWidth = sizes.get(i).width;
            int mHeight = sizes.get(i).height;
            // Compares by width squared plus height squared: 1280x960 scores 2560000 and beats
            // 640x480 at 640000.
            int mSize = Math.abs(mWidth * mWidth) + Math.abs(mHeight * mHeight);
            float ratio = (float) mHeight / mWidth;
            SQLog.d(TAG, mWidth + ":" + mHeight + ":" + ratio);
            // Because of >=, a later entry with the same score replaces an earlier one.
            if (mSize >= myMax && ratio == (float) 0.75) { // the perfect ratio
                myMax = mSize;
                resultWidth = mWidth;
                resultHeigth = mHeight;
            }
        }

        if (resultWidth > 0 && resultHeigth > 0) {
            bestSize = new Point(resultWidth, resultHeigth);
        }
        return bestSize;
    }

    /**
     * 返回最大的照片尺寸
     */
    private static Point findMaxPictureSizeValue(List<Camera.Size> sizes) {
        SQLog.d(TAG, "findMaxPictureSizeValue");
        int width = 0, height = 0;
        // A size replaces the current best when its width is larger, or otherwise when its height
        // is larger, so the result depends on list order: [1600x900, 1280x960] yields 1280x960
        // because 960 exceeds 900.
        for (Camera.Size size : sizes) {
            int curWidth = size.width, curHeight = size.height;
            if (curWidth > width) {
                width = curWidth;
                height = curHeight;
            }
            else if (curHeight > height) {
                width = curWidth;
                height = curHeight;
            }
        }
        return new Point(width, height);
    }

    /**
     * Switches between the front and the back camera.
     * 
     * @throws IOException
     */
    public void changeCamera() throws IOException {
        // Requires an open camera; it reopens the other camera and starts its preview directly, so
        // the size choice in startPreview is not applied and previewing and the cached framing
        // rectangles are unchanged.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        SQLog.d(TAG, "changeCamera" + info.facing);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            camera.stopPreview();
            camera.release();
            camera = null;
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Already true after the first open, so the configuration manager keeps the values
            // read from the first camera.
            if (!initialized) {
                configManager.initFromCameraParameters(camera);
                initialized = true;
            }
            configManager.setDesiredCameraParameters(camera);
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        else {
            camera.stopPreview();
            camera.release();
            camera = null;
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (!initialized) {
                configManager.initFromCameraParameters(camera);
                initialized = true;
            }
            configManager.setDesiredCameraParameters(camera);
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        // previewing is not reset here, so stopPreview must run first; otherwise it stays true and
        // a later startPreview does nothing.
        SQLog.d(TAG, "closeDriver");
        if (camera != null) {
            FlashlightManager.disableFlashlight();
            camera.release();
            camera = null;
        }
    }

    /**
     * 根据识别点到取景框中心的距离计算缩放值
     */
    public int considerZoom(ResultPoint resultPoint) {
        SQLog.d(TAG, "considerZoom");
        // Returns 0 without a camera or without zoom support.
        if (camera == null) {
            return 0;
        }
        int zoom = 0; // 缩放倍数
        Camera.Parameters parameter = camera.getParameters();
        if (parameter.isZoomSupported()) {
            SQLog.d(TAG, "considerZoom>>>isZoomSupported");
            // The point is compared with the preview-coordinate frame, so it must use the same
            // coordinates.
            Rect rect = getFramingRectInPreview(); // 取景框在预览中的区域
            Point center = new Point(rect.centerX(), rect.centerY()); // 取景框中心
            float xDis = Math.abs(resultPoint.getX() - center.x); // 距离中心点x轴的距离
            float yDis = Math.abs(resultPoint.getY() - center.y); // 距离中心点y轴的距离
            SQLog.d(TAG, "considerZoom>>>xDis:" + xDis + ">>>yDis:" + yDis);
            float zoomRate = 0.0f; // 扩放率
            boolean xIsLong = xDis >= yDis; // 判断是x轴的距离更长如果为true, 否则为false
            if (xIsLong) {
                // Half the frame size is an int before squaring; for a frame 400 wide and a point
                // 50 px from centre along x this gives 200*200/50/50 = 16, and a point at the
                // centre gives Infinity, which the int cast below turns into Integer.MAX_VALUE.
                zoomRate = (rect.width() / 2) * (rect.width() / 2) / xDis / xDis;
            }
            else {
                zoomRate = (rect.height() / 2) * (rect.height() / 2) / yDis / yDis;
            }
            SQLog.d(TAG, "considerZoom>>>zoomRate:" + zoomRate);
            List<Integer> ratios = parameter.getZoomRatios();
            // Zoom ratios are magnification times 100, so a last entry of 400 means 4x.
            float maxRatio = (float) ratios.get(ratios.size() - 1) * 1.0f / 100; // 最大的扩放倍数
            int maxZoom = parameter.getMaxZoom();// 图传可调节的最大倍数
            SQLog.d(TAG, "considerZoom>>>maxZoom:" + maxZoom);
            // Magnification per zoom step; with 4x over 30 steps it is about 0.133, so a rate of
            // 16 asks for step 120 and the clamp below brings it to 30.
            float autoRate = maxRatio / maxZoom; // 单倍扩放率
            zoom = (int) (zoomRate / autoRate);// 可放大的倍数
            SQLog.d(TAG, "considerZoom>>>zoom:" + zoom);
            zoom = Math.min(maxZoom, zoom);// 控制范围之内
            // Only zooming in is acted on: with smooth zoom the camera zooms itself and 0 is
            // returned, without it the target step is returned unapplied, and a target below the
            // current zoom yields 0.
            if (zoom >= parameter.getZoom()) {
                SQLog.d(TAG, "considerZoom>>>zoom >= parameter.getZoom()");
                if (parameter.isSmoothZoomSupported()) {
                    SQLog.d(TAG, "considerZoom>>>isSmoothZoomSupported");
                    camera.startSmoothZoom(zoom);
                    zoom = 0;
                }
            }
            else {
                zoom = 0;
            }
        }
        return zoom;
    }

    /**
     * get Context
     * 
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the barcode. This
     * target helps with alignment as well as forces the user to hold the device far enough away to ensure the
     * image will be in focus.
     * 
     * @return The rectangle to draw on screen in window coordinates.
     */
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        // Built once; later screen or camera changes do not rebuild it.
        if (framingRect == null) {
            if (camera == null) {
                // Nothing is cached on these early returns, so a later call tries again.
                return null;
            }
            if (screenResolution == null) {
                // Called early, before init even finished
                return null;
            }

            // 80% of the width and 3/8 of the height, each clamped to 180..1080 pixels.
            int width = screenResolution.x * 8 / 10;
            int height = screenResolution.y * 3 / 8;
            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            }
            else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }
            if (height < MIN_FRAME_HEIGHT) {
                height = MIN_FRAME_HEIGHT;
            }
            else if (height > MAX_FRAME_HEIGHT) {
                height = MAX_FRAME_HEIGHT;
            }

            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            // On a 1080x1920 screen: width 864, height 720, offsets 108 and 600, giving (108, 300,
            // 972, 1280); the top uses half the centred offset and the bottom the centred position
            // less 40.
            framingRect = new Rect(leftOffset, topOffset / 2, leftOffset + width, topOffset + height - 40);
        }
        return framingRect;
    }

    /**
     * Like {@link #getFramingRect} but coordinates are in terms of the preview frame, not UI / screen.
     * 
     * @return {@link Rect} expressing barcode scan area in terms of the preview size
     */
    public Rect getFramingRectInPreview() {

        if (framingRectInPreview == null) {
            // Copied so the scaling below leaves the cached screen rectangle untouched.
            Rect rect = new Rect(getFramingRect());

            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // Horizontal screen values scale by the camera height and vertical ones by the camera
            // width, pairing a portrait screen with a landscape frame; with camera 1280x960 and
            // screen 1080x1920, (108,300,972,1280) becomes (96,200,864,853).
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Calculates a small square framing rect in the upper part of the screen.
     * 
     * @return The rectangle to draw on screen in window coordinates.
     */
    public Rect getFramingSmallRect() {
        Point screenResolution = configManager.getScreenResolution();
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            if (screenResolution == null) {
                // Called early, before init even finished
                return null;
            }

            float density = context.getResources().getDisplayMetrics().density;
            // Half the width and a third of the height, each plus 30 dp rounded to pixels.
            int width = (int) (screenResolution.x * 1.0 / 2) + (int) (30 * density + 0.5f);
            int height = (int) (screenResolution.y * 1.0 / 3) + (int) (30 * density + 0.5f);

            // Upper clamp of 200 dp in pixels, rounded to nearest.
            int maxValue = (int) (200 * density + 0.5f);

            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            }
            else if (width > maxValue) {
                width = maxValue;
            }

            if (height < MIN_FRAME_HEIGHT) {
                height = MIN_FRAME_HEIGHT;
            }
            else if (height > maxValue) {
                height = maxValue;
            }

            // The square takes the smaller side; at density 3 on 1080x1920, 630 and 730 both clamp
            // to 600.
            width = Math.min(width, height);
            height = width;

            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;

            // Shifted above centre; in that example topOffset 660 becomes 416, giving (240, 416,
            // 840, 1016).
            topOffset = topOffset * 3 / 5 + 20;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

        }
        return framingRect;
    }

    /**
     * 放大或缩小相机
     * 
     * @param isZoomIn
     */
    public void handleZoom(boolean isZoomIn) {
        // Requires an open camera; moves two zoom steps at a time and clamps to 0..maxZoom, so 29
        // with a maximum of 30 ends at 30.
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (isZoomIn && zoom < maxZoom) {
                zoom += 2;
            }
            else if (zoom > 0) {
                zoom -= 2;
            }
            params.setZoom(Math.max(0, Math.min(zoom, maxZoom)));
            camera.setParameters(params);
        }
    }

    /**
     * Whether the camera is open.
     * 
     * @return
     */
    public boolean isCameraAvailable() {
        return camera != null;
    }

    public boolean isOpen() {
        // Reports torch state by flash mode rather than whether the camera is open;
        // isCameraAvailable answers that.
        if (camera != null && !camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 关闭闪光灯
     */
    public void offLight() {
        if (camera != null) {
            // Drives the torch through camera parameters, separately from the FlashlightManager
            // calls in openDriver and closeDriver.
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
        }
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     * 
     * @param holder
     *            The surface object which the camera will draw preview frames into.
     * @throws IOException
     *             Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder, int cameraId) throws IOException {
        // holder and cameraId are recorded even when a camera is already open, in which case
        // nothing else changes.
        this.holder = holder;
        CameraManager.cameraId = cameraId;
        if (camera == null) {
            camera = Camera.open(cameraId);
            // A null camera becomes an IOException so callers handle one failure type.
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);

            if (!initialized) {
                configManager.initFromCameraParameters(camera);
                initialized = true;
            }
            // Applied on every open, unlike the one-time initialisation above.
            configManager.setDesiredCameraParameters(camera);

            FlashlightManager.enableFlashlight();
        }
    }

    /**
     * 打开闪光灯
     */
    public void openLight() {
        if (camera != null) {
            // Sets torch mode, which keeps the flash lit until offLight turns it off.
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     * 
     * @param handler
     *            The Handler to notify when the autofocus completes.
     * @param message
     *            The message to deliver.
     */
    public void requestAutoFocus(Handler handler, int message) {
        SQLog.d(TAG, "requestAutoFocus>>>message:" + message);
        // Ignored unless a camera is open and previewing.
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * A single preview frame will be returned to the handler supplied. The data will arrive as byte[] in the
     * message.obj field, with width and height encoded as message.arg1 and message.arg2, respectively.
     * 
     * @param handler
     *            The handler to send the message to.
     * @param message
     *            The what field of the message to be sent.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if ((camera != null) && previewing) {
            previewCallback.setHandler(handler, message);
            // One-shot delivers a single frame, so each frame needs a new request; the repeating
            // form keeps firing until stopPreview clears it.
            if (useOneShotPreviewCallback) {
                camera.setOneShotPreviewCallback(previewCallback);
            }
            else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * take photo
     * 
     * @param jpegCallback
     */
    public void takePhoto(Camera.PictureCallback jpegCallback) {
        if (camera != null) {
            // Only the JPEG callback is supplied; shutter and raw callbacks are null.
            camera.takePicture(null, null, jpegCallback);
        }
    }

    /**
     * 将相机放大一级
     * 
     * @return
     */
    public int smoothZoomInFrame() {
        int zoom = 0;
        // Raises zoom by one step up to the maximum and returns the resulting zoom, or 0 without a
        // camera.
        if (camera != null) {
            Camera.Parameters parameter = camera.getParameters();
            zoom = parameter.getZoom();
            int maxZoom = parameter.getMaxZoom();
            if (zoom < maxZoom) {
                zoom++;
                parameter.setZoom(zoom);
                camera.setParameters(parameter);
            }
        }
        return zoom;
    }

    /**
     * Chooses picture and preview sizes and asks the camera to start drawing preview frames.
     */
    public void startPreview() {
        // Does nothing if there is no camera or preview is already running.
        if (camera != null && !previewing) {
            List<Camera.Size> supportedPreSizes = camera.getParameters().getSupportedPreviewSizes();
            for (Camera.Size prevSize : supportedPreSizes) {
                SQLog.d(TAG, "startPreview>>>prevSize>>>width:" + prevSize.width + ">>>height:" + prevSize.height
                        + ">>>ratio:" + (float) prevSize.height / prevSize.width);
            }
            Camera.Size curPrevSize = camera.getParameters().getPreviewSize();
            SQLog.d(TAG, "startPreview>>>curPrevSize>>>width:" + curPrevSize.width + ">>>height:" + curPrevSize.height);
            Camera.Size curPicSize = camera.getParameters().getPictureSize();
            SQLog.d(TAG, "startPreview>>>curPicSize>>>width:" + curPicSize.width + ">>>height:" + curPicSize.height);
            List<Camera.Size> supportedPictureSizes = camera.getParameters().getSupportedPictureSizes();
            for (Camera.Size picSize : supportedPictureSizes) {
                SQLog.d(TAG, "startPreview>>>picSize>>>width:" + picSize.width + ">>>height:" + picSize.height);
            }
            // The configuration manager must already hold a screen resolution; a null one makes
            // the log line below throw.
            Point screenResolution = configManager.getScreenResolution();
            SQLog.d(TAG, "startPreview screenResolution>>>width:" + screenResolution.x + ">>>height:"
                    + screenResolution.y);
            // Picture size and preview size are set in separate setParameters calls before the
            // preview starts.
            Point sizePoint = findBestPictureSizeValue(supportedPictureSizes, screenResolution);
            if (sizePoint != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureSize(sizePoint.x, sizePoint.y);
                camera.setParameters(parameters);
            }
            Point previewPoint = findBestPreviewSizeValue(supportedPreSizes, screenResolution);
            if (previewPoint != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(previewPoint.x, previewPoint.y);
                camera.setParameters(parameters);
            }

            // Reads back and logs the sizes the camera actually kept.
            Camera.Size curPicSize111 = camera.getParameters().getPictureSize();
            SQLog.d(TAG, "startPreview>>>curPicSize111>>>width:" + curPicSize111.width + ">>>height:"
                    + curPicSize111.height);
            Camera.Size curPrevSize111 = camera.getParameters().getPreviewSize();
            SQLog.d(TAG, "startPreview>>>curPrevSize111>>>width:" + curPrevSize111.width + ">>>height:"
                    + curPrevSize111.height);

            camera.startPreview();
            // Set only after the preview starts, so frame and autofocus requests are refused until
            // then.
            previewing = true;
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // Only the repeating callback stays registered and needs clearing; a one-shot callback
            // ends after a single frame.
            if (!useOneShotPreviewCallback) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Handlers are cleared, so the next request must supply its own.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }
}
