/*
 * Shows a month calendar as a ViewPager whose pages are months, with a label naming the month in
 * view and previous and next buttons that step one page. onCreateView fixes the base month in cal,
 * from the passed DataCalendar or from now. setAllTrips must follow, because only it builds the
 * PagerAdapter around that base and jumps to page INITIAL. Page scrolls rewrite the label and
 * currentCalendar from cal plus the page index, and page selection hands the new month's trips to
 * the ItineraryListener. updateTrips swaps the trip list later, which makes the adapter rebuild
 * its pages.
 */
package com.galtenia.touregopublic.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.model.TripModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.itinerary.activity.ItineraryListener;
import com.galtenia.utils.MyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private DataCalendar dataCalendar;
    private TextView txt_Date;
    /**
     * Page 0's month once setAllTrips has run; onPageScrolled adds the page index to it.
     */
    private Calendar cal;
    /**
     * Month named by the label; starts as the current moment and is replaced on every page scroll.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private Activity mActivity;
    private ArrayList<TripModel> allTrips;
    private PagerAdapter adapter;
    /**
     * A third of the screen height in pixels; sets the pager's height and is passed to every page,
     * which sizes its rows from it.
     */
    private int calendarHeight;
    private ItineraryListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public CalendarFragment() {

    }

    public static final Fragment newInstance(Context context, DataCalendar model, ArrayList<TripModel> allTrips) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        bundle.putParcelableArrayList("alltrips", allTrips);
        return Fragment.instantiate(context, CalendarFragment.class.getName(), bundle);
    }

    public static final Fragment newInstance(Context context) {
        return Fragment.instantiate(context, CalendarFragment.class.getName());
    }

    public static final Fragment newInstance() {
        return new CalendarFragment();
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    /**
     * adapter.getItem builds a fresh page fragment rather than returning the one on screen. That
     * fragment has not run onCreate, so its getCurrentTrips falls back to its arguments, which
     * hold the trips filtered for the current page's month. Needs setAllTrips first, since adapter
     * is null until then.
     */
    public List<TripModel> getCurrentTrips() {
        return ((CalendarItemFragment) adapter.getItem(viewPager.getCurrentItem())).getCurrentTrips();
    }

    /**
     * Must run after onCreateView, which sets cal and viewPager. The clone is taken before cal
     * moves, so the adapter's base month is cal's month and page INITIAL shows it. When
     * onCreateView found no default display, dataCalendar holds this same cal object, so the shift
     * also moves its month back INITIAL months; onPageScrolled reads the shifted cal as its base.
     */
    public void setAllTrips(ArrayList<TripModel> allTrips) {
        this.allTrips = allTrips;
        DataCalendar data = new DataCalendar();
        Calendar temp = (Calendar) cal.clone();
        cal.add(Calendar.MONTH, -PagerAdapter.INITIAL);
        data.setDefaultCalendarDisplay(temp);
        adapter = new PagerAdapter(getChildFragmentManager(), mActivity, data, calendarHeight, this.allTrips);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(PagerAdapter.INITIAL);
    }

    /**
     * Needs setAllTrips first. The adapter answers POSITION_NONE for every page, so the notify
     * call makes the pager rebuild all pages with the new trips.
     */
    public void updateTrips(ArrayList<TripModel> allTrips) {
        this.allTrips = allTrips;
        adapter.setAllTrips(allTrips);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Example: a 1920-pixel-high screen gives 640, and each page then cuts this into rows of
        // 640 / 12 = 53 pixels.
        calendarHeight = mActivity.getResources().getDisplayMetrics().heightPixels / 3;
        View root = inflater.inflate(R.layout.v2_calendar_fragment, container, false);
        // With no arguments, or no "data" entry, a blank DataCalendar is used; its null display
        // month makes the block below fall back to the current month.
        if (getArguments() == null) {
            dataCalendar = new DataCalendar();
        } else {
            if (getArguments().getSerializable("data") == null) {
                dataCalendar = new DataCalendar();
            } else {
                dataCalendar = (DataCalendar) getArguments().getSerializable("data");
            }
        }
        cal = Calendar.getInstance();
        if (dataCalendar.getDefaultCalendarDisplay() == null) {
            dataCalendar.setDefaultCalendarDisplay(cal);
        } else {
            // Only month and year are taken, on the 1st, so a late day cannot roll into the next month.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, dataCalendar.getDefaultCalendarDisplay().get(Calendar.MONTH));
            cal.set(Calendar.YEAR, dataCalendar.getDefaultCalendarDisplay().get(Calendar.YEAR));
        }
        viewPager = (ViewPager) root.findViewById(R.id.viewPager_calendar);
        viewPager.setOnPageChangeListener(this);
        viewPager.getLayoutParams().height = calendarHeight;
        int width = getResources().getDisplayMetrics().widthPixels;

        txt_Date = (TextView) root.findViewById(R.id.txt_Date);
        txt_Date.getLayoutParams().width = width / 2;

        ImageButton button = (ImageButton) root.findViewById(R.id.btn_calendar_prev);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 0, which lies INITIAL months before the base month.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            }
        });

        button = (ImageButton) root.findViewById(R.id.btn_calendar_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });

        return root;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires repeatedly during a drag, with position as the first visible page, so the label
        // follows the drag. Example: with a base month of March, cal holds March minus INITIAL
        // months, and page INITIAL + 2 gives May. Day 1 keeps the month addition from landing on a
        // clamped day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        calendar.add(Calendar.MONTH, position);
        currentCalendar = calendar;
        txt_Date.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txt_Date.setText(convertCalendarToString(calendar));
    }

    @Override
    public void onPageSelected(int currentPage) {
        // Pages come from getItem, so the listener gets the trips filtered for the selected month
        // rather than a live page's state.
        MyLog.w("chosen month", currentPage + " : " + viewPager.getCurrentItem());
        if (listener != null) {
            listener.onMonthChange(((CalendarItemFragment) adapter.getItem(viewPager.getCurrentItem())).getCurrentTrips());
        }
    }

    private String convertCalendarToString(Calendar value) {
        // Long month name in the configuration locale, upper-cased, then a space and the year.
        // Needs the fragment to be attached for getContext.
        String month = value.getDisplayName(Calendar.MONTH, Calendar.LONG, getContext().getResources().getConfiguration().locale).toUpperCase();
        String year = String.valueOf(value.get(Calendar.YEAR));
        return month + " " + year;
    }

    public void setListener(ItineraryListener listener) {
        this.listener = listener;
    }
}
