/*
 * Builds and shows a dialog with two NumberPickers, hour and minute or year and month depending on
 * format, preset from text or the current time. The constructor only reads params; each
 * showDatePicker call creates new pickers and a new dialog. The OK button formats both values,
 * dismisses the dialog and passes the text to the listener.
 */
package com.brinevik.android.widget.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * 滚轮选择器：format为"HH:mm"时选择时间，"yyyy-MM"时选择年月；text为默认值。
 * 点确定后通过DatePickerSelectedListener返回按format格式化的文本
 */
public class YTDatePicker {

    public interface DatePickerSelectedListener {
        void selected(YTDatePicker keyboard, String text);
    }

    private final Activity activity;
    private String format = "HH:mm";
    private String text = "";
    private DatePickerSelectedListener listener;
    private Dialog dialog;
    private NumberPicker firstPicker;
    private NumberPicker secondPicker;

    public YTDatePicker(Activity activity, String params) {
        this.activity = activity;
        try {
            // Missing keys keep "HH:mm" and an empty text; params that are not valid JSON keep the
            // default format and clear text.
            JSONObject json = new JSONObject(params);
            format = json.optString("format", format);
            text = json.optString("text", "");
        } catch (JSONException e) {
            text = "";
        }
    }

    public void setDatePickerSelectedListener(DatePickerSelectedListener listener) {
        this.listener = listener;
    }

    public void showDatePicker() {
        // Only the exact string "yyyy-MM" gives year and month; any other format gives the time
        // wheels.
        boolean yearMonth = "yyyy-MM".equals(format);
        Calendar now = Calendar.getInstance();
        int first = yearMonth ? now.get(Calendar.YEAR) : now.get(Calendar.HOUR_OF_DAY);
        // Calendar.MONTH counts from 0, hence the + 1 for a 1..12 wheel.
        int second = yearMonth ? now.get(Calendar.MONTH) + 1 : now.get(Calendar.MINUTE);
        String[] parts = text.split(yearMonth ? "-" : ":");
        // The text must split into exactly two parts, e.g. "08:30" gives 8 and 30; if the second
        // fails after the first parsed, the first keeps its parsed value and the second the
        // current one.
        if (parts.length == 2) {
            try {
                first = Integer.parseInt(parts[0].trim());
                second = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                // 默认值格式错误时用当前时间
            }
        }
        firstPicker = new NumberPicker(activity);
        secondPicker = new NumberPicker(activity);
        // Ranges are set before setValue so the preset values are applied against these bounds.
        if (yearMonth) {
            firstPicker.setMinValue(1900);
            firstPicker.setMaxValue(2100);
            secondPicker.setMinValue(1);
            secondPicker.setMaxValue(12);
        } else {
            firstPicker.setMinValue(0);
            firstPicker.setMaxValue(23);
            secondPicker.setMinValue(0);
            secondPicker.setMaxValue(59);
        }
        firstPicker.setValue(first);
        secondPicker.setValue(second);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(firstPicker);
        wheels.addView(secondPicker);
        root.addView(wheels);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            // Zero-padded, e.g. 8 and 5 give "08:05"; the fixed locale keeps the digits ASCII.
            String result = yearMonth
                    ? String.format(Locale.CHINA, "%04d-%02d", firstPicker.getValue(), secondPicker.getValue())
                    : String.format(Locale.CHINA, "%02d:%02d", firstPicker.getValue(), secondPicker.getValue());
            // The dialog closes first; then the listener receives this picker and the text.
            dialog.dismiss();
            if (listener != null) {
                listener.selected(this, result);
            }
        });
        root.addView(ok);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.show();
    }
}
