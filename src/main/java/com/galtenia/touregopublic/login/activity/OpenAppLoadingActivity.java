/*
 * Splash screen that loads server data and decides where the app goes next. onCreate starts a mall
 * geolocation sync, while onResume either shows a forced-update prompt taken from intent extras or
 * starts a request chain: config, then version check, then force-version check, then user profile.
 * Each reply arrives in onNetworkResponseSuccess, which tells the steps apart by request URL and
 * sends the next request, so the steps run in that order. Config data and mall locations are
 * written to the local database on the single-thread IOExecutor. Errors without an update code,
 * and a missing user token, go through navigateToHome.
 */
package com.galtenia.touregopublic.login.activity;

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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.dialog.UpdateVersionDialog;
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
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class OpenAppLoadingActivity extends NoActionBarActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private static final String TAG = "OpenAppLoadingActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created on first use by requestForNewVersion or requestForForceVersion and reused by the
     * other. finishLoading hides it, and onDestroy dismisses and clears it. It stays null when no
     * version request was made, which is why every use checks it.
     */
    WheelProgressDialog loadingDialog;
    /**
     * With a delay of 0, navigateToHome still posts instead of calling openHomePage directly. The
     * home page opens on a later pass of the main looper, and onDestroy can cancel it until then.
     */
    private final int WAITING_TIME = 0;
    /**
     * Set by navigateToHome and read by onDestroy to remove a pending waiting runnable; it is null
     * when navigateToHome was never called.
     */
    private Handler handler;
    /**
     * Server versions with every lowercase "s" removed. verionFromServer is set by the
     * check-version reply and read only when the force-version reply arrives. That order holds
     * because the force-version request is sent from the check-version branch.
     */
    private String verionFromServer;
    private String verionForceFromServer;

    private boolean downloadedConfig = false;

    public OpenAppLoadingActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.base_activity_custom_action_bar).setVisibility(View.GONE);

        // A stored width of 0 is taken to mean the display has not been measured yet, so it is
        // measured here.
        if(PrefUtil.getScreenWidth(this) == 0) {
            ImageUtil.measureDisplayDimension(this);
        }

        // This sync is independent of the config and version chain started in onResume. Both run
        // at the same time, and their database writes are queued on the same IOExecutor.
        syncMallGeoLocations();
    }

    /**
     * Entry point of the chain config, check version, check force version, user profile; each
     * later step is sent from the reply handler of the step before.
     */
    private void checkNewVersionUpdate() {
        Log.i("bottleneck" ,"start get config");
        getConfigs();
        Log.i("bottleneck" ,"end get config");
    }

    @Override
    protected void onResume() {
        // There are three cases. Extras with KEY_UPDATE true show the forced-update prompt with
        // KEY_UPDATE_MESSAGE and skip the chain. Extras without that flag start nothing, since
        // getBoolean gives false when the key is absent. No extras at all start the version chain.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            boolean isForceUpdate = bundle.getBoolean("KEY_UPDATE");
            final String force_message = bundle.getString("KEY_UPDATE_MESSAGE");
            if (isForceUpdate) {
                promptForceUpdateVersion(force_message);
                // super.onResume must run on this early-return path too, because Android throws
                // SuperNotCalledException when an activity's onResume skips it.
                super.onResume();
                return;
            }
        } else {
            // Runs on every resume without extras, so coming back to this screen repeats the whole
            // chain.
            checkNewVersionUpdate();
        }
        super.onResume();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    private void moveToNextPage() {
        openHomePage();
    }

    /**
     * Sends the installed versionName as the "version" parameter of a GET request.
     * onNetworkResponseSuccess matches the reply by the API_GET_CONFIG URL, then starts the
     * version check and queues insertData.
     */
    private void getConfigs() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = pInfo.versionName;

        HashMap<String, Object> params = new HashMap<>();
        params.put("version", versionName);

        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance()
                .requestNetworkGet(APIConstants.getApi(APIConstants.API_GET_CONFIG)
                , params);

        makeNetworkRequest(request);
    }

    /**
     * Runs on the IOExecutor thread. Nothing is written unless "error" is false, and optBoolean
     * returns false for a missing key, so a reply without that field counts as success. Each
     * section is parsed, then its table is cleared and refilled, so stored rows are replaced
     * rather than merged. Any exception skips the remaining sections and the broadcast, while
     * tables already rewritten stay replaced.
     */
    private void insertData(JSONObject response) {
        try {
            if(!response.optBoolean("error")) {
                // Parsing before the delete means an exception from parseJsonArray leaves this
                // section's stored rows in place.
                java.util.List<LocationModel> locationModels = LocationModel.parseJsonArray(response.optJSONArray("locations"));
                // Both location types share one table. Only NORMAL rows are removed here, and
                // DEPARTURE rows stay until their own section below.
                LocationHandler.getInstance(getApplicationContext()).deleteAllLocationWithType(AppConstants.LocationType.NORMAL);
                for (LocationModel model : locationModels) {
                    // The type is set before saving so these rows are matched by
                    // deleteAllLocationWithType on the next sync.
                    model.setType(AppConstants.LocationType.NORMAL);
                    model.save(this);
                }

                // JSONObject.optDouble returns NaN when "tax" is missing or not a number, and that
                // NaN is what gets passed to setTax.
                PrefUtil.setTax(this, response.optDouble("tax"));

                java.util.List<ReceiptCategoryModel> categoryModels = ReceiptCategoryModel.parseJsonArray(response.optJSONArray("receiptCategories"));

                ReceiptCategoryHandler.getInstance(getApplicationContext()).deleteAll();

                for (ReceiptCategoryModel model : categoryModels) {
                    model.save(this);
                }

                java.util.List<GalteniaCategoryModel> galteniaCategoryModels = GalteniaCategoryModel.parseJsonArray(response.optJSONArray("galteniaCategories"));
                GalteniaCategoryHandler.getInstance(getApplicationContext()).deleteAll();

                for (GalteniaCategoryModel model : galteniaCategoryModels) {
                    model.save(this);
                }

                java.util.List<FeedbackCategoryModel> feedbackCategoryModels = FeedbackCategoryModel.parseJsonArray(response.optJSONArray("feedbackCategory"));
                FeedbackCategoryHandler.getInstance(getApplicationContext()).deleteAll();

                for (FeedbackCategoryModel model : feedbackCategoryModels) {
                    model.save(this);
                }

                java.util.List<LocalizationModel> localizationModels = LocalizationModel.parseJsonArray(response.optJSONArray("localizations"));
                LocalizationHandler.getInstance(getApplicationContext()).deleteAll();
                for (LocalizationModel model : localizationModels) {
                    model.save(this);
                }

                java.util.List<LocationModel> departureList = LocationModel.parseJsonArray(response.optJSONArray("departurelocations"));
                // Mirrors the NORMAL section: only DEPARTURE rows are cleared, and each new row is
                // tagged DEPARTURE before saving.
                LocationHandler.getInstance(getApplicationContext()).deleteAllLocationWithType(AppConstants.LocationType.DEPARTURE);
                for (LocationModel model : departureList) {
                    model.setType(AppConstants.LocationType.DEPARTURE);
                    model.save(this);
                }

                java.util.List<MallModel> mallModels = MallModel.parseJsonArray(response.optJSONArray("malls"));
                MallHandler.getInstance(getApplicationContext()).deleteAll();
                for (MallModel model : mallModels) {
                    model.save(this);
                }

                // Sent only after every table is rewritten, so a receiver of
                // "loadLocationCompleteAction" sees complete data. No broadcast goes out when
                // "error" is true or an exception was thrown.
                Intent intent = new Intent();
                intent.setAction("loadLocationCompleteAction");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.i("sqlerror", "write error");
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain, sent from the config reply. The loading dialog shows the checking
     * text until finishLoading hides it. The reply is matched by the API_CHECK_VERSION URL and
     * leads to requestForForceVersion.
     */
    private void requestForNewVersion() {

        if (null == loadingDialog)
            loadingDialog = new WheelProgressDialog(this);

        loadingDialog.show(getString(R.string.txt_checking_version));

        HashMap<String, Object> params = new HashMap();
        params.put("type", 2);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_CHECK_VERSION), params);

        makeNetworkRequest(request);
    }

    /**
     * Third step, sent from the check-version reply. It reuses the same loading dialog, and its
     * reply triggers the version comparison.
     */
    private void requestForForceVersion() {

        if (null == loadingDialog)
            loadingDialog = new WheelProgressDialog(this);

        loadingDialog.show(getString(R.string.txt_checking_version));

        HashMap<String, Object> params = new HashMap();
        params.put("type", 6);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_CHECK_FORCE_VERSION), params);

        makeNetworkRequest(request);
    }

    /**
     * Last step of the chain. Without a stored token the user goes straight home and the loading
     * dialog is hidden. Otherwise the installed versionName is sent, with the token in the
     * USER-TOKEN header. No branch of onNetworkResponseSuccess matches this URL, so its reply
     * reaches only the superclass handler.
     */
    private void requestUserProfile() {
        String userToken = PrefUtil.getUserToken(this);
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

        String versionName = pInfo.versionName;

        params.put("version", versionName);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE),
                params);

        request.addHeader("USER-TOKEN",userToken);

        makeNetworkRequest(request);
    }

    /**
     * Only hides the dialog, so the same instance can be shown again; onDestroy is the one place
     * that dismisses it.
     */
    public void finishLoading() {
        if (loadingDialog != null)
            loadingDialog.hide();

    }

    /**
     * Opens home, then hides the loading dialog. navigateToHome posts it and onDestroy removes it,
     * so the home page is not opened from a screen that is already destroyed.
     */
    Runnable waiting = new Runnable() {
        @Override
        public void run() {
            openHomePage();
            finishLoading();
        }
    };

    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public void navigateToHome() {
        handler = new Handler();
        handler.postDelayed(waiting, WAITING_TIME);
    }

    /**
     * The dialog built here has one button, and it does not continue the request chain. The
     * fallback order runs as follows. Without Play services, the download web page opens. With
     * them, the store listing for this package opens. If the store link has no handler, the web
     * page is tried. If that also fails, a message tells the user where to download.
     */
    private void promptForceUpdateVersion(final String message) {
        DialogButton okButton = DialogButton.newInstance(getString(R.string.ok), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                try {
                    // A false result from checkPlayServices skips the store intent and goes
                    // straight to the web page.
                    if (!Util.checkPlayServices(getApplicationContext())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://download.example/tourists/download")));
                        } catch (android.content.ActivityNotFoundException anfe2) {
                            // Reached when no app can open the web page; the message's OK button
                            // only hides it.
                            showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideMessage();
                                }
                            }));
                        }
                    } else
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // The store URI had no handler, so the web page is tried next.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://download.example/tourists/download")));
                    } catch (android.content.ActivityNotFoundException anfe2) {
                        showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideMessage();
                            }
                        }));
                    }
                }
            }
        });
        showForceUpdateDialog(getString(R.string.title_splash_screen_new_version), message, okButton);
    }

    /**
     * Forced and optional updates differ only in the text and the flag passed to
     * UpdateVersionDialog. Cancel carries on with requestUserProfile; Update opens the store with the
     * same fallback order as promptForceUpdateVersion.
     */
    private void showUpdateDialog(boolean isForceUpdate) {
        String content;
        if (isForceUpdate) {
            content = getString(R.string.update_force_content);
        } else {
            content = getString(R.string.update_content);
        }
        UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(this, content, isForceUpdate);
        updateVersionDialog.setOnDialogClickListener(new UpdateVersionDialog.OnDialogClickListener() {
            @Override
            public void onCancelClicked() {
                requestUserProfile();
            }

            @Override
            public void onUpdateClicked() {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                try {
                    if (!Util.checkPlayServices(getApplicationContext())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://download.example/tourists/download")));
                        } catch (android.content.ActivityNotFoundException anfe2) {
                            showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideMessage();
                                }
                            }));
                        }
                    } else
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://download.example/tourists/download")));
                    } catch (android.content.ActivityNotFoundException anfe2) {
                        showMessage(getString(R.string.title_message), getString(R.string.visit_galtenia_to_download), DialogButton.newInstance(getString(R.string.ok), new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideMessage();
                            }
                        }));
                    }
                }
            }
        });
        updateVersionDialog.show();
    }

    private void promtUpdateVersion() {
        hideLoading();
        DialogButton cancel = DialogButton.newInstance(getString(R.string.cancel), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("bottleneck", "on cancel click");
                navigateToHome();
            }
        });
        DialogButton ok = DialogButton.newInstance(getString(R.string.ok), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        showMessage(getString(R.string.title_splash_screen_new_version), getString(R.string.launch_new_version_message), cancel, ok);
    }

    /**
     * A response whose code equals CODE_UPDATE_VERSION shows the forced-update prompt with the
     * server's message. Every other error sends the user home, and the waiting runnable also hides
     * the loading dialog.
     */
    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        Log.i("bottleneck" ,"network error");
        if (response.getCode() == AppConstants.RESPONSE_CODE.CODE_UPDATE_VERSION) {
            promptForceUpdateVersion(response.getMessage());
            Log.e("Error", response.getMessage());
        } else {
            navigateToHome();
        }
    }

    /**
     * Steps are told apart by comparing the request URL, ignoring case, with each API constant. A
     * reply whose URL matches none of them reaches only the superclass handler and the final log
     * line.
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        if (APIConstants.getApi(APIConstants.API_CHECK_VERSION).equalsIgnoreCase(response.getRequest().getUrl())) {
            JSONObject object = response.getJsonObjectData();
            // A missing version falls back to "1.6.18", the same string currentVersion below
            // falls back to. Every lowercase "s" is stripped, for example "1.7.0s" becomes "1.7.0".
            verionFromServer = object.optString("version", "1.6.18");
            verionFromServer = verionFromServer.replace("s","");
            requestForForceVersion();
        } else if (APIConstants.getApi(APIConstants.API_CHECK_FORCE_VERSION).equalsIgnoreCase(response.getRequest().getUrl())) {
            JSONObject object = response.getJsonObjectData();
            verionForceFromServer = object.optString("version", "1.6.18");
            verionForceFromServer = verionForceFromServer.replace("s","");

            // The current version is read from the package info, with a fixed string as fallback.
            String currentVersion = "1.6.18";
            try {
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Stripped the same way as the server values, so all three compared strings have the
            // same form.
            currentVersion = currentVersion.replace("s","");
            VersionComparator versionComparator = new VersionComparator();
            // The force version is checked first, so when both are newer only the forced dialog
            // shows. Only a positive result counts; equal or lower goes on to requestUserProfile.
            if (versionComparator.compare(verionForceFromServer, currentVersion) > 0) {
                // The checking dialog is hidden before the update dialog appears. The chain
                // continues only if the user cancels, through requestUserProfile.
                finishLoading();
                showUpdateDialog(true);
            } else {
                if (versionComparator.compare(verionFromServer, currentVersion) > 0) {
                    finishLoading();
                    showUpdateDialog(false);
                } else {
                    requestUserProfile();
                    Log.i("bottleneck", "navigateToHome");
                }
            }
        } else if (APIConstants.getApi(APIConstants.API_GET_CONFIG).equalsIgnoreCase(response.getRequest().getUrl())) {
            // The version check is sent before the database write is queued, so it does not wait
            // for insertData to finish.
            requestForNewVersion();

            final JSONObject jsonObject = response.getJsonObjectData();
            // With no data object nothing is written and no broadcast is sent, but the version
            // check already sent carries on.
            if (jsonObject != null) {
                // database writes run off the main thread
                IOExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        insertData(jsonObject);
                    }
                });

            }
        }

        Log.i("bottleneck" ,"finish loading");
    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        navigateToHome();
    }

    /**
     * Removing the pending runnable stops openHomePage from running after destruction. Dismissing
     * the dialog avoids a window outliving its activity, and clearing the field makes
     * finishLoading skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(waiting);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    private void syncBeacons() {
        final long lastSyncDate =  SyncDateHandler.getInstance().getBeaconSyncDate(this);

        JsonObject postObject = new JsonObject();
        if(lastSyncDate > 0) {
            postObject.addProperty("syncDate", lastSyncDate);
        }

        Ion.with(this)
                .load(APIConstants.API_SYNC_BEACON_FROM_SERVER)
                .setJsonObjectBody(postObject)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject result) {
                        //handle the result..
                        if(e != null) {
                            e.printStackTrace();
                            return;
                        }

                        IOExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("bottleneck", "start write beacons");

                                JsonArray beacons = result.get("data").getAsJsonObject().get("beacons").getAsJsonArray();

                                if(null != beacons && beacons.size() > 0) {
                                    for(int i = 0; i < beacons.size(); i++) {
                                        JsonObject beaconModel = (JsonObject) beacons.get(i);
                                        Type beaconModelType = new TypeToken<BeaconModel>() {}.getType();
                                        BeaconModel model = (new GsonBuilder()).serializeNulls().create().fromJson(beaconModel.toString(), beaconModelType);
                                        model.insertOrUpdate(getApplicationContext());
                                    }
                                }

                                JsonArray messages = result.get("data").getAsJsonObject().get("messages").getAsJsonArray();

                                if(null != messages && messages.size() > 0) {
                                    for(int i = 0; i < messages.size(); i++) {
                                        JsonObject msgModel = (JsonObject) messages.get(i);
                                        Type msgModelType = new TypeToken<BeaconMessageModel>() {}.getType();
                                        BeaconMessageModel msg = (new GsonBuilder()).serializeNulls().create().fromJson(msgModel.toString(), msgModelType);
                                        msg.insertOrUpdate(getApplicationContext());
                                    }
                                }
                                SyncDateHandler.getInstance().setBeaconSyncDate(getApplicationContext(), System.currentTimeMillis());

                                Log.i("bottleneck", "finish write beacons");
                            }
                        });
                    }
                });
    }

    /**
     * Runs once per onCreate and posts an empty JSON object as the body. A failed request only
     * prints its stack trace and returns, so the geofence service is not started from here. On
     * success, parsing and saving move to the IOExecutor thread. initGeoFenceService runs after
     * every mall is saved, even when the list is empty.
     */
    private void syncMallGeoLocations() {
        JsonObject postObject = new JsonObject();

        Ion.with(this)
                .load(APIConstants.API_SYNC_MALL_GEO_LOCATIONS_FROM_SERVER)
                .setJsonObjectBody(postObject)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject result) {
                        //handle the result..
                        if(e != null) {
                            e.printStackTrace();
                            return;
                        }

                        IOExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("bottleneck", "start write mall location");

                                MallGeoLocationModel model;
                                JsonArray mallArray = null;
                                // Each check guards the next call. A missing "data", a non-object
                                // "data", a missing "malls" or a non-array "malls" leaves
                                // mallArray null, so no rows are saved, but the geofence service
                                // still starts.
                                if (result.has("data") && result.get("data").isJsonObject()
                                        && result.getAsJsonObject("data").has("malls")
                                        && result.getAsJsonObject("data").get("malls").isJsonArray()) {
                                    mallArray = result.getAsJsonObject("data").getAsJsonArray("malls");
                                }

                                if(null != mallArray && mallArray.size() > 0) {
                                    for(int i = 0; i < mallArray.size(); i++) {
                                        JsonObject mallGeoModel = (JsonObject) mallArray.get(i);
                                        Type mallType = new TypeToken<MallGeoLocationModel>() {}.getType();
                                        // Each element is turned back into a JSON string and
                                        // parsed by Gson into a MallGeoLocationModel, then saved
                                        // one at a time.
                                        model = (new GsonBuilder()).serializeNulls().create().fromJson(mallGeoModel.toString(), mallType);
                                        Log.i("bottleneck", "save mall");
                                        model.save(getApplicationContext());
                                    }

                                }

                                // Called on the same thread after the saves, so the service starts
                                // once the saved rows are in place.
                                GalteniaPublicApplication.getInsance().initGeoFenceService();

                                Log.i("bottleneck", "finish write mall location");
                            }
                        });
                    }
                });

    }

    /**
     * Process-wide executor for database writes. It wraps one single-thread executor, so tasks run
     * one at a time in submission order, and the config write and the mall location write never
     * overlap.
     */
    public static class IOExecutor implements Executor {

        private final Executor executor;

        private static IOExecutor ioExecutor;

        private IOExecutor() {
            // The worker thread is kept for the life of the process; this class offers no way to
            // shut it down.
            executor = Executors.newSingleThreadExecutor();
        }

        /**
         * Creates the instance on the first call and returns that same instance afterwards, so
         * every caller shares one worker thread.
         */
        public static IOExecutor getInstance() {
            if(ioExecutor == null) {
                ioExecutor = new IOExecutor();
            }
            return ioExecutor;
        }

        @Override
        public void execute(Runnable command) {
            executor.execute(command);
        }
    }
}
