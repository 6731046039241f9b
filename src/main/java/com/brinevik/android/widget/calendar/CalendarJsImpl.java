package com.brinevik.android.widget.calendar;

/**
 * What the page host does when the calendar opens and closes (e.g. hides the page's keyboard).
 */
public interface CalendarJsImpl {

    void showCalendar();

    void hideCalendar();
}
