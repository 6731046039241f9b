package com.brinevik.android.widget.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The date picker a page opens for one of its inputs: it starts on the input's day (yyyy-MM-dd,
 * today when empty or unreadable); the picked day goes back to the page as
 * javascript:func("yyyy-MM-dd").
 */
public class CalendarView {

    public static final String DAY_FORMAT = "yyyy-MM-dd";

    private final Activity activity;
    private final CalendarJsImpl jsImpl;
    private DatePickerDialog dialog;
    private WebView webView;
    private String inputId;
    private String func;

    public CalendarView(Activity activity, CalendarJsImpl jsImpl) {
        this.activity = activity;
        this.jsImpl = jsImpl;
    }

    /**
     * Opens the calendar for input id; again is true when it was opened before for this page.
     * parent is the view it shows over (null for the page itself).
     */
    public void showCalendarView(boolean again, View parent, WebView webView, String id, String func, String defaultDay) {
        this.webView = webView;
        this.inputId = id;
        this.func = func;
        Calendar day = Calendar.getInstance();
        try {
            if (defaultDay != null && !defaultDay.isEmpty()) {
                day.setTime(new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(defaultDay));
            }
        } catch (ParseException e) {
            // an unreadable day starts on today
        }
        if (again) {
            dismissCalendarview();
        }
        dialog = new DatePickerDialog(activity, (picker, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            select(picked);
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDismissListener(d -> jsImpl.hideCalendar());
        dialog.show();
        jsImpl.showCalendar();
    }

    /** Hands the picked day to the page and closes. */
    public void select(Calendar day) {
        String text = new SimpleDateFormat(DAY_FORMAT, Locale.US).format(day.getTime());
        if (webView != null && func != null && !func.isEmpty()) {
            webView.loadUrl("javascript:" + func + "(" + JSONObject.quote(text) + ")");
        }
        dismissCalendarview();
    }

    public String getInputId() {
        return inputId;
    }

    public DatePickerDialog getDialog() {
        return dialog;
    }

    public void dismissCalendarview() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
