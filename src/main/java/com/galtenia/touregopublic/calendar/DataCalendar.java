/*
 * Serializable settings for one calendar view, carried in fragment argument bundles: the month to
 * display, a list of available days passed on from the pager's settings to each page, and the
 * selected days, of which the calendar fragments read only the first.
 */
package com.galtenia.touregopublic.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataCalendar implements Serializable {
	private static final long serialVersionUID = 1L;
	private Calendar defaultCalendarDisplay;
	private List<Calendar> availableDays = new ArrayList<>();
	private List<Calendar> selectedDays =new ArrayList<>();

	public Calendar getDefaultCalendarDisplay() {
		return defaultCalendarDisplay;
	}

	public void setDefaultCalendarDisplay(Calendar defaultCalendarDisplay) {
		this.defaultCalendarDisplay = defaultCalendarDisplay;
	}

	public void setAvailableDays(List<Calendar> availableDays) {
		this.availableDays = availableDays;
	}
	public List<Calendar> getAvailableDays() {
		return availableDays;
	}
	public void setSelectedDays(List<Calendar> selectedDays) {
		this.selectedDays = selectedDays;
	}
	public List<Calendar> getSelectedDays() {
		return selectedDays;
	}
}
