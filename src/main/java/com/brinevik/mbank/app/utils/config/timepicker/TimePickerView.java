/*
 * Builds a bottom date picker from three WheelViews whose item indexes map to calendar fields: the
 * year index is the year minus 1900, the month index is Calendar.MONTH (0-based), and the day
 * index is the day minus 1. Changing year or month re-fits the day to the month's length. 确定 reads
 * the wheels into a Date at midnight, passes it to the listener and closes the dialog.
 */
package com.brinevik.mbank.app.utils.config.timepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks a date on wheels (year, month, and day unless the type leaves it out) between 1900 and
 * 2100; 确定 hands the chosen date to the listener.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Type type;
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimeSelect(getTime());
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(context, wheels, START_YEAR, END_YEAR, "年");
        month = wheel(context, wheels, 1, 12, "月");
        day = wheel(context, wheels, 1, 31, "日");
        // YEAR_MONTH only removes the day wheel from the layout; the day WheelView still exists,
        // and getTime then uses the 1st. ALL and YEAR_MONTH_DAY both keep it.
        if (type == Type.YEAR_MONTH) {
            wheels.removeView(day);
        }
        // Only year and month get this listener, since only they change a month's length.
        OnItemSelectedListener fit = index -> fitDays();
        year.setOnItemSelectedListener(fit);
        month.setOnItemSelectedListener(fit);
        root.addView(wheels);
        contentContainer.addView(root);
        setTime(new Date());
    }

    /**
     * Items carry their unit, e.g. 1900年 to 2100年 is 201 entries, so an index maps back to its
     * value by adding from.
     */
    private static WheelView wheel(Context context, LinearLayout parent, int from, int to, String unit) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i + unit);
        }
        WheelView w = new WheelView(context);
        w.setAdapter(new ListWheelAdapter<>(items));
        parent.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }

    /** Keeps the day within the chosen month. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        // clear() resets every field, so leftover time fields from getInstance cannot affect the
        // month length computed below.
        c.clear();
        c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: 31 March moved to February 2023 gives max 28, so the day index drops from 30 to
        // 27 (the 28th); in February 2024 it drops to 28 (the 29th).
        if (day.getCurrentItem() + 1 > max) {
            day.setCurrentItem(max - 1);
        }
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        // A null date means today.
        c.setTime(date == null ? new Date() : date);
        year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
        month.setCurrentItem(c.get(Calendar.MONTH));
        day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public Date getTime() {
        // The day is clamped first, so a day beyond the month's end cannot roll the date into the
        // next month.
        fitDays();
        Calendar c = Calendar.getInstance();
        // Cleared fields leave the time at 00:00:00.000 in the default time zone.
        c.clear();
        c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(),
                type == Type.YEAR_MONTH ? 1 : day.getCurrentItem() + 1);
        return c.getTime();
    }

    public void setCyclic(boolean cyclic) {
        year.setCyclic(cyclic);
        month.setCyclic(cyclic);
        day.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
