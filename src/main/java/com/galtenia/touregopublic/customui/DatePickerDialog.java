package com.galtenia.touregopublic.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog. Months are zero-based, as in Calendar. With spinnerMode the date is picked
 * on day/month/year wheels instead of a calendar page.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener listener;

    /** Starts at today. */
    public DatePickerDialog(Context context, OnDateSetListener listener) {
        this(context, false, listener, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        this(context, false, listener, year, month, dayOfMonth);
    }

    public DatePickerDialog(Context context, boolean spinnerMode, OnDateSetListener listener,
                            int year, int month, int dayOfMonth) {
        super(context);
        this.listener = listener;
        // Holo's date picker style is the spinner one.
        datePicker = new DatePicker(spinnerMode
                ? new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog)
                : getContext());
        datePicker.init(year, month, dayOfMonth, null);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), this);
    }

    /**
     * The picker picks days: the limit is taken from the start of minDate's day, as the spinner picker's calendar
     * refuses a limit later in the day than the date it shows.
     */
    public void setMinDate(long minDate) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(minDate);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        datePicker.setMinDate(day.getTimeInMillis());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && listener != null) {
            datePicker.clearFocus();
            listener.onDateSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
