/*
 * Supplies month pages to the calendar pager: page INITIAL shows the DataCalendar's display month,
 * and each page step moves one month. getItem builds a new CalendarItemFragment on every call,
 * with a fresh DataCalendar for that month and the trips filtered to it. getItemPosition answers
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page, which is how new trips reach the
 * grids.
 */
package com.galtenia.touregopublic.calendar;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galtenia.model.TripModel;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class PagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Start page; with the count at Integer.MAX_VALUE, the pager reaches this many months back and
	 * practically without limit forward.
	 */
	public static int INITIAL = 100;

	private Context context;
	private final DataCalendar dataCalendar;
	private Calendar calendar;
	private int calendarHeight;
	private ArrayList<TripModel> allTrips;

	public PagerAdapter(FragmentManager fm, Context context, DataCalendar dataCalendar, int calendarHeight, ArrayList<TripModel> allTrips) {
		super(fm);
		this.context = context;
		this.dataCalendar = dataCalendar;
		this.calendarHeight = calendarHeight;
		this.allTrips = allTrips;
	}

	public void setAllTrips(ArrayList<TripModel> allTrips) {
		this.allTrips = allTrips;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		int baseMonth = dataCalendar.getDefaultCalendarDisplay().get(Calendar.MONTH);
		Log.w("First_Call", baseMonth + " : " + position);
		calendar = Calendar.getInstance();

		// Example: base month March and INITIAL 100, so position 98 gives January and 113 gives
		// April of the next year. Calendar.add clamps the day to the new month's length.
		calendar.set(Calendar.DAY_OF_MONTH, dataCalendar.getDefaultCalendarDisplay().get(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.YEAR, dataCalendar.getDefaultCalendarDisplay().get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, baseMonth);
		calendar.add(Calendar.MONTH, position - INITIAL);
		DataCalendar data = new DataCalendar();
		data.setAvailableDays(dataCalendar.getAvailableDays());
		data.setSelectedDays(dataCalendar.getSelectedDays());
		data.setDefaultCalendarDisplay(calendar);
		ArrayList<TripModel> trip = Util.filterTripOfMonth(allTrips, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
		return CalendarItemFragment.newInstance(context, data, calendarHeight, trip);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
