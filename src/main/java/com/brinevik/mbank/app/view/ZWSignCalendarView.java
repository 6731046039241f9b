/*
 * The shown month is a Calendar held on day 1. The month methods shift it, and notifyChange both
 * redraws and reports the new year and month. Sign records are a set of day keys and a map from
 * day key to points. isSigned and getPoints build the key from the shown year and month, so
 * records only match while that month is shown. onDraw places day 1 in the column of its weekday
 * and fills the rows in order.
 */
package com.brinevik.mbank.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The sign-in calendar: one month in a 7-column grid, the days signed in ("yyyy-MM-dd" in the
 * records) marked with the points they gave. Moving to another month tells the DateListener its
 * year and month (1-12), so the screen can load that month's records.
 */
public class ZWSignCalendarView extends View {

    public interface DateListener {
        void change(int year, int month);
    }

    /**
     * Day 1 keeps DAY_OF_WEEK giving the first day's column, and keeps adding months from clamping
     * a day such as the 31st.
     */
    private final Calendar month = Calendar.getInstance();
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Set<String> signed = new HashSet<>();
    private Map<String, String> points = new HashMap<>();
    private DateListener dateListener;

    public ZWSignCalendarView(Context context) {
        this(context, null);
    }

    public ZWSignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ensures day 1 from the start.
        month.set(Calendar.DAY_OF_MONTH, 1);
        dayPaint.setColor(Color.DKGRAY);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        signPaint.setColor(0xFFE5A23B);
    }

    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
        // Reports the current month at once, so the screen can load the first month's records as
        // soon as it listens.
        notifyChange();
    }

    public void setSignRecords(HashSet<String> signed, HashMap<String, String> points) {
        // Null becomes empty, so lookups never meet null. Non-null collections are kept by
        // reference, not copied.
        this.signed = signed == null ? new HashSet<String>() : signed;
        this.points = points == null ? new HashMap<String, String>() : points;
        invalidate();
    }

    public boolean isSigned(int day) {
        return signed.contains(key(day));
    }

    public String getPoints(int day) {
        // Null when the day has no points entry.
        return points.get(key(day));
    }

    public int getYear() {
        return month.get(Calendar.YEAR);
    }

    /** 1-12. */
    public int getMonth() {
        return month.get(Calendar.MONTH) + 1;
    }

    public void showPreviousMonth() {
        month.add(Calendar.MONTH, -1);
        notifyChange();
    }

    public void showNextMonth() {
        month.add(Calendar.MONTH, 1);
        notifyChange();
    }

    public void backCurrentMonth() {
        Calendar now = Calendar.getInstance();
        // Setting all three fields also puts the day back to 1.
        month.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        notifyChange();
    }

    private void notifyChange() {
        invalidate();
        if (dateListener != null) {
            dateListener.change(getYear(), getMonth());
        }
    }

    private String key(int day) {
        // Four-digit year, then two-digit month and day, zero padded, to match the record keys.
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth(), day);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Six rows of square cells, each one seventh of the width. The largest month, 31 days
        // starting in the last column, needs 6 + 31 = 37 cells, which still fits in six rows.
        setMeasuredDimension(width, width * 6 / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / 7f;
        dayPaint.setTextSize(cell / 3);
        // Sunday is DAY_OF_WEEK 1, so a month starting on Sunday begins in column 0 and one
        // starting on Saturday begins in column 6.
        int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            // If day 1 is in column 3, day 10 has index 12, which is column 5 of row 1.
            float cx = (index % 7 + 0.5f) * cell;
            float cy = (index / 7 + 0.5f) * cell;
            if (isSigned(day)) {
                // The radius is 40 % of a cell, so circles in neighbouring cells do not touch.
                canvas.drawCircle(cx, cy, cell * 0.4f, signPaint);
            }
            canvas.drawText(String.valueOf(day), cx, cy + dayPaint.getTextSize() / 3, dayPaint);
        }
    }
}
