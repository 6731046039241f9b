// Stand-in for the pelrofen ID card scan screen. The run's camera hands NV21 preview frames to
// onPreviewFrame (ISBaseScanActivityJH); a frame with the stand-in card code is recognised with
// BaseSDK and returned as EXTRA_KEY_RESULT (ResultData). The app key (EXTRA_KEY_APP_KEY) must be a
// licence the stand-in verifies (cn.lansatec.LicenceVerifier, product "pelrofen"), else the screen
// returns RESULT_CANCELED with EXTRA_KEY_RESULT_ERROR_CODE -10 (invalid) or -11 (expired).
package com.pelrofen.idcardscan.sdk;

import android.content.Intent;
import android.os.Bundle;

import cn.lansatec.LicenceVerifier;
import cn.lansatec.CardCodeReader;

import com.pelrofen.idcardscan.sdk.key.BaseSDK;
import com.pelrofen.idcardscan.sdk.key.ISBaseScanActivityJH;
import com.pelrofen.idcardscan.sdk.key.OnlyCompleteSDK;
import com.pelrofen.idcardscan.sdk.key.SDK;

public class ISCardScanActivity extends ISBaseScanActivityJH {
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";
    public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";
    public static final String EXTRA_KEY_COMPLETECARD_IMAGE = "EXTRA_KEY_COMPLETECARD_IMAGE";

    private SDK sdk;
    private String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int lic = LicenceVerifier.verify(intent.getStringExtra(EXTRA_KEY_APP_KEY), "pelrofen", getPackageName());
        if (lic != LicenceVerifier.OK) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_KEY_RESULT_ERROR_CODE,
                    lic == LicenceVerifier.EXPIRED ? -11 : -10));
            finish();
            return;
        }
        folder = intent.getStringExtra(EXTRA_KEY_IMAGE_FOLDER);
        sdk = intent.getIntExtra(EXTRA_KEY_COMPLETECARD_IMAGE, 1) == 1 ? new BaseSDK() : new OnlyCompleteSDK();
        setCardType(TYPE_IDCARD);
    }

    /** The card counts as framed when its code is found: the clip rectangle's corners. */
    @Override
    public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        if (CardCodeReader.read(data, width, height) == null) return null;
        return new int[]{left, top, right, top, right, bottom, left, bottom};
    }

    @Override
    public int recognizeCard(byte[] data, int width, int height) {
        if (sdk == null) return 0;
        final ResultData result = sdk.recognizeFrame(data, width, height, folder);
        if (result == null) return -3;
        if (result.getOriImagePath() != null) result.setTrimImagePath(result.getOriImagePath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_KEY_RESULT, result));
                finish();
            }
        });
        return 1;
    }
}
