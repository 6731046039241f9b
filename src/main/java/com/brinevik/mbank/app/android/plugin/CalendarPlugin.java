/*
 * Lets the web page open a native date calendar or a wheel-style time or month picker and get the
 * chosen value back as a JavaScript call on the same WebView. showCalendarView parses the JSON
 * parameters on the UI thread and picks a picker from the "format" value. showDatePicker reuses
 * one CalendarView across calls, while showTimePicker dismisses and drops that calendar before it
 * builds a new YTDatePicker. Results go back by loading "javascript:" URLs into the WebView, with
 * the value passed through JSONObject.quote so it arrives as a string literal.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.plugin.YTBasePlugin;
import com.brinevik.android.widget.calendar.CalendarJsImpl;
import com.brinevik.android.widget.calendar.CalendarView;
import com.brinevik.android.widget.wheel.YTDatePicker;
import com.brinevik.logs.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *日历组件插件
 */
public class CalendarPlugin extends YTBasePlugin {
    private static final String TAG = "CalendarPlugin";
    public static final String NAME = "CalendarJs";//提供给js调用的对象名
    /**
     * Built on the first calendar request and kept for later ones; showTimePicker sets it back to
     * null, so the next calendar request builds a new one.
     */
    CalendarView cdv;
    YTDatePicker datePicker;

    /**
     * inputId and inputCallback are set by the latest time-picker request; the picker listener
     * reads inputCallback only when the user picks, so a newer request changes which page function
     * receives the value.
     */
    String inputId;
    String inputCallback;

    private Activity activity;
    private WebView webView;

    public CalendarPlugin(Activity activity,WebView webView) {
        this.activity = activity;
        this.webView  = webView;
    }

    /**
     * 根据传入的参数显示日历或时间选择器
     * @param params 传入的参数
     */
    @JavascriptInterface
    public void showCalendarView(final String params) {
        Logs.d(TAG,"showCalendarView------>"+params);
        // Methods marked @JavascriptInterface are called on a WebView background thread, so
        // creating and showing views is posted to the UI thread.
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(params);

                String format = "";
                if (jsonObject.has("format")) {
                    format = jsonObject.getString("format");
                }
                // For example, {"format":"HH:mm"} and {"format":"yyyy-MM"} both go to
                // showTimePicker, which hands the whole JSON to YTDatePicker; any other value,
                // including a missing format (left as ""), opens the calendar.
                if (format.equals("HH:mm")) {
                    showTimePicker(jsonObject);//显示时间选择器
                } else if (format.equals("yyyy-MM")) {
                    showTimePicker(jsonObject);//显示年月选择器
                } else {
                    showDatePicker(jsonObject);///////显示日历
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 显示日历
     * @param jsonObject  传入的参数
     * @throws JSONException 解析参数异常时抛出
     */
    private void showDatePicker(JSONObject jsonObject) throws JSONException {

        String id = "";
        String func = "";
        String defaultDay = "";

        if (jsonObject.has("id")) {
            id = jsonObject.getString("id");
        }
        if (jsonObject.has("text")) {
            defaultDay = jsonObject.getString("text");
        }
        if (jsonObject.has("format")) {
            jsonObject.getString("format");
        }
        if (jsonObject.has("callback")) {
            func = jsonObject.getString("callback");
        }
        // The first argument is false only when the view was just built and true when an existing
        // one is reused.
        if (cdv == null) {
            cdv = new CalendarView(activity, new CalendarJsImpl() {
                @Override
                public void showCalendar() {
                }

                @Override
                public void hideCalendar() {

                    // Calls the page's Fw._hideKeyboard with the quoted inputId; String.valueOf
                    // turns a never-set inputId into the text "null" before quoting.
                    String hidKeyboardUri = "javascript:Fw._hideKeyboard(" + JSONObject.quote(String.valueOf(inputId)) + ")";
                    webView.loadUrl(hidKeyboardUri);
                }
            });
            cdv.showCalendarView(false, null, webView, id, func, defaultDay);
        } else {
            cdv.showCalendarView(true, null, webView, id, func, defaultDay);
        }
    }

    /**
     * 时间选择器 （新的YTDatePicker）
     * @param jsonObject 传入参数
     * @throws JSONException 解析时抛出
     */
    private void showTimePicker(JSONObject jsonObject) throws JSONException {

        if (jsonObject.has("id")) {
            inputId = jsonObject.getString("id");
        }
        if (jsonObject.has("text")) {
            jsonObject.getString("text");
        }
        if (jsonObject.has("format")) {
            jsonObject.getString("format");
        }
        if (jsonObject.has("callback")) {
            inputCallback = jsonObject.getString("callback");
        }
        // Removes any open calendar so the two pickers are not shown together, and clears the
        // reference so showDatePicker will build a new calendar next time.
        if (cdv != null) {
            cdv.dismissCalendarview();
            cdv = null;
        }
        // A new picker is made on every call and reads its own settings from the full JSON string,
        // including format and text.
        datePicker = new YTDatePicker(activity, jsonObject.toString());
        datePicker.setDatePickerSelectedListener(new YTDatePicker.DatePickerSelectedListener() {
            @Override
            public void selected(YTDatePicker keyboard, String text) {
                // For example, callback "onPick" and picked text 09:30 load
                // javascript:onPick("09:30"); quote escapes quotes and backslashes inside the
                // value.
                String uri = "javascript:" + inputCallback + "(" + JSONObject.quote(String.valueOf(text)) + ")";
                webView.loadUrl(uri);
            }
        });
        datePicker.showDatePicker();
    }
}
