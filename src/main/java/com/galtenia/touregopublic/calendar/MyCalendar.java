package com.galtenia.touregopublic.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

/**
 * Month calendar of the date test screen (fragment_test, id my_calendar).
 */
public class MyCalendar extends CalendarView {

    public MyCalendar(Context context) {
        super(context);
    }

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
