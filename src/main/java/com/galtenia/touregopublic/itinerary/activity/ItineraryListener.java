/*
 * Two callbacks: one receives a picked calendar date, the other a list of trips passed on a month
 * change.
 */
package com.galtenia.touregopublic.itinerary.activity;

import com.galtenia.model.TripModel;
import com.galtenia.touregopublic.calendar.DataItemCalendar;

import java.util.ArrayList;

public interface ItineraryListener {

    void onDateChosen(DataItemCalendar date);

    void onMonthChange(ArrayList<TripModel> result);
}
