package com.brinevik.android.widget.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date-and-time picker for a page's input, set up from the page's JSON: "format" (a
 * SimpleDateFormat pattern, "yyyy-MM-dd HH:mm" when absent) and "text" (the current value in that
 * format). On confirm the listener gets the chosen moment in the format.
 */
public class YTDatePicker {

    public interface DatePickerSelectedListener {
        void selected(YTDatePicker picker, String text);
    }

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final String format;
    private final Calendar value = Calendar.getInstance();
    private DatePickerSelectedListener listener;
    private AlertDialog dialog;

    public YTDatePicker(Activity activity, String json) {
        this.activity = activity;
        String f = DEFAULT_FORMAT;
        String text = "";
        try {
            JSONObject o = new JSONObject(json);
            f = o.optString("format", DEFAULT_FORMAT);
            text = o.optString("text", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.format = f.isEmpty() ? DEFAULT_FORMAT : f;
        try {
            if (!text.isEmpty()) {
                value.setTime(new SimpleDateFormat(format, Locale.US).parse(text));
            }
        } catch (ParseException e) {
            // an unreadable value starts on now
        }
    }

    public void setDatePickerSelectedListener(DatePickerSelectedListener listener) {
        this.listener = listener;
    }

    public String getFormat() {
        return format;
    }

    public void showDatePicker() {
        DatePicker datePicker = new DatePicker(activity);
        datePicker.updateDate(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setHour(value.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(value.get(Calendar.MINUTE));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    select(chosen);
                })
                .create();
        dialog.show();
    }

    /** Gives the listener the chosen moment in the page's format. */
    public void select(Calendar chosen) {
        value.setTime(chosen.getTime());
        if (listener != null) {
            listener.selected(this, new SimpleDateFormat(format, Locale.US).format(chosen.getTime()));
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
