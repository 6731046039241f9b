/*
 * Inflates the keyboard title layout and checks three things: the title view and the cancel button
 * are found by the ids in R, and the title shows the keyboard_title string.
 */
package com.brinevik.android.widget.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The aapt-made resources meet the fixed ids of the keyboard's hand-written R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardResourcesTest {

    @Test
    public void titleLayoutInflatesWithTheIdsThatRHolds() {
        Application app = RuntimeEnvironment.getApplication();
        // The layout is inflated with a null parent, so no root layout parameters apply; only the
        // view ids and text matter here.
        View title = LayoutInflater.from(app).inflate(R.layout.keyboard_title, null);
        TextView tvTitle = title.findViewById(R.id.tvBoardTitle);
        assertNotNull(tvTitle);
        assertEquals(app.getString(R.string.keyboard_title), tvTitle.getText().toString());
        assertNotNull(title.findViewById(R.id.btnBoardCancel));
    }
}
