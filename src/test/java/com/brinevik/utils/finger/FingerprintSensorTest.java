/*
 * Builds a Robolectric activity whose fingerprint shadow reports detected hardware and an enrolled
 * finger, with a secure keyguard. It then drives FingerPrintHelper through enrolment, login and a
 * failed touch. The touch helper starts listening for one action, makes the shadow report success
 * or failure, and drains the main looper so the callbacks run. It returns the recorded events in
 * order. The keystore provider is installed at the start of each test, before any helper is
 * created.
 */
package com.brinevik.utils.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.utils.finger.callback.AuthenticateResultCallback;
import com.brinevik.utils.finger.fingerinter.FingerprintInterface;
import com.brinevik.utils.finger.service.FingerPrintHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import stubs.keystore.AndroidKeyStoreProvider;

/**
 * L6 below FingerprintActivity: the phone has a sensor with an enrolled finger; enrolling for
 * login and then logging in with the same finger give the same fingerprint password (what
 * setPwd stores and login.do compares); a failed touch is reported as such.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class FingerprintSensorTest {

    private Activity activity;
    /**
     * Taken from the activity so that the shadow changed in phone() is the one the helper's
     * authentication talks to.
     */
    private FingerprintManager sensor;

    @Before
    public void phone() {
        AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensor = activity.getSystemService(FingerprintManager.class);
        fingerShadow().setIsHardwareDetected(true);
        fingerShadow().setHasEnrolledFingerprints(true);
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    private ShadowFingerprintManager fingerShadow() {
        return Shadow.extract(sensor);
    }

    /**
     * Each callback adds one string: the result on success, "failed", "changed", or "error:"
     * followed by the code.
     */
    private List<String> touch(FingerPrintHelper helper, String action, boolean succeeds) {
        List<String> events = new ArrayList<>();
        helper.startListening(action, new AuthenticateResultCallback() {
            public void onAuthenticationError(int errorCode, String errString) {
                events.add("error:" + errorCode);
            }

            public void onAuthenticationSucceeded(String result) {
                events.add(result);
            }

            public void onAuthenticationFailed() {
                events.add("failed");
            }

            public void onFingerChange() {
                events.add("changed");
            }
        }, true, "指纹登录");
        // The shadow completes whichever authentication startListening began, with success or
        // failure.
        if (succeeds) {
            fingerShadow().authenticationSucceeds();
        } else {
            fingerShadow().authenticationFails();
        }
        // Callbacks are posted to the main looper, so without this idle the list could still be
        // empty when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void enrolThenLoginGiveTheSameFingerprintPassword() {
        FingerPrintHelper helper = new FingerPrintHelper(activity);
        // 3 is the value check gives with hardware, an enrolled finger and a secure keyguard all
        // set in phone().
        assertEquals(3, helper.check());

        List<String> enrolled = touch(helper, FingerprintInterface.ACTION_SETTING, true);
        // Enrolment must end in exactly one callback, and that callback must be a success carrying
        // a non-null password.
        assertEquals(1, enrolled.size());
        assertNotNull(enrolled.get(0));

        List<String> login = touch(helper, FingerprintInterface.ACTION_LOGIN, true);
        // List equality compares the password strings, showing login derives the same value that
        // enrolment produced.
        assertEquals(enrolled, login);

        // A rejected touch must surface as "failed" first, not as an error code.
        assertEquals("failed", touch(helper, FingerprintInterface.ACTION_LOGIN, false).get(0));
    }
}
