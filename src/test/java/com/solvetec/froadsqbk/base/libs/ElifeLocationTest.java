/*
 * Checks that a page's FFT_GPS_Service bridge call is answered with a window.onGps script carrying
 * a result flag and a converted position. The test grants both location permissions, enables the
 * GPS provider and plants a last-known fix before the SDK starts, then pulls the JSON argument
 * back out of the script. The @After hook clears the SDK modules so the next test registers its
 * own.
 */
package com.solvetec.froadsqbk.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page asks its position (Q14): the GPS module, through the location SDK stand-in, answers with
 * the phone's fix in Baidu coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElifeLocationTest {

    @org.junit.After
    public void forgetModules() {
        com.brinevik.mbank.app.start.StartDriver.forgetSdkModules(); // one process per run: a later start registers its own
    }

    @Test
    public void pageGetsThePhonesPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions and the enabled provider are set before initSdk, so the module finds a
        // readable fix when the page asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.0428);
        fix.setLongitude(114.5149);
        // Robolectric's LocationManager shadow returns this fix from getLastKnownLocation, so no
        // real positioning runs.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ElifeSdkTest.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialBankWebView webView = ElifeSdkTest.pageWebView(activity);
        assertTrue(JsBridgeManager.getInstance().handleMessage(webView,
                "{\"nativeMethodName\":\"FFT_GPS_Service\",\"functionName\":\"onGps\"}"));
        String script = ElifeSdkTest.awaitScript(webView);
        assertTrue(script, script != null && script.startsWith("javascript:window.onGps("));
        // The script reads javascript:window.onGps(arg). Cutting off the prefix and the final
        // parenthesis leaves arg, a JSON string literal, and wrapping it in brackets lets
        // JSONArray undo its escapes to give the raw answer text.
        String arg = new JSONArray("[" + script.substring("javascript:window.onGps(".length(), script.length() - 1) + "]").getString(0);
        JSONObject answer = new JSONObject(arg);
        assertEquals("1", answer.getString("result"));
        // Baidu coordinates lie a few hundred metres off the WGS-84 fix
        assertEquals(38.0428, answer.getDouble("latitude"), 0.02);
        assertEquals(114.5149, answer.getDouble("longitude"), 0.02);
        // The 0.02-degree tolerance above allows for the coordinate shift, while this check
        // requires the longitude to have moved by more than 0.001, so a fix passed back
        // unconverted fails.
        assertTrue(Math.abs(answer.getDouble("longitude") - 114.5149) > 0.001);
    }
}
