package com.brinevik.safe;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L12: the integrity check the start runs (YTSafe over its native library) passes on a clean phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YTSafeTest {

    @Test
    public void aCleanPhonePassesTheDeviceCheck() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(YTSafe.checkDevice(app));
        YTSafe.init(app, true);
    }
}
