package com.minovel.idcard;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.minovel.idcard.utils.IdcardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The loan page's ID-card scan (J1) opens its camera screen and stays behind the engine's licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EtopIdcardScanTest {

    @Test
    public void scanScreenReportsTheLicenceError() throws Exception {
        Robolectric.buildActivity(EtopIdcardPortraitScanActivity.class).setup();
        assertEquals("OCR激活失败，ErrorCode:21", ShadowToast.getTextOfLatestToast());
        assertEquals("未读取到授权文件", IdcardConfig.getErrorInfo(21));

        // the licence as LoanPlugin copies it: present, but no licence verifies here
        new File(RuntimeEnvironment.getApplication().getCacheDir(), IdcardConfig.licenseId).createNewFile();
        Robolectric.buildActivity(EtopIdcardPortraitScanActivity.class).setup();
        assertEquals("OCR激活失败，ErrorCode:24", ShadowToast.getTextOfLatestToast());
    }
}
