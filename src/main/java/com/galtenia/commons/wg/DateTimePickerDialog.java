/*
 * Builds an alert dialog whose view stacks a DatePicker above a TimePicker inside a ScrollView,
 * both set from one starting Calendar, and reports the picked values through OnDateTimeSetListener
 * when OK is pressed. The public constructors funnel into the private one, with either the current
 * time or a Calendar built by at(); Cancel only closes the dialog.
 */
package com.galtenia.commons.wg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Dialog picking a date and a time of day at once. Months are zero-based, as in Calendar.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final OnDateTimeSetListener listener;

    /** Starts at the current date and time. */
    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener) {
        // Theme 0 makes AlertDialog use its default dialog theme.
        this(context, 0, listener, Calendar.getInstance());
    }

    public DateTimePickerDialog(Context context, int theme, OnDateTimeSetListener listener,
                                int year, int month, int day, int hourOfDay, int minute) {
        this(context, theme, listener, at(year, month, day, hourOfDay, minute));
    }

    private DateTimePickerDialog(Context context, int theme, OnDateTimeSetListener listener, Calendar start) {
        super(context, theme);
        this.listener = listener;
        Context c = getContext();
        datePicker = new DatePicker(c);
        // No change listener is set, because the pickers are read only when OK is pressed.
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(c);
        // The clock face follows the device's 12/24-hour setting, but setHour always takes 0–23.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(c));
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));

        LinearLayout content = new LinearLayout(c);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        ScrollView scroll = new ScrollView(c);
        scroll.addView(content);
        setView(scroll);
        setButton(BUTTON_POSITIVE, c.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, c.getString(android.R.string.cancel), this);
    }

    private static Calendar at(int year, int month, int day, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Seconds keep the current time but are never read; the lenient Calendar rolls over
        // out-of-range fields, so month 12 of 2023 reaches the pickers as January 2024.
        calendar.set(year, month, day, hourOfDay, minute);
        return calendar;
    }

    /**
     * Epoch milliseconds; this bounds only the date picker, not the time of day.
     */
    public void setMinDate(long minDate) {
        datePicker.setMinDate(minDate);
    }

    public void setMaxDate(long maxDate) {
        datePicker.setMaxDate(maxDate);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other buttons fall through, so Cancel just dismisses without calling the listener.
        if (which == BUTTON_POSITIVE && listener != null) {
            // Clearing focus commits any value still being typed into a picker field before it is
            // read.
            datePicker.clearFocus();
            timePicker.clearFocus();
            listener.onDateTimeSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute());
        }
    }
}
