/*
 * Callbacks that CalendarView makes on each show and on each dismiss or cancel.
 */
package com.brinevik.android.widget.calendar;

/**
 * 日历显示/隐藏时通知页面
 */
public interface CalendarJsImpl {

    void showCalendar();

    void hideCalendar();
}
