/*
 * Builds a picker dialog on BasePickerView with two modes: picking a month, which is the default
 * and keeps the range controls hidden, and picking a custom start-to-end range. WheelTimeTwo
 * drives the wheels and is handed whichever of the start or end TextView is being edited, and
 * underlining shows which one that is. The radio presets fill both labels directly. On submit the
 * dialog reports either the two label texts plus a flag code or the wheel's month through
 * OnTimeSelectListener, then dismisses. The mode is read back from the radio group's visibility,
 * so showing or hiding those views is what switches modes.
 */
package com.brinevik.mbank.app.utils.config.timepicker;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerViewTwo extends BasePickerView implements View.OnClickListener {

    /**
     * These tags are set on the submit and cancel buttons, but onClick dispatches by view id, not
     * by tag.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private OnTimeSelectListener timeSelectListener;
    private View btnSubmit, btnCancel;

    WheelTimeTwo wheelTimeTwo;
    private TextView tvTitle;

    private RadioGroup mRadioGroup;
    /**
     * 当月
     **/
    private Button btn_mouth;
    /**
     * 自定义
     **/
    private Button btn_zdy, chongzhi;

    private WheelView daywheelView;

    private TextView enddate, tv_startdate;
    private LinearLayout ll_tv;
    private String submitDate;
    /**
     * endMouth and endday are today's month digits and day number, taken from the yyyyMMdd string
     * and passed to every setPicker call.
     */
    private String endMouth;
    private int endday;
    /**
     * This is the flag reported on submit: "0" in month mode, and in range mode either the wheel's
     * code or the preset's code, chosen in onClick.
     */
    private String flagCode = "0";
    /**
     * Code of the last radio preset, "1", "2" or "3"; it stays null until a preset is picked.
     */
    private String flagSceldCode;
    /**
     * Today's date as formatted by setDate; every preset shows it as the end label.
     */
    private String locaDate;
    private Context context;

    public TimePickerViewTwo(Context context, Type type) {
        super(context);
        this.context = context;
        // Inflates the layout into the base class's contentContainer; every findViewById call
        // below depends on this happening first.
        LayoutInflater.from(context).inflate(R.layout.pickerview_time_two, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_btn);
        btn_mouth = (Button) findViewById(R.id.btn_mouth);
        btn_zdy = (Button) findViewById(R.id.btn_zdy);
        chongzhi = (Button) findViewById(R.id.chongzhi);

        daywheelView = (WheelView) findViewById(R.id.day);

        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btn_zdy.setOnClickListener(this);
        btn_mouth.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        enddate = (TextView) findViewById(R.id.enddate);
        tv_startdate = (TextView) findViewById(R.id.startdate);

        View timepickerview = findViewById(R.id.timepickerTwo);
        // The wheel is built over the layout's timepickerTwo view with the requested Type.
        wheelTimeTwo = new WheelTimeTwo(timepickerview, type);
        //默认选中当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while endMouth below is the one-based month parsed from
        // the string, and setPicker receives both.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        String time = getLocalTime();
        locaDate = setDate(time);
        // Characters 4-5 and 6-7 of the yyyyMMdd string are the month and day; month digits 09 and
        // day digits 07 give endMouth "09" and endday 7.
        endMouth = time.substring(4, 6);
        endday = Integer.parseInt(time.substring(6, 8));
        // The dialog opens with the start label as the field being edited.
        wheelTimeTwo.setPicker(year, month, day, Integer.parseInt(endMouth), endday, tv_startdate);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each preset sets the start label from today's string moved back by DateUtils,
                // sets the end label to today and stores its code. It also clears the wheel's flag
                // code, so that submit falls back to the preset code.
                if (checkedId == R.id.rb_week) {
                    String starWeekDay = DateUtils.getDate(time, -6);
                    submitDate = starWeekDay;
                    tv_startdate.setText(setDate(starWeekDay));
                    enddate.setText(locaDate);
                    flagSceldCode = "1";
                    wheelTimeTwo.setFlagCode("");
                } else if (checkedId == R.id.rb_three_months) {
                    String strarthreeMouth = DateUtils.getDateByMonthTwo(time, -3);
                    tv_startdate.setText(setDate(strarthreeMouth));
                    enddate.setText(locaDate);
                    flagSceldCode = "2";
                    wheelTimeTwo.setFlagCode("");
                } else if (checkedId == R.id.rb_six_months) {
                    String strarsixMouth = DateUtils.getDateByMonthTwo(time, -6);
                    tv_startdate.setText(setDate(strarsixMouth));
                    enddate.setText(locaDate);
                    flagSceldCode = "3";
                    wheelTimeTwo.setFlagCode("");
                }
            }
        });
        tv_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the start label as active by underlining it and clearing the end label's
                // flags, then redraws both. The wheel is then reset to the year, month and day
                // captured at construction and aimed at the start label.
                tv_startdate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_startdate.getPaint().setAntiAlias(true);

                enddate.getPaint().setFlags(0);
                enddate.getPaint().setAntiAlias(false);
                tv_startdate.invalidate();
                enddate.invalidate();
                wheelTimeTwo.setPicker(year, month, day, Integer.parseInt(endMouth), endday, tv_startdate);
            }
        });
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-label handler, making the end label the underlined field that
                // the wheel edits.
                enddate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                enddate.getPaint().setAntiAlias(true);
                tv_startdate.getPaint().setFlags(0);
                tv_startdate.getPaint().setAntiAlias(false);
                tv_startdate.invalidate();
                enddate.invalidate();
                wheelTimeTwo.setPicker(year, month, day, Integer.parseInt(endMouth), endday, enddate);
            }
        });
        // Initial state: the start label is active and the dialog is in month mode, with the range
        // row, radio group and day wheel hidden.
        tv_startdate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_startdate.getPaint().setAntiAlias(true);
        enddate.getPaint().setFlags(0);
        enddate.getPaint().setAntiAlias(false);
        tv_startdate.invalidate();
        enddate.invalidate();
        ll_tv.setVisibility(View.GONE);
        mRadioGroup.setVisibility(View.GONE);
        daywheelView.setVisibility(View.GONE);
    }

    /**
     * Turns a yyyyMMdd string into year, month and day followed by the 年, 月 and 日 suffixes; the
     * string needs at least eight characters or substring throws.
     */
    private String setDate(String date) {
        String syear = date.substring(0, 4);
        String smouth = date.substring(4, 6);
        String sday = date.substring(6, 8);
        String locaDate = syear + "年" + smouth + "月" + sday + "日";
        return locaDate;
    }

    /**
     * Forwards the selectable year range to the wheel.
     */
    public void setRange(int startYear, int endYear) {
        wheelTimeTwo.setStartYear(startYear);
        wheelTimeTwo.setEndYear(endYear);
    }

    /**
     * 获取当前的时间
     *
     * @return
     */
    private String getLocalTime() {
        SimpleDateFormat sm = new SimpleDateFormat("yyyyMMdd");
        String time = sm.format(new Date());
        return time;
    }

    /**
     * 设置选中时间
     *
     * @param date
     */
    public void setTime(Date date) {
        // A null date means now; either way the wheel is reset on the start label with the stored
        // end month and day.
        Calendar calendar = Calendar.getInstance();
        if (date == null)
            calendar.setTimeInMillis(System.currentTimeMillis());
        else
            calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelTimeTwo.setPicker(year, month, day, Integer.parseInt(endMouth), endday, tv_startdate);

    }

    /**
     * Forwards the cyclic setting to the wheel.
     */
    public void setCyclic(boolean cyclic) {
        wheelTimeTwo.setCyclic(cyclic);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnSubmit) {
            // Without a listener, submit only dismisses the dialog.
            if (timeSelectListener != null) {
                // A visible radio group means custom-range mode.
                if (mRadioGroup.getVisibility() == View.VISIBLE) {
                    // 传出一个时间区间
                    if (wheelTimeTwo.getFlagCode() != null && !wheelTimeTwo.getFlagCode().equals("")) {
                        flagCode = wheelTimeTwo.getFlagCode();
                    } else {
                        flagCode = flagSceldCode;
                    }
                    // The labels' displayed text is what gets reported, not parsed dates.
                    timeSelectListener.onTimeSelect(tv_startdate.getText().toString(), enddate.getText().toString(), flagCode);
                } else {
                    //传出那一个月
                    timeSelectListener.onTimeSelectMouth(wheelTimeTwo.getMouthTime(), flagCode);
                }
            }
            dismiss();
        } else if (v.getId() == R.id.btn_zdy) {
            // Switches to custom-range mode by showing the range views; checking the week preset
            // lets the radio listener above fill both labels.
            btn_mouth.setTextColor(context.getResources().getColor(R.color.tips));
            btn_zdy.setTextColor(context.getResources().getColor(R.color.black));
            ll_tv.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.VISIBLE);
            mRadioGroup.check(R.id.rb_week);
            daywheelView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_mouth) {
            // Returns to month mode by setting flag "0" and hiding the range views, so the next
            // submit reports the wheel's month.
            flagCode = "0";
            ll_tv.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
            daywheelView.setVisibility(View.GONE);
            btn_zdy.setTextColor(context.getResources().getColor(R.color.tips));
            btn_mouth.setTextColor(context.getResources().getColor(R.color.black));

        } else if (v.getId() == R.id.chongzhi) {
            // Reset re-reads today and refreshes endMouth and endday from it.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            String time = getLocalTime();
            endMouth = time.substring(4, 6);
            endday = Integer.parseInt(time.substring(6, 8));
            // The end label is handed to the wheel first and the start label last, so the start
            // label is left as the edited field, matching the underline restored below.
            wheelTimeTwo.setPicker(year, month, day, Integer.parseInt(endMouth), endday, enddate);
            wheelTimeTwo.setPicker(year, month, day, Integer.parseInt(endMouth), endday, tv_startdate);

            tv_startdate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_startdate.getPaint().setAntiAlias(true);

            enddate.getPaint().setFlags(0);
            enddate.getPaint().setAntiAlias(false);
            tv_startdate.invalidate();
            enddate.invalidate();

        }
    }

    /**
     * Must be set before the user submits for any result to be reported.
     */
    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    /**
     * Passed through to WheelTimeTwo at construction.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR
    }

    /**
     * In custom-range mode onTimeSelect gets the two label texts and the flag code. In month mode
     * onTimeSelectMouth gets the wheel's month text and a flag code that is always "0", since
     * month mode is only reached at start or through the month button.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(String startDate, String endData, String flagSceldCode);

        void onTimeSelectMouth(String mouthTime, String flagCode);
    }

}
