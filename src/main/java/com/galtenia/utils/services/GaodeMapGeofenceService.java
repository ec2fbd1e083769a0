/*
 * Sets up AMap geofencing in onCreate of a sticky service that cannot be bound. It registers a
 * non-exported receiver, points the client's pending intent at the fence action, listens for
 * creation results and enables entry, exit and dwell events. It then builds mall fences and then
 * departure fences under one running id, and caches visited malls. Fence broadcasts map back
 * through that id to GeofenceHelper. onDestroy unregisters the receiver and removes the fences,
 * and sends no restart broadcast.
 */
package com.galtenia.utils.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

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
import java.util.List;

public class GaodeMapGeofenceService extends Service implements GeoFenceListener {

    private GeoFenceClient mGeoFenceClient = null;
    private ArrayList<GeoFenceModel> geoFenceModels;
    private ArrayList<MallVisitedModel> malls;
    private int id = 0;
    private String TAG = "GaodeMapGeofenceService";

    public static final String GEOFENCE_BROADCAST_ACTION = "com.galtenia.galtenia.gaodemapgeofence";

    @Override
    public void onCreate() {
        Log.i("gaode", "onCreate...");
        MyLog.logToDocFile(System.currentTimeMillis() + " -> GeoFence onCreate", "gaode");
        mGeoFenceClient = new GeoFenceClient(getApplicationContext());
        // The filter also admits connectivity-change broadcasts, but the receiver acts only on the
        // fence action, so those are ignored.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        ContextCompat.registerReceiver(this, mGeoFenceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Fence events are delivered as broadcasts with this action, which is why the receiver is
        // registered just before.
        mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        mGeoFenceClient.setGeoFenceListener(this);
        // OR-ing the three flags asks the client to report entry, exit and dwell, so the
        // receiver's status can be any of them.
        mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        // The mall builder creates geoFenceModels and the departure builder only appends, so this
        // order matters; ids continue across both, e.g. 2 malls get 0 and 1, and the first
        // departure gets 2.
        addGeofenceMalls();

        addDepartureLocationModel();
        getDatabaseMalls();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed and
        // call this again, possibly with a null intent, which is not read.
        return START_STICKY;
    }

    /**
     * Starts geoFenceModels afresh, then registers one round fence per stored mall at its center
     * and radius, with the current id as custom id. A null or empty list adds nothing.
     */
    private void addGeofenceMalls() {
        geoFenceModels = new ArrayList<GeoFenceModel>();
        ArrayList<MallGeoLocationModel> malls = MallGeoLocationHandler.getInstance(this).getMallList();
        if (malls != null && !malls.isEmpty()) {
            for (MallGeoLocationModel mallGeoLocationModel : malls) {
                GeoFenceModel model = new GeoFenceModel();
                model.setId(String.valueOf(id));
                model.setLatitude(mallGeoLocationModel.getLatitude());
                model.setLongitude(mallGeoLocationModel.getLongitude());
                model.setName(mallGeoLocationModel.getMallName());
                // The model keeps the radius truncated toward zero (99.5 becomes 99); the fence
                // gets the float.
                model.setRadius((int) mallGeoLocationModel.getRadius());
                model.setIsDeparture(false);
                geoFenceModels.add(model);

                DPoint centerPoint = new DPoint();
                centerPoint.setLatitude(mallGeoLocationModel.getLatitude());
                centerPoint.setLongitude(mallGeoLocationModel.getLongitude());
                mGeoFenceClient.addGeoFence(centerPoint, mallGeoLocationModel.getRadius(), String.valueOf(id));
                id++;
            }
        }
    }

    /**
     * Appends departure fences after the mall fences, continuing the shared id, so it must run
     * after addGeofenceMalls.
     */
    private void addDepartureLocationModel() {
        ArrayList<LocationModel> departureLocations = LocationHandler.getInstance(this).getDepartureLocationList();
        if (departureLocations != null && !departureLocations.isEmpty()) {
            for (LocationModel locationModel : departureLocations) {
                // A radius of exactly zero skips the location without using an id.
                if (Float.compare(locationModel.getRadius(), 0) != 0) {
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
                    mGeoFenceClient.addGeoFence(centerPoint, locationModel.getRadius(), String.valueOf(id));
                    id++;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Any throwable from unregistering is ignored, and the null check covers a client that was
        // never created. removeGeoFence with no argument drops every fence this client added.
        super.onDestroy();
        MyLog.logToDocFile(System.currentTimeMillis() + " -> GeoFence removed", "gaode");
        try {
            unregisterReceiver(mGeoFenceReceiver);
        } catch (Throwable e) {
        }

        if (mGeoFenceClient != null) {
            mGeoFenceClient.removeGeoFence();
        }

    }

    /**
     * Maps a fence broadcast to its model through the customId extra. Departures go to
     * handleDeparture, mall fences go to handleMallVisited with the mall's server id, and the
     * first match returns. A missing customId or an unmatched id is silently ignored.
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle.getString("customId") != null) {
                    // Integer.parseInt throws NumberFormatException if the custom id is not
                    // numeric.
                    int id = Integer.parseInt(bundle.getString("customId"));
                    String fenceId = bundle.getString("fenceid");
                    int status = bundle.getInt("event");

                    for (GeoFenceModel geoFenceModel : geoFenceModels) {
                        if (geoFenceModel.getId().equals(String.valueOf(id))) {
                            if (geoFenceModel.isDeparture()) {
                                GeofenceHelper.handleDeparture(context, Integer.parseInt(geoFenceModel.getId()), geoFenceModel.getName(), status);
                                return;
                            } else {
                                // Passes the visited-mall list that getDatabaseMalls loaded in
                                // onCreate, and the mall's server id (mall fences take ids 0..
                                // in getMallList order).
                                GeofenceHelper.handleMallVisited(context, status, MallGeoLocationHandler.getInstance(context).getMallList().get(id).getServerId(), malls);
                                return;
                            }
                        }
                    }

                }
            }
        }
    };


    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {//判断围栏是否创建成功
            Log.i("gaode", "success create geofence");
        } else {
            //当围栏创建失败时，可以根据错误码找到失败的原因，并且对应解决
            Log.i("gaode", "fail, error code:" + errorCode);
        }
    }

    //retrieve malls visited on database
    private void getDatabaseMalls() {
        // Queries the visited-mall table through the content provider only while malls is null, so
        // it loads once. A null cursor, or an empty one whose isAfterLast is true after
        // moveToFirst, leaves the list empty.
        if (malls == null) {
            malls = new ArrayList<MallVisitedModel>();
            Cursor cursor = getContentResolver().query(AbstractProvider.getUri(MallVisitedField.TABLE_NAME), null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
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
