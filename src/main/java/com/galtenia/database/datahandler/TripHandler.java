/*
 * Gives access to the trip table through the base handler and answers whether the current user has
 * a trip whose arrival-to-departure span covers a given time.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.TripInfoField;
import com.galtenia.model.TripModel;
import com.galtenia.utils.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TripHandler extends AbstractHandler<TripModel> {
    private static TripHandler handler;

    private TripHandler(){

    }

    public static TripHandler getInstance(Context context){
        if(handler == null)
            handler = new TripHandler();

        handler.context = context;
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

    public boolean checkIfExistTripCoverTime(Calendar time){
        String userId = PrefUtil.getUserId(context);
        // Both bounds are inclusive: a time falling on a trip's arrival or departure date still
        // counts as covered.
        String selection = String.format("%s = ? AND %s <= ? AND %s >= ?",
        TripInfoField.USER, TripInfoField.ARRIVE_DATE, TripInfoField.DEPARTURE_DATE);
        java.text.DateFormat dateFormat = new SimpleDateFormat(TripModel.dateFormat);
        // The time is formatted with the model's date format, so the query compares it as text
        // against the stored dates in that same format.
        String entryDate = dateFormat.format(time.getTime());
        String[] selArg = new String[]{
                userId, entryDate, entryDate
        };
        // Calling getInstance here sets the shared context to the one already in use.
        ArrayList<TripModel> tripList = TripHandler.getInstance(context).getAllData(selection, selArg);
        if(tripList!=null && tripList.size()>0){
            return true;
        }
        return false;
    }

}
