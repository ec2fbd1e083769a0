/*
 * Splash screen that starts two background flows and then moves on to the home screen. On creation
 * it asks the server for mall geo-locations, stores them on a single-threaded executor and then
 * starts the geofence service. On each resume with no intent extras, the config request starts a
 * chain in which each successful response triggers the next: config, version check, optional user
 * profile, then navigation home. Responses are told apart by request URL. Config data is written
 * on the same executor as the mall writes, so writes never overlap. The loading dialog, the delay
 * handler and the navigation runnable are shared across the chain and released in onDestroy.
 */
package com.galtenia.touregopublic.login.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.dialog.WheelProgressDialog;
import com.galtenia.commons.activity.NoActionBarActivity;
import com.galtenia.database.datahandler.FeedbackCategoryHandler;
import com.galtenia.database.datahandler.LocalizationHandler;
import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.database.datahandler.MallHandler;
import com.galtenia.database.datahandler.ReceiptCategoryHandler;
import com.galtenia.database.datahandler.SyncDateHandler;
import com.galtenia.database.datahandler.GalteniaCategoryHandler;
import com.galtenia.model.BeaconMessageModel;
import com.galtenia.model.BeaconModel;
import com.galtenia.model.FeedbackCategoryModel;
import com.galtenia.model.LocalizationModel;
import com.galtenia.model.LocationModel;
import com.galtenia.model.MallGeoLocationModel;
import com.galtenia.model.MallModel;
import com.galtenia.model.ReceiptCategoryModel;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SplashScreenActivity extends NoActionBarActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "SplashActivity";
    WheelProgressDialog loadingDialog;
    /**
     * Shared by navigateToHome, which posts it, and onDestroy, which removes it. It opens the home
     * page and then hides the version-check dialog.
     */
    Runnable waiting = new Runnable() {
        @Override
        public void run() {
            openHomePage();
            finishLoading();
        }
    };
    /**
     * A delay of 0 ms still defers the navigation to a later pass of the main message loop instead
     * of running it inside the current callback.
     */
    private final int WAITING_TIME = 0;
    private Handler handler;
    private boolean downloadedConfig = false;

    /**
     * Runs every submitted task on one worker thread in submission order. Config, beacon and mall
     * geo-location writes therefore never run at the same time, and none of them block the UI
     * thread.
     */
    public static class IOExecutor implements Executor {

        private static IOExecutor ioExecutor;

        /**
         * Created lazily on first use, and the same instance is returned afterwards, so all
         * callers share the one worker thread.
         */
        public static IOExecutor getInstance() {
            if (ioExecutor == null) {
                ioExecutor = new IOExecutor();
            }
            return ioExecutor;
        }

        /**
         * A single-thread executor keeps a queue, so a task submitted while another is writing
         * waits its turn rather than failing.
         */
        private final Executor executor = Executors.newSingleThreadExecutor();

        private IOExecutor() {

        }

        @Override
        public void execute(Runnable command) {
            executor.execute(command);
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_splash_screen;
    }

    /**
     * Event Handling

     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash layout shows no custom action bar, so the one from the base activity is
        // hidden.
        findViewById(R.id.base_activity_custom_action_bar).setVisibility(View.GONE);
        // A stored width of 0 means no display size has been saved yet, so it is measured once and
        // reused on later launches.
        if (PrefUtil.getScreenWidth(this) == 0) {
            ImageUtil.measureDisplayDimension(this);
        }

        // Started once per creation and asynchronous, so it runs alongside the config, version and
        // profile chain that onResume begins.
        syncMallGeoLocations();
    }

    /**
     * Wraps getConfigs with log lines; the response arrives later in onNetworkResponseSuccess.
     */
    private void checkNewVersionUpdate() {
        Log.i("bottleneck", "start get config");
        getConfigs();
        Log.i("bottleneck", "end get config");
    }

    @Override
    protected void onResume() {

        // Any extras at all skip the config check. Only KEY_UPDATE set to true shows the
        // force-update dialog. In that case super.onResume runs first and the method returns early.
        Intent comingIntent = getIntent();
        // Because this runs on every resume, returning to the splash without extras sends a new
        // config request each time.
        if (comingIntent == null || comingIntent.getExtras() == null) {
            checkNewVersionUpdate();
        } else {
            Bundle extras = comingIntent.getExtras();
            boolean promptUpdate = extras.getBoolean("KEY_UPDATE");
            String message = extras.getString("KEY_UPDATE_MESSAGE");

            if (promptUpdate) {
                super.onResume();
                promptForceUpdateVersion(message);
                return;
            }
        }

        super.onResume();
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    /**
     * Calls openHomePage directly, without the delayed post or the dialog hiding that
     * navigateToHome does.
     */
    private void moveToNextPage() {
        openHomePage();
    }

    /**
     * Requests the config for the installed app version.
     */
    private void getConfigs() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The installed versionName goes into the query, for example version=2.3.1, so the server
        // can answer with config for that release.
        String version = pInfo.versionName;

        HashMap<String, Object> params = new HashMap<>();
        params.put("version", version);

        // The response URL is later matched against this same API path to route it to the config
        // branch.
        NetworkRequest request = GalteniaNetworkRequest.getInstance().requestNetworkGet(APIConstants.getApi(APIConstants.API_GET_CONFIG), params);
        makeNetworkRequest(request);
    }

    /**
     * Runs on the IOExecutor thread, called from the config branch of onNetworkResponseSuccess.
     * Each table is cleared and then refilled from its JSON array. If the payload has "error"
     * true, nothing is touched.
     */
    private void insertData(JSONObject dataObj) {
        try {
            if (!dataObj.optBoolean("error")) {
                List<LocationModel> locationList = LocationModel.parseJsonArray(dataObj.optJSONArray("locations"));

                // Only rows of type NORMAL are removed, so stored departure locations survive
                // until their own block below replaces them.
                LocationHandler.getInstance(getApplicationContext()).deleteAllLocationWithType(AppConstants.LocationType.NORMAL);

                for (LocationModel loc : locationList) {
                    loc.setType(AppConstants.LocationType.NORMAL);
                    loc.save(this);
                }

                // org.json returns NaN from optDouble when "tax" is missing or not a number, and
                // that value is passed to setTax as is.
                double tax = dataObj.optDouble("tax");
                PrefUtil.setTax(this, tax);

                // Receipt, app, feedback category and localization tables are each replaced in
                // full. An exception in one block stops the later blocks, while earlier tables
                // stay replaced.
                List<ReceiptCategoryModel> receiptCategories = ReceiptCategoryModel.parseJsonArray(dataObj.optJSONArray("receiptCategories"));
                ReceiptCategoryHandler.getInstance(getApplicationContext()).deleteAll();
                for (ReceiptCategoryModel recCategory : receiptCategories) {
                    recCategory.save(this);
                }

                List<GalteniaCategoryModel> galteniaCategories = GalteniaCategoryModel.parseJsonArray(dataObj.optJSONArray("galteniaCategories"));
                GalteniaCategoryHandler.getInstance(getApplicationContext()).deleteAll();
                for (GalteniaCategoryModel trgCategory : galteniaCategories) {
                    trgCategory.save(this);
                }
                List<FeedbackCategoryModel> feedbackCategories = FeedbackCategoryModel.parseJsonArray(dataObj.optJSONArray("feedbackCategory"));
                FeedbackCategoryHandler.getInstance(getApplicationContext()).deleteAll();
                for (FeedbackCategoryModel fbCategory : feedbackCategories) {
                    fbCategory.save(this);
                }

                List<LocalizationModel> localizationList = LocalizationModel.parseJsonArray(dataObj.optJSONArray("localizations"));
                LocalizationHandler.getInstance(getApplicationContext()).deleteAll();
                for (LocalizationModel localization : localizationList) {
                    localization.save(this);
                }

                // Departure locations come from a separate array and share the location table with
                // the normal ones; the type tag keeps the two sets apart.
                List<LocationModel> departureLocationList = LocationModel.parseJsonArray(dataObj.optJSONArray("departurelocations"));
                LocationHandler.getInstance(getApplicationContext()).deleteAllLocationWithType(AppConstants.LocationType.DEPARTURE);
                for (LocationModel loc : departureLocationList) {
                    loc.setType(AppConstants.LocationType.DEPARTURE);
                    loc.save(this);
                }

                //save mall data
                List<MallModel> mallList = MallModel.parseJsonArray(dataObj.optJSONArray("malls"));
                MallHandler.getInstance(getApplicationContext()).deleteAll();
                for (MallModel mall: mallList) {
                    mall.save(this);
                }

                // Listeners for this action are told only after every table above has been
                // written, because any exception skips this broadcast.
                Intent intent = new Intent();
                intent.setAction("loadLocationCompleteAction");
                LocalBroadcastManager.getInstance(SplashScreenActivity.this).sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.i("sqlerror", "write error");
            e.printStackTrace();
        }
    }

    /**
     * Called from the config branch. The response comes back through onNetworkResponseSuccess and
     * goes to the check-version branch.
     */
    private void requestForNewVersion() {
        // Each call dismisses any earlier dialog before making a new one and replacing the reference.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new WheelProgressDialog(SplashScreenActivity.this);
        loadingDialog.show(getString(R.string.txt_checking_version));

        HashMap<String, Object> param = new HashMap<>();
        // The request body carries type 2, sent as a JSON field beside the check-version URL.
        param.put("type", 2);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(
                APIConstants.getApi(APIConstants.API_CHECK_VERSION), param);

        makeNetworkRequest(request);
    }


    /**
     * The last optional step before home. With a stored token the profile request is sent, and its
     * success branch navigates home. With no token the chain ends here.
     */
    private void requestUserProfile() {
        String userToken = PrefUtil.getUserToken(SplashScreenActivity.this);

        // TextUtils.isEmpty treats both null and "" as empty, so a user who was never logged in
        // goes straight home.
        if (TextUtils.isEmpty(userToken)) {
            navigateToHome();
            finishLoading();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        params.put("version", version);

        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(
                APIConstants.getApi(APIConstants.API_GET_USER_PROFILE), params);
        // The token is sent as the USER-TOKEN header, not as a parameter, next to the installed
        // version.
        request.addHeader("USER-TOKEN", userToken);

        makeNetworkRequest(request);
    }

    /**
     * hide keeps the dialog object for reuse; only onDestroy and requestForNewVersion dismiss it
     * for good.
     */
    public void finishLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    /**
     * A new Handler is made on each call and stored in the field, which is the one onDestroy later
     * clears of the waiting runnable.
     */
    public void navigateToHome() {
        handler = new Handler();
        handler.postDelayed(waiting, WAITING_TIME);

    }

    /**
     * Shown either when launch extras ask for it or when the server replies with the
     * update-version code. The only button is OK, so this dialog offers no path to the home page.
     */
    private void promptForceUpdateVersion(String message) {
        DialogButton b1 = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {

                    // Without Play Services the store link is skipped: the browser download page
                    // is tried, and if no app can open it a message is shown.
                    if (!Util.checkPlayServices(getApplicationContext())) {
                        // no Play Services: open the download page in a browser
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/tourists/download")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideMessage();
                                }
                            }));
                        }
                        // This return keeps the store intent below from also firing after the
                        // browser path was taken.
                        return;
                    }

                    // open the app's Play Store listing
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // Reached when no app handles the market: URI. The browser download page is
                    // the second try, and the in-app message is the last resort.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/tourists/download")));
                    } catch (android.content.ActivityNotFoundException anfe2) {
                        showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideMessage();
                            }
                        }));
                    }
                }
            }
        });

        showForceUpdateDialog(getString(R.string.title_splash_screen_new_version), message, b1);
    }

    /**
     * Optional update prompt, shown when the server version compares higher than the installed
     * one. Cancel continues to home, while OK follows the same store, browser and message
     * fallbacks as the forced dialog.
     */
    private void promtUpdateVersion() {

        // Hides the base activity's loading indicator before the two-button message is shown.
        hideLoading();

        // Choosing cancel skips both the update and the profile request, and goes home via the
        // delayed post.
        DialogButton b1 = DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("bottleneck", "on cancel click");
                navigateToHome();
            }
        });

        DialogButton b2 = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {

                    if (!Util.checkPlayServices(getApplicationContext())) {
                        // no Play Services: open the download page in a browser
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/tourists/download")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideMessage();
                                }
                            }));
                        }
                        return;
                    }

                    // open the app's Play Store listing
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/tourists/download")));
                    } catch (android.content.ActivityNotFoundException anfe2) {
                        showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideMessage();
                            }
                        }));
                    }
                }
            }
        });

        showMessage(getString(R.string.title_splash_screen_new_version), getString(R.string.launch_new_version_message), b1, b2);
    }

    /**
     * Network Request

     */


    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        Log.i("bottleneck", "network error");
        // Only the update-version code turns an error into the forced dialog, showing the server
        // message. Every other error code still lets the user reach home.
        if (response.getCode() == AppConstants.RESPONSE_CODE.CODE_UPDATE_VERSION) {
            promptForceUpdateVersion(response.getMessage());
            Log.e("Error", response.getMessage());
        } else {
           navigateToHome();
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        // The base handling runs first, then this method routes by URL. A response whose URL
        // matches none of the three APIs only reaches the final log line.
        super.onNetworkResponseSuccess(response);

        // The installed version (or this literal if it cannot be read) is both the fallback for a
        // missing server "version" and the local side of the comparison. When the field is absent,
        // both arguments are the same string, so the check-version branch is meant to go to
        // requestUserProfile rather than prompt.
        String versionName = "1.6.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Request URLs are matched without regard to case against the full API address, so each
        // reply maps to exactly one step of the chain.
        if (APIConstants.getApi(APIConstants.API_GET_CONFIG).equalsIgnoreCase(response.getRequest().getUrl())) {
            // The version check is sent before the config data is queued, and does not wait for
            // it. The database writes and the version request run at the same time.
            requestForNewVersion();

            // handling data
            final JSONObject data = response.getJsonObjectData();

            // With no data object the chain still goes on, because the version check was already
            // sent above.
            if (data != null) {
                IOExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        insertData(data);

                    }
                });

            }

        } else if (APIConstants.getApi(APIConstants.API_CHECK_VERSION).equalsIgnoreCase(response.getRequest().getUrl())) {
            // A missing "version" field falls back to the installed version, so both arguments
            // match.
            String verionFromServer = response.getJsonObjectData().optString("version", versionName);

            VersionComparator comparator = new VersionComparator();
            // Only a result above zero, meaning the server version compares higher, shows the
            // update prompt. Any other result goes on to the profile step.
            if (comparator.compare(verionFromServer, versionName) > 0) {
                Log.i("bottleneck", "promptUpdateVersion");
                promtUpdateVersion();
            } else {
                requestUserProfile();
                Log.i("bottleneck", "navigateToHome");
            }
        } else if (APIConstants.getApi(APIConstants.API_GET_USER_PROFILE).equalsIgnoreCase(response.getRequest().getUrl())) {
            // The profile body is not read here: any successful profile reply ends the chain by
            // going home.
            navigateToHome();
        }

        Log.i("bottleneck", "finish loading");
    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        // A connection-level failure at any step sends the user home, so the splash never waits
        // forever on the network.
        navigateToHome();
    }

    /**
     * Life cycle Event

     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the pending runnable stops openHomePage and finishLoading from running after
        // the activity is gone.
        if (handler != null) {
            handler.removeCallbacks(waiting);
        }

        // Dismissing and clearing the dialog releases it together with the activity, instead of
        // only hiding it as finishLoading does.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Incremental beacon sync: after the first full sync only changes since the stored time are
     * asked for, and the time is moved forward after each successful write.
     */
    private void syncBeacons() {
        long syncDate = SyncDateHandler.getInstance().getBeaconSyncDate(this);

        JsonObject json = new JsonObject();

        // A stored date of 0 means no sync has finished yet, so the body stays {} and the full set
        // is requested.
        if (syncDate > 0) {
            json.addProperty("syncDate", syncDate);
        }

        Ion.with(this)
                .load(APIConstants.API_SYNC_BEACON_FROM_SERVER)
                .setJsonObjectBody(json)

                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject result) {
                        // On a request failure the method returns before the write, so the sync
                        // date is left unchanged and the same range is asked for again next time.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }

                        // The JSON parsing and database writes run on the shared IOExecutor, not
                        // in the network callback.
                        IOExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("bottleneck", "start write beacons");


                                // Beacons are read from data.beacons in the response; an empty
                                // array writes nothing but still moves the sync date forward.
                                JsonArray beacons = result.get("data").getAsJsonObject().get("beacons").getAsJsonArray();
                                if (beacons != null && beacons.size() > 0) {

                                    for (int i = 0; i < beacons.size(); i++) {
                                        JsonObject obj = (JsonObject) beacons.get(i);

                                        Type type = new TypeToken<BeaconModel>() {
                                        }.getType();

                                        Gson gson =
                                                new GsonBuilder().serializeNulls().create();

                                        BeaconModel beacon = gson.fromJson(obj.toString(), type);

                                        // insertOrUpdate lets a record that is already stored be
                                        // replaced in place, so running the sync again does not
                                        // add duplicates.
                                        beacon.insertOrUpdate(getApplicationContext());
                                    }
                                }

                                // handle messages
                                JsonArray messages = result.get("data").getAsJsonObject().get("messages").getAsJsonArray();
                                if (messages != null && messages.size() > 0) {

                                    for (int i = 0; i < messages.size(); i++) {
                                        JsonObject obj = (JsonObject) messages.get(i);

                                        Type type = new TypeToken<BeaconMessageModel>() {
                                        }.getType();

                                        Gson gson =
                                                new GsonBuilder().serializeNulls().create();

                                        BeaconMessageModel beaconMessage = gson.fromJson(obj.toString(), type);

                                        beaconMessage.insertOrUpdate(getApplicationContext());
                                    }
                                }

                                // The time is taken after the writes finish, so the next sync asks
                                // only for changes after this point.
                                SyncDateHandler.getInstance().setBeaconSyncDate(getApplicationContext(), System.currentTimeMillis());
                                Log.i("bottleneck", "finish write beacons");
                            }
                        });


                    }
                });
    }

    /**
     * Full mall geo-location sync with an empty JSON body; each mall in the reply is saved, and
     * the geofence service is then started.
     */
    private void syncMallGeoLocations() {

        JsonObject json = new JsonObject();


        Ion.with(this)
                .load(APIConstants.API_SYNC_MALL_GEO_LOCATIONS_FROM_SERVER)
                .setJsonObjectBody(json)

                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject result) {
                        // A failed request returns here, so in that case the geofence service is
                        // not started by this method.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }

                        IOExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("bottleneck", "start write mall location");

                                // Malls are read from data.malls. Each entry is turned into a
                                // MallGeoLocationModel by Gson and saved on its own.
                                JsonArray malls = result.get("data").getAsJsonObject().get("malls").getAsJsonArray();
                                if (malls != null && malls.size() > 0) {

                                    for (int i = 0; i < malls.size(); i++) {
                                        JsonObject obj = (JsonObject) malls.get(i);

                                        Type type = new TypeToken<MallGeoLocationModel>() {
                                        }.getType();

                                        Gson gson =
                                                new GsonBuilder().serializeNulls().create();

                                        MallGeoLocationModel mall = gson.fromJson(obj.toString(), type);

                                        Log.i("bottleneck", "save mall");
                                        mall.save(getApplicationContext());
                                    }

                                }

                                // Called after every mall has been saved, and also when the list
                                // is empty, so the geofence service starts from the stored data.
                                GalteniaPublicApplication.getInsance().initGeoFenceService();

                                Log.i("bottleneck", "finish write mall location");
                            }
                        });


                    }
                });
    }

}
