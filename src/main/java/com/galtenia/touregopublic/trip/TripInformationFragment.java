/*
 * Shows one trip's arrival time, departure time and flight number, lets the user edit them, and
 * saves the result. The trip arrives as a parcelable argument, is reloaded from saved state after
 * recreation, and is kept in the trip field, which the date pickers change in place. Edit mode is
 * not a flag; it is read from the Done button's label, which starts as the done string and
 * switches to the next string after saving a trip that already has an id. In edit mode, Done
 * validates, saves, notifies the host activity, may schedule a departure alarm, and opens the
 * receipt list.
 */
package com.galtenia.touregopublic.trip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.util.Calendar;

public class TripInformationFragment extends CustomViewFragment implements View.OnClickListener {

  private TextView tvArrival;
  private TextView tvDeparture;
  private EditText edtFlight;

  private Button btnDone;
  private OnEditItinerary onEditItinerary;
  /**
   * Working copy of the trip: the pickers write into it, Done saves it, and onSaveInstanceState
   * stores it under arg_trip.
   */
  private TripModel trip;

  /**
   * The trip travels under the data key, and both getContentView and onViewCreated read it back
   * from there.
   */
  public static TripInformationFragment newInstance(Context context, TripModel trip) {
    Bundle args = new Bundle();
    args.putParcelable("data", trip);
    return (TripInformationFragment) Fragment.instantiate(context, TripInformationFragment.class.getName(), args);
  }

  /**
   * Implemented by the host activity to learn that a save has finished; onAttach sets it only when
   * the activity implements it, so it may stay null.
   */
  public interface OnEditItinerary {
    void onEditFinish();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof OnEditItinerary) {
      onEditItinerary = (OnEditItinerary) activity;
    }
  }

  @Override
  protected void setTitleName() {
    setTitleName(R.string.trip_info);
  }

  @Override
  public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The argument trip is read here because the views are filled right after inflation;
    // onViewCreated may replace it with a saved copy.
    trip = getArguments().getParcelable("data");
    View view = inflater.inflate(R.layout.fragment_add_itinerary, container, false);
    tvArrival = (TextView) view.findViewById(R.id.add_itinerary_arrival_date);
    tvDeparture = (TextView) view.findViewById(R.id.add_itinerary_departure_date);
    edtFlight = (EditText) view.findViewById(R.id.add_itinerary_flight_cruise_number);

    btnDone = (Button) view.findViewById(R.id.add_itinerary_done);

    // Setting the done label puts the screen in edit mode, because isEditMode compares the button
    // text against this string.
    btnDone.setText(R.string.add_itinerary_done);
    tvArrival.setOnClickListener(this);
    tvDeparture.setOnClickListener(this);
    btnDone.setOnClickListener(this);

    tvArrival.setText(trip.getArrivalTimeFormattedWithDay());
    tvDeparture.setText(trip.getDepartureTimeFormattedWithDay());
    edtFlight.setText(trip.getFlightNumber());
    return view;
  }

  /**
   * A null trip leaves the views unchanged. The flight field is locked here only outside edit mode,
   * and the non-edit branch of Done makes it editable again.
   */
  private void initView(TripModel trip) {
    if (trip == null) return;
    tvArrival.setText(trip.getArrivalTimeFormattedWithDay());
    tvDeparture.setText(trip.getDepartureTimeFormattedWithDay());
    edtFlight.setText(trip.getFlightNumber());
    edtFlight.setFocusable(isEditMode());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    // After recreation the saved trip, which may hold picked but unsaved dates, takes priority
    // over the original argument.
    if (savedInstanceState != null) {
      this.trip = savedInstanceState.getParcelable("arg_trip");
      initView(this.trip);
    } else {
      this.trip = bundle.getParcelable("data");
      initView(this.trip);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // A null trip is not stored, so a later restore finds no arg_trip and initView returns without
    // touching the views.
    if (trip != null) {
      outState.putParcelable("arg_trip", trip);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    // With saved state present, the trip is read again and the views are refilled from it, after
    // the widgets' own state has been restored.
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      this.trip = savedInstanceState.getParcelable("arg_trip");
      initView(this.trip);
    }
  }

  /**
   * Edit mode means the Done label equals the done string, compared ignoring case; once a saved
   * trip with an id switches it to next, the date fields stop opening pickers.
   */
  private boolean isEditMode() {
    return btnDone.getText().toString().equalsIgnoreCase(mActivity.getString(R.string.add_itinerary_done));
  }

  /**
   * Checks run in this order and stop at the first failure, showing one dialog: arrival set,
   * departure set, departure after arrival, no clash with the user's other trips, flight entered.
   * For example, arrival and departure both at 10:00 on the same day fail the third check, because
   * equal times are rejected.
   */
  private boolean verifyInfo() {
    if (tvArrival.getText().toString().length() == 0) {
      showRequireInfoDialog(R.string.add_itinerary_missing_arrival);
      return false;
    }
    if (tvDeparture.getText().toString().length() == 0) {
      showRequireInfoDialog(R.string.add_itinerary_missing_departure);
      return false;
    }

    Log.v("TRIP_MODEL", trip.getArrivalTime() + " " + trip.getDepartureTime());
    if (trip.getArrivalTime().getTimeInMillis() >= trip.getDepartureTime().getTimeInMillis()) {
      showRequireInfoDialog(R.string.add_itinerary_missing_departure_must_gt_arrival);
      return false;
    }

    UserModel user = UserHandler.getInstance(mActivity).getCurrentUser();
    // Every trip is checked against the user's other trips; an edited trip skips its own id.
    if (!user.checkIfTripLegal(mActivity, trip.getArrivalTime().getTime(), trip.getDepartureTime().getTime(), trip.getId())) {
      showRequireInfoDialog(R.string.add_itinerary_time_not_valid);
      return false;
    }

    // A flight number made only of spaces counts as empty, matching the trim applied when it is
    // saved.
    if (edtFlight.getText().toString().trim().length() == 0) {
      showRequireInfoDialog(R.string.add_itinerary_missing_flight);
      return false;
    }
    return true;
  }

  private void addEditItinerary() {
    // Nothing happens unless a trip exists and every check in verifyInfo passes.
    if (this.trip != null && verifyInfo()) {
      this.trip.setFlightNumber(edtFlight.getText().toString().trim());
      this.trip.setCurrentUser(UserHandler.getInstance(mActivity).getCurrentUser());
      // The id is checked before save, so only a trip that already had an id switches the button
      // to next and leaves edit mode.
      if (this.trip.getId() != null) {
        btnDone.setText(R.string.add_itinerary_next);
      }
      this.trip.save(mActivity);
      if (onEditItinerary != null) {
        onEditItinerary.onEditFinish();
      }

      // Departure alarm fires three hours before the departure time
      long threeHours = 3 * 60 * 60 * 1000;
      // For example, a 15:00 departure gives a 12:00 alarm; three hours is 10,800,000 ms, which
      // fits in an int before it is widened to long.
      long alarmTimte = trip.getDepartureTime().getTimeInMillis() - threeHours;
      long currentTime = Calendar.getInstance().getTimeInMillis();
      // No alarm is set when that moment has already passed, for example when departure is less
      // than three hours away.
      if (alarmTimte > currentTime) {
        try {
          // The alarm id is the trip id parsed as an int; a non-numeric id is caught, which skips
          // only the alarm, and navigation below still runs.
          int id = Integer.parseInt(trip.getId());
          GalteniaPublicApplication.getInsance().addAlarmForDeparture(mActivity, alarmTimte, id, trip.getFlightNumber());
        }
        catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      navigationController.openReceiptList(false);
    }
  }

  private void showRequireInfoDialog(int resource) {
    DialogButton button = DialogButton.newInstance(getString(R.string.ok), null);
    // Shows the chosen message with an empty second text and a single OK button.
    showMessage(mActivity.getResources().getString(resource), "", button);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.add_itinerary_arrival_date:
        if (isEditMode()) {
          DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(mActivity, new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int minute) {

              // Starts from the current time, so only year, month, day, hour and minute are
              // replaced; seconds and milliseconds keep the clock's current values.
              Calendar pickedDate = Calendar.getInstance();

              pickedDate.set(Calendar.YEAR, year);
              pickedDate.set(Calendar.MONTH, month);
              pickedDate.set(Calendar.DATE, day);
              pickedDate.set(Calendar.HOUR_OF_DAY, hour);
              pickedDate.set(Calendar.MINUTE, minute);
              // A trip is created if none exists yet, so picking a date works even when no trip
              // was passed in.
              if (trip == null) trip = new TripModel();
              trip.setArrivalTime(pickedDate);
              tvArrival.setText(trip.getArrivalTimeFormattedWithDay());
            }
          });
          // Arrival cannot be picked earlier than the current moment.
          dateTimePickerDialog.setMinDate(Calendar.getInstance().getTimeInMillis());
          dateTimePickerDialog.show();
        }
        break;
      case R.id.add_itinerary_departure_date:
        if (isEditMode()) {
          DateTimePickerDialog dateTimePickerDialog1 = new DateTimePickerDialog(mActivity, new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int minute) {

              Calendar pickedDate = Calendar.getInstance();

              pickedDate.set(Calendar.YEAR, year);
              pickedDate.set(Calendar.MONTH, month);
              pickedDate.set(Calendar.DATE, day);
              pickedDate.set(Calendar.HOUR_OF_DAY, hour);
              pickedDate.set(Calendar.MINUTE, minute);

              if (trip == null) trip = new TripModel();
              trip.setDepartureTime(pickedDate);
              tvDeparture.setText(trip.getDepartureTimeFormattedWithDay());
            }
          });
          // Departure's earliest allowed time is one second before now.
          dateTimePickerDialog1.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
          dateTimePickerDialog1.show();
        }
        break;
      case R.id.add_itinerary_done:
        if (isEditMode()) {
          addEditItinerary();
        } else {
          // Outside edit mode, Done only restores the done label and unlocks the flight field that
          // initView locked; a second tap then validates and saves.
          btnDone.setText(R.string.add_itinerary_done);
          edtFlight.setFocusable(true);
          edtFlight.setFocusableInTouchMode(true);
        }

        break;
    }
  }
}
