/*
 * Exercises three tab-screen widgets under Robolectric: a ViewFlow banner strip with a circle
 * indicator that advances by itself and wraps round, a MarqueeView that reports which notice was
 * tapped, and a sign calendar that reports month changes and marks signed days. Each test builds
 * its widget on the shared activity. Time is driven through the main looper rather than real
 * waits, so the timing checks depend on the flow's step interval.
 */
package com.brinevik.mbank.app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinevik.android.widget.viewflow.CircleFlowIndicator;
import com.brinevik.android.widget.viewflow.ViewFlow;
import com.brinevik.mbank.app.android.widget.MarqueeView;
import com.brinevik.mbank.app.view.ZWSignCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/** T1 and T8 widgets: the banner strip flows on its own, the news bar reports the tapped notice, the sign calendar marks signed days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabWidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannersFlowAndWrapWithTheIndicator() {
        ViewFlow flow = new ViewFlow(activity);
        CircleFlowIndicator indicator = new CircleFlowIndicator(activity);
        flow.setFlowIndicator(indicator);
        flow.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Before any flow has run, the first adapter item is the selected view.
        assertEquals("a", ((TextView) flow.getSelectedView()).getText().toString());

        flow.setAutoFlow(true);
        // Nine seconds of looper time run the auto-flow steps due in that window; the next
        // assertion implies three of them, so one step every three seconds.
        ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
        // Three steps over three items go 0→1→2→0, wrapping from the last item back to the first.
        assertEquals(0, flow.getSelectedItemPosition());   // three steps: b, c, then back to a
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Three more seconds give one more step, to position 1; reading the indicator shows that
        // the flow keeps it in step.
        assertEquals(1, indicator.getPosition());

        // A one-element array lets the lambda write the result; -1 means the listener was never
        // called.
        int[] clicked = {-1};
        flow.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        // Clicking the current view reports the selected position, which is 1 after the extra
        // step.
        flow.performItemClick(flow.getSelectedView(), flow.getSelectedItemPosition(), 0);
        assertEquals(1, clicked[0]);
    }

    @Test
    public void marqueeTellsTheShownNotice() {
        MarqueeView marquee = new MarqueeView(activity);
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        // Two notices; showNext below moves from index 0 to index 1.
        marquee.setViews(Arrays.<View>asList(first, second));
        int[] clicked = {-1};
        marquee.setOnItemClickListener((position, view) -> clicked[0] = position);
        marquee.showNext();
        // A click on the marquee itself is expected to report the notice now shown, not the first
        // one, and flipping still goes on afterwards.
        marquee.performClick();
        assertEquals(1, clicked[0]);
        assertTrue(marquee.isFlipping());
    }

    @Test
    public void signCalendarMarksSignedDaysAndMovesMonths() {
        ZWSignCalendarView calendar = new ZWSignCalendarView(activity);
        // Holds the year and month that the listener last reported.
        int[] shown = new int[2];
        calendar.setDateListener((year, month) -> {
            shown[0] = year;
            shown[1] = month;
        });
        // Moving one month must call the date listener with the same year and month the calendar
        // then reports.
        calendar.showNextMonth();
        int year = calendar.getYear();
        int month = calendar.getMonth();
        assertEquals(year, shown[0]);
        assertEquals(month, shown[1]);
        // Sign records are keyed by a four-digit year, a two-digit month and a two-digit day, so
        // day 3 ends in "-03".
        String day = String.format("%04d-%02d-%02d", year, month, 3);
        HashMap<String, String> points = new HashMap<>();
        points.put(day, "5");
        // The set marks the signed days and the map gives each signed day's points; both use the
        // same key.
        calendar.setSignRecords(new HashSet<>(Arrays.asList(day)), points);
        assertTrue(calendar.isSigned(3));
        assertEquals("5", calendar.getPoints(3));
        calendar.backCurrentMonth();
        // Going back to the current month must drop the mark on day 3, unless that month is the
        // same as the one just marked.
        assertTrue(!calendar.isSigned(3) || month == calendar.getMonth());
    }
}
