/*
 * Shows a map of outlets handed over by the launching screen, plus a card for one outlet, and is
 * driven by location updates from a bound GPS service. onCreate reads the outlet list from the
 * intent extras and records the server ids of the liked entries. onResume passes myConnection to
 * Util.checkLocation; once the service connects, the activity registers itself as a location
 * listener. The first location fix sets the current position, adds the markers and may open an
 * OutletItemFragment card, and marker taps later replace that card. onPause unbinds and drops the
 * tracker, and a back press returns the position and liked ids to the caller.
 */
package com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.model.OutletModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.RelativeShadowRound;
import com.galtenia.touregopublic.participatingmechant.activity.OutLetListActivity;
import com.galtenia.touregopublic.search.activity.SearchResultActivity;
import com.galtenia.touregopublic.service.GPSServiceListener;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.utils.Util;

import java.util.ArrayList;

public class MapOutletActivity extends HasBackActivity
        implements GPSServiceListener, View.OnClickListener,
        CustomMapFragment.IOutletPointClick,
        CustomMapFragment.IFavoriteOutletClick, OutletItemFragment.OnCloseMapItem {

    private RelativeShadowRound btnMyLocation;
    private CustomMapFragment mapFragment;
    private GPSTracker gpsTracker;

    /**
     * onLocationChange uses outletData when it is non-null and otherwise falls back to
     * favoriteOutletData, both for the markers and for the card.
     */
    private ArrayList<OutletModel> outletData;
    private ArrayList<FavoriteOutletModel> favoriteOutletData;
    /**
     * Server ids of the entries that were liked when the screen opened; activitySetResult sends
     * them back to the caller under "favoriteStatus".
     */
    private ArrayList<Integer> favoriteListId = new ArrayList<Integer>();
    /**
     * Index passed in by the caller. A value of -1 means no card is opened on the first fix, and
     * the value is returned unchanged in the result.
     */
    private int position;
    /**
     * Null until the first location fix arrives; the null check in onLocationChange relies on this
     * so that the marker setup runs only once.
     */
    private LatLng currentLcation;
    private boolean isOutletActivity = false;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_map_outlet;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.map);
        mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        btnMyLocation = findViewById(R.id.btnMyLocation);
        btnMyLocation.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        // The intent must carry a non-null "name" extra, because equals is called on it directly.
        // When called from the outlet list or search screens, OutletData is tried first and
        // FavoriteOutletData is the fallback; any other caller has only FavoriteOutletData read.
        if (bundle.getString("name").equals(OutLetListActivity.class.getName())
                || bundle.getString("name").equals(SearchResultActivity.class.getName())) {
            isOutletActivity = true;
            outletData = bundle.getParcelableArrayList("OutletData");
            if(outletData != null) {
                for (OutletModel o : outletData) {
                    if (o.isLiked()) {
                        favoriteListId.add(o.getServerID());
                    }
                }
            }else{
                favoriteOutletData = bundle.getParcelableArrayList("FavoriteOutletData");
                if (favoriteOutletData != null) {
                    for (FavoriteOutletModel o : favoriteOutletData) {
                        if (o.isLiked()) {
                            favoriteListId.add(o.getServerID());
                        }
                    }
                }
            }
        } else {
            favoriteOutletData = bundle.getParcelableArrayList("FavoriteOutletData");
            if (favoriteOutletData != null) {
                for (FavoriteOutletModel o : favoriteOutletData) {
                    if (o.isLiked()) {
                        favoriteListId.add(o.getServerID());
                    }
                }
            }
        }
        mapFragment.setOutletListener(this);
        mapFragment.setFavoriteOutlet(this);
        // The loading indicator stays until hideMessage runs, either on the first location fix or
        // when the user refuses to turn on location.
        showLoading();
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("Outlet_Map_Screen", params);
    }

    @Override
    public void onLocationChange(Location location) {
        hideMessage();
        // Later fixes change nothing on the map, so the markers are added once and the my-location
        // button keeps zooming to the first fix.
        if (currentLcation == null) {
            currentLcation = new LatLng(location.getLatitude(), location.getLongitude());
            mapFragment.setCurrentLocation(currentLcation);
            if (outletData != null) {
                if (position == -1) {
                    mapFragment.addOuletLocation(outletData);
                } else {
                    mapFragment.addOuletLocation(outletData);
                    OutletItemFragment item = OutletItemFragment.newInstance(this, outletData.get(0), currentLcation);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layoutItem, item).commit();
                }
            } else {
                if (position == -1) {
                    mapFragment.addFavoriteOuletLocation(favoriteOutletData);
                } else {
                    mapFragment.addFavoriteOuletLocation(favoriteOutletData);
                    OutletItemFragment item = OutletItemFragment.newInstance(this, favoriteOutletData.get(0), currentLcation);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layoutItem, item).commit();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The service is unbound only when a tracker was obtained. Clearing the field lets
        // onServiceConnected register the listener again after the next onResume.
        if (gpsTracker != null) {
            unbindService(myConnection);
            gpsTracker.removeGPSServiceListener(this);
            gpsTracker = null;
        }
    }

    /**
     * Result extras: "position" echoes the caller's index and "favoriteStatus" holds
     * favoriteListId as it was gathered in onCreate.
     */
    protected void activitySetResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putIntegerArrayList("favoriteStatus", favoriteListId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // the result.
        activitySetResult();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.checkLocation(this, myConnection, new Util.IRefuseLocationService() {
            @Override
            public void onRefuseTurnOnLocationService() {
                hideMessage();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMyLocation:
                // Does nothing until a first fix has arrived.
                if (currentLcation != null) {
                    mapFragment.zoomToLocation(currentLcation);
                }
                break;
        }
    }

    @Override
    public void outletPointClickListener(OutletModel outlet) {
        // Each marker tap replaces whatever card sits in layoutItem, so only the most recently
        // tapped outlet is shown.
        OutletItemFragment item = OutletItemFragment.newInstance(this, outlet, currentLcation);
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutItem, item).commit();
    }

    @Override
    public void favoriteOuletPointClickListener(FavoriteOutletModel favoriteOutlet) {
        OutletItemFragment item = OutletItemFragment.newInstance(this, favoriteOutlet, currentLcation);
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutItem, item).commit();

    }

    public ServiceConnection myConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The null guard stops a repeated connection from adding this activity as a listener
            // twice and from restarting location updates.
            if (gpsTracker == null) {
                GPSTracker.MyBinder binder = (GPSTracker.MyBinder) service;
                gpsTracker = binder.getService();
                gpsTracker.addGPSServiceListener(MapOutletActivity.this);
                gpsTracker.startGettingLocation();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void closeMapItem(Object item) {

    }
}
