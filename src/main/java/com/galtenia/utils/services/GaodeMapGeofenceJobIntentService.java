/*
 * Runs a JobIntentService whose onCreate registers a non-exported receiver for the fence action
 * and points the AMap client's pending intent at that action. It then sets itself as listener,
 * enables entry, exit and dwell events, and registers fences around stored malls and departure
 * locations. Each fence carries a running integer id mirrored in geoFenceModels, so a broadcast
 * maps back to a mall or departure and reaches GeofenceHelper. Enqueued work only logs. onDestroy
 * unregisters the receiver, removes the fences and broadcasts to GaodeMapGeofenceRestartReceiver.
 */
package com.galtenia.utils.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.DPoint;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.database.datahandler.MallGeoLocationHandler;
import com.galtenia.database.fields.MallVisitedField;
import com.galtenia.model.GeoFenceModel;
import com.galtenia.model.LocationModel;
import com.galtenia.model.MallGeoLocationModel;
import com.galtenia.model.MallVisitedModel;
import com.galtenia.utils.GeofenceHelper;
import com.galtenia.utils.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GaodeMapGeofenceJobIntentService extends JobIntentService implements GeoFenceListener {

    private GeoFenceClient mGeoFenceClient = null;
    /**
     * Holds a mirror of each added fence under the same string id; the receiver looks events up
     * here.
     */
    private ArrayList<GeoFenceModel> geoFenceModels;
    private ArrayList<MallVisitedModel> malls;
    /**
     * Next custom fence id, shared by both builders. With 2 malls and 3 departures of nonzero
     * radius, the malls get 0 and 1 and the departures get 2, 3 and 4.
     */
    private int id = 0;
    protected static final String TAG = "GeofenceTransitionsIS";
    public static final String GEOFENCE_BROADCAST_ACTION = "com.galtenia.galtenia.gaodemapgeofence";
    private static final String CHANNEL_ID = "channel_01";
    private static final int GRAY_SERVICE_ID = 5001;
    /**
     * JobIntentService needs the same job id for all work enqueued to this class, so callers go
     * through enqueueWork and this fixed value.
     */
    private static final int JOB_ID = 573;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        // Enqueuing creates the service if it is not running, which runs onCreate and so registers
        // the fences; GaodeMapGeofenceRestartReceiver calls this on API 26 and later.
        enqueueWork(context, GaodeMapGeofenceJobIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("gaode", "onCreate...");
        MyLog.logToDocFile(new Date(System.currentTimeMillis()) + " -> GeoFence onCreate", "gaode");
        // as GaodeMapGeofenceService: receiver, pending intent and listener before the fences
        mGeoFenceClient = new GeoFenceClient(getApplicationContext());
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, which covers the
        // pending intent the client creates from this app's context.
        ContextCompat.registerReceiver(this, mGeoFenceReceiver, new IntentFilter(GEOFENCE_BROADCAST_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        mGeoFenceClient.setGeoFenceListener(this);
        // OR-ing the three flags asks the client to report entry, exit and dwell, so the
        // receiver's status can be any of these.
        mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        // The mall builder creates geoFenceModels and the departure builder only appends, so this
        // order is required. Broadcasts reach the receiver on the main thread only after onCreate
        // returns, so malls is loaded before any event is handled.
        addGeofenceMalls();
        addDepartureLocationModel();
        getDatabaseMalls();
    }

    private void addGeofenceMalls() {
        geoFenceModels = new ArrayList<GeoFenceModel>();
        // A local list of mall locations, distinct from the visited-mall field of the same name; a
        // null or empty list adds no fence.
        ArrayList<MallGeoLocationModel> malls = MallGeoLocationHandler.getInstance(this).getMallList();
        if (malls != null && !malls.isEmpty()) {
            for (MallGeoLocationModel mallGeoLocationModel : malls) {
                GeoFenceModel model = new GeoFenceModel();
                model.setId(String.valueOf(id));
                model.setLatitude(mallGeoLocationModel.getLatitude());
                model.setLongitude(mallGeoLocationModel.getLongitude());
                model.setName(mallGeoLocationModel.getMallName());
                // Truncated to int for the model (80.9 becomes 80), while the fence itself gets
                // the float radius.
                model.setRadius((int) mallGeoLocationModel.getRadius());
                model.setIsDeparture(false);
                geoFenceModels.add(model);

                DPoint centerPoint = new DPoint();
                centerPoint.setLatitude(mallGeoLocationModel.getLatitude());
                centerPoint.setLongitude(mallGeoLocationModel.getLongitude());
                Log.i("gaode", "Dpoint - lat:" + mallGeoLocationModel.getLatitude() + ", long:" + mallGeoLocationModel.getLongitude() + ", radius: " + mallGeoLocationModel.getRadius() + ", mall id: " + String.valueOf(id));

                // The outcome arrives asynchronously in onGeoFenceCreateFinished, since this class
                // is the listener.
                mGeoFenceClient.addGeoFence(centerPoint, mallGeoLocationModel.getRadius(), String.valueOf(id));
                id++;
            }
        }
    }

    private void addDepartureLocationModel() {
        ArrayList<LocationModel> departureLocations = LocationHandler.getInstance(this).getDepartureLocationList();
        if (departureLocations != null && !departureLocations.isEmpty()) {
            for (LocationModel locationModel : departureLocations) {
                // A radius of exactly zero skips the location without using an id.
                if(Float.compare(locationModel.getRadius(), 0) != 0) {
                    GeoFenceModel model = new GeoFenceModel();
                    model.setId(String.valueOf(id));
                    model.setLatitude(locationModel.getLatitude());
                    model.setLongitude(locationModel.getLongitude());
                    model.setName(locationModel.getLocationName());
                    model.setRadius((int) locationModel.getRadius());
                    model.setIsDeparture(true);
                    geoFenceModels.add(model);

                    DPoint centerPoint = new DPoint();
                    centerPoint.setLatitude(locationModel.getLatitude());
                    centerPoint.setLongitude(locationModel.getLongitude());
                    Log.i("gaode", "Dpoint - lat:" + locationModel.getLatitude() + ", long:" + locationModel.getLongitude() + ", radius: " + locationModel.getRadius() + ", mall id: " + String.valueOf(id));

                    mGeoFenceClient.addGeoFence(centerPoint, locationModel.getRadius(), String.valueOf(id));
                    id++;
                }
            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate and removes every fence of this client, so
     * no further events are broadcast. It then asks the restart receiver to start geofencing
     * again, which can recreate this service through enqueueWork.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.logToDocFile(new Date(System.currentTimeMillis()) + " -> GeoFence removed", "gaode");
        Log.d("gaode", "GeoFence removed");
        unregisterReceiver(mGeoFenceReceiver);
        mGeoFenceClient.removeGeoFence();
        // let the restart receiver bring the geofence service back
        sendBroadcast(new Intent(this, GaodeMapGeofenceRestartReceiver.class));
    }

    /**
     * Maps a fence broadcast back to its model by the customId extra. Departures go to
     * handleDeparture with id, name and event, mall fences go to handleMallVisited, and the first
     * match returns. A missing customId only logs and an unmatched id does nothing.
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("gaode", "on receive... action = " + intent.getAction());
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle.getString("customId") != null) {
                    // Integer.parseInt throws NumberFormatException if the custom id is not
                    // numeric.
                    int id = Integer.parseInt(bundle.getString("customId"));
                    String fenceId = bundle.getString("fenceid");
                    int status = bundle.getInt("event");
                    Log.i("gaode", "receive - mall id " + String.valueOf(id) + " fence status " + String.valueOf(status));
                    for (GeoFenceModel geoFenceModel : geoFenceModels) {
                        if (geoFenceModel.getId().equals(String.valueOf(id))) {
                            if (geoFenceModel.isDeparture()) {

                                Log.i("gaode", "Handle departure " + geoFenceModel.getName() + "ID:" + Integer.parseInt(geoFenceModel.getId()) +" (" +  geoFenceModel.getLatitude() + " , " + geoFenceModel.getLongitude() + ")");
                                GeofenceHelper.handleDeparture(context, Integer.parseInt(geoFenceModel.getId()), geoFenceModel.getName(), status);
                                return;
                            } else {

                                // the visit names the mall by its server id (mall fences take ids 0.. in getMallList order)
                                GeofenceHelper.handleMallVisited(getApplicationContext(), status, MallGeoLocationHandler.getInstance(context).getMallList().get(id).getServerId(), malls);
                                return;
                            }
                        }
                    }

                } else {
                    Log.i("gaode", "mall id is null");
                }
            }
        }
    };

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.i("gaode", "onHandleWork...");
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        if(errorCode == GeoFence.ADDGEOFENCE_SUCCESS){//判断围栏是否创建成功
            Log.i("gaode", "success create geofence");
            for (GeoFence geoFence : geoFenceList) {
                Log.i("gaode", "geofence " + geoFence.getCustomId() + ", Dpoint -lat: " + geoFence.getCenter().getLatitude() + ", long:" + geoFence.getCenter().getLongitude());

            }
        }
        else{
            //当围栏创建失败时，可以根据错误码找到失败的原因，并且对应解决
            Log.i("gaode", "fail, error code:" + errorCode);
        }
    }

    //retrieve malls visited on database
    private void getDatabaseMalls() {
        // Queries only while malls is null, so the visited-mall list is read once per service
        // instance; a null cursor leaves it empty.
        if(malls==null) {
            malls = new ArrayList<MallVisitedModel>();
            Cursor cursor = getContentResolver().query(AbstractProvider.getUri(MallVisitedField.TABLE_NAME), null, null, null, null);
            if (cursor != null) cursor.moveToFirst(); // the loop below reads from the current row on
            // An empty cursor reports isAfterLast after moveToFirst, so no row is read.
            while (cursor != null && !cursor.isAfterLast()) {
                MallVisitedModel mallModel = new MallVisitedModel(cursor);
                malls.add(mallModel);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
