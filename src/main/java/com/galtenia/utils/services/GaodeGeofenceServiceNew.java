/*
 * Keeps a sticky Android service running that cannot be bound. When the system destroys it, the
 * service broadcasts an explicit intent to GaodeMapGeofenceRestartReceiver. It also holds AMap
 * geofence plumbing: two builders turn stored malls and departure locations into round fences
 * keyed by one running integer id. A receiver maps a fence broadcast back through that id to
 * GeofenceHelper, onGeoFenceCreateFinished logs the creation outcome, and getDatabaseMalls caches
 * visited malls from the content provider.
 */
package com.galtenia.utils.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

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

public class GaodeGeofenceServiceNew extends Service implements GeoFenceListener {

    private GeoFenceClient mGeoFenceClient = null;
    /**
     * Holds one entry per added fence, under the same string id passed to the client as custom id;
     * the receiver scans it to tell a mall event from a departure event.
     */
    private ArrayList<GeoFenceModel> geoFenceModels;
    /**
     * Holds the visited-mall rows cached by getDatabaseMalls. It is null until that method runs
     * and is handed as-is to GeofenceHelper.handleMallVisited.
     */
    private ArrayList<MallVisitedModel> malls;
    /**
     * Next custom fence id, shared by both builders and never reset. With 3 malls and 2 departure
     * locations of nonzero radius, the malls get 0, 1, 2 and the departures get 3, 4.
     */
    private int id = 0;

    /**
     * The receiver ignores any intent whose action differs from this string; the sibling services
     * pass the same string to createPendingIntent, so fence events arrive carrying it.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.galtenia.galtenia.gaodemapgeofence";

    @Override
    public void onCreate() {
        Log.i("gaode", "onCreate...");
        MyLog.logToDocFile(new Date(System.currentTimeMillis()) + " -> GeoFence onCreate", "gaode");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed and
        // call this again, possibly with a null intent, which is never read here.
        return START_STICKY;
    }

    /**
     * Starts geoFenceModels afresh, then registers a round fence for each stored mall at its
     * center and radius, with the current id as custom id. It needs mGeoFenceClient to be set
     * first, and a null or empty mall list adds no fence.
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
                // The model keeps the radius truncated toward zero (150.7 becomes 150), while the
                // fence below gets the full float value.
                model.setRadius((int) mallGeoLocationModel.getRadius());
                model.setIsDeparture(false);
                geoFenceModels.add(model);

                DPoint centerPoint = new DPoint();
                centerPoint.setLatitude(mallGeoLocationModel.getLatitude());
                centerPoint.setLongitude(mallGeoLocationModel.getLongitude());
                Log.i("gaode", "Dpoint - lat:" + mallGeoLocationModel.getLatitude() + ", long:" + mallGeoLocationModel.getLongitude() + ", radius: " + mallGeoLocationModel.getRadius() + ", mall id: " + String.valueOf(id));

                // Registration is asynchronous; its result comes back through
                // onGeoFenceCreateFinished when this class is the client's listener.
                mGeoFenceClient.addGeoFence(centerPoint, mallGeoLocationModel.getRadius(), String.valueOf(id));
                id++;
            }
        }
    }

    /**
     * Appends to geoFenceModels without creating it, so addGeofenceMalls has to run first; ids
     * continue from where the mall fences stopped.
     */
    private void addDepartureLocationModel() {
        ArrayList<LocationModel> departureLocations = LocationHandler.getInstance(this).getDepartureLocationList();
        if (departureLocations != null && !departureLocations.isEmpty()) {
            for (LocationModel locationModel : departureLocations) {
                // A location whose radius is exactly zero gets no fence, no model and no id.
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
     * The explicit component intent reaches GaodeMapGeofenceRestartReceiver without an action.
     * That receiver enqueues the job service on API 26 and later, and otherwise starts this class
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.logToDocFile(new Date(System.currentTimeMillis()) + " -> GeoFence removed", "gaode");
        Log.d("gaode", "GeoFence removed");
        // let the restart receiver bring the geofence service back
        sendBroadcast(new Intent(this, GaodeMapGeofenceRestartReceiver.class));
    }

    /**
     * Parses the customId extra back to the integer id, and the matching model picks the path:
     * departures go to handleDeparture, mall fences to handleMallVisited. The first match returns
     * and an unmatched id does nothing. A non-numeric customId makes Integer.parseInt throw
     * NumberFormatException.
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("gaode", "on receive... action = " + intent.getAction());
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle.getString("customId") != null) {
                    int id = Integer.parseInt(bundle.getString("customId"));
                    String fenceId = bundle.getString("fenceid");
                    // The event extra is the transition kind reported by the fence client and is
                    // passed on unchanged as the status.
                    int status = bundle.getInt("event");
                    Log.i("gaode", "receive - mall id " + String.valueOf(id) + " fence status " + String.valueOf(status));
                    for (GeoFenceModel geoFenceModel : geoFenceModels) {
                        if (geoFenceModel.getId().equals(String.valueOf(id))) {
                            if (geoFenceModel.isDeparture()) {

                                Log.i("gaode", "Handle departure " + geoFenceModel.getName() + "ID:" + Integer.parseInt(geoFenceModel.getId()) +" (" +  geoFenceModel.getLatitude() + " , " + geoFenceModel.getLongitude() + ")");
                                GeofenceHelper.handleDeparture(context, Integer.parseInt(geoFenceModel.getId()), geoFenceModel.getName(), status);
                                return;
                            } else {

                                // Mall visits use the visited-mall list cached by
                                // getDatabaseMalls, and name the mall by its server id (mall
                                // fences take ids 0.. in getMallList order).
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


    /**
     * Only logs: on success, each created fence's custom id and center; otherwise the error code.
     * The customId argument is not read.
     */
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
        // Queries only while malls is null, so later calls keep the cached list. A null cursor
        // leaves the list empty.
        if(malls==null) {
            malls = new ArrayList<MallVisitedModel>();
            Cursor cursor = getContentResolver().query(AbstractProvider.getUri(MallVisitedField.TABLE_NAME), null, null, null, null);
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop reads no
            // row.
            if (cursor != null) cursor.moveToFirst();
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
