/*
 * Form fragment for adding or editing a trip's arrival time, departure time and flight number,
 * built on CustomViewFragment. The trip comes in as "arg_trip" in the arguments or saved state;
 * initView fills the form and marks an edit, and a saved "key_is_add" flag puts back add mode
 * after recreation. Date fields open a DateTimePickerDialog that writes into the shared trip,
 * creating it on the first pick. The done button validates, saves, schedules a departure alarm
 * through the application object, then shows a success message whose OK button leaves the screen.
 */
package com.galtenia.touregopublic.itinerary.fragment;

import android.content.Context;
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
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.commons.wg.DateTimePickerDialog;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.TripModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.Util;

import java.util.Calendar;

public class AddItineraryWithHeader extends CustomViewFragment implements View.OnClickListener {


    private TextView tvArrival, tvDeparture, tvSetTripAlert;

    private EditText edtFlight;

    private Button btnDone;

    /**
     * Trip shared by the pickers, validation and save; null until the arguments, saved state or
     * the first picked date supply one.
     */
    private TripModel trip;

    /**
     * True while adding a new trip, false when editing an existing one.
     */
    private boolean isAdd = true;

    /**
     * @param context of screen
     * @return instance of itinerary
     */
    public static AddItineraryWithHeader newInstance(Context context) {
        return (AddItineraryWithHeader) Fragment.instantiate(context, AddItineraryWithHeader.class.getName());
    }

    /**
     * Builds the form body; the title is set through setTitleName rather than here.
     */
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActivityBackground(R.color.primary_dark);
        View v = inflater.inflate(R.layout.fragment_add_itinerary, container, false);

        // Touches on the form background hide the soft keyboard for the focused view and are
        // consumed.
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

    @Override
    protected void setTitleName() {
        // Always the add title; initView later switches the activity title to the detail title
        // when a trip is loaded.
        setTitleName(R.string.add_itinerary_title);
    }



    /**
     * Inits the view.
     *
     * @param _trip the trip
     * @param isRemindedEdit is editing from reminder notification
     */
    private void initView(TripModel _trip, boolean isRemindedEdit) {
        // A null trip keeps the form empty and in add mode.
        if (_trip == null) {
            return;
        }
        // Any loaded trip switches to edit; onViewStateRestored can switch back when the saved
        // flag says add.
        isAdd = false;

        tvArrival.setText(_trip.getArrivalTimeFormattedWithDay());
        tvDeparture.setText(_trip.getDepartureTimeFormattedWithDay());
        edtFlight.setText(_trip.getFlightNumber());
        btnDone.setText(R.string.add_itinerary_done);
        mActivity.setTitle(R.string.detail_itinerary_title);

        edtFlight.setFocusable(true);
        edtFlight.setFocusableInTouchMode(true);

        // Edits opened from a reminder notification show the reschedule note, others the normal
        // note.
        int noteRes = isRemindedEdit ? R.string.add_itinerary_reschedule_note : R.string.add_itinerary_note;
        tvSetTripAlert.setText(getString(noteRes));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments give the trip and the reminder flag; missing keys give null and false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            trip = bundle.getParcelable("arg_trip");
            boolean isRemindedEdit = bundle.getBoolean("KEY_EDIT_REIMINDER_TRIP", false);
            initView(trip, isRemindedEdit);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (trip != null) {
            outState.putParcelable("arg_trip", trip);
        }
        // isAdd is saved because initView clears it for any restored trip, which would otherwise
        // turn a new trip with picked dates into an edit after recreation.
        outState.putBoolean("key_is_add", isAdd);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle bundle = getArguments();
            boolean isRemindedEdit = false;
            if (bundle != null) {
                isRemindedEdit = bundle.getBoolean("KEY_EDIT_REIMINDER_TRIP", false);
            }
            // The saved trip replaces the argument one, keeping times picked before recreation;
            // the reminder flag comes from the arguments only.
            trip = savedInstanceState.getParcelable("arg_trip");
            // Falls back to the current isAdd when the key is absent.
            boolean wasAdd = savedInstanceState.getBoolean("key_is_add", isAdd);
            initView(trip, isRemindedEdit);
            // Example: a new trip with both times picked, then rotated: the saved flag is true and
            // the trip non-null, initView sets edit mode and the detail title, and this block puts
            // back add mode and the add title.
            if (wasAdd && trip != null) {
                isAdd = true;
                mActivity.setTitle(R.string.add_itinerary_title);
            }
        }

    }

    /**
     * Checks if in edit mode.
     *
     * @return true, if in edit mode
     */
    private boolean isEditMode() {
        // Edit mode is read from the button label matching add_itinerary_done, ignoring case.
        return btnDone.getText().toString().equalsIgnoreCase(mActivity.getString(R.string.add_itinerary_done));
    }

    /**
     * Verify info.
     *
     * @return true, if successful
     */
    private boolean verifyInfo() {
        // Field texts come only from the trip's formatted times, so these checks run before the
        // trip is read.
        if (TextUtils.isEmpty(tvArrival.getText().toString())) {
            showError(getString(R.string.add_itinerary_missing_arrival), null);
            return false;
        }

        if (TextUtils.isEmpty(tvDeparture.getText().toString())) {
            showError(getString(R.string.add_itinerary_missing_departure), null);
            return false;
        }
        // The gap must exceed 60000 ms: same-seconds picks of 09:00 and 09:01 give exactly 60000
        // and fail, while 09:05 gives 300000 and passes.
        if(trip.getDepartureTime().getTimeInMillis()-trip.getArrivalTime().getTimeInMillis()<=60000L) {
            showError(getString(R.string.add_itinerary_missing_departure_must_gt_arrival), null);
            return false;
        }
        // A false result from the current user's checkIfTripLegal shows the error dialog instead
        // of the inline error above.
        UserModel userModel = UserHandler.getInstance(mActivity).getCurrentUser();
        // Every trip goes through the user's legality check, which skips the trip's own id (null
        // for ones not yet saved).
        if (!userModel.checkIfTripLegal(mActivity, trip.getArrivalTime().getTime(), trip.getDepartureTime().getTime(), trip.getId())) {
            showRequireInfoDialog(R.string.add_itinerary_time_not_valid);
            return false;
        }
        return true;
    }

    /**
     * Adds or edits the itinerary.
     */
    private void addEditItinerary() {
        // Nothing is saved unless verifyInfo passes.
        if (!verifyInfo()) {
            return;
        }
        trip.setFlightNumber(edtFlight.getText().toString().trim());
        trip.setCurrentUser(UserHandler.getInstance(mActivity).getCurrentUser());
        // Saved before the alarm step, because that step parses the trip id.
        trip.save(mActivity);

        // remind three hours before departure; if that moment has passed, the alarm fires right away
        long reminderTime = Math.max(trip.getDepartureTime().getTimeInMillis() - 3 * 3600000L, System.currentTimeMillis());
        try {
            // A non-numeric id throws NumberFormatException and skips the alarm; the success
            // message is still shown.
            int tripId = Integer.parseInt(trip.getId());
            GalteniaPublicApplication.getInsance().addAlarmForDeparture(mActivity, reminderTime, tripId, trip.getFlightNumber());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // isAdd picks the added or the edited message.
        String msg = isAdd ? getString(R.string.itinerary_added_trip) : getString(R.string.itinerary_edited_trip);
        DialogButton btn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping OK goes back, closing the form.
                mActivity.onBackPressed();
            }
        });
        showMessage(getString(R.string.successful), msg, btn);

    }

    /**
     * Show require info dialog.
     *
     * @param strID the str id
     */
    private void showRequireInfoDialog(int strID) {
        // The OK button has no click listener, so it only closes the dialog.
        DialogButton btn = DialogButton.newInstance(mActivity.getString(R.string.ok), null);
        showMessage(getString(R.string.dialog_title_error), mActivity.getResources().getString(strID), btn);
    }

    @Override
    public void onClick(View v) {
        DateTimePickerDialog mDateTimePickerDialog;
        // Date taps open pickers only in edit mode.
        switch (v.getId()) {
            case R.id.add_itinerary_arrival_date:
                if (isEditMode()) {
                    DateTimePickerDialog.OnDateTimeSetListener onArrivalDateSet = new DateTimePickerDialog.OnDateTimeSetListener() {

                        @Override
                        public void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute) {
                            // The Calendar starts at now, so seconds and milliseconds carry over
                            // from the current clock into the picked time.
                            Calendar date = Calendar.getInstance();
                            date.set(Calendar.YEAR, year);
                            date.set(Calendar.MONTH, month);
                            date.set(Calendar.DAY_OF_MONTH, day);
                            date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            date.set(Calendar.MINUTE, minute);
                            // The first pick creates the trip when none was passed in.
                            if (trip == null) {
                                trip = new TripModel();
                            }
                            trip.setArrivalTime(date);
                            tvArrival.setText(trip.getArrivalTimeFormattedWithDay());
                        }
                    };
                    // Opens on the existing arrival time if set; Calendar.MONTH values are 0-based
                    // and passed unchanged.
                    if (trip != null && trip.getArrivalTime() != null) {
                        Calendar arrivalTime = trip.getArrivalTime();
                        mDateTimePickerDialog = new DateTimePickerDialog(mActivity, 0, onArrivalDateSet, arrivalTime.get(Calendar.YEAR), arrivalTime.get(Calendar.MONTH), arrivalTime.get(Calendar.DAY_OF_MONTH), arrivalTime.get(Calendar.HOUR_OF_DAY), arrivalTime.get(Calendar.MINUTE));
                    } else {
                        mDateTimePickerDialog = new DateTimePickerDialog(mActivity, onArrivalDateSet);
                    }

                    mDateTimePickerDialog.show();
                }
                break;
            case R.id.add_itinerary_departure_date:

                if (isEditMode()) {
                    DateTimePickerDialog.OnDateTimeSetListener onDepartureDateSet = new DateTimePickerDialog.OnDateTimeSetListener() {

                        @Override
                        public void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute) {
                            // Same build as the arrival listener, writing the departure time and
                            // its field.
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
                    // Opens on the existing departure time if set.
                    if (trip != null && trip.getDepartureTime() != null) {
                        Calendar departureTime = trip.getDepartureTime();
                        mDateTimePickerDialog = new DateTimePickerDialog(mActivity, 0, onDepartureDateSet, departureTime.get(Calendar.YEAR), departureTime.get(Calendar.MONTH), departureTime.get(Calendar.DAY_OF_MONTH), departureTime.get(Calendar.HOUR_OF_DAY), departureTime.get(Calendar.MINUTE));
                    } else {
                        mDateTimePickerDialog = new DateTimePickerDialog(mActivity, onDepartureDateSet);
                    }
                    mDateTimePickerDialog.show();
                    // Passes now minus 1000 ms to the picker as its minimum date; the arrival
                    // picker gets no minimum.
                    mDateTimePickerDialog.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
                    mDateTimePickerDialog.show();
                }
                break;
            case R.id.add_itinerary_done:
                // Submits in edit mode; otherwise relabels the button and makes the flight field
                // editable.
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

}
