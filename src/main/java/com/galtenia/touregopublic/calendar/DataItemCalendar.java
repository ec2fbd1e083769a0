/*
 * One day cell of the month grid: its date, whether it is checked or clickable, and the trip it
 * falls in, if any. generateDateMonths fills these fields and AdapterGridView reads them to draw a
 * RadioButton.
 */
package com.galtenia.touregopublic.calendar;

import com.galtenia.model.TripModel;

import java.util.Calendar;

public class DataItemCalendar {
    private Calendar calendar;
    boolean checked;
    boolean clickable;

    TripModel trip;

    public TripModel getTrip() {
        return trip;
    }

    public void setTrip(TripModel trip) {
        this.trip = trip;
    }

    public DataItemCalendar() {

    }


    public DataItemCalendar(Calendar calendar, boolean checked, boolean clickable) {
        super();
        this.calendar = calendar;
        this.checked = checked;
        this.clickable = clickable;
    }

    public void setItemCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Fields not set here, including the time of day, keep their values from the moment of the
     * call.
     */
    public void setItemCalendar(int dayOfMonth, int month, int year) {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
    }

    public Calendar getItemCalendar() {
        return calendar;
    }

    public void setCheckedItemCalendar(boolean checked) {
        this.checked = checked;
    }

    public boolean getCheckedItemCalendar() {
        return checked;
    }

    public void setClickableItemCalendar(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean getClickableItemCalendar() {
        return clickable;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Checked only when day and year match and the cell is clickable, so a day outside the
     * displayed month never shows as selected; any earlier checked state, such as today's, is
     * overwritten.
     */
    public void check(Calendar cal) {
        checked = this.calendar.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) &&
                this.calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && clickable;
    }

    /**
     * Compares the calendar day and ignores the time of day; a null argument gives false. This
     * cell's calendar must be set.
     */
    public boolean equalDate(Calendar cal) {
        if (cal != null)
            return cal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) &&
                cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
        else return false;
    }

    /**
     * Equality and hash rest on Calendar's, which include the exact time in milliseconds, so two
     * cells for the same day built at different moments differ.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((calendar == null) ? 0 : calendar.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DataItemCalendar other = (DataItemCalendar) obj;
        if (calendar == null) {
            if (other.calendar != null)
                return false;
        } else if (!calendar.equals(other.calendar))
            return false;
        return true;
    }


}
