/*
 * Shows a month grid in a dialog on behalf of a web page. showCalendarView parses the default day,
 * moves the shown month to it and builds the dialog once or on each call. fillMonth redraws the
 * grid from month. A tap on a day closes the dialog and runs the page's JavaScript function with
 * that date, and jsImpl hears each show and each hide.
 */
package com.brinevik.android.widget.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 网页日历：按月显示日期，可切换上/下月，选中日期后回调js方法func("yyyy-MM-dd")
 */
public class CalendarView {

    private static final String FORMAT = "yyyy-MM-dd";

    private final Activity activity;
    private final CalendarJsImpl jsImpl;
    private Dialog dialog;
    private TextView monthTitle;
    private GridLayout dayGrid;
    private WebView webView;
    private String func;
    /**
     * Always on the first day of the shown month; the arrow buttons step it, and fillMonth reads
     * it.
     */
    private final Calendar month = Calendar.getInstance();
    private Calendar selected;

    public CalendarView(Activity activity, CalendarJsImpl jsImpl) {
        this.activity = activity;
        this.jsImpl = jsImpl;
    }

    /**
     * 显示日历
     *
     * @param isReuse    是否复用已创建的日历
     * @param anchor     日历所属视图，null为整个页面
     * @param webView    回调的网页
     * @param id         输入框id
     * @param func       回调js方法
     * @param defaultDay 默认日期(yyyy-MM-dd)，为空或格式错误为今天
     */
    public void showCalendarView(boolean isReuse, View anchor, WebView webView, String id, String func, String defaultDay) {
        this.webView = webView;
        this.func = func;
        selected = Calendar.getInstance();
        try {
            if (defaultDay != null && defaultDay.length() > 0) {
                // SimpleDateFormat is lenient by default, so a day out of range rolls into the
                // next month instead of throwing.
                selected.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(defaultDay));
            }
        } catch (ParseException e) {
            selected = Calendar.getInstance();
        }
        month.setTimeInMillis(selected.getTimeInMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Reuse keeps the existing views; otherwise a new dialog and new views replace the fields,
        // so monthTitle and dayGrid belong to the dialog about to show.
        if (!isReuse || dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(buildView());
            // A back-key cancel is reported through this listener; dismiss does not fire onCancel,
            // so dismissCalendarview reports hideCalendar itself.
            dialog.setOnCancelListener(d -> jsImpl.hideCalendar());
        }
        fillMonth();
        dialog.show();
        jsImpl.showCalendar();
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER);
        Button prev = new Button(activity);
        prev.setText("<");
        prev.setOnClickListener(v -> {
            month.add(Calendar.MONTH, -1);
            fillMonth();
        });
        Button next = new Button(activity);
        next.setText(">");
        next.setOnClickListener(v -> {
            month.add(Calendar.MONTH, 1);
            fillMonth();
        });
        monthTitle = new TextView(activity);
        monthTitle.setGravity(Gravity.CENTER);
        header.addView(prev);
        header.addView(monthTitle);
        header.addView(next);
        root.addView(header);
        dayGrid = new GridLayout(activity);
        // Seven columns, with Sunday first, so the cells wrap into one week per row.
        dayGrid.setColumnCount(7);
        root.addView(dayGrid);
        return root;
    }

    private void fillMonth() {
        monthTitle.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
        dayGrid.removeAllViews();
        String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};
        for (String week : weeks) {
            TextView tv = new TextView(activity);
            tv.setText(week);
            tv.setGravity(Gravity.CENTER);
            dayGrid.addView(tv);
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the blank
        // cells before day 1; a month starting on Wednesday (4) gets 3 blanks.
        int firstWeekDay = month.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < firstWeekDay; i++) {
            dayGrid.addView(new TextView(activity));
        }
        // Gives 28 to 31 for the shown month and year, including leap Februaries.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        for (int day = 1; day <= days; day++) {
            final Calendar date = (Calendar) month.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            TextView tv = new TextView(activity);
            tv.setText(String.valueOf(day));
            tv.setGravity(Gravity.CENTER);
            // The tag holds the yyyy-MM-dd text that the click handler passes on, so each cell
            // carries its own date.
            tv.setTag(format.format(date.getTime()));
            // Comparing the year and the day of the year ignores the time of day.
            tv.setSelected(isSameDay(date, selected));
            tv.setOnClickListener(v -> onDaySelected((String) v.getTag()));
            dayGrid.addView(tv);
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private void onDaySelected(String day) {
        dismissCalendarview();
        // JSONObject.quote wraps the day in quotes and escapes it, giving
        // javascript:func("yyyy-MM-dd") with func inserted as given.
        webView.loadUrl("javascript:" + func + "(" + JSONObject.quote(day) + ")");
    }

    /**
     * 关闭日历，并通知页面日历已隐藏
     */
    public void dismissCalendarview() {
        // hideCalendar fires only when a showing dialog is closed here, so two calls in a row
        // report it once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            jsImpl.hideCalendar();
        }
    }
}
