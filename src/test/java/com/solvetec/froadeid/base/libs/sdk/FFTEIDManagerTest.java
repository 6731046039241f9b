package com.solvetec.froadeid.base.libs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.solvetec.eid.ProxyApp;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E1: the eID SDK starts from the host app and takes its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class FFTEIDManagerTest {

    @org.junit.After
    public void forgetModules() {
        com.brinevik.mbank.app.start.StartDriver.forgetSdkModules(); // one process per run: a later start registers its own
    }

    @Test
    public void startsAndTakesKeyboardSetting() throws Exception {
        // the SDK is a process singleton: an earlier test's app start (the e-Life SDK's eID module) may have started it
        java.lang.reflect.Field started = FFTEIDManager.class.getDeclaredField("instance");
        started.setAccessible(true);
        started.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        FFTEIDManager manager = FFTEIDManager.getInstance();
        final String[] answer = new String[2];

        manager.setUsePwdKeyboard(true, (ok, msg) -> answer[0] = ok + msg);
        assertTrue(answer[0].startsWith("false"));

        manager.setPropertiesFileEnv(1).init(app);
        assertTrue(manager.isInitialized());
        assertEquals(app, SQApplication.getAppContext());
        assertEquals(app, ProxyApp.getInstance().getContext());

        manager.setUsePwdKeyboard(true, (ok, msg) -> answer[1] = ok + ":" + DataJsonObject.get(msg, "data"));
        assertEquals("true:true", answer[1]);
        assertTrue(EIDCardOMAManager.getInstance(app).isUsePwdKeyboard());
        manager.setUsePwdKeyboard(false, (ok, msg) -> { });
        assertFalse(EIDCardOMAManager.getInstance(app).isUsePwdKeyboard());
    }
}
