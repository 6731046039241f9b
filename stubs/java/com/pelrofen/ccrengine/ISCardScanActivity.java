// Stand-in for the pelrofen bank card scan screen. The run's camera hands NV21 preview frames to
// onPreviewFrame (ISBaseScanActivityJH); a frame with the stand-in bank card code is read by
// CCREngine and returned as EXTRA_KEY_RESULT (CCREngine.ResultData); the frame is saved to the
// EXTRA_KEY_GET_TRIMED_IMG / EXTRA_KEY_GET_ORIGINAL_IMG paths. The app key must be a licence the
// stand-in verifies (product "pelrofen"), else RESULT_CANCELED with error code -10 / -11.
package com.pelrofen.ccrengine;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;

import cn.lansatec.CardCodeReader;
import cn.lansatec.LicenceVerifier;

import com.pelrofen.idcardscan.sdk.key.ISBaseScanActivityJH;

import java.io.File;
import java.io.FileOutputStream;

public class ISCardScanActivity extends ISBaseScanActivityJH {
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";

    private final CCREngine engine = new CCREngine();
    private boolean licensed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lic = LicenceVerifier.verify(getIntent().getStringExtra(EXTRA_KEY_APP_KEY), "pelrofen", getPackageName());
        licensed = lic == LicenceVerifier.OK;
        if (!licensed) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_KEY_RESULT_ERROR_CODE,
                    lic == LicenceVerifier.EXPIRED ? -11 : -10));
            finish();
            return;
        }
        setCardType(TYPE_BANKCARD);
    }

    @Override
    public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        if (CardCodeReader.read(data, width, height) == null) return null;
        return new int[]{left, top, right, top, right, bottom, left, bottom};
    }

    @Override
    public int recognizeCard(byte[] data, int width, int height) {
        if (!licensed) return 0;
        final CCREngine.ResultData result = engine.recognize(data, width, height);
        if (result == null) return -3;
        save(data, width, height, getIntent().getStringExtra("EXTRA_KEY_GET_ORIGINAL_IMG"));
        save(data, width, height, getIntent().getStringExtra("EXTRA_KEY_GET_TRIMED_IMG"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_KEY_RESULT, result));
                finish();
            }
        });
        return 1;
    }

    private static void save(byte[] nv21, int width, int height, String path) {
        if (path == null) return;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
