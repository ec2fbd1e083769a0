/*
 * Shows the customs inspection result with either an airside or a landside panel. onCreate first
 * picks the panel from the stored airside preference, then passes myConnection to
 * Util.checkLocation. When the GPS tracker service connects, its last location is compared with
 * the radius of the departure zone named T4, and being inside that radius switches to the airside
 * panel. The connection is unbound after that check and again in onDestroy, and the
 * IllegalArgumentException thrown for a connection that is not bound is ignored both times. Back
 * and the next button both confirm before going to the home page.
 */
package com.galtenia.touregopublic.mco.ClaimSummary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.model.LocationModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import java.util.ArrayList;

public class MCOSummaryInspectedActivity extends MCOActivity implements View.OnClickListener {

    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_refund;
    private TextView tv_refund_title;
    private LinearLayout ll_airside;
    private LinearLayout ll_landside;
    /**
     * Set from the stored preference in onCreate, not from the GPS check, which only changes panel
     * visibility.
     */
    private Boolean isAtAirside;
    public ServiceConnection myConnection;
    private GPSTracker gpsTracker;
    private Location currentLcation;


    @Override
    public void onBackPressed() {
        // Confirming here opens the home page without calling finish, unlike the next button,
        // which finishes first.
        showAlertWithIconDialog(
                getString(R.string.title_warning),
                getString(R.string.quit_mco),
                -1,
                DialogButton.newInstance(
                        getString(R.string.btn_no),
                        null
                ),
                DialogButton.newInstance(
                        getString(R.string.btn_yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MCOSummaryInspectedActivity.this.openHomePage();
                            }
                        }
                )
        );
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_custom_inspection));



        // The tracker is taken from the binder only on the first connection. Later connections
        // reuse it and simply read its last location again.
        myConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                if (gpsTracker == null) {
                    GPSTracker.MyBinder b = (GPSTracker.MyBinder) service;
                    gpsTracker = b.getService();
                    gpsTracker.startGettingLocation();
                }

                // A null last location, for example when there is no fix yet, changes nothing and
                // skips the unbind. The connection then stays bound until onDestroy.
                currentLcation = gpsTracker.getLastLocation();

                if (currentLcation != null){

                    Log.e("WifiLocationMCOHelper", "Current Location " + currentLcation.getLatitude() + " vs " + currentLcation.getLongitude());


                    if (gpsTracker != null) {

                        ArrayList<LocationModel> departureLocationList = LocationHandler.getInstance(getApplicationContext()).getDepartureLocationList();

                        for (int i = 0 ; i < departureLocationList.size(); i++) {
                            // Location.distanceBetween writes the distance in meters to index 0
                            // and the initial bearing to index 1, which is why the array has two
                            // slots.
                            float [] dist = new float[2];

                            // only the T4 departure zone decides whether the airside layout is shown
                            if (departureLocationList.get(i).getLocationName().equals("T4")){
                                Location.distanceBetween(currentLcation.getLatitude(), currentLcation.getLongitude(), departureLocationList.get(i).getLatitude(), departureLocationList.get(i).getLongitude(), dist);


                                // The radius is compared with a distance in meters. For example,
                                // 120 m against a radius of 200 shows the airside panel. Outside
                                // the radius, the panel chosen from the preference stays.
                                if (dist[0] > departureLocationList.get(i).getRadius()) {

                                    //not in firstlevel

                                } else {

                                    ll_airside.setVisibility(View.VISIBLE);
                                    ll_landside.setVisibility(View.GONE);

                                }

                                // Only the first zone named T4 is checked. Zones listed after it
                                // are never examined.
                                break;

                            }
                        }
                        // Unbinds once the check is done. onDestroy unbinds again, so the second
                        // call may throw IllegalArgumentException, which is caught there.
                        try{
                            unbindService(myConnection);
                        }catch (IllegalArgumentException ex){

                        }

                    }



                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };


        ll_airside = (LinearLayout) findViewById(R.id.ll_airside);
        ll_landside = (LinearLayout) findViewById(R.id.ll_landside);

        findViewById(R.id.btn_next).setOnClickListener(this);
        // The assignment stores the preference in isAtAirside and tests it in the same expression.
        if (isAtAirside = PrefUtil.isAtAirside(this)) {

            ll_airside.setVisibility(View.VISIBLE);
            ll_landside.setVisibility(View.GONE);

        } else {

            ll_landside.setVisibility(View.VISIBLE);
            ll_airside.setVisibility(View.GONE);

        }

        Util.checkLocation(this, myConnection);

    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_next) {

            showAlertWithIconDialog(
                    getString(R.string.title_warning),
                    getString(R.string.quit_mco),
                    -1,
                    DialogButton.newInstance(
                            getString(R.string.btn_no),
                            null
                    ),
                    DialogButton.newInstance(
                            getString(R.string.btn_yes),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Finishes before opening the home page, so this screen is not
                                    // left on the back stack.
                                    MCOSummaryInspectedActivity.this.finish();
                                    MCOSummaryInspectedActivity.this.openHomePage();

                                }
                            }
                    )
            );



        }

    }

    @Override
    public void onDestroy() {
        // Covers the cases where the connection was never bound or was already unbound after the
        // location check. The exception is swallowed so that super.onDestroy still runs.
        try{
            unbindService(myConnection);
        }catch (IllegalArgumentException ex){

        }
        super.onDestroy();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mcosummary_inspected;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

}
