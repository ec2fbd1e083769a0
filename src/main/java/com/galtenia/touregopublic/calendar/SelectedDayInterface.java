/*
 * Callback taking a list of selected days as Calendar values.
 */
package com.galtenia.touregopublic.calendar;

import java.util.Calendar;
import java.util.List;

public interface SelectedDayInterface {
	public void onSelectedItem(List<Calendar> selected);
}
