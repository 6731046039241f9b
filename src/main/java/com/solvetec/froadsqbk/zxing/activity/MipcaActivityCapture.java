/*
 * Scan screen that turns camera frames into a result: decodeFrame wraps a YUV frame as a luminance
 * source, and decode runs the shared MultiFormatReader and, on a hit, sets RESULT_OK with the text
 * and format and finishes. submitManualInput is the other way out, open only when the intent's
 * flag allows it. The finished flag lets the first result win; later calls return false.
 */
package com.solvetec.froadsqbk.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.sdk.R;

/**
 * 扫码界面：相机预览帧交给 {@link #decodeFrame}，识别出的文本以 RESULT_OK 返回（extra "result"，
 * 码制在 "Barcode"）；允许手输时（need_maunual_input）手输内容以结果码 18 返回。
 */
public class MipcaActivityCapture extends Activity {
    private static final String TAG = "MipcaActivityCapture";
    public static final int RESULT_MANUAL_INPUT = 18;

    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller may supply its own layout id; without the extra the SDK's scanner layout is
        // used.
        int layout = getIntent().getIntExtra("default_scan_layout", R.layout.sq_base_activity_scanner_capture);
        setContentView(layout);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }

    /** Decodes one preview frame (NV21/YUV420); true when a code was found and returned. */
    public boolean decodeFrame(byte[] yuv, int width, int height) {
        // The rectangle is the whole frame from 0,0, and only the first width×height bytes are
        // read as luminance, which in NV21 is the Y plane.
        LuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        return decode(source);
    }

    /** Decodes a luminance source; on success the screen finishes with the text. */
    public boolean decode(LuminanceSource source) {
        if (finished) {
            return false;
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent data = new Intent();
            data.putExtra("result", result.getText());
            data.putExtra("Barcode", result.getBarcodeFormat().toString());
            finished = true;
            setResult(RESULT_OK, data);
            finish();
            return true;
        } catch (NotFoundException e) {
            SQLog.d(TAG, "no code in frame");
            return false;
        } finally {
            // Runs after success and failure alike, so reader state from one frame does not carry
            // into the next decode.
            reader.reset();
        }
    }

    public boolean isManualInputAllowed() {
        // The JS bridge passes a boolean, the pay-code screen its "1"/"0" flag.
        Object flag = getIntent().getExtras() != null ? getIntent().getExtras().get("need_maunual_input") : null;
        // Accepts Boolean true or the strings "1" and "true"; any other value, or no extras at
        // all, disallows manual input.
        return Boolean.TRUE.equals(flag) || "1".equals(flag) || "true".equals(flag);
    }

    /** The code typed by hand, when the caller allows it. */
    public boolean submitManualInput(String code) {
        if (!isManualInputAllowed() || code == null || code.trim().length() == 0 || finished) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("result", code.trim());
        finished = true;
        // Result code 18 rather than RESULT_OK lets the caller tell typed text from a scanned
        // code; no "Barcode" extra is set here.
        setResult(RESULT_MANUAL_INPUT, data);
        finish();
        return true;
    }
}
