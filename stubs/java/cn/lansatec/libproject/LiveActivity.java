// Stand-in for the lansatec liveness screen. The camera (the host) hands it NV21 preview frames;
// it judges them on their luma: a face is a lit, textured centre region, and each action stage
// passes when the face region moves between frames. A run of still frames (a photo) fails.
// The licence in the live config is verified first (LicenceVerifier); results go to the
// FrontDetectCallback of Builder.getCwLiveConfig().
package cn.lansatec.libproject;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.lansatec.LicenceVerifier;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

import java.io.ByteArrayOutputStream;

public class LiveActivity extends Activity implements Camera.PreviewCallback {
    static final int FACE_MIN_CONTRAST = 12;
    static final int MOTION_MIN = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CwLiveConfig config;
    private boolean done;
    private int passedStages;
    private int frames;
    private boolean faceSeen;
    private int[] previous;
    private byte[] bestFrame;
    private int bestWidth, bestHeight;
    private double bestContrast = -1;
    private final StringBuilder motions = new StringBuilder();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail(faceSeen ? (passedStages == 0 ? CwLiveCode.NOT_LIVE : CwLiveCode.ACTION_TIMEOUT) : CwLiveCode.NO_FACE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = Builder.getCwLiveConfig();
        if (config == null) {
            finish();
            return;
        }
        int lic = LicenceVerifier.verify(config.getLicence(), "live", getPackageName());
        if (lic != LicenceVerifier.OK) {
            fail(lic == LicenceVerifier.EXPIRED ? CwLiveCode.LICENCE_EXPIRED
                    : lic == LicenceVerifier.WRONG_PACKAGE ? CwLiveCode.LICENCE_PACKAGE : CwLiveCode.LICENCE_INVALID);
            return;
        }
        handler.postDelayed(timeout, 1000L * Math.max(1, config.getActionStageTimeout()));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        onFrame(data, size.width, size.height);
    }

    /** One NV21 preview frame of width x height. */
    public void onFrame(byte[] nv21, int width, int height) {
        if (done || nv21 == null || nv21.length < width * height) return;
        frames++;
        int[] cell = centreCells(nv21, width, height);
        double mean = 0, var = 0;
        for (int v : cell) mean += v;
        mean /= cell.length;
        for (int v : cell) var += (v - mean) * (v - mean);
        double contrast = Math.sqrt(var / cell.length);
        boolean face = contrast >= FACE_MIN_CONTRAST && mean > 40 && mean < 220;
        if (face) {
            faceSeen = true;
            if (contrast > bestContrast) {
                bestContrast = contrast;
                bestFrame = nv21.clone();
                bestWidth = width;
                bestHeight = height;
            }
            if (previous != null) {
                double diff = 0;
                for (int i = 0; i < cell.length; i++) diff += Math.abs(cell[i] - previous[i]);
                diff /= cell.length;
                if (diff >= MOTION_MIN) {
                    passedStages++;
                    motions.append(motions.length() > 0 ? "," : "").append(Math.round(diff));
                    handler.removeCallbacks(timeout);
                    if (passedStages >= Math.max(1, config.getActionCount())) {
                        succeed();
                        return;
                    }
                    handler.postDelayed(timeout, 1000L * Math.max(1, config.getActionStageTimeout()));
                }
            }
        }
        previous = face ? cell : null;
    }

    /** Mean luma of an 8 x 8 grid over the centre half of the frame. */
    static int[] centreCells(byte[] nv21, int width, int height) {
        int[] cells = new int[64];
        int x0 = width / 4, y0 = height / 4, cw = Math.max(1, width / 16), ch = Math.max(1, height / 16);
        for (int cy = 0; cy < 8; cy++) {
            for (int cx = 0; cx < 8; cx++) {
                long sum = 0;
                int n = 0;
                for (int y = y0 + cy * ch; y < y0 + (cy + 1) * ch && y < height; y += 2) {
                    for (int x = x0 + cx * cw; x < x0 + (cx + 1) * cw && x < width; x += 2) {
                        sum += nv21[y * width + x] & 0xff;
                        n++;
                    }
                }
                cells[cy * 8 + cx] = n == 0 ? 0 : (int) (sum / n);
            }
        }
        return cells;
    }

    static byte[] toJpeg(byte[] nv21, int width, int height, Rect rect, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(rect == null ? new Rect(0, 0, width, height) : rect, quality, out);
        return out.toByteArray();
    }

    private void succeed() {
        done = true;
        int quality = config.getImageCompressionRatio();
        byte[] best = toJpeg(bestFrame, bestWidth, bestHeight, null, quality);
        byte[] marked = toJpeg(bestFrame, bestWidth, bestHeight,
                new Rect(bestWidth / 4, bestHeight / 4, bestWidth * 3 / 4, bestHeight * 3 / 4), quality);
        String hack = "{\"frames\":" + frames + ",\"actions\":" + passedStages + ",\"motion\":[" + motions
                + "],\"contrast\":" + Math.round(bestContrast) + ",\"hackMode\":" + config.getHackMode() + "}";
        Builder.bestFace = best;
        FrontDetectCallback cb = config.getFrontDetectCallback();
        if (cb != null) cb.onLivenessSuccess(new LiveInfo(best, marked, hack));
        finish();
    }

    private void fail(int code) {
        if (done) return;
        done = true;
        handler.removeCallbacks(timeout);
        FrontDetectCallback cb = config == null ? null : config.getFrontDetectCallback();
        if (cb != null) cb.onLivenessFail(new ErrorInfo(code));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!done) {
            done = true;
            handler.removeCallbacks(timeout);
            FrontDetectCallback cb = config == null ? null : config.getFrontDetectCallback();
            if (cb != null) cb.onLivenessCancel(CwLiveCode.CANCEL);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
