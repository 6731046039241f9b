package com.unionpay.mobile.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.smartpos.PosSystemService;
import stubs.updevice.DeviceCollectServer;

/**
 * P20: a host calls the plugin's entry with its started context, its merchant and app key, the
 * collect service's address and its callback; the plugin gathers the device's information
 * (emulator verdict in 1031), posts it and hands the host the device session id. On a smart POS
 * (aSmartMode true) it also reads the terminal's version, serial and TUSN (1045-1047) from the
 * POS's system service.
 */
@RunWith(RobolectricTestRunner.class)
public class UPPluginDeviceInfoTest {

    private DeviceCollectServer server;
    private final List<String> answers = new ArrayList<>();
    private final UPDeviceInfoCallback host = new UPDeviceInfoCallback() {
        @Override
        public void onResult(String deviceSessionId, String resultCode) {
            answers.add(resultCode + ":" + deviceSessionId);
        }

        @Override
        public void onError(String errorMessage) {
            answers.add(errorMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new DeviceCollectServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls the entry and waits for the host's callback; returns the device information the plugin logged. */
    private JSONObject collect(String merNo) throws Exception {
        return collect(merNo, false);
    }

    private JSONObject collect(String merNo, boolean smartPos) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("00", UPPluginDeviceInfo.collectDeviceInfo(UPPluginDeviceInfo.MODE_TEST, ctx, merNo, "appkey-7",
                server.baseUrl(), host, smartPos));
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            // the main thread is free at once, as a phone's: a bind's onServiceConnected arrives here
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("updevice")) {
            if (item.msg.startsWith("AESdata: ")) {
                return new JSONObject(item.msg.substring(9));
            }
        }
        return null;
    }

    @Test
    public void hostGetsSessionIdForThisDevice() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        JSONObject info = collect("898000000000001");
        String sessionId = UPPluginDeviceInfo.getDeviceInfoSession(ctx, "898000000000001");
        assertEquals(32, sessionId.length());
        assertEquals("[00:" + sessionId + "]", answers.toString());
        assertEquals("appkey-7", server.messages().get(0).getString("appKey"));
        // gathered from the (Robolectric) device: not an emulator by its build fields, props and packages
        assertEquals("0", info.getString("1031"));
        assertEquals(ctx.getPackageName(), info.getString("1032"));
        assertEquals(Build.MODEL, info.getString("1004"));
        assertEquals(Build.VERSION.RELEASE, info.getString("1013"));
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, info.getString("1009"));
    }

    @Test
    public void emulatorHardwareIsReported() throws Exception {
        ShadowBuild.setHardware("goldfish");
        assertEquals("1", collect("898000000000002").getString("1031"));
        assertEquals(1, answers.size());
    }

    @Test
    public void smartPosModeReportsTheTerminalFromItsSystemService() throws Exception {
        ShadowBuild.setSerial("N86012345678");
        ShadowBuild.setVersionIncremental("2.3.17");
        // the POS's system service, bound by the intent the plugin sends
        Intent bind = new Intent("com.unionpay.SystemService").setPackage("com.unionpay.smartpos.service.system");
        IBinder binder = Robolectric.setupService(PosSystemService.class).onBind(bind);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.unionpay.smartpos.service.system", PosSystemService.class.getName()), binder);

        JSONObject info = collect("898000000000003", true);
        assertEquals("1", info.getString("1049"));
        assertEquals("2.3.17", info.getString("1045"));
        assertEquals("N86012345678", info.getString("1046"));
        assertEquals(Build.MANUFACTURER.toUpperCase(Locale.ROOT) + "N86012345678", info.getString("1047"));
        assertEquals("[00:" + UPPluginDeviceInfo.getDeviceInfoSession(RuntimeEnvironment.getApplication(),
                "898000000000003") + "]", answers.toString());
    }
}
