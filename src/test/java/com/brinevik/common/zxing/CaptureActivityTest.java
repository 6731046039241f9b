/*
 * Opens CaptureActivity with isLogin false before each test, then feeds it images directly instead
 * of camera frames. A generated QR bitmap must decode, finish the activity and return RESULT_OK
 * with the text under Constants.SCAN_RESULT_KEY. An empty preview frame must decode to nothing and
 * leave the screen open.
 */
package com.brinevik.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.common.zxing.constants.Constants;
import com.brinevik.common.zxing.utils.BarcodeCreateUtil;
import com.brinevik.consts.YTInitConstans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The scan screen the home tabs start with 1251: a code in the picture comes back as "scan_result". */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private CaptureActivity screen;

    @Before
    public void open() {
        YTInitConstans.setAppInit(true);
        Intent intent = new Intent().putExtra("isLogin", false);
        // A new activity is built in each @Before, so the test that finishes it cannot affect the
        // other test.
        screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void scannedCodeIsReturned() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        String code = "83010203040506070809";
        // The QR comes from the same utility the app uses, with a 40 by 40 blue logo drawn over
        // its centre.
        assertTrue(screen.decodeBitmap(BarcodeCreateUtil.createBarcodeWithLogo(logo, code, 400, 400)));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(code, shadowOf(screen).getResultIntent().getStringExtra(Constants.SCAN_RESULT_KEY));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() {
        int w = 320, h = 240;
        // This is the size of a YUV 4:2:0 frame: 320 × 240 luma bytes plus half as many chroma
        // bytes, 115200 in all, left blank so it holds no code.
        byte[] frame = new byte[w * h * 3 / 2];
        assertFalse(screen.decodeFrame(frame, w, h));
        assertFalse(screen.isFinishing());
    }
}
