/*
 * Drives the change-PIN dialog under Robolectric by clicking keyboard keys. A mismatched new PIN
 * and confirmation must leave onPinDialogOK uncalled and open another dialog. After both fields
 * are corrected, one OK must deliver the old and new PINs once.
 */
package caltarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import caltarix.util.RAConstant;

/**
 * The 神州融安 SDK's own PIN dialog, typed on its secure keyboard as a user would (the keys sit at
 * shuffled places; each key's id is the character it types): a new PIN and its confirmation
 * that differ are refused, matching ones reach the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RaPinDialogTest {

    private static final int ID_PASS_OLD = 0x00C00001;
    private static final int ID_PASS_NEW = 0x00C00002;
    private static final int ID_PASS_RENEW = 0x00C00003;

    private RAPinDialog dialog;
    private final List<String[]> accepted = new ArrayList<>();

    @Before
    public void setUp() {
        RAConstant.loadSettingsForNXY();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new RAPinDialog(activity, RAPinDialog.DialogType.CHANGE_PIN, "修改密码", "", new CustomerDialogListener() {
            public void onMessageBoxOk() {
            }

            public void onTimeout() {
            }

            public int onPinDialogOK() {
                // The PINs are read inside the callback, while the dialog still holds them.
                accepted.add(new String[]{dialog.GetOldPin(), dialog.GetNewPin()});
                return 0;
            }

            public int onPinDialogCancel() {
                return 0;
            }
        });
        dialog.show();
        // Runs main-looper tasks for 300 ms so the dialog and its keyboard are laid out before any
        // click.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Taps the field, clears it with the keyboard's back key, then taps the PIN's keys. */
    private void type(int field, String pin) {
        dialog.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        // Presses the back key once per character already shown, so retyping replaces the text.
        // For example, the six characters of 520814 are removed before 520813 is typed.
        for (int i = ((TextView) dialog.findViewById(field)).getText().length(); i > 0; i--) {
            dialog.findViewById(0x08).performClick();
        }
        for (char c : pin.toCharArray()) {
            // A character is its own view id, so '5' finds the key with id 0x35. A true return
            // shows the key had a click listener.
            assertTrue(dialog.findViewById(c).performClick());
        }
    }

    private Button ok() {
        List<View> all = new ArrayList<>();
        all.add(dialog.getWindow().getDecorView());
        // Breadth-first walk over the window's views; the list grows while it is walked, so it is
        // indexed rather than iterated.
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof Button && "确定".equals(((TextView) v).getText().toString())) {
                return (Button) v;
            }
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    all.add(((ViewGroup) v).getChildAt(j));
                }
            }
        }
        throw new AssertionError("no OK button");
    }

    @Test
    public void typedPinsReachTheListenerOnlyWhenTheNewOnesMatch() {
        type(ID_PASS_OLD, "135790");
        type(ID_PASS_NEW, "520813");
        type(ID_PASS_RENEW, "520814");
        // Six asterisks for six digits show that the field masks what was typed.
        assertEquals("******", ((TextView) dialog.findViewById(ID_PASS_RENEW)).getText().toString());
        ok().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(accepted.isEmpty());
        // The refusal appears as a new dialog, distinct from the PIN dialog.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != dialog);

        type(ID_PASS_NEW, "520813");
        type(ID_PASS_RENEW, "520813");
        ok().performClick();
        ShadowLooper.idleMainLooper();
        // Only the second OK reaches the listener, and the old PIN typed in the first round is
        // still held.
        assertEquals(1, accepted.size());
        assertEquals("135790", accepted.get(0)[0]);
        assertEquals("520813", accepted.get(0)[1]);
    }
}
