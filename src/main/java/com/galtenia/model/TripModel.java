/*
 * Trip record with arrival and departure times, stored in the TripInfoField table as text and
 * passed between screens as a parcel. The cursor constructor parses the stored strings into
 * Calendars using dateFormat. getContentValues formats them back with the same pattern and takes
 * the user id from currentUser. compareDateToTrip places a date before, within or after the trip
 * window.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.database.fields.TripInfoField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TripModel extends AbstractModel {
    public static final String ARG_TRIP = "arg_trip";
    /**
     * Display-only pattern that includes the weekday; only the two formatted-with-day getters use
     * it.
     */
    public static final String DATE_FORMAT_WITH_DAY = "yyyy - MM - dd, EEE, HH:mm";
    /**
     * Storage pattern shared by the cursor constructor and getContentValues; it is a mutable
     * static, so stored text must be parsed with the same pattern it was written with.
     */
    public static String dateFormat = "yyyy-MM-dd, HH:mm";
    private Calendar arrivalTime;
    private Calendar departureTime;
    private String flightNumber;
    private String userId;
    /**
     * Only getContentValues reads this, for the user column; neither the cursor constructor nor
     * the parcel sets it.
     */
    private UserModel currentUser;

    public UserModel getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserModel currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Returns 0 if the date falls within the trip (or on its arrival or departure day),
     * -1 if it is before the trip and 1 if it is after.
     */
    public int compareDateToTrip(Date d) {
        Calendar dateC = Calendar.getInstance();
        dateC.setTime(d);

        long date = d.getTime();
        long arriveByTime = arrivalTime.getTime().getTime();
        long depByTime = departureTime.getTime().getTime();

        // First an inclusive check on exact milliseconds between arrival and departure.
        if (arriveByTime <= date && date <= depByTime) {
            return 0;
        }

        // A date outside the exact range still counts as within when it falls on the same calendar
        // day as departure or arrival. For example, with arrival at 14:00 on the 5th, a date at
        // 09:00 on the 5th returns 0.
        if (dateC.get(Calendar.YEAR) == departureTime.get(Calendar.YEAR)
                && dateC.get(Calendar.MONTH) == departureTime.get(Calendar.MONTH)
                && dateC.get(Calendar.DAY_OF_MONTH) == departureTime.get(Calendar.DAY_OF_MONTH)) {
            return 0;
        }

        if (dateC.get(Calendar.YEAR) == arrivalTime.get(Calendar.YEAR)
                && dateC.get(Calendar.MONTH) == arrivalTime.get(Calendar.MONTH)
                && dateC.get(Calendar.DAY_OF_MONTH) == arrivalTime.get(Calendar.DAY_OF_MONTH)) {
            return 0;
        }

        // This is reached only when the date is outside the range and on neither end day, so
        // anything before arrival returns -1 and anything else (after departure) returns 1.
        if (date < arriveByTime) {
            return -1;
        } else {
            return 1;
        }
    }

    public TripModel(Cursor cursor) {
        this._id = cursor.getString(cursor.getColumnIndex("_id"));
        String arrivalTimeStr = cursor.getString(cursor.getColumnIndex(TripInfoField.ARRIVE_DATE));
        String departureTimeStr = cursor.getString(cursor.getColumnIndex(TripInfoField.DEPARTURE_DATE));
        this.userId = cursor.getString(cursor.getColumnIndex(TripInfoField.USER));
        this.flightNumber = cursor.getString(cursor.getColumnIndex(TripInfoField.FLIGHT_NUMBER));

        // Both Calendars start at the current time. If arrival fails to parse, the stack trace is
        // printed and neither value is updated; if only departure fails, it stays at the current
        // time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        this.arrivalTime = Calendar.getInstance();
        this.departureTime = Calendar.getInstance();

        try {
            this.arrivalTime.setTime(simpleDateFormat.parse(arrivalTimeStr));
            this.departureTime.setTime(simpleDateFormat.parse(departureTimeStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

        // setCurrentUser must be called before saving, because the user column is taken from
        // currentUser rather than from the userId field.
        values.put(TripInfoField.USER, getCurrentUser().getId());
        values.put(TripInfoField.ARRIVE_DATE, simpleDateFormat.format(this.arrivalTime.getTime()));
        values.put(TripInfoField.DEPARTURE_DATE, simpleDateFormat.format(this.departureTime.getTime()));
        values.put(TripInfoField.FLIGHT_NUMBER, this.flightNumber);

        return values;
    }


    @Override
    public String getTableName() {
        return TripInfoField.TABLE_NAME;
    }

    /**
     * Returns null because trips carry no server id.
     */
    @Override
    public String getModelServerId() {
        return null;
    }

    public Calendar getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Calendar arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Calendar getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Calendar departureTime) {
        this.departureTime = departureTime;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getArrivalTimeFormattedWithDay() {
        return formatDateTimeWithDay(arrivalTime);
    }

    public String getDepartureTimeFormattedWithDay() {
        return formatDateTimeWithDay(departureTime);
    }

    private String formatDateTimeWithDay(Calendar calendar) {
        return new SimpleDateFormat(DATE_FORMAT_WITH_DAY).format(calendar.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor: _id, arrival, departure, then flight
        // number. Both Calendars go through Java serialization.
        dest.writeString(this._id);
        dest.writeSerializable(this.arrivalTime);
        dest.writeSerializable(this.departureTime);
        dest.writeString(this.flightNumber);
    }

    public TripModel() {
    }

    /**
     * Reads back in writeToParcel order and casts the deserialized objects to Calendar.
     */
    protected TripModel(Parcel in) {
        this._id = in.readString();
        this.arrivalTime = (Calendar) in.readSerializable();
        this.departureTime = (Calendar) in.readSerializable();
        this.flightNumber = in.readString();
    }

    public static final Parcelable.Creator<TripModel> CREATOR = new Parcelable.Creator<TripModel>() {
        @Override
        public TripModel createFromParcel(Parcel source) {
            return new TripModel(source);
        }

        @Override
        public TripModel[] newArray(int size) {
            return new TripModel[size];
        }
    };
}
