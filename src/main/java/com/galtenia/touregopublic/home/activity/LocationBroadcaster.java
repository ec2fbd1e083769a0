/*
 * Loads the stored normal locations off the main thread whenever this receiver gets a broadcast,
 * and passes the list to a LocationCallback. onReceive calls goAsync and starts a LocationLoader.
 * The loader reads the list from LocationHandler in doInBackground, finishes the pending broadcast
 * there, then hands the result to the callback in onPostExecute on the main thread.
 */
package com.galtenia.touregopublic.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.model.LocationModel;

import java.util.ArrayList;

public class LocationBroadcaster extends BroadcastReceiver {
    private LocationCallback callback;

    public LocationBroadcaster(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast open after onReceive returns, until the loader calls finish.
        PendingResult result = goAsync();
        LocationLoader loader = new LocationLoader(context, callback, result);
        loader.execute();
    }

    public static class LocationLoader extends AsyncTask<Void, Void, ArrayList<LocationModel>> {

        private Context context;
        private LocationCallback callback;
        private PendingResult pendingResult;

        LocationLoader(Context context, LocationCallback callback, PendingResult pendingResult) {
            this.context = context;
            this.callback = callback;
            this.pendingResult = pendingResult;
        }

        @Override
        protected ArrayList<LocationModel> doInBackground(Void... voids) {
            ArrayList<LocationModel> locationList = LocationHandler.getInstance(context).getNormalLocationList();
            if (pendingResult != null) {
                pendingResult.finish();
            }
            return locationList;
        }

        @Override
        protected void onPostExecute(ArrayList<LocationModel> locationList) {
            // Runs on the main thread; callback must be non-null or this throws.
            callback.onLocationLoaded(locationList);
        }
    }
}
