/*
 * Checks the two outcomes of a PermissionsUtil request wrapped in a
 * DefaultActivityPermissionListener. With the camera permission already granted, onGranted runs at
 * once and nothing is started. With audio denied, onGranted is not called and PermissionActivity
 * is started instead. Permissions are set on Robolectric's application shadow before the activity
 * is built, and there is no @After hook because these tests do not start the SDK.
 */
package com.solvetec.froadsqbk.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solvetec.froadsqbk.base.libs.ocr.permission.DefaultActivityPermissionListener;
import com.solvetec.froadsqbk.base.libs.ocr.permission.PermissionsUtil;
import com.solvetec.froadsqbk.permission2.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A module's permission request (Q21): granted permissions answer at once, missing ones go to
 * the SDK's permission screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElifePermissionTest {

    @Test
    public void grantedCameraAnswersAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionsUtil.requestQRScanPermission(new DefaultActivityPermissionListener(activity) {
            @Override
            public void onGranted() {
                answers.add("granted");
            }
        });
        // onGranted ran during the request call itself, so the list holds one entry with no looper
        // idle.
        assertEquals("[granted]", answers.toString());
        // A permission that is already granted must not start any activity from the calling
        // activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingAudioOpensThePermissionScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionsUtil.requestAudioPermission(new DefaultActivityPermissionListener(activity) {
            @Override
            public void onGranted() {
                answers.add("granted");
            }
        });
        // A denied permission reports no grant here, because the answer is left to the permission
        // screen.
        assertEquals("[]", answers.toString());
        // The started intent is read from the application's shadow rather than the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }
}
