/*
 * Puts a WebTitleBarManager's view into an activity, feeds it a title-bar JSON and checks the
 * result: the title text, that a button is added only when its exist is true, and that tapping a
 * button hands the listener a JsCallBackBean whose callback is that button's func. Beans are
 * collected in the order of the taps.
 */
package com.brinevik.mbank.app.view.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;
import com.brinevik.mbank.app.view.title.web.manager.WebTitleBarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * P17: a page's title-bar JSON builds the bar; a tap on a button hands the page's JS callback
 * back; buttons the JSON marks absent are not shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebTitleBarTest {

    @Test
    public void titleJsonBuildsBarAndButtonsCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebTitleBarManager bar = new WebTitleBarManager(activity);
        List<JsCallBackBean> clicks = new ArrayList<>();
        // Collects each tapped button's bean; hidden is not exercised here.
        bar.setTitleBtnClickListener(new TitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(JsCallBackBean bean) {
                clicks.add(bean);
            }

            @Override
            public void hidden() {
            }
        });
        // The bar's view is set as content before showTitlebar, so the ids below are found through
        // the activity.
        activity.setContentView(bar.getView());
        // The left side has two entries, one with exist false; the right side has one.
        bar.showTitlebar(TitleViewBean.objectFromData("{\"title\":\"我的账单\",\"theme\":\"white\","
                + "\"leftButton\":[{\"name\":\"back\",\"exist\":true,\"func\":\"goBack\"},{\"name\":\"help\",\"exist\":false,\"func\":\"help\"}],"
                + "\"rightButton\":[{\"name\":\"share\",\"exist\":true,\"func\":\"shareBill\"}]}"));

        assertEquals("我的账单", ((TextView) activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        LinearLayout left = activity.findViewById(R.id.ll_left_btns);
        LinearLayout right = activity.findViewById(R.id.ll_right_btns);
        // Only the back button is added; the help entry, marked exist false, is left out.
        assertEquals(1, left.getChildCount());
        // Right is tapped before left, so index 0 is share and index 1 is back.
        right.getChildAt(0).performClick();
        left.getChildAt(0).performClick();
        assertEquals("shareBill", clicks.get(0).getCallback());
        assertEquals("goBack", clicks.get(1).getCallback());
        // A title button tap gives isExit false.
        assertFalse(clicks.get(0).isExit());
        // After showing, the normal title layout is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_normal_title).getVisibility());
    }
}
