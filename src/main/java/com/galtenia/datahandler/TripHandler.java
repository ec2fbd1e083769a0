package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.TripInfoField;
import com.galtenia.model.TripModel;
import com.galtenia.utils.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TripHandler extends AbstractHandler<TripModel> {

    private static TripHandler handler;

    private TripHandler() {
    }

    public static TripHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new TripHandler();
        }
        handler.context = ctx;
        return handler;
    }

    @Override
    public String getTableName() {
        return TripInfoField.TABLE_NAME;
    }

    @Override
    public TripModel newModelInstance(Cursor cursor) {
        return new TripModel(cursor);
    }

    /**
     * Check To See if The Passed Time is covered in any of the trip.
     *
     * @param c - calendar to compare with
     * @return true if any of the trip the user created cover the passed in time
     */
    public boolean checkIfExistTripCoverTime(Calendar c) {
        // A trip covers the time when it arrives on or before that date and departs on or after
        // it. Both ends count.
        String selection;
        String[] selectionArgs;
        String userid = PrefUtil.getUserId(context);
        selection = String.format("%s = ? AND %s <= ? AND %s >= ?",
                TripInfoField.USER,
                TripInfoField.ARRIVE_DATE,
                TripInfoField.DEPARTURE_DATE);
        // The dates are compared as formatted strings. The result is right only while
        // TripModel.dateFormat sorts the same way as the dates it encodes.
        SimpleDateFormat sdf = new SimpleDateFormat(TripModel.dateFormat);
        String dateIssue = sdf.format(c.getTime());
        selectionArgs = new String[]{userid, dateIssue, dateIssue};
        ArrayList<TripModel> list = TripHandler.getInstance(context).getAllData(selection, selectionArgs);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }
}
