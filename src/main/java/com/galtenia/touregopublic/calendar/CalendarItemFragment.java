/*
 * Renders one month as a grid of day buttons, padded with neighbouring days to whole
 * Monday-to-Sunday weeks. The page's DataCalendar, a base height and the month's trips come in
 * through the argument bundle. onCreateView builds DataItemCalendar cells with getDate and
 * generateDateMonths, applies any stored selection, and hands the cells to AdapterGridView. The
 * adapter colours days covered by a trip and disables days outside the month. A tap stores the
 * date as the only selected day, rechecks every cell, calls the ItineraryListener and broadcasts
 * the date locally.
 */
package com.galtenia.touregopublic.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenia.model.TripModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.itinerary.activity.ItineraryListener;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarItemFragment extends Fragment {
    public static final int MODE_SINGLE_CHOISE = 0;
    private Activity mActivity;
    private GridView gridView;
    /**
     * Gets onDateChosen on every tap; onClick calls it without a null check, so it must be set
     * before the first tap.
     */
    private ItineraryListener listener;

    public void setItineraryListener(ItineraryListener listener) {
        this.listener = listener;
    }

    private DataCalendar dataCalendar;
    private int rowHeight;
    /**
     * Trips of this page's month: read from the arguments in onCreate, replaced from saved state
     * on restore, and used to build the grid.
     */
    private ArrayList<TripModel> currentTrips;

    public CalendarItemFragment() {

    }

    public static CalendarItemFragment newInstance(Context context, DataCalendar model, int rowHeight, ArrayList<TripModel> trips) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        bundle.putInt("height", rowHeight);
        bundle.putParcelableArrayList("trips", trips);
        return (CalendarItemFragment) Fragment.instantiate(context, CalendarItemFragment.class.getName(), bundle);
    }

    /**
     * Stores currentTrips under the key that onViewStateRestored reads back when the fragment is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putParcelableArrayList("trips", currentTrips);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
            currentTrips = savedInstanceState.getParcelableArrayList("trips");
    }

    /**
     * Falls back to the arguments when onCreate has not run, as for pages built only to read their
     * trips.
     */
    public ArrayList<TripModel> getCurrentTrips() {
        if (currentTrips == null)
            currentTrips = getArguments().getParcelableArrayList("trips");
        return currentTrips;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentTrips = getArguments().getParcelableArrayList("trips");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataCalendar = (DataCalendar) getArguments().getSerializable("data");
        // The passed height is cut into twelfths: the header takes one, the grid eight, and each
        // square cell 1.2. Example: 640 gives rows of 53 pixels, a 424-pixel grid and 63-pixel
        // cells.
        rowHeight = getArguments().getInt("height") / 12;
        View container_calendar = inflater.inflate(R.layout.v2_calendar_fragment_items, container, false);

        View view = container_calendar.findViewById(R.id.header_view);
        view.getLayoutParams().height = rowHeight;

        // currentTrips comes from onCreate at this point; a null list gives an empty grid.
        List<DataItemCalendar> data = generateDateMonths(dataCalendar.getDefaultCalendarDisplay(), currentTrips);

        // Only the first selected day counts. check also clears the mark on every other cell, so a
        // stored selection replaces the highlight on today.
        if (dataCalendar.getSelectedDays().size() > 0) {
            for (DataItemCalendar item : data) {
                if (item == null) continue;
                item.check(dataCalendar.getSelectedDays().get(0));
            }

        }

        gridView = (GridView) container_calendar.findViewById(R.id.gridView_calendar);
        gridView.getLayoutParams().height = rowHeight * 8;
        gridView.setSelector(android.R.color.transparent);
        AdapterGridView adapterGridView = new AdapterGridView(mActivity, data);

        gridView.setAdapter(adapterGridView);
        return container_calendar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Dates shown in the month grid, padded to whole weeks starting on Monday.
    private List<Date> getDate(int year, int month) {

        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Example: a month whose 1st is a Sunday gives MONDAY - SUNDAY = 1, so the start moves
        // back 1 - 7 = 6 days to the Monday before. A Wednesday 1st gives -2, two days back, and a
        // Monday 1st gives 0, no move.
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int differenceDate = calendar.getFirstDayOfWeek() - day_of_week;
        if (differenceDate > 0) {
            int count = differenceDate - 7;
            calendar.add(Calendar.DATE, count);
        } else {
            calendar.add(Calendar.DATE, differenceDate);
        }

        // Adds days until the month is left. The YEAR tests cover year ends: in a January grid the
        // leading December days have a lower year, and in a December grid the month test never
        // fails, so the loop stops when the year passes.
        while ((calendar.get(Calendar.MONTH) < month + 1 || calendar.get(Calendar.YEAR) < year) && calendar.get(Calendar.YEAR) <= year) {
            Date date = calendar.getTime();

            dates.add(date);
            calendar.add(Calendar.DATE, 1);
        }

        // Pads up to the next Monday, so the list length is a multiple of seven, and a month
        // ending on a Sunday gets no padding. Example: a 31-day month starting on a Wednesday
        // gives 2 + 31 = 33 days, padded to 35.
        while ((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek()) != 0) {
            Date date = calendar.getTime();

            dates.add(date);
            calendar.add(Calendar.DATE, 1);
        }

        return dates;
    }

    /**
     * Turns the grid dates into cells: today is checked, only days of currentCalendar's month are
     * clickable, and days inside a trip carry that trip. Trips are taken one at a time in list
     * order, moving on only when a cell matches the current trip's departure date, so each cell
     * carries at most one trip. A null trip list returns no cells.
     */
    public List<DataItemCalendar> generateDateMonths(Calendar currentCalendar, List<TripModel> allTrips) {
        List<DataItemCalendar> data = new ArrayList<>();

        // c is reused for every date; each cell gets its own Calendar from setItemCalendar.
        Calendar c = Calendar.getInstance();

        Calendar today = Calendar.getInstance();
        List<Date> listDate = getDate(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH));
        if (allTrips != null) {
            TripModel trip = null;
            if (allTrips.size() > 0) {
                trip = allTrips.get(0);
            }
            int index = 0;
            for (int i = 0; i < listDate.size(); i++) {
                DataItemCalendar item = new DataItemCalendar();
                c.setTime(listDate.get(i));

                item.setItemCalendar(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
                // Compares day, month and year because the cell's Calendar carries the current
                // time of day, not midnight.
                if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.MONTH) == today.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                    item.setCheckedItemCalendar(true);
                }
                if (c.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) && c.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                    item.setClickableItemCalendar(true);

                } else {
                    item.setClickableItemCalendar(false);
                }
                if (trip != null) {
                    // A cell is outside the trip when it falls after the departure date or before
                    // the arrival date. The equalDate terms keep the two boundary days inside,
                    // since the cell's time of day could make after or before misjudge them.
                    // Otherwise the three branches cover the arrival day, the days between and the
                    // departure day.
                    if (item.getCalendar().after(trip.getDepartureTime()) && !item.equalDate(trip.getDepartureTime()) || item.getCalendar().before(trip.getArrivalTime()) && !item.equalDate(trip.getArrivalTime())) {

                    } else {
                        if (item.equalDate(trip.getArrivalTime())) {
                            item.setTrip(trip);
                        } else if (item.getCalendar().after(trip.getArrivalTime()) && item.getCalendar().before(trip.getDepartureTime())) {
                            item.setTrip(trip);
                        } else if (item.equalDate(trip.getDepartureTime())) {
                            item.setTrip(trip);
                        }

                    }
                    // Moves on once the departure day is reached; after the last trip, trip
                    // becomes null and no later cell gets one.
                    if (item.equalDate(trip.getDepartureTime())) {
                        index++;
                        if (index < allTrips.size()) {
                            trip = allTrips.get(index);
                        } else {
                            trip = null;
                        }


                    }
                }

                data.add(item);
            }
        }

        return data;

    }


    /**
     * Each cell is a RadioButton whose tag holds its position, which onClick reads back.
     */
    private class AdapterGridView extends ArrayAdapter<DataItemCalendar> implements View.OnClickListener {
        private ColorStateList defaultTextColors;

        public AdapterGridView(Context context, List<DataItemCalendar> dates) {
            super(context, android.R.layout.simple_list_item_1);
            this.addAll(dates);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataItemCalendar firstItem = getItem(0);
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.v2_custom_calendar_item, parent, false);
                convertView.setOnClickListener(this);
                // Keeps the theme's text colours from the first inflated button, so recycled views
                // showing a day without a trip can get them back.
                if (defaultTextColors == null) {
                    defaultTextColors = ((RadioButton) convertView).getTextColors();
                }
                int size = (int) (rowHeight * 1.2);
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));

            }
            DataItemCalendar dataitem = getItem(position);
            RadioButton radioButton = (RadioButton) convertView;
            if (dataitem != null) {
                radioButton.setText(String.valueOf(dataitem.getItemCalendar().get(Calendar.DAY_OF_MONTH)));
                radioButton.setChecked(dataitem.getCheckedItemCalendar());
                radioButton.setEnabled(dataitem.getClickableItemCalendar());
                // The colour comes from the trip's index in the argument trip list; this also
                // resets currentTrips to the arguments.
                if (dataitem.getTrip() != null) {
                    currentTrips = getArguments().getParcelableArrayList("trips");
                    int colorId = Util.getColorOfTrip(currentTrips.indexOf(dataitem.getTrip()));
                    radioButton.setTextColor(getResources().getColor(colorId));
                } else if (defaultTextColors != null) {
                    radioButton.setTextColor(defaultTextColors);
                }
                radioButton.setTag(position);
            } else {
                radioButton.setEnabled(false);
            }

            return convertView;
        }


        @Override
        public void onClick(View v) {
            DataItemCalendar itemDate = getItem((Integer) v.getTag());

            listener.onDateChosen(itemDate);
            // Replaces the selection with this single day, then rechecks all cells, so only this
            // day shows checked, and only if it is clickable.
            dataCalendar.getSelectedDays().clear();
            dataCalendar.getSelectedDays().add(itemDate.getCalendar());
            for (int i = 0; i < getCount(); i++) {
                DataItemCalendar item = getItem(i);
                if (item != null) item.check(itemDate.getCalendar());
            }
            this.notifyDataSetChanged();
            List<Calendar> selectedCal = new ArrayList<>();
            selectedCal.add(itemDate.getCalendar());

            if (selectedCal.size() > 0) {
                sendCalendarSelected(selectedCal.get(0));
            }
        }

        /**
         * The broadcast action is this fragment's class name, with the Calendar under "Calendar";
         * receivers must register for that action with LocalBroadcastManager.
         */
        private void sendCalendarSelected(Calendar cal) {
            Intent intent = new Intent(CalendarItemFragment.class.getName());
            Bundle extras = new Bundle();
            extras.putSerializable("Calendar", cal);
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

    }


}
