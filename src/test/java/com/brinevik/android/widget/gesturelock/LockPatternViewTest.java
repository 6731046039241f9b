/*
 * Lays out a gesture pad at 300 by 300 pixels, draws an L through synthetic touch events and
 * checks the pattern string the listener gets when the gesture ends. The pad is a 3 by 3 grid, so
 * each cell is 100 pixels and the dot centres sit at 50, 150 and 250 on each axis.
 */
package com.brinevik.android.widget.gesturelock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Drawing on the gesture pad: the cells picked, in order, including a dot passed over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

    @Test
    public void anLShapeOverTheMiddleDotPicksItToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        LockPatternView pad = new LockPatternView(activity);
        // The view is never attached to a window, so it is measured and laid out by hand; without
        // a size no touch point would land on a cell.
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        List<String> detected = new ArrayList<>();
        // Only onPatternDetected records anything; the interface requires the other callbacks.
        pad.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(LockPatternView.patternToString(pattern));
            }
        });
        // top-left, straight down to bottom-left (over the middle-left dot), then right along the bottom
        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        // The move jumps from (50,50) straight to (50,250) and never touches (50,150); the pad
        // must still add that passed-over cell.
        touch(pad, MotionEvent.ACTION_MOVE, 50, 250);
        touch(pad, MotionEvent.ACTION_MOVE, 150, 250);
        touch(pad, MotionEvent.ACTION_UP, 250, 250);
        // Cells are numbered row by row from 0, so top-left, middle-left, bottom-left,
        // bottom-middle and bottom-right give 0, 3, 6, 7 and 8.
        assertEquals("03678", detected.get(0));
    }

    /**
     * Builds a single-pointer event with equal down and event times, passes it straight to
     * onTouchEvent, then recycles it back to the pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }
}
