/*
 * Form fragment for creating or editing a trip's arrival time, departure time and flight number. A
 * trip arrives as the "arg_trip" parcelable in the arguments or the saved state, and initView
 * copies it into the views and switches the fragment from add to edit. Tapping a date field opens
 * a DateTimePickerDialog whose listener writes the chosen time into the shared trip, creating one
 * on the first pick. The done button runs verifyInfo, saves the trip, schedules a departure
 * reminder through the application object, and reports back to the host through OnEditItinerary.
 */
package com.galtenia.touregopublic.itinerary.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.commons.wg.DateTimePickerDialog;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.TripModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.ReminderReceiver;

import java.util.Calendar;

public class AddEditItineraryFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvArrival, tvDeparture, tvSetTripAlert;
    private EditText edtFlight;
    private Button btnDone;
    /**
     * Single trip shared by the pickers, validation and save; it stays null until the arguments,
     * the restored state or the first picked date supplies one.
     */
    private TripModel trip;
    /**
     * Stays true for a new trip; initView sets it false once a trip is loaded, and its value is
     * what onEditFinish reports.
     */
    private boolean isAdd = true;
    /**
     * Host callback; null when the host does not implement OnEditItinerary, in which case a
     * finished save notifies no one.
     */
    private OnEditItinerary onEditItinerary;

    /**
     * @param context of screen
     * @return instance of fragment
     */
    public static AddEditItineraryFragment newInstance(Context context) {
        // No arguments are set here, so the fragment opens in add mode unless a Bundle with
        // "arg_trip" is attached before it is shown.
        return (AddEditItineraryFragment) Fragment.instantiate(context,
                AddEditItineraryFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as the callback only when it implements OnEditItinerary; the cast is
        // made on the context passed in.
        if (mActivity instanceof OnEditItinerary) {
            onEditItinerary = (OnEditItinerary) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActivityBackground(R.color.primary_dark);
        mActivity.setTitle(R.string.add_itinerary_title);
        View v = inflater.inflate(R.layout.fragment_add_itinerary, container, false);
        // Touching the blank area of the form hides the soft keyboard for whichever view holds
        // focus; returning true consumes the touch.
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                View view = mActivity.getCurrentFocus();
                if (view != null) {
                    Util.hideSoftKeyboard(mActivity, view);
                }
                return true;
            }
        });
        tvArrival = (TextView) v.findViewById(R.id.add_itinerary_arrival_date);
        tvDeparture = (TextView) v.findViewById(R.id.add_itinerary_departure_date);
        tvSetTripAlert = (TextView) v.findViewById(R.id.tv_message_set_trip_info);
        edtFlight = (EditText) v.findViewById(R.id.add_itinerary_flight_cruise_number);
        btnDone = (Button) v.findViewById(R.id.add_itinerary_done);
        btnDone.setText(R.string.add_itinerary_done);

        tvArrival.setOnClickListener(this);
        tvDeparture.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        return v;
    }

    /**
     * @param trip trip to display
     * @param isRemindedEdit is editing from reminder notification
     */
    private void initView(TripModel trip, boolean isRemindedEdit) {
        // A null trip leaves the form empty and in add mode.
        if (trip == null) {
            return;
        }
        // Loading a trip switches to edit, so onEditFinish will report false and the title changes
        // to the detail title.
        isAdd = false;
        tvArrival.setText(trip.getArrivalTimeFormattedWithDay());
        tvDeparture.setText(trip.getDepartureTimeFormattedWithDay());
        edtFlight.setText(trip.getFlightNumber());
        btnDone.setText(R.string.add_itinerary_done);
        mActivity.setTitle(R.string.detail_itinerary_title);
        edtFlight.setFocusable(true);
        edtFlight.setFocusableInTouchMode(true);
        // Opening from a reminder notification shows the reschedule note instead of the regular
        // note.
        int noteRes = isRemindedEdit ? R.string.add_itinerary_reschedule_note : R.string.add_itinerary_note;
        tvSetTripAlert.setText(getString(noteRes));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments give the trip under "arg_trip" and, under "KEY_EDIT_REIMINDER_TRIP", whether
        // the edit came from a reminder; missing keys give a null trip and false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            trip = bundle.getParcelable("arg_trip");
            boolean isRemindedEdit = bundle.getBoolean("KEY_EDIT_REIMINDER_TRIP", false);
            initView(trip, isRemindedEdit);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The trip is saved under the same key as the argument, so restoring reads it back with
        // any times picked before recreation.
        if (trip != null) {
            outState.putParcelable("arg_trip", trip);
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so the saved copy replaces the argument trip; the reminder
        // flag is still read from the arguments because it is not part of the saved state.
        if (savedInstanceState != null) {
            Bundle bundle = getArguments();
            boolean isRemindedEdit = false;
            if (bundle != null) {
                isRemindedEdit = bundle.getBoolean("KEY_EDIT_REIMINDER_TRIP", false);
            }
            trip = savedInstanceState.getParcelable("arg_trip");
            initView(trip, isRemindedEdit);
        }

    }

    /**
     * @return true is EDIT mode and vice versa
     */
    private boolean isEditMode() {
        // Edit mode is read from the button label: true when its text matches the
        // add_itinerary_done string, ignoring case.
        return btnDone.getText().toString().equalsIgnoreCase(mActivity.getString(R.string.add_itinerary_done));
    }

    /**
     * @return true if the entered trip is valid
     */
    private boolean verifyInfo() {
        // The fields get their text only from the trip's formatted times, which is why these empty
        // checks come before the trip is read below.
        if (TextUtils.isEmpty(tvArrival.getText().toString())) {
            showError(getString(R.string.add_itinerary_missing_arrival), null);
            return false;
        }
        if (TextUtils.isEmpty(tvDeparture.getText().toString())) {
            showError(getString(R.string.add_itinerary_missing_departure), null);
            return false;
        }
        // Departure must be more than one minute (60000 ms) after arrival: arrival 10:00 and
        // departure 10:01 picked with the same seconds differ by exactly 60000 and are rejected,
        // while 10:02 gives 120000 and passes.
        if (trip.getDepartureTime().getTimeInMillis() - trip.getArrivalTime().getTimeInMillis() <= 60000L) {
            showError(getString(R.string.add_itinerary_missing_departure_must_gt_arrival), null);
            return false;
        }
        // The current user's checkIfTripLegal gets the arrival and departure Dates and the trip
        // id; a false result shows an error dialog instead of the inline error used above.
        UserModel userModel = UserHandler.getInstance(mActivity).getCurrentUser();
        // The legality check against the current user runs for every trip, passing its id (null
        // for ones not yet saved).
        if (!userModel.checkIfTripLegal(mActivity, trip.getArrivalTime().getTime(),
                trip.getDepartureTime().getTime(), trip.getId())) {
            showRequireInfoDialog(R.string.add_itinerary_time_not_valid);
            return false;
        }
        return true;
    }

    /**
     * Add edit itinerary
     */
    private void addEditItinerary() {
        // Nothing is saved or scheduled unless every check in verifyInfo passes.
        if (!verifyInfo()) {
            return;
        }
        // The flight number is trimmed, so surrounding spaces are not stored.
        trip.setFlightNumber(edtFlight.getText().toString().trim());
        trip.setCurrentUser(UserHandler.getInstance(mActivity).getCurrentUser());
        // Saved before the reminder step, because that step parses trip.getId().
        trip.save(mActivity);
        try {
            // remind three hours before departure; if that moment has passed, notify right away
            long reminderTime = trip.getDepartureTime().getTimeInMillis() - 3 * AlarmManager.INTERVAL_HOUR;
            // A non-numeric id throws NumberFormatException, which skips all reminder work; the
            // host is still notified below.
            int tripId = Integer.parseInt(trip.getId());
            // Example: departure 18:00 gives a reminder at 15:00; saved at 16:00, that time has
            // passed, so the notification is broadcast now and an alarm is still set for 18:00
            // itself.
            if (reminderTime < System.currentTimeMillis()) {
                System.currentTimeMillis();
                // The broadcast goes straight to ReminderReceiver with the departure key, the
                // notification text and the trip id as extras.
                Intent intent = new Intent(mActivity, ReminderReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putString("galtenia_reminder_key", "galtenia_departure_key");
                bundle.putString("REMINDER_DEPARTURE_NUMBER_KEY",
                        getString(R.string.departure_notification));
                bundle.putInt("galtenia_reminder_id", tripId);
                intent.putExtras(bundle);
                mActivity.sendBroadcast(intent);
                GalteniaPublicApplication.getInsance().addAlarmForDeparture(mActivity,
                        trip.getDepartureTime().getTimeInMillis(), tripId, trip.getFlightNumber());
            } else {
                // Reminder still ahead: only the alarm is scheduled, passing the flight number
                // along with the trip id.
                GalteniaPublicApplication.getInsance().addAlarmForDeparture(mActivity, reminderTime, tripId,
                        trip.getFlightNumber());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // The host learns whether this was an add or an edit; with no callback the fragment just
        // stays where it is.
        if (onEditItinerary != null) {
            onEditItinerary.onEditFinish(isAdd);
        }
    }

    /**
     * show error dialog
     *
     * @param msgStringId message ID shown by dialog
     */
    private void showRequireInfoDialog(int msgStringId) {
        // The OK button has no click listener, so it only closes the dialog.
        DialogButton dialog = DialogButton.newInstance(mActivity.getString(R.string.ok), null);
        showMessage(getString(R.string.dialog_title_error), mActivity.getResources().getString(msgStringId), dialog);
    }

    @Override
    public void onClick(View view) {
        DateTimePickerDialog pickerDialog;
        // Picker taps do nothing unless isEditMode is true; the done button branches on it too.
        switch (view.getId()) {
            case R.id.add_itinerary_arrival_date:
                if (isEditMode()) {
                    DateTimePickerDialog.OnDateTimeSetListener onArrivalDateSet = new DateTimePickerDialog.OnDateTimeSetListener() {

                        @Override
                        public void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute) {
                            // Starts from the current moment and overwrites date, hour and minute,
                            // so seconds and milliseconds keep the current clock values and differ
                            // between two picks.
                            Calendar date = Calendar.getInstance();
                            date.set(Calendar.YEAR, year);
                            date.set(Calendar.MONTH, month);
                            date.set(Calendar.DAY_OF_MONTH, day);
                            date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            date.set(Calendar.MINUTE, minute);
                            // A new trip is created on the first pick when none was passed in.
                            if (trip == null) {
                                trip = new TripModel();
                            }
                            trip.setArrivalTime(date);
                            tvArrival.setText(trip.getArrivalTimeFormattedWithDay());
                        }
                    };
                    // The picker opens on the trip's current arrival time when there is one,
                    // otherwise the single-listener constructor is used; Calendar.MONTH is 0-based
                    // and is passed as is.
                    if (trip != null && trip.getArrivalTime() != null) {
                        Calendar arrivalTime = trip.getArrivalTime();
                        pickerDialog = new DateTimePickerDialog(mActivity,
                                0, onArrivalDateSet, arrivalTime.get(Calendar.YEAR),
                                arrivalTime.get(Calendar.MONTH), arrivalTime.get(Calendar.DAY_OF_MONTH),
                                arrivalTime.get(Calendar.HOUR_OF_DAY), arrivalTime.get(Calendar.MINUTE));
                    } else {
                        pickerDialog = new DateTimePickerDialog(mActivity, onArrivalDateSet);
                    }

                    pickerDialog.show();
                }
                break;
            case R.id.add_itinerary_departure_date:
                if (isEditMode()) {
                    DateTimePickerDialog.OnDateTimeSetListener onDepartureDateSet = new DateTimePickerDialog.OnDateTimeSetListener() {

                        @Override
                        public void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute) {
                            // Same construction as the arrival listener; only the departure time
                            // and its field change.
                            Calendar date = Calendar.getInstance();
                            date.set(Calendar.YEAR, year);
                            date.set(Calendar.MONTH, month);
                            date.set(Calendar.DAY_OF_MONTH, day);
                            date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            date.set(Calendar.MINUTE, minute);
                            if (trip == null) {
                                trip = new TripModel();
                            }
                            trip.setDepartureTime(date);
                            tvDeparture.setText(trip.getDepartureTimeFormattedWithDay());
                        }
                    };
                    // Seeded from the existing departure time when the trip has one.
                    if (trip != null && trip.getDepartureTime() != null) {
                        Calendar departureTime = trip.getDepartureTime();
                        pickerDialog = new DateTimePickerDialog(mActivity,
                                0, onDepartureDateSet,
                                departureTime.get(Calendar.YEAR), departureTime.get(Calendar.MONTH),
                                departureTime.get(Calendar.DAY_OF_MONTH), departureTime.get(Calendar.HOUR_OF_DAY),
                                departureTime.get(Calendar.MINUTE));
                    } else {
                        pickerDialog = new DateTimePickerDialog(mActivity, onDepartureDateSet);
                    }
                    pickerDialog.show();
                    pickerDialog.show();
                }
                break;
            case R.id.add_itinerary_done:
                // In edit mode the done button submits; otherwise it relabels itself and makes the
                // flight field editable, which turns isEditMode true for later taps.
                if (isEditMode()) {
                    addEditItinerary();
                } else {
                    btnDone.setText(R.string.add_itinerary_done);
                    edtFlight.setFocusable(true);
                    edtFlight.setFocusableInTouchMode(true);
                }
                break;
        }
    }

    /**
     * interface with event after edit itinerary
     */
    public interface OnEditItinerary {
        /**
         * @param isAdd true if add itinerary, otherwise edit
         */
        public void onEditFinish(boolean isAdd);
    }

}
