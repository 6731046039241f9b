/*
 * Builds a minimal screen on QrBaseActivity, takes it through setup and checks that it stays open
 * with FLAG_SECURE set on its window. It then shows the progress dialog with a prompt and finds
 * that dialog through ProgressDialogUtil by tag. It checks the prompt text, hides the dialog and
 * destroys the activity.
 */
package com.brinevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import android.widget.TextView;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.basic.R;
import com.brinevik.common.zxing.qrcode.QrBaseActivity;
import com.brinevik.consts.YTInitConstans;
import com.wang.avi.dialog.CustomizeProgressDialog;
import com.wang.avi.dialog.ProgressDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A screen on YTBaseActivity (through the tree's QrBaseActivity) opens and shows its progress dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class YTBaseActivityTest {

    /**
     * A bare subclass with layout 0 and empty hooks, so only the base classes' own setup runs.
     */
    public static class Screen extends QrBaseActivity {
        @Override
        protected int getContentLayout() {
            return 0;
        }

        @Override
        protected void initGui() {
        }

        @Override
        protected void initAction() {
        }
    }

    @Test
    public void opensAndShowsProgress() {
        YTInitConstans.setAppInit(true);
        // The init flag is set just before this; setup() then takes the activity through create,
        // start and resume.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertFalse(screen.isFinishing());
        // screenShot is "yes": the window is secure
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        screen.showProgress("请稍候");
        // The tag "Screen" matches the simple class name of this test activity.
        CustomizeProgressDialog dialog = ProgressDialogUtil.getInstense().getDialogByTag("Screen");
        assertTrue(dialog.isShowing());
        assertEquals("请稍候", ((TextView) dialog.findViewById(R.id.promptTV)).getText().toString());

        screen.hideProgress();
        assertFalse(dialog.isShowing());
        // Pause, stop and destroy finish the lifecycle that setup() began.
        controller.pause().stop().destroy();
    }
}
