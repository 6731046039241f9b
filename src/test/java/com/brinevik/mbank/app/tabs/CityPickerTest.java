/*
 * Launches CityPicker with a JS_DATA extra holding a title, a depth of 2 and a callback name, then
 * waits for it to settle. The test clicks the first province row and then the second city row,
 * checks the prompt, and confirms. It then reads the javascript: call from the "loadValue" extra
 * of the result intent.
 */
package com.brinevik.mbank.app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.android.application.YTBaseApplication;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.consts.YTInitConstans;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.picker.CityPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** T1 city picker: an H5 page asks for a city; the user picks province then city and confirms; the page's callback gets the choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class CityPickerTest {

    /**
     * Runs fifty rounds of a 10 ms sleep followed by a main-looper idle, about half a second, so
     * background loading can post its results; the count is fixed, so it never stops early.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickProvinceThenCity() throws Exception {
        // The flag is set before the activity is built, because setup runs onCreate right away.
        YTInitConstans.setAppInit(true);
        Intent intent = new Intent().putExtra(CityPicker.JS_DATA, "{\"module\":\"选择城市\",\"deep\":\"2\",\"callback\":\"cityBack\"}");
        CityPicker picker = Robolectric.buildActivity(CityPicker.class, intent).setup().get();
        settle();

        ListView provinces = picker.findViewById(R.id.lv_province);
        assertEquals(2, provinces.getAdapter().getCount());
        // A row built by getView with a null convertView is clicked directly, which fires only
        // listeners set on the row itself, not the ListView's item listener.
        provinces.getAdapter().getView(0, null, provinces).performClick();   // 山东省
        ListView cities = picker.findViewById(R.id.lv_city);
        cities.getAdapter().getView(1, null, cities).performClick();         // 青岛市
        assertEquals("山东省>青岛市", ((TextView) picker.findViewById(R.id.tv_prompt)).getText().toString());

        picker.findViewById(R.id.tv_right_01).performClick();                // 确定
        assertTrue(picker.isFinishing());
        String js = shadowOf(picker).getResultIntent().getStringExtra("loadValue");
        // The callback receives one single-quoted JSON string holding the province and city ids
        // and names.
        assertEquals("javascript:cityBack('{\"pid\":\"370000\",\"pname\":\"山东省\",\"cid\":\"370200\",\"cname\":\"青岛市\"}')", js);
    }
}
