/*
 * Runs the home screen: a refund-wallet total, a status tile whose label and tap action follow
 * HomeScreenStatus, a list of nearby participating outlets, and dialogs for promotions, pending
 * notifications and passport expiry. Location permission leads checkLocationService to bind
 * GPSTracker. The tracker's connection and first fix feed callSearchOutlet and the
 * nearest-location lookup in onLocationChange. Requests go through makeNetworkRequest and return
 * to onNetworkResponseSuccess or onNetworkResponseError, which pick a branch by comparing the
 * request URL with each API constant. A successful wallet load chains into the ticket-list load,
 * and that into the voucher check. A pending notification dialog is kept as keys in the
 * MyDialogShPref preferences, which several lifecycle callbacks read back.
 */
package com.galtenia.touregopublic.home.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.dialog.ImageThumbDialog;
import com.galtenia.apps.dialog.MessageDialog;
import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.database.datahandler.SyncDateHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.database.fields.OutletField;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.model.CampaignModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.LocationModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.modelresponse.RefundWalletResponseModel;
import com.galtenia.modelresponse.TicketResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.storage.enumType.HomeScreenStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.help.activity.Referral2Activity;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.participatingmechant.activity.OutLetListActivity;
import com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet.MapOutletActivity;
import com.galtenia.touregopublic.service.GPSServiceListener;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.touregopublic.sync.SyncAdapter;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.BluetoothUtil;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.QRCodeGenerator;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.BeaconMonitoringService;
import com.galtenia.utils.services.NetworkStateChangeReceiver;
import com.galtenia.utils.services.GalteniaNetworkRequest;
import com.galtenia.widget.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenActivity extends BaseFragmentActivity implements
        View.OnClickListener, GPSServiceListener, LocationCallback, AdapterView.OnItemClickListener {

    private final String TAG = HomeScreenActivity.class.getSimpleName();
    /**
     * Bundle key for the list of favourite outlet server ids that a returning screen passes back;
     * read in onActivityResult for REQUEST_CODE_UPDATE_FAVORITE_STATUS.
     */
    public static final String FAVORITE_STATUS = "favoriteStatus";
    /**
     * Bundle key for a single OutletModel whose liked flag is copied onto matching rows in
     * onActivityResult for REQUEST_CODE_DETAIL_UPDATE_FAVORITE_STATUS.
     */
    public static final String SINGLE_FAVORITE_STATUS = "SinglefavoriteStatus";
    /**
     * POSITION, OULET_KEY and NAME are the bundle keys the row's pin button fills before opening
     * the map screen.
     */
    public static final String POSITION = "position";
    public static final String OULET_KEY = "OutletData";
    public static final String NAME = "name";
    /**
     * Local broadcast action that the LocationBroadcaster registered in onCreate listens for; it
     * is unregistered in onDestroy.
     */
    public static final String LOAD_LOCATION_COMPLETE_ACTION = "loadLocationCompleteAction";
    /**
     * Drives both the tile label in setUpStatus and the action in onClickStatusIcon. It starts as
     * ADD_RECEIPT and is changed by geofence events, kiosk reminders, the checkout-kiosk intent
     * and the leaving-date popup.
     */
    public HomeScreenStatus status = HomeScreenStatus.ADD_RECEIPT;

    private TextView txtRefund, txtProfile;
    /**
     * Total provisional refund taken from the last wallet response.
     */
    private double currentRefund = 0;
    private CircleImageView imgAvatar;
    private ImageView imvStatus, ivVoucher, ivVoucherRemindNew;
    private TextView txtStatus, txtIconTextStatus;
    /**
     * True after checkLocationService bound GPSTracker in onResume; onPause uses it to decide
     * whether to unbind and unregister the network receiver, then resets it to false.
     */
    private boolean isBound = false;
    /**
     * Assigned by myConnection when the service connects; onPause does not null it, so later code
     * can still see the tracker from an earlier connection.
     */
    private GPSTracker gpsTracker;
    private NetworkStateChangeReceiver networkStateChangeReceiver;
    private BroadcastReceiver locationReceiver;
    /**
     * Assigned by onLocationChange only while it is null, and overwritten with the tracker's last
     * location on each service connection. callSearchOutlet and the adapter's distance fallback
     * read it.
     */
    private Location currentLocation;

    private TextView tvLat, tvLong;
    /**
     * Named locations scanned for the nearest one. It is also the monitor for the synchronized
     * blocks in onLocationLoaded and onLocationChange; onLocationLoaded swaps the reference inside
     * such a block, so later blocks lock the new list object.
     */
    private ArrayList<LocationModel> locationList;
    int count = 1;
    /**
     * Overloaded selector. In notificationDialog it picks the View button action: 1 for a ticket,
     * 2 or 3 for the ticket list, 4 for MCO, 6 for the kiosk reminder and 7 for an article. 5
     * marks a geofence notification for onNotificationClick, and -1 is set before the leaving-date
     * popup.
     */
    protected int type;
    /**
     * Sent as category_id and mall_id by callSearchOutlet; both are null unless assigned.
     */
    protected String catID, mallID;
    /**
     * Copied from the stored showArticle key. With a pending type 1, the value 5 turns the dialog
     * into an article (type 7), and any other value replaces type.
     */
    int showArticle;
    boolean dialogShown;
    /**
     * From the FIRST_LOGIN extra. It makes loadTicketList use the issued-provisional endpoint
     * once, when no ticket sync date exists, and is then set to false.
     */
    private Boolean isFirstLogin = false;
    /**
     * Guard for loadTicketList. It is cleared by a ticket-list response, a ticket-list error or
     * any connection error.
     */
    private Boolean isTicketLoading = false;
    private boolean isNetworkFailed = false;
    private ArrayList<OutletModel> outletModelArrayList;
    protected ListView lvParticipating;
    protected ParticipatingAdapter adapter;
    /**
     * Stays true until a search-outlet response arrives while currentLocation is known. While it
     * is true, a tracker connection, the first fix and onResume without permission each trigger
     * callSearchOutlet. Location permission grants set it back to true.
     */
    private boolean firstTimeLoad = true;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols();

    /**
     * Handle on MyDialogShPref, which holds the pending notification dialog under the keys dailog,
     * type, alertMessage and showArticle, plus the ticket or article id.
     */
    SharedPreferences sh;
    /**
     * Preferences file for splash state. The key first gates the splash check in onCreate, show
     * keeps the last splash flag, and onResume writes a type key here.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private DeviceTokenReceiver deviceTokenReceiver;
    /**
     * Ids copied from MyDialogShPref when a type 1 notification is pending; the dialog's View
     * button opens the ticket or article they name.
     */
    private String notificationTicketId = "";
    private String notificationArticleId = "";
    /**
     * Body text for the notification dialog, read from the alertMessage key.
     */
    String alertMessage ="";

    /**
     * A tracker is started when it is first connected (the unbind in onPause may have destroyed the
     * previous one); the listener is added on every connection. Later rebinds also refresh
     * currentLocation and may rerun the first outlet search.
     */
    public ServiceConnection myConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GPSTracker tracker = ((GPSTracker.MyBinder) service).getService();
            if (gpsTracker != tracker) {
                gpsTracker = tracker;
                gpsTracker.startGettingLocation();
            }
            gpsTracker.addGPSServiceListener(HomeScreenActivity.this);
            // Replaces any earlier fix with the tracker's last one, which may be null; in that
            // case callSearchOutlet sends no coordinates.
            currentLocation = gpsTracker.getLastLocation();
            if (firstTimeLoad) {
                callSearchOutlet();
            }
            Log.i("location", "Location:-> " + String.valueOf(currentLocation));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Returns the hardware address of the wlan0 interface, or an empty string.
     */
    public String getMacAddr() {

        String macAddr = "";

        try {
            // Any failure, including a null interface enumeration, lands in the empty catch and
            // yields the empty string.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : all) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon; for example 0x0A
                    // and 0x1B give "0A:1B:" before the last colon is removed below.
                    res1.append(String.format("%02X:",b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
        }
        return macAddr;
    }


    /**
     * Returns the BSSID of the access point in WifiManager's current connection info; it can be
     * null when the device has no Wi-Fi connection.
     */
    public String getMacId() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info.getBSSID();
    }


    /**
     * Layout resource that BaseFragmentActivity uses for this screen; setUpView looks its views up
     * by id.
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_home_screen;
    }


    /**
     * Order matters here. setUpView must run before setUpStatus, the passport and notification
     * dialogs and notificationDialog, because they all touch views. storeDownloadDevice runs
     * before the first-open flag is cleared. The pending-dialog keys are read last, after the
     * intent and notification handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting empty means the stored location reflects only fixes from this session;
        // onLocationChange writes it again once a fix arrives.
        PrefUtil.setCurrentloc(getApplicationContext(),"");

        // Execution continues after logout, so the rest of onCreate still runs for a logged-out
        // user.
        if (!hasLoggedIn()) {
            logout();
        }

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String first = prefs.getString("first", "");
        String show = prefs.getString("show", "0");
        Log.e("firstfirst",first);
       // A successful wallet response overwrites first with test, so this splash check runs only
       // on creations before that happens.
       if (first.equals("Login1")) {
            String strREQUESTURL = APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
            JsonObjectRequest jsonObReq = new JsonObjectRequest(
                    Request.Method.GET, strREQUESTURL, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("RESULT", response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                                JSONObject data = jsonObject.getJSONObject("data");
                                String showValue = data.getString("show");
                                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
                                editor.putString("show", showValue);
                                editor.apply();
                                Log.e("showss", showValue);
                                // "1" opens showPromoDialog(), which fetches the same splash endpoint
                                // again to get its images.
                                if (showValue.equals("1")) {
                                    showPromoDialog();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();

                                Log.e("shyam", e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("RESULT", "Error: " + error.getMessage());
                    Log.d("VVVVV", error.toString());

                }
            }) {

                // Returns no extra headers, so the splash endpoint is called without the
                // USER-TOKEN header the other requests carry.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<String, String>();
                }
            };
            // The first attempt times out after 20 s. Volley then grows the timeout by the
            // multiplier (20 s + 20 s × 1 = 40 s) for the single retry before the error listener
            // runs.
            jsonObReq.setRetryPolicy(new DefaultRetryPolicy(
                    20000, 1, 1.0f));
            // Splash requests share one RequestQueue, which is stopped in onDestroy.
            RequestQueue queue = getSplashQueue();
            queue.add(jsonObReq);
        }

        // FIRST_LOGIN is read only when the launching intent has extras; otherwise isFirstLogin
        // stays false.
        if (getIntent().getExtras() != null) {
            isFirstLogin = getIntent().getBooleanExtra("FIRST_LOGIN", false);
        }

        // Check location permission
        requestLocationPermission(GEOFENCE_PERMISSION_REQUEST);

        // Called here and again when the register_device_token_complete broadcast arrives, so the
        // device is reported with whatever token exists at each point.
        storeDownloadDevice();
        deviceTokenReceiver = new DeviceTokenReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceTokenReceiver, new IntentFilter(
                "register_device_token_complete"));

        locationReceiver = new LocationBroadcaster(this);
        // broadcast for location
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(locationReceiver,
                  new IntentFilter(LOAD_LOCATION_COMPLETE_ACTION));

        // storeDownloadDevice above builds its body before this flag is cleared, so on the first
        // launch its request still carries first_time. The tutorial opens only on that launch.
        if (PrefUtil.isFirstTimeOpen(this)) {
            openTutorialScreen(true);
            PrefUtil.setFirstTimeOpen(this, false);

        }

        // Read now but handled by onNotificationComing, after the views exist.
        boolean startFromNotification = getIntent().getBooleanExtra("start_from_notification", false);
        boolean startFromKioskNotify = getIntent().getBooleanExtra("start_from_kiosk_notify", false);

        // Loaded before any fix arrives, so onLocationChange has names to compare against and an
        // object to lock on.
        locationList = LocationHandler.getInstance(this).getNormalLocationList();

        setUpView();
        setUpStatus();
        //if user is login
        if (PrefUtil.isLogIn(this)) {
            String userId = PrefUtil.getUserId(this);
            if (userId != null) {
                UserHandler handler = UserHandler.getInstance(this);
                UserModel userModel = handler.getDataByID(userId);

                // The expiry reminder applies only when the passport status is unset or activate.
                if (userModel != null && (userModel.getPassportStatus() == null ||
                        (userModel.getPassportStatus() != null &&
                                userModel.getPassportStatus().equals("activate")))) {
                    Date myPassportExpiredDay = userModel.getPassportProfile().getMyPassportExpiry();
                    Date currentDay = new Date(System.currentTimeMillis());
                    // Because differentDaysByMillisecond is absolute, a passport expiring within
                    // 30 days qualifies, and so does one that expired up to 30 days ago; one that
                    // expired 100 days ago gives 100 and is skipped.
                    int diffDay = differentDaysByMillisecond(myPassportExpiredDay, currentDay);
                    if (diffDay <= 30) {
                        Long lastShowTime = PrefUtil.getLastShowPassportExpireTime(this);
                        // Days since the reminder was last shown. The dialog needs more than 7, so
                        // it repeats at most once every 8 days; for example, last shown 8 days ago
                        // gives 8 and it appears again.
                        int dayFromShown = differentDaysByMillisecond(currentDay, new Date(lastShowTime));
                        if (dayFromShown > 7) {
                            DialogButton yesButton = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openMyProfileScreen();
                                }
                            });
                            DialogButton noButton = DialogButton.newInstance(getString(R.string.no), null);
                            String passportExpiry = DateUtil.convertDateToStringUnixPlus8("yyyy-MM-dd", userModel.getPassportProfile().getMyPassportExpiry());
                            String messagePassportExpiry = String.format(getString(R.string.passport_expire_in_one_month), passportExpiry);
                            showMessage(getString(R.string.home_wallet), messagePassportExpiry, noButton, yesButton);
                            // The stamp is written only when the dialog is shown, which starts the
                            // next quiet period.
                            PrefUtil.setLastShowPassportExpireTime(this);
                        }
                    }
                }
            }
        } else {
            // For a logged-out user, an application-wide flag can request the register page once;
            // resetting it makes later creations skip the page.
            if (GalteniaPublicApplication.getInsance().showRegisterPageFromAppflyer) {
                //open register screen
                openRegisterPage(true);
                Log.i("deeplink", "show register page");
                GalteniaPublicApplication.getInsance().showRegisterPageFromAppflyer = false;
            }
        }

        // Only the launching intent is processed here; intents delivered later to this instance go
        // through onNewIntent.
        processdInGeofenceIntentComing(getIntent());
        onNotificationComing(startFromNotification, startFromKioskNotify);
        // Re-armed on each creation, so a later geofence enter can show the airport notification
        // again.
        PrefUtil.setIsShowEnterAirport(this, true);
        //check notification setting and show warning dialog
        if(PrefUtil.shouldCheckNotificationSetting(this)){
            if(!GalteniaPublicApplication.NotificationsUtils.isNotificationEnabled(this)&&PrefUtil.getEnableGetnotiNearByShop(this)){
                //show warning dialog
                DialogButton cancelB = DialogButton.newInstance(getString(R.string.no), null);
                DialogButton okB = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                showMessage(getString(R.string.title_warning),getString(R.string.home_alert_turn_on_notification_setting),cancelB,okB);
            }else {
                // Once notifications are on, or the nearby-shop option is off, the check is
                // switched off so later creations skip it.
                PrefUtil.setCheckNotificationSetting(this,false);
            }
        }
        // Each creation asks a fresh SyncAdapter to send visited-mall records to the server.
        SyncAdapter syncAdapter = new SyncAdapter(this,true);
        syncAdapter.syncMallVisitedToServer();

        Log.i("language","retrieved language at homepage "+PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext()));

        sh=getSharedPreferences("MyDialogShPref",MODE_PRIVATE);

        // myEdit is kept so the dialog's buttons can clear the whole MyDialogShPref file when it
        // closes.
        myEdit = sh.edit();

        // Read updated data
        pendingNotificationDialog = sh.getInt("dailog", -1);
        type = sh.getInt("type", -1);
        alertMessage = sh.getString("alertMessage", "");
        showArticle = sh.getInt("showArticle", -1);

        // -1 means nothing is pending. A pending type 1 is remapped: showArticle 5 becomes type 7
        // with the stored article id, and any other showArticle becomes the new type with the
        // stored ticket id. For example, type 1 with showArticle 2 yields type 2.
        if (pendingNotificationDialog != -1) {
            if (type == 1) {
                if (showArticle == 5) {

                    type = 7;

                    notificationArticleId = sh.getString("notificationArticleId", "");
                } else {

                    notificationTicketId = sh.getString("notificationTicketId", "");

                    type = showArticle;

                }
            }
            // notificationDialog returns at once while its previous dialog is still showing, so
            // the repeated calls from the lifecycle callbacks do not stack dialogs.
            notificationDialog();

        }



    }

    /**
     * Starts BeaconMonitoringService only when BluetoothUtil reports Bluetooth enabled; otherwise
     * it does nothing.
     */
    public void startBeaconService() {
        if (BluetoothUtil.isEnabled()) {
            Log.i("bluetooth","start BeaconMonitoringService from HomeScreen");
            Intent intent = new Intent(this, BeaconMonitoringService.class);
            startService(intent);
        }
    }

    /**
     * Registered with LocalBroadcastManager in onResume and unregistered in onPause, so departure
     * warnings update the status only while the screen is in the foreground.
     */
    BroadcastReceiver brocastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Intents without extras are ignored.
            if (extras != null) {
                Log.d(TAG, "Received departure notification");
                GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
                // a Gaode fence (GeofenceHelper) carries no Play services event, only its status
                int transitionType = geofenceEvent != null ? geofenceEvent.getGeofenceTransition() : extras.getInt("KEY_GEOFENCE_STATUS", -1);
                // Both kinds of event go through the same status switch that geofence notification
                // intents use.
                proceedComingGeofenceEvent(transitionType, extras.getString("NOTIFICATION_MESSAGE"));
            }
        }
    };

    /**
     * Value of the dailog key, or -1 when no dialog is pending; it serves only as that flag and in
     * logging.
     */
    int pendingNotificationDialog;



    /**
     * Builds and shows the pending-notification dialog from alertMessage, type and the stored ids.
     * It is created only when type is 1, and it is remembered in notificationAlert so a second
     * call while it shows is ignored and onDestroy can dismiss it.
     */
    public void notificationDialog() {
        if (notificationAlert != null && notificationAlert.isShowing()) {
            return;
        }



        if (type == 1) {


            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.custom_success_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            notificationAlert = dialog;

            dialog.setView(view);
            TextView message = (TextView) view.findViewById(R.id.refund_message_new);
            TextView btnView = (TextView) view.findViewById(R.id.view_refund_new);
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.btn_close);




            message.setText(alertMessage);


            // Closing clears every key in MyDialogShPref, so the lifecycle callbacks stop finding
            // a pending dialog.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    myEdit.clear();
                    myEdit.commit();





                }
            });
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ticket is looked up in local storage by server id and handed to
                    // EtrsDetailFragment under the ARG_ETRS_TICKET argument.
                    if (!TextUtils.isEmpty(notificationTicketId) && type == 1) {
                        EtrsTicketModel etrsTicketModel = loadeTRSTicketById(notificationTicketId);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ARG_ETRS_TICKET", etrsTicketModel);
                        EtrsDetailFragment fragment = EtrsDetailFragment.newInstance(getApplicationContext());
                        fragment.setArguments(bundle);
                        addSupportFragment(fragment, true);

                    }else if (type==2 || type==3){

                        openTicketList();

                    }else if (type == 4) {

                        if (!(getApplicationContext() instanceof MCOActivity)) {
                            openStartMco(false);
                        }

                    } else if (type == 6){
                        if (HomeScreenActivity.this instanceof HomeScreenActivity) {
                            showMessage(null, getString(R.string.reminder_checkout_kiosk),
                                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            status = HomeScreenStatus.REQUEST_ETRS;
                                            setUpStatus();
                                        }
                                    }));
                        } else {
                            showMessage(null, getString(R.string.reminder_checkout_kiosk),
                                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(HomeScreenActivity.this, HomeScreenActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("KEY_FROM_CHECKOUT_KIOS", true);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }));
                        }
                    }else if (type == 7) {
                        // The stored article id is parsed as an int and looked up in local storage
                        // before the detail screen opens.
                        if(!TextUtils.isEmpty(notificationArticleId)) {
                            ArticleItemModel  articleById = ArticleHandler.getInstance(getApplicationContext()).getArticleByServerId(Integer.parseInt(notificationArticleId));
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("ARTICLE_ITEM", articleById);
                            openArticleDetail(bundle);

                        }
                    }
                    // Whatever branch ran, the dialog closes and the stored notification is
                    // cleared, so one tap consumes it.
                    dialog.dismiss();
                    myEdit.clear();
                    myEdit.commit();


                }
            });


            dialog.show();


            Log.d("notificationdailog", "dialog "+ String.valueOf(this.pendingNotificationDialog));
            Log.d("notificationdailog", "type "+ String.valueOf(type));
            Log.d("notificationdailog", "alertMessage "+ alertMessage);
            Log.d("notificationdailog", "check "+String.valueOf(showArticle) );
            Log.d("notificationdailog", "notificationArticleId "+ notificationArticleId);
            Log.d("notificationdailog", "notificationTicketId "+ notificationTicketId);
        }

    }

    /**
     * Editor on MyDialogShPref, replaced each time sh is reread; clear followed by commit writes
     * synchronously.
     */
    SharedPreferences.Editor myEdit;
    private AlertDialog notificationAlert;
    private RequestQueue splashQueue;

    /**
     * The queue is created on first use, so none exists if no splash request was ever made;
     * onDestroy checks for null before stopping it.
     */
    private RequestQueue getSplashQueue() {
        if (splashQueue == null) {
            splashQueue = Volley.newRequestQueue(this);
        }
        return splashQueue;
    }


    private EtrsTicketModel loadeTRSTicketById(String strTicketId){
        return EtrsTicketHandler.getInstance(this).getTicketByServerId(strTicketId);
    }

    /**
     * Unregisters the two local receivers added in onCreate and stops the splash queue's
     * dispatchers. A notification dialog still showing is dismissed here, because it belongs to
     * this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(deviceTokenReceiver);
        if (splashQueue != null) {
            splashQueue.stop();
        }
        if (notificationAlert != null && notificationAlert.isShowing()) {
            notificationAlert.dismiss();
        }
    }

    /**
     * Called when the stored locations finish loading. It reloads the normal list from
     * LocationHandler rather than using the argument, then reruns the nearest-location check with
     * the tracker's last fix. When there is no tracker or no fix, it clears the stored current
     * location instead.
     */
    @Override
    public void onLocationLoaded(ArrayList<LocationModel> locations) {
        synchronized (locationList) {
            locationList = LocationHandler.getInstance(this).getNormalLocationList();
            Log.i("location", "location is has been filled");
            if (gpsTracker != null && gpsTracker.getLastLocation() != null) {
                onLocationChange(gpsTracker.getLastLocation());
            }else if (gpsTracker == null) {
                Log.i("location","gpstracker is null");
                PrefUtil.setCurrentloc(getApplicationContext(),"");
            } else if (gpsTracker != null && gpsTracker.getLastLocation() == null) {
                Log.i("location", "gpstracker loast location is null");
                PrefUtil.setCurrentloc(getApplicationContext(),"");
            }
            Log.i("language","retrieved language at location loaded "+PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext()));
        }

    }

    /**
     * Absolute gap in whole days, truncated, so the order of the arguments does not matter; for
     * example, 36 hours is 129,600,000 ms / 86,400,000 = 1.5, which gives 1.
     */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        return (int) (Math.abs(date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Intents delivered to an existing instance are checked only for geofence and checkout-kiosk
     * extras; notification extras are handled only in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        processdInGeofenceIntentComing(intent);
    }

    /**
     * Handles two intent shapes: a geofence notification carrying KEY_GEOFENCE_STATUS, and
     * KEY_FROM_CHECKOUT_KIOS, which forces the REQUEST_ETRS status.
     */
    private void processdInGeofenceIntentComing(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.getBoolean("KEY_FROM_GEOFENCE_NOTIFICATION", false)) {
                int geofenceStatus = extras.getInt("KEY_GEOFENCE_STATUS", -1);
                // The status must be positive. The Play services transition constants are 1 for
                // enter, 2 for exit and 4 for dwell, and -1 is the default when the key is
                // missing.
                if (geofenceStatus > 0) {
                    proceedComingGeofenceEvent(geofenceStatus, extras.getString("NOTIFICATION_MESSAGE"));

                    // After a geofence event the splash flag is fetched again. A value of 1 opens
                    // dialogaero, which fetches the endpoint once more for its images; unlike
                    // onCreate, this branch does not save the flag.
                    String strREQUESTURL = APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
                    JsonObjectRequest jsonObReq = new JsonObjectRequest(
                            Request.Method.GET, strREQUESTURL, null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("RESULT", response.toString());

                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String show = data.getString("show");
                                        Log.e("showss", show);


                                        if (show.equals("1")) {
                                           dialogaero();
                                       }

                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                        Log.e("shyam", e.getMessage());
                                    }



                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("RESULT", "Error: " + error.getMessage());
                            Log.d("VVVVV", error.toString());

                        }
                    }) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return new HashMap<String, String>();
                        }
                    };
                    jsonObReq.setRetryPolicy(new DefaultRetryPolicy(
                            20000, 1, 1.0f));
                    RequestQueue queue = getSplashQueue();
                    queue.add(jsonObReq);



                }
            } else if (extras.getBoolean("KEY_FROM_CHECKOUT_KIOS", false)) {
                status = HomeScreenStatus.REQUEST_ETRS;
                setUpStatus();
            }
        }

    }

    /**
     * Three independent checks, each of which may open UI: a pending notification flag, a
     * reminder-trip notification, and a kiosk checkout reminder whose OK button switches the tile
     * to REQUEST_ETRS.
     */
    private void onNotificationComing(boolean startFromNotification, boolean startFromKioskNotifcation) {
        if (PrefUtil.hasNewNotification()) {
            processOnNotificationComming(getIntent());
        }
        if (startFromNotification) {
            processOnReminderTripNotificationComming(getIntent());
        }

        if (startFromKioskNotifcation) {
            DialogButton okButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    status = HomeScreenStatus.REQUEST_ETRS;
                    setUpStatus();
                }
            });
            showMessage(null, getString(R.string.reminder_checkout_kiosk), okButton);
        }
    }

    /**
     * Every clickable tile shares this activity as its listener, and onClick dispatches by view
     * id, so a new tile needs both a listener here and a case there.
     */
    private void setUpView() {
        setActivityBackground(R.color.primary_dark);
        txtRefund = findViewById(R.id.txt_refund_wallet);
        imgAvatar = findViewById(R.id.img_avatar);
        txtStatus = findViewById(R.id.tv_status);
        txtIconTextStatus = findViewById(R.id.btn_home_view_etrs);
        txtProfile = findViewById(R.id.txt_profile);
        imvStatus = findViewById(R.id.btn_home_new_purchase);
        ivVoucher = findViewById(R.id.iv_voucher);
        ivVoucherRemindNew = findViewById(R.id.iv_voucher_remind_new);
        lvParticipating = (ListView) findViewById(R.id.lvParticipating);

        findViewById(R.id.img_avatar).setOnClickListener(this);
        findViewById(R.id.ll_view_refund).setOnClickListener(this);
        findViewById(R.id.ll_get_refund).setOnClickListener(this);
        findViewById(R.id.ll_checkout).setOnClickListener(this);
        findViewById(R.id.ll_calculator).setOnClickListener(this);
        findViewById(R.id.wrap_button_home_new_purchase).setOnClickListener(this);
        findViewById(R.id.ll_refund_wallet).setOnClickListener(this);
        findViewById(R.id.llMerchants).setOnClickListener(this);
        findViewById(R.id.ll_voucher).setOnClickListener(this);
        findViewById(R.id.ll_wallet).setOnClickListener(this);
    }

    /**
     * Binds GPSTracker and returns true when the GPS or network provider is on. Otherwise it
     * offers the location settings in a dialog and returns false, which leaves isBound false so
     * onPause skips unbinding.
     */
    private boolean checkLocationService(final BaseFragmentActivity activity, final ServiceConnection myConnection) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A provider check that throws leaves both flags false, which is treated like location
        // being off.
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled && !network_enabled) {
            final DialogButton okButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMessage();
                    // Go to setting screen for the user can turn on location service
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            DialogButton cancelButton = DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining clears the stored current location.
                    PrefUtil.setCurrentloc(getApplicationContext(), "");
                    hideMessage();
                }
            });
            activity.showMessage(getString(R.string.turn_location_on_title), activity.getString(R.string.turn_location_service_on), cancelButton, okButton);
            return false;
        } else {
            Intent intent = new Intent(this, GPSTracker.class);
            // BIND_AUTO_CREATE creates the service if needed; onServiceConnected later sets
            // gpsTracker and may start the first outlet search.
            bindService(intent, myConnection, BIND_AUTO_CREATE);
            return true;
        }

    }

    /**
     * Builds a full-screen, transparent dialog but shows it only from the splash response, and
     * only when show is 1. Each entry in splash_screens replaces the image and the click handler,
     * so the last entry wins; with two entries, the second entry's image and redirect are used.
     */
    @Override
    public void showPromoDialog() {


        Bundle params = new Bundle();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("splash_screen", params);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_first_two, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);

        RelativeLayout rly_dialog_parent = (RelativeLayout) dialogView.findViewById(R.id.rly_dialog_parent);
        final ImageView iv_image = (ImageView) dialogView.findViewById(R.id.imageview);



        // The image is sized to 80% of the screen width (1080 px gives 864 px), and the parent is
        // stretched to the full screen size.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        double x = displayMetrics.widthPixels;


        ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
        layoutParams.width = (int)  (x*0.8);
        iv_image.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams parentLayoutParams = rly_dialog_parent.getLayoutParams();
        parentLayoutParams.width = displayMetrics.widthPixels;
        parentLayoutParams.height = displayMetrics.heightPixels;
        rly_dialog_parent.setLayoutParams(parentLayoutParams);


        ImageView imageButton = (ImageView) dialogView.findViewById(R.id.close);


        String strREQUESTURL = APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
        JsonObjectRequest jsonObReq = new JsonObjectRequest(
                Request.Method.GET, strREQUESTURL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESULT-splash", response.toString());
                        String show="";
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            JSONObject data = jsonObject.getJSONObject("data");

                             // show is saved again, so MyPrefsFile holds the value from the latest
                             // response.
                             show = data.getString("show");
                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
                            editor.putString("show", show);
                            editor.apply();
                            Log.e("show", show);

                            if (show.equals("1")) {
                                JSONArray jsonarray = data.getJSONArray("splash_screens");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject obj = jsonarray.getJSONObject(i);
                                    final String redirect_type = obj.getString("redirect_type");
                                    final String campaignId = obj.getString("campaign_id");

                                    Log.e("show", obj.getString("redirect_type"));

                                    Glide.with(HomeScreenActivity.this)
                                            .load(obj.getString("img_url")).into(iv_image);

                                    iv_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Bundle params = new Bundle();
                                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(HomeScreenActivity.this);
                                            mFirebaseAnalytics.logEvent("splash_screen_redirect_to_voucher", params);

                                            // redirect_type picks the target. 1 checks for tourist
                                            // campaigns, 2 opens the voucher list, 3 opens the
                                            // same list started on Mine, 4 opens the MCO flow, and
                                            // 5 opens a voucher detail when a campaign id is
                                            // present. Any other value only closes the dialog.
                                            if (!TextUtils.isEmpty(redirect_type)) {
                                                Intent intent = new Intent();
                                                switch (redirect_type) {
                                                    case "1":
                                                        checkCampaignsAvailable();
                                                        break;
                                                    case "2":
                                                        intent.setClass(HomeScreenActivity.this, Voucherlistnew.class);
                                                        startActivity(intent);
                                                        break;
                                                    case "3":
                                                        intent.setClass(HomeScreenActivity.this, Voucherlistnew.class);
                                                        intent.putExtra("initType", "Mine");
                                                        startActivity(intent);
                                                        break;
                                                    case "4":
                                                        openStartMco(false);
                                                        break;
                                                    case "5":

                                                        Intent intent1 = new Intent(HomeScreenActivity.this, VoucherListdetailed.class);
                                                        if (!TextUtils.isEmpty(campaignId)) {
                                                            intent1.putExtra("direct_goback", true);
                                                            intent1.putExtra("campainid", campaignId);
                                                            startActivity(intent1);
                                                        }

                                                        break;
                                                }

                                            }

                                            dialog.dismiss();
                                        }
                                    });

                                }
                                // Volley delivers responses on the main thread, so runOnUiThread
                                // runs the show immediately.
                                HomeScreenActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            Log.e("shyam", e.getMessage());
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                Log.d("VVVVV", error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        jsonObReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, 1.0f));
        RequestQueue queue = getSplashQueue();
        queue.add(jsonObReq);

        // The transparent window background lets the dialog layout's own background cover the
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(HomeScreenActivity.this);
                mFirebaseAnalytics.logEvent("splash_screen_close", params);

                dialog.dismiss();

            }
        });

    }
    /**
     * Shows the dialog at once and loads the splash images into it when the response arrives. With
     * several entries, Picasso loads each into the same view, so later entries replace earlier
     * ones. Tapping the image opens the voucher list without closing the dialog.
     */
    public void dialogaero() {


        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.dialog_first, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        ImageView iv_image = (ImageView) view.findViewById(R.id.imageview);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeScreenActivity.this,Voucherlistnew.class);
                startActivity(intent);
            }
        });
        ImageView imageButton = (ImageView) view.findViewById(R.id.close);
        String strREQUESTURL= APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
        JsonObjectRequest jsonObReq = new JsonObjectRequest(
                Request.Method.GET, strREQUESTURL,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("RESULT", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonarray = data.getJSONArray("splash_screens");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject obj = jsonarray.getJSONObject(i);
                        Log.e("slider",obj.getString("img_url"));
                        Picasso.with(HomeScreenActivity.this).load(obj.getString("img_url")).fit().into(iv_image);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Log.e("shyam", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                Log.d("VVVVV", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        jsonObReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, 1.0f));
        RequestQueue queue = getSplashQueue();
        queue.add(jsonObReq);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Logged-out users always see the new-purchase label with the icon visible. When logged in,
     * ADD_RECEIPT and REQUEST_ETRS show the icon with different images, and VIEW_ETRS hides it in
     * favour of the text badge.
     */
    public void setUpStatus() {
        if (!PrefUtil.isLogIn(this)) {
            txtStatus.setText(R.string.home_title_new_purchase);
            txtIconTextStatus.setVisibility(View.GONE);
            imvStatus.setVisibility(View.VISIBLE);
        } else {
            switch (status) {
                case ADD_RECEIPT:
                    txtStatus.setText(R.string.home_title_new_purchase);
                    txtIconTextStatus.setVisibility(View.GONE);
                    imvStatus.setVisibility(View.VISIBLE);
                    imvStatus.setImageResource(R.drawable.ic_new_purchase);
                    break;

                case VIEW_ETRS:
                    txtStatus.setText(R.string.home_title_view_etrs);
                    txtIconTextStatus.setVisibility(View.VISIBLE);
                    imvStatus.setVisibility(View.GONE);
                    break;

                case REQUEST_ETRS:
                    txtStatus.setText(R.string.home_title_request_etrs);
                    txtIconTextStatus.setVisibility(View.GONE);
                    imvStatus.setVisibility(View.VISIBLE);
                    imvStatus.setImageResource(R.drawable.ic_plus_white);
                    break;
            }
        }

    }

    /**
     * Mirrors setUpStatus. Logged-out users go to login; otherwise ADD_RECEIPT opens receipt
     * entry, VIEW_ETRS opens the ticket list, and REQUEST_ETRS opens the ticket list with true
     * passed.
     */
    private void onClickStatusIcon() {
        if (!PrefUtil.isLogIn(this)) {
            openLoginPage(true);
            return;
        }
        switch (status) {
            case ADD_RECEIPT:
                openAddReceiptPage();
                break;

            case VIEW_ETRS:
                openTicketList();
                break;

            case REQUEST_ETRS:
                openTicketList(true);
                break;
        }
    }

    /**
     * Rereads the MyDialogShPref keys when the activity comes back from the stopped state and
     * applies the same type remapping as onCreate, so a dialog stored while the screen was away
     * shows on return.
     */
    @Override

    public void onRestart (){


        super.onRestart();



        sh=getSharedPreferences("MyDialogShPref",MODE_PRIVATE);
        myEdit = sh.edit();
        // Read updated data
        pendingNotificationDialog = sh.getInt("dailog", -1);
        type = sh.getInt("type", -1);
        alertMessage = sh.getString("alertMessage", "");




        sh=getSharedPreferences("MyDialogShPref",MODE_PRIVATE);
        myEdit = sh.edit();
        // Read updated data
        pendingNotificationDialog = sh.getInt("dailog", -1);
        type = sh.getInt("type", -1);
        alertMessage = sh.getString("alertMessage", "");
        showArticle = sh.getInt("showArticle", -1);

        if (pendingNotificationDialog != -1) {
            if (type == 1) {
                if (showArticle == 5) {
                    type = 7;

                    notificationArticleId = sh.getString("notificationArticleId", "");
                } else {

                    notificationTicketId = sh.getString("notificationTicketId", "");

                    type = showArticle;

                }
            }
            notificationDialog();
        }

    }

    /**
     * Each resume writes type=test into MyPrefsFile, binds the tracker when permission allows and
     * registers the departure receiver. For a logged-in user it also reloads the wallet, which
     * starts the ticket and voucher chain, and the voucher badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
       editor.putString("type", "test");
        editor.apply();

        // With permission, the search waits for the tracker connection or the first fix. Without
        // permission, it runs now without coordinates while firstTimeLoad holds. With permission
        // but location off, neither happens here.
        if (PermissionHelper.hasLocationPermission(this)) {
                isBound = checkLocationService(this, myConnection);
        }else {
            if(firstTimeLoad) {
                callSearchOutlet();
            }
        }

        // Paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(brocastReceiver, new IntentFilter("com.rainmakerlabs.galtenia.RECEIVER_WARNING_LEAVING"));

        if (PrefUtil.isLogIn(this)) {
            loadRefundWallet();
            checkVoucherStatus();
            String userId = PrefUtil.getUserId(this);
            UserHandler userHandler = UserHandler.getInstance(this);
            UserModel currentUser = userHandler.getDataByID(userId);
            if (currentUser != null) {
                txtProfile.setText(String.format(getString(R.string.home_title_profile),
                        currentUser.getProflieDisplayName()));
                return;
            }
        } else {
            refreshUIAfterLogout();
        }

        if (isBound) {
            // Network state broadcast registration
            // This is for checking if network state change while gps service is running
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // onServiceConnected runs after this, so the receiver gets the tracker from an earlier
            // connection, or null on the first resume.
            networkStateChangeReceiver = new NetworkStateChangeReceiver(gpsTracker);
            registerReceiver(networkStateChangeReceiver, intentFilter);
        }

        txtProfile.setText(R.string.menu_my_profile);


        // Same pending-dialog read and remapping as in onCreate.
        sh=getSharedPreferences("MyDialogShPref",MODE_PRIVATE);
        myEdit = sh.edit();
        // Read updated data
        pendingNotificationDialog = sh.getInt("dailog", -1);
        type = sh.getInt("type", -1);
        alertMessage = sh.getString("alertMessage", "");
        showArticle = sh.getInt("showArticle", -1);

        if (pendingNotificationDialog != -1) {
            if (type == 1) {
                if (showArticle == 5) {

                    type = 7;

                      notificationArticleId = sh.getString("notificationArticleId", "");
                } else {

                    notificationTicketId = sh.getString("notificationTicketId", "");

                    type = showArticle;

                }
            }
            notificationDialog();

        }

    }

    /**
     * Restores the logged-out look: the default avatar, the plain profile label, the default
     * wallet text and the plain voucher icon without the new badge.
     */
    @Override
    protected void refreshUIAfterLogout() {
        imgAvatar.setImageResource(R.drawable.default_avatar);
        txtProfile.setText(R.string.menu_my_profile);
        txtRefund.setText(R.string.home_value_refund_wallet_default);
        ivVoucher.setVisibility(View.VISIBLE);
        ivVoucherRemindNew.setVisibility(View.GONE);
    }

    /**
     * Undoes what onResume set up: it unbinds the tracker, removes this activity as its listener,
     * unregisters the network receiver and the departure receiver, and then rereads the
     * pending-dialog keys.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isBound) {
            HomeScreenActivity.this.unbindService(myConnection);
            if (gpsTracker != null) {
                gpsTracker.removeGPSServiceListener(this);
            }
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged here.
            try {
                if (networkStateChangeReceiver != null)
                    unregisterReceiver(networkStateChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isBound = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brocastReceiver);


        sh=getSharedPreferences("MyDialogShPref",MODE_PRIVATE);
        myEdit = sh.edit();
        // Read updated data
        pendingNotificationDialog = sh.getInt("dailog", -1);
        type = sh.getInt("type", -1);
        alertMessage = sh.getString("alertMessage", "");
        showArticle = sh.getInt("showArticle", -1);

        if (pendingNotificationDialog != -1) {
            if (type == 1) {
                if (showArticle == 5) {

                    type = 7;

                    notificationArticleId = sh.getString("notificationArticleId", "");
                } else {

                    notificationTicketId = sh.getString("notificationTicketId", "");

                    type = showArticle;

                }
            }
            notificationDialog();

        }
    }



    /**
     * The avatar, refund-view and get-refund tiles require login and send logged-out users to the
     * login page; checkout, calculator, wallet total and merchants open without that check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar:
                if (!PrefUtil.isLogIn(this)) {
                    openLoginPage(true);
                } else {
                    openMyProfileScreen();
                }
                break;

            case R.id.ll_view_refund:
                if (!PrefUtil.isLogIn(this)) {
                    openLoginPage(true);
                } else {
                    openTicketList();
                }
                break;

            case R.id.ll_get_refund:
                if (!PrefUtil.isLogIn(this)) {
                    openLoginPage(true);
                } else {
                    showQRCode();
                }
                break;

            case R.id.ll_checkout:
                openStartMco(false);
                break;

            case R.id.ll_calculator:
                openRefundCalculator();
                break;

            case R.id.wrap_button_home_new_purchase:
                onClickStatusIcon();
                break;

            case R.id.ll_refund_wallet:
                openRefundWalletScreen();
                break;

            case R.id.llMerchants:
                openOutletList();
                break;
            // The voucher tile first reports the badge as seen to the server; the response hides
            // the badge in onNetworkResponseSuccess.
            case R.id.ll_voucher:
                updateVoucherStatus2Sever();

                Bundle params = new Bundle();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.logEvent("voucher_button_on_homepage_clicks", params);

                openVoucherListNew();
                break;

            // The wallet tile only shows a coming-soon message.
            case R.id.ll_wallet:


                DialogButton yesButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMessage();
                    }
                });
                DialogButton noButton = DialogButton.newInstance(getString(R.string.cancel), null);

                showMessage(getString(R.string.title_message), getString(R.string.coming_soon_text));


                break;


        }
    }

    /**
     * A missing user does nothing. A non-null status other than activate prompts for a profile
     * update, with passport_expired getting its own wording; a null or activate status shows the
     * QR code. The payload is the user's QR content Base64-encoded without line breaks, so "abc"
     * becomes "YWJj".
     */
    private void showQRCode() {
        String userID = PrefUtil.getUserId(this);
        UserHandler userHandler = UserHandler.getInstance(this);
        UserModel currentUser = userHandler.getDataByID(userID);
        if (currentUser == null) {
            return;
        }
        String passportStatus = currentUser.getPassportStatus();
        if (passportStatus != null && !passportStatus.equals("activate")) {
            DialogButton yesButton = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMyProfileScreen();
                }
            });
            DialogButton noButton = DialogButton.newInstance(getString(R.string.no), null);
            if (passportStatus.equals("passport_expired")) {
                showMessage(getString(R.string.title_message), getString(R.string.passport_expire), noButton, yesButton);
            } else {
                showMessage(getString(R.string.title_message), getString(R.string.passport_update), noButton, yesButton);
            }
        } else {
            String strQRcodecontent = currentUser.getPassportProfile().getUserQRcodeContent();
            strQRcodecontent = Base64.encodeToString(strQRcodecontent.getBytes(), Base64.NO_WRAP);
            QRCodeGenerator qrCodeGenerator = QRCodeGenerator.getInstance();
            Bitmap bitmapQR = qrCodeGenerator.generateQRFromString(strQRcodecontent);
            if (bitmapQR != null) {
                new ImageThumbDialog(this).show(bitmapQR, getString(R.string.qc_code_text));
            }
        }
    }

    /**
     * Shows an error with a single OK button that only closes it.
     */
    private void showErrorDialog(String title, String message) {
        DialogButton okayButton = DialogButton.newInstance(getString(R.string.ok), null);
        showError(title, message, okayButton);
    }

    /**
     * Hides both the loading indicator and any error dialog, so callers can clear either one with
     * a single call.
     */
    @Override
    public void hideMessage() {
        hideLoading();
        hideError();
    }

    /**
     * GET request with the user token. No branch in onNetworkResponseSuccess matches this URL, so
     * its response is handled by the base class.
     */
    @Override
    public void checkUPIVoucher() {
        String apiURL = APIConstants.getApi(APIConstants.API_CHECK_UPLAN_MCO_VOUCHER_REQUEST);
        NetworkRequest request = GalteniaNetworkRequest.getInstance().requestNetworkGet(apiURL);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }

    /**
     * Skipped without a token; the response decides which voucher icon is visible.
     */
    private void checkVoucherStatus() {
        String userToken = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(userToken))
            return;

        GalteniaNetworkRequest request = GalteniaNetworkRequest.getInstance();
        NetworkRequest myRequest = request.requestNetworkGet(APIConstants.getApi(APIConstants.API_GET_CHECK_VOUCHER_STATUS));
        myRequest.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(myRequest);
    }

    /**
     * Skipped without a token; posts type 1 so the server can record the badge as seen, and the
     * success branch then hides the badge.
     */
    private void updateVoucherStatus2Sever() {
        String userToken = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(userToken))
            return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().
                requestNetworkJson(APIConstants.getApi(APIConstants.API_UPDATE_VOUCHER_STATUS), params);
        jsonRequest.addHeader("USER-TOKEN", userToken);
        makeNetworkRequest(jsonRequest);
    }

    /**
     * Shows the loading indicator and posts an empty JSON body with the token. The success branch
     * fills the wallet text and calls loadTicketList, which hides the indicator.
     */
    private void loadRefundWallet() {
        String userToken = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(userToken))
            return;
        String locale = Locale.getDefault().getLanguage();
        String message = getString(R.string.loading);
        Log.i("text","home:"+locale+",message:"+message);
        showLoading(getString(R.string.loading));


        HashMap<String, Object> params = new HashMap<>();
        String apiURL = APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET);

        NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().
                requestNetworkJson(apiURL, params);

        jsonRequest.addHeader("USER-TOKEN", userToken);
        makeNetworkRequest(jsonRequest);
    }

    private void loadTicketList() {
        // Prevents overlapping ticket loads. The flag is cleared when a ticket-list request
        // succeeds or fails.
        if (!isTicketLoading) {
            isTicketLoading = true;
            String userToken = PrefUtil.getUserToken(this);
            if (TextUtils.isEmpty(userToken))
                return;


            HashMap<String, Object> params = new HashMap<>();
            params.put("per_page", 0);
            params.put("page", 0);
            long syncDate = SyncDateHandler.getInstance().getTicketSyncDate(this);
            // The issued-provisional list is used once, for a first login with no ticket sync date
            // (zero or less). Every other load sends the stored syncDate to the normal list
            // endpoint.
            if (syncDate <= 0 && isFirstLogin) {
                NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().
                        requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET_ISSUED_PROVISIONAL), params);
                jsonRequest.addHeader("USER-TOKEN", userToken);
                isFirstLogin = false;
                makeNetworkRequest(jsonRequest);
            } else {
                params.put("syncDate", syncDate);
                NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().
                        requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET), params);
                jsonRequest.addHeader("USER-TOKEN", userToken);
                makeNetworkRequest(jsonRequest);
            }
        }
        // Runs on every call, including when a load is already in progress, and hides the wallet's
        // loading indicator.
        hideMessage();
    }

    /**
     * Dispatches by comparing the request URL, case-insensitively, with each API constant; a URL
     * with no branch here goes to the base class.
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse networkJsonResponse) {

        if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST))) {
            try {
                JSONObject jsonData = networkJsonResponse.getJsonObjectData();
                JSONArray jsonArray = jsonData.optJSONArray("campaigns");
                List<CampaignModel> list = CampaignModel.parseJsonArray(jsonArray);
                // An empty or missing campaign list shows coming soon; otherwise a logged-in user
                // goes to the referral screen, and a logged-out user goes to login.
                if (list == null || list.size() <= 0) {

                    showMessage(getString(R.string.title_message), getString(R.string.coming_soon_text));

                } else {
                    if (!PrefUtil.isLogIn(this)) {
                        openLoginPage(true);
                    } else {
                        Intent intent = new Intent(this, Referral2Activity.class);
                        this.startActivity(intent);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                showMessage(getString(R.string.title_message), getString(R.string.coming_soon_text));
            }

        } else if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET))) {
            //parse
            JSONObject data = networkJsonResponse.getJsonObjectData();
            Type type1 = new TypeToken<RefundWalletResponseModel>(){}.getType();
            GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
            Gson gson = gsonBuilder.create();
            RefundWalletResponseModel model = gson.fromJson(data.toString(), type1);
            // The wallet label uses the model's formatted provisional total, and the raw number is
            // kept in currentRefund.
            txtRefund.setText(model.getTotalProvisionalString(this));
            currentRefund = model.getTotalProvisional();
            // Tickets are reloaded after every successful wallet refresh.
            loadTicketList();

            // Replacing first with test stops the splash check in onCreate from running again.
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
            editor.putString("first", "test");
            editor.apply();

        } else if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET)) ||
                networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET_ISSUED_PROVISIONAL))
        ) {


            try {
                JSONObject data = networkJsonResponse.getJsonObjectData();
                if (data != null) {
                    JSONArray jsonArray = data.getJSONArray("tickets");
                    // Only a positive syncDate is stored, so a zero or missing value keeps the
                    // previous one, and the next load resumes from it.
                    if (data.has("syncDate")) {
                        long syncDate = data.getLong("syncDate");
                        if (syncDate > 0) {
                            SyncDateHandler.getInstance().setTicketSyncDate(this, syncDate);
                        }
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            Type type2 = new TypeToken<TicketResponseModel>() {
                            }.getType();
                            GsonBuilder gsonBuilder2 = new GsonBuilder().serializeNulls();
                            Gson gson2 = gsonBuilder2.create();
                            // Each ticket is parsed on its own and saved to local storage.
                            TicketResponseModel model2 = gson2.fromJson(object.toString(), type2);
                            model2.saveTicketModel(this);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even when parsing failed, so a later wallet refresh can load tickets again;
            // unless the U-plan flag is set, the voucher check follows.
            isTicketLoading = false;
            if (!PrefUtil.getShowUPlan(this)) {
                checkUPIVoucher();
            }


        } else if (APIConstants.getApi(APIConstants.API_REQUEST_GENERATE_ETRS_TICKET).equalsIgnoreCase(networkJsonResponse.getRequest().getUrl())) {
            String loggedUserID = PrefUtil.getUserId(this);
            try {
                final JSONArray datas = networkJsonResponse.getJsonArrayData();
                EtrsTicketModel firstTicket = null;
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject obj = datas.getJSONObject(i);
                    // Ticket id
                    String serverId = obj.getString("id");

                    // Ticket barcode
                    String barCode = obj.getString("barcode");

                    EtrsTicketHandler.getInstance(this).updateIssuedTickets(loggedUserID,serverId, barCode);
                    if (i == 0) {
                        firstTicket = EtrsTicketHandler.getInstance(this).getTicketByServerId(serverId);
                    }

                }


                // Notify -> action continue
                hideMessage();
                // firstTicket travels as the button view's tag. A single ticket opens its detail,
                // several open the list, and none does nothing.
                showMessage(getString(R.string.alert_etrs_issued), null, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datas.length() > 1) {
                            openTicketList();
                        } else if (datas.length() == 1) {
                            openEtrsTicketDetail((EtrsTicketModel) v.getTag(), true);
                        }
                    }
                }, firstTicket));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_SEARCH_OUTLET))) {
            // The flag clears only when a response arrives with a known location, so a search made
            // before the first fix is repeated when the fix comes.
            ArrayList<OutletModel> arrayList = OutletModel.parseJsonArray(networkJsonResponse.getJsonArrayData(), this, false);
            if (firstTimeLoad) {
                if (currentLocation != null) {
                    firstTimeLoad = false;
                }
            }

            // An empty result falls back to the outlets cached for the current language.
            if(arrayList.isEmpty()){
                getLocalData();
            }else {
                View llNoConnection = findViewById(R.id.llNoConnection);
                llNoConnection.setVisibility(View.GONE);
                String currentLanguage = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                //check unique id of outlet
                ArrayList<OutletModel> arrayToDisplay = new ArrayList<>();
                ArrayList<Integer> arrayIdNeedToCheck = new ArrayList<>();
                // Every outlet is cached, but only those in the current language are shown, one
                // per server id; ids 5, 5, 7 in that language display 5 and 7.
                for (OutletModel outletModel : arrayList) {
                    outletModel.save(this);
                    String sLocale = outletModel.getLocale();
                    if (currentLanguage.equals(sLocale)) {
                        Integer serverId = outletModel.getServerID();
                        if (!arrayIdNeedToCheck.contains(serverId)) {
                            arrayToDisplay.add(outletModel);
                            arrayIdNeedToCheck.add(serverId);
                        }
                    }
                }
                updateListAdapter(arrayToDisplay);
            }

        } else if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CHECK_VOUCHER_STATUS))) {
            try {
                JSONObject jsonObject = networkJsonResponse.getJsonObjectData();
                // show_new_button 1 swaps the plain voucher icon for the one with the new badge;
                // any other value restores the plain icon.
                if (jsonObject != null && jsonObject.has("show_new_button")) {
                    int bShow = jsonObject.getInt("show_new_button");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bShow == 1) {
                                ivVoucherRemindNew.setVisibility(View.VISIBLE);
                                ivVoucher.setVisibility(View.GONE);
                            } else {
                                ivVoucherRemindNew.setVisibility(View.GONE);
                                ivVoucher.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_UPDATE_VOUCHER_STATUS))) {
            try {
                JSONObject jsonObject = networkJsonResponse.getJsonObjectData();
                // true hides the badge; false leaves the icons as they are.
                if (jsonObject != null && jsonObject.has("success")) {
                    boolean success = jsonObject.getBoolean("success");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                ivVoucherRemindNew.setVisibility(View.GONE);
                                ivVoucher.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            super.onNetworkResponseSuccess(networkJsonResponse);
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException error) {
        // The base class handles the error first; after that, a failed ticket-list request
        // releases the loading guard.
        super.onNetworkResponseError(networkJsonResponse,error);
        String failedUrl = networkJsonResponse.getRequest().getUrl();
        if (APIConstants.getApi(APIConstants.API_GET_LIST_TICKET).equalsIgnoreCase(failedUrl)
                || APIConstants.getApi(APIConstants.API_GET_LIST_TICKET_ISSUED_PROVISIONAL).equalsIgnoreCase(failedUrl)) {
            isTicketLoading = false;
        }
        // For an expired token or a foreground request, only API_GET_OUTLET is handled here: code
        // 1000 hides the message, and other codes empty the list. A background request instead
        // hides the indicator and may still run the voucher check.
        if (networkJsonResponse.getCode() == AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN||!isBackgroundRequest(networkJsonResponse.getRequest().getUrl())) {
            if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_OUTLET))) {
                if (networkJsonResponse.getCode() == 1000) {
                    hideMessage();
                } else if (adapter != null) {
                    ArrayList<OutletModel> data = new ArrayList<>();
                    adapter.setData(data);
                }
            }
        } else {
            hideMessage();
            if (isBackgroundRequest(networkJsonResponse.getRequest().getUrl()) && !PrefUtil.getShowUPlan(this)) {
                checkUPIVoucher();
            }
        }
    }

    /**
     * The non-short-circuit | evaluates all three comparisons; the result is true when the URL
     * matches the wallet endpoint or either ticket-list endpoint.
     */
    private boolean isBackgroundRequest(String strRequest) {
        return APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET).equalsIgnoreCase(strRequest)
                | APIConstants.getApi(APIConstants.API_GET_LIST_TICKET).equalsIgnoreCase(strRequest)
                | APIConstants.getApi(APIConstants.API_GET_LIST_TICKET_ISSUED_PROVISIONAL).equalsIgnoreCase(strRequest);
    }

    /**
     * A connection failure releases the ticket guard and shows the cached outlets, or the
     * no-connection panel when none are cached.
     */
    @Override
    public void onNetworkConnectionError(VolleyError error) {
        super.onNetworkConnectionError(error);
        isNetworkFailed = true;
        isTicketLoading = false;
        getLocalData();
    }

    /**
     * Enter and dwell switch the tile to VIEW_ETRS and, while the airport prompt is armed, show
     * the notification with type 5 so onNotificationClick logs it. Exit re-arms the prompt and
     * returns to ADD_RECEIPT. Any other value changes nothing.
     */
    private void proceedComingGeofenceEvent(int geofenceStatus, String message) {
        switch (geofenceStatus) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                status = HomeScreenStatus.VIEW_ETRS;
                setUpStatus();
                if (PrefUtil.isShowEnterAirport(this)) {
                    type = 5;
                    addNotificationMessage(message);
                    showNotification(true);
                }
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                PrefUtil.setIsShowEnterAirport(this, true);
                status = HomeScreenStatus.ADD_RECEIPT;
                setUpStatus();
                break;
        }
    }

    /**
     * Type 5 clicks are only logged to analytics here; every other type goes to the base handler.
     */
    @Override
    public void onNotificationClick(View view) {
        if (type == 5) {
            Bundle params = new Bundle();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("departure_geofence_notification", params);
        } else {
            super.onNotificationClick(view);
        }
    }

    /**
     * Clears type, then asks whether the user is leaving. Yes turns every provisional ticket into
     * an issue request; no sets REQUEST_ETRS and shows a confirmation. Both answers disarm the
     * airport prompt until the next geofence exit or creation.
     */
    private void showEnterAirportConfirmLeavingDatePopUp() {
        type = -1;
        final MessageDialog dialog = new MessageDialog(this);
        DialogButton okButton =  DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrefUtil.setIsShowEnterAirport(HomeScreenActivity.this, false);
                ArrayList<EtrsTicketModel> tickets = EtrsTicketHandler.getInstance(HomeScreenActivity.this).getAllTicketWithStatus(EtrsTicketModel.STATE.PROVISIONAL);
                if (!tickets.isEmpty()) {
                    proceedGenerateActualEtrsTickets(tickets);
                }
            }
        });
        DialogButton noButton =  DialogButton.newInstance(getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.setIsShowEnterAirport(HomeScreenActivity.this, false);
                status = HomeScreenStatus.REQUEST_ETRS;
                setUpStatus();
                dialog.dismiss();
                showMessage(getString(R.string.leaving_sin_confirm), null);
            }
        });
        dialog.show(getString(R.string.leaving_singapore_title), null, okButton, noButton);
    }

    /**
     * Server ids are parsed as longs, turned into a JSON array through Gson and posted under data;
     * a conversion error sends an empty array. The reply is handled in the GENERATE_ETRS branch of
     * onNetworkResponseSuccess.
     */
    private void proceedGenerateActualEtrsTickets(ArrayList<EtrsTicketModel> tickets) {
        ArrayList<Long> ticketIds = new ArrayList<>();
        for (EtrsTicketModel ticket : tickets) {
            ticketIds.add(Long.parseLong(ticket.getServerId()));
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Long>>() {
        }.getType();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(gson.toJson(ticketIds, listType));
        } catch (JSONException e) {
            jsonArray = new JSONArray();
            e.printStackTrace();
        }
        NetworkJsonRequest jsonRequest = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_REQUEST_GENERATE_ETRS_TICKET));
        jsonRequest.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        jsonRequest.addParam("data", jsonArray);
        showLoading();
        makeNetworkRequest(jsonRequest);
    }

    /**
     * Keeps the first fix as currentLocation and uses it for the first outlet search, then finds
     * the nearest named location. Within 50 km the country is reverse-geocoded and stored; beyond
     * that, the stored location name, country and code are cleared.
     */
    @Override
    public void onLocationChange(Location location) {
        if (currentLocation == null) {
            currentLocation = location;
            if (firstTimeLoad) {
                callSearchOutlet();
            }
        }

        synchronized (locationList) {
            float currentDistance = -1;
            String locationName = "";
            // Linear scan for the minimum distance, where ties go to the later entry because of
            // >=. With an empty list currentDistance stays -1, which is within the radius, so
            // geocoding still runs with an empty location name.
            for (LocationModel curLocation : locationList) {
                Location locationX = new Location("");
                locationX.setLatitude(curLocation.getLatitude());
                locationX.setLongitude(curLocation.getLongitude());
                float distance[] = new float[1];
                PrefUtil.setCurrentloc(getApplicationContext(), String.valueOf(location));
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), locationX.getLatitude(), locationX.getLongitude(), distance);
                if (currentDistance == -1 || currentDistance >= distance[0]) {
                    currentDistance = distance[0];
                    locationName = curLocation.getLocationName();
                }
            }

            // 50 km expressed in metres, the unit that distanceBetween returns.
            float radiusGeoFen = 50 * 1000;
            if (currentDistance <= radiusGeoFen) {

                Geocoder gcd = new Geocoder(this, Locale.getDefault());

                try {

                    // Geocoder performs a blocking lookup on this thread. An IOException or an
                    // empty address list is caught below and leaves the stored values unchanged.
                    List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);

                    countrynm = addresses.get(0).getCountryName();

                    countryName = addresses.get(0).getCountryName();
                    countryCode = addresses.get(0).getCountryCode();
                    Log.d("countryName", countryName);
                    Log.d("countryCode", countryCode);
                    Log.d("nearestLocation", locationName);

                    PrefUtil.setNearLocation(getApplicationContext(), locationName);
                    // Two spellings of the country name are normalised to the app's country_nm
                    // string, so the stored name does not depend on the geocoder's language.
                    if (countrynm.equalsIgnoreCase("新加坡")) {
                        PrefUtil.setCountryName(getApplicationContext(), getResources().getString(R.string.country_nm));
                        countryName = getResources().getString(R.string.country_nm);
                    } else if (countrynm.equalsIgnoreCase("singapore")) {
                        PrefUtil.setCountryName(getApplicationContext(), getResources().getString(R.string.country_nm));
                        countryName = getResources().getString(R.string.country_nm);
                    } else {
                        PrefUtil.setCountryName(getApplicationContext(), countryName);
                    }

                    PrefUtil.setCountryCode(getApplicationContext(), countryCode);

                    setLocationName(locationName, countryName, countryCode);
                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            } else {
                hideLocationName();
                PrefUtil.setNearLocation(getApplicationContext(), "");
                PrefUtil.setCountryName(getApplicationContext(), "");
                PrefUtil.setCountryCode(getApplicationContext(), "");
            }


        }
    }

    /**
     * Last reverse-geocoded values: countrynm keeps the raw name for the comparisons, while
     * countryName may be replaced by the localised string.
     */
    String countryName = "";
    String countryCode = "";
    String countrynm = "";

    /**
     * Foreground location is handled first. A denial clears the stored location. A grant without
     * background access requests that access when a rationale should be shown, and otherwise
     * closes the permission dialog. Full access resets firstTimeLoad. The background result may
     * then request POST_NOTIFICATIONS on API 33 and later.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GEOFENCE_PERMISSION_REQUEST) {
            if (!PermissionHelper.hasLocationPermission(this)) {
                PrefUtil.setCurrentloc(getApplicationContext(), "");
            }else if (!PermissionHelper.hasBackgroundLocationPermission(this)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    requestBackgroundLocationPermission(BACKGROUND_LOCATION_PERMISSION_REQUEST);
                }else {
                    hideLocationPermissionDialog(false);
                }
            } else {
                firstTimeLoad = true;
                Log.e("Location", "Start request location");
                hideLocationPermissionDialog(false);
            }
        }else if (requestCode == BACKGROUND_LOCATION_PERMISSION_REQUEST){
            if (PermissionHelper.hasLocationPermission(this)) {
                firstTimeLoad = true;
                Log.e("Location", "Start request location");
                hideLocationPermissionDialog(false);
            }
            //request permission post notification
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                // Check if permission is already granted
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
            }
        }
    }

    /**
     * Request code 210 with OK restarts the MCO flow. Other OK results refresh the wallet text,
     * open the leaving-date popup, or copy favourite flags into the adapter's rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 210) {
            if (resultCode == RESULT_OK) {
                openStartMco(false);
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstants.RequestCode.REQUEST_REFRESH_HOME_REFUND && data != null) {
                String refundWallet = data.getStringExtra("KEY_REFUND_WALLET_AMOUNT");
                if (!TextUtils.isEmpty(refundWallet)) {
                    txtRefund.setText(refundWallet);
                }
            } else if (requestCode == AppConstants.RequestCode.REQUEST_CODE_ENTER_AIRPORT){
                showEnterAirportConfirmLeavingDatePopUp();
            }else if (requestCode == AppConstants.RequestCode.REQUEST_CODE_UPDATE_FAVORITE_STATUS && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && adapter != null) {
                    // Every row is reset first, then marked liked when its server id is in the
                    // returned list.
                    ArrayList<Integer> favoriteStatus = bundle.getIntegerArrayList(FAVORITE_STATUS);
                    for (OutletModel model : adapter.getData()) {
                        model.setIsLiked(false);
                        model.setIsLiked(favoriteStatus.contains(model.getServerID()));
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == AppConstants.RequestCode.REQUEST_CODE_DETAIL_UPDATE_FAVORITE_STATUS && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && adapter != null) {
                    if (bundle.getParcelable(SINGLE_FAVORITE_STATUS) instanceof OutletModel) {
                        OutletModel outletModel = bundle.getParcelable(SINGLE_FAVORITE_STATUS);
                        if (outletModel != null) {
                            for (OutletModel model : adapter.getData()) {
                                if (model.getServerID() == outletModel.getServerID())
                                    model.setIsLiked(outletModel.isLiked());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so it reaches the activity only through this field. It is registered in onCreate for
     * register_device_token_complete, unregistered in onDestroy, and resends the device record
     * once a token arrives.
     */
    public static class DeviceTokenReceiver extends BroadcastReceiver {
        private HomeScreenActivity activity;

        public DeviceTokenReceiver(HomeScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.storeDownloadDevice();
        }
    }

    /**
     * Posts device_type android, the device token as mobile_id and, on the first launch,
     * first_time true; the USER-TOKEN header is added when a user token exists. Nothing is sent
     * without a device token, and results are only logged.
     */
    public void storeDownloadDevice() {
        Log.i("store","storing download device");
        try {
            if (PrefUtil.getDeviceToken(getApplicationContext()) == null) {
                Log.i("store","device token is not available");
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("device_type", "android");
            body.addProperty("mobile_id", PrefUtil.getDeviceToken(getApplicationContext()));
            if (PrefUtil.isFirstTimeOpen(this)) {
                Log.i("store","first times");
                body.addProperty("first_time",true);
            }
            if (PrefUtil.getUserToken(getApplicationContext()) != null) {
                Ion.with(this)
                        .load(APIConstants.API_SYNC_DOWNLOAD_DEVICE_TO_SERVER)
                        .setHeader("USER-TOKEN", PrefUtil.getUserToken(getApplicationContext()))
                        .setJsonObjectBody(body)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                try {
                                    if (e != null) {
                                        Log.i("store","store device load with error exception");
                                        return;
                                    }
                                    JSONObject object = new JSONObject(result);
                                    if (!object.optBoolean("error")) {
                                        Log.i("store","store device download with login successfully");
                                    } else {
                                        Log.i("store","store device download with login failed");
                                    }
                                } catch (JSONException ex) {
                                    Log.i("store","store device load with login exception");
                                    return;
                                }
                            }
                        });
            } else {
                Ion.with(this)
                        .load(APIConstants.API_SYNC_DOWNLOAD_DEVICE_TO_SERVER)
                        .setJsonObjectBody(body)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                try {
                                    if (e != null) {
                                        Log.i("store","store device load with error exception");
                                        return;
                                    }
                                    JSONObject object = new JSONObject(result);
                                    if (!object.optBoolean("error")) {
                                        Log.i("store","store device download successfully");
                                    } else {
                                        Log.i("store","store device download failed");
                                    }
                                } catch (JSONException ex) {
                                    Log.i("store","store device load exception");
                                    return;
                                }
                            }
                        });
            }
        } catch (Exception e){
            // Any exception while building or sending the request is reported to Crashlytics
            // rather than propagating out of onCreate or the receiver.
            Log.e("store","store download device exception");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the cached outlets whose language column equals the current locale code. A non-empty
     * result fills the list and hides the no-connection panel; an empty one shows the panel and
     * leaves the list as it was.
     */
    protected void getLocalData() {
        String clause = String.format("%s = ?", OutletField.LANGUAGE);
        String[] args = new String[]{PrefUtil.getLocaleCode(this)};
        ArrayList<OutletModel> localData = OutletHandler.getInstance(this).getAllData(clause, args);
        if(localData.size() > 0) {
            updateListAdapter(localData);
            findViewById(R.id.llNoConnection).setVisibility(View.GONE);

        }else {
            findViewById(R.id.llNoConnection).setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list is ignored, so this method never clears the displayed outlets. The adapter is
     * created once and reused through setData after that.
     */
    protected void updateListAdapter(ArrayList<OutletModel> outletModelArrayList) {
        if (outletModelArrayList.isEmpty()) {
            return;
        }
        this.outletModelArrayList = outletModelArrayList;

        adapter = (ParticipatingAdapter) lvParticipating.getAdapter();
        if (adapter == null) {
            adapter = new ParticipatingAdapter(HomeScreenActivity.this, this.outletModelArrayList);
            lvParticipating.setAdapter(adapter);
        } else {
            adapter.setData(this.outletModelArrayList);
        }


    }

    /**
     * These three flags tell BaseFragmentActivity to show the location name and the footer bar,
     * with the footer in its home state.
     */
    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean isHomeFooterState() {
        return true;
    }

    /**
     * Opens the outlet detail for the tapped position; row views also set their own click listener
     * in getView, which opens the detail with more extras.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (!adapter.data.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("outletItem", adapter.data.get(position));

            openOutletDetail(bundle);
        }
    }

    /**
     * Asks for the first page of 10 outlets with an empty keyword and the category and mall ids.
     * When a fix is known, its coordinates are added as strings under user_coordinate.
     */
    protected void callSearchOutlet() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("per_page", 10);
        params.put("page", 1);
        params.put("keyword", "");
        params.put("category_id", catID);
        params.put("mall_id", mallID);

        if (currentLocation != null) {
            try {
                JSONObject locationSearch = new JSONObject();
                locationSearch.put("lat", String.valueOf(currentLocation.getLatitude()));
                locationSearch.put("lng", String.valueOf(currentLocation.getLongitude()));
                params.put("user_coordinate", locationSearch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().
                requestNetworkJson(APIConstants.getApi(APIConstants.API_SEARCH_OUTLET), params);
        makeNetworkRequest(jsonRequest);
    }

    /**
     * Measures every row unconstrained and sets the list height to their sum plus the dividers
     * between them; for example, 3 rows of 100 px with 2 px dividers give 304 px.
     */
    public void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();

        int totalHeight = 0;
        float scale = HomeScreenActivity.this.getResources().getDisplayMetrics().density;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, lv);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() - 1));
        lv.setLayoutParams(params);
        lv.requestLayout();
    }

    /**
     * Keeps its own data list instead of ArrayAdapter's storage (super receives no items), so
     * getCount and getItem are overridden, and rows change through setData plus
     * notifyDataSetChanged.
     */
    protected class ParticipatingAdapter extends ArrayAdapter<OutletModel> {

        ArrayList<OutletModel> data;
        /**
         * Selection keyed by row position rather than by outlet; the constructor fills it with
         * false for the initial rows.
         */
        private HashMap<Integer, Boolean> isSelected;
        Context context;

        public ParticipatingAdapter(Context context, ArrayList<OutletModel> data) {
            super(context, 0);
            this.data = data;
            this.context = context;
            isSelected = new HashMap<Integer, Boolean>();
            clearSelectList();
            // Sets '.' as the decimal separator on the activity's shared symbols object.
            symbols.setDecimalSeparator('.');
        }

        public void clearSelectList() {
            for (int i = 0; i < data.size(); i++) {
                isSelected.put(i, false);
            }
            notifyDataSetChanged();
        }

        /**
         * Marks every position whose server id matches one of the given outlets; earlier
         * selections stay set.
         */
        public void setSelected(ArrayList<OutletModel> outlets) {
            for (int i = 0; i < outlets.size(); i++) {
                OutletModel selectedOutlet = outlets.get(i);
                for (int j = 0; j < data.size(); j++) {
                    if (data.get(j).getServerID() == selectedOutlet.getServerID()) {
                        isSelected.put(j, true);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Collects the outlets at positions marked selected, in row order.
         */
        public ArrayList<OutletModel> getSelectedOutlets() {
            ArrayList<OutletModel> selectedOutlets = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (isSelected.get(i)) {
                    selectedOutlets.add(data.get(i));
                }
            }
            return selectedOutlets;
        }

        public void setData(ArrayList<OutletModel> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public ArrayList<OutletModel> getData() {
            return data;
        }

        /**
         * Cached child views of one row, stored as the row view's tag.
         */
        class ParticipatingHolder {
            ImageView ivLike, imThumbnail;
            LinearLayout llPinPoint;
            ProgressBar progressBar;
            TextView tvTitle, tvSummary, btnSelect, tvDistance,vouchercount, vouchername, vouchersname;
            LinearLayout llvoucherlayout;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public OutletModel getItem(int position) {
            return data.get(position);
        }

        /**
         * Uses the holder pattern: a new row is inflated and its child views cached in a
         * ParticipatingHolder tag, while a recycled row reuses it. The voucher-strip listener is
         * attached once per inflated row and reads the position from the strip's tag, which each
         * bind updates.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OutletModel outletModel = getItem(position);
            View v;
            ParticipatingHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_participating_list2, null);
                holder = new ParticipatingHolder();
                holder.ivLike = (ImageView) v.findViewById(R.id.ivLike);
                holder.btnSelect = (TextView) v.findViewById(R.id.btnSelect);
                holder.llPinPoint = (LinearLayout) v.findViewById(R.id.llPinPoint);
                holder.imThumbnail = (ImageView) v.findViewById(R.id.imThumbnail);
                holder.tvDistance = (TextView) v.findViewById(R.id.tvDistance);
                holder.tvSummary = (TextView) v.findViewById(R.id.tvSummary);
                holder.tvTitle = (TextView) v.findViewById(R.id.tvTutorialTitle);
                holder.progressBar = v.findViewById(R.id.progressBar);
                holder.vouchercount = v.findViewById(R.id.vouchercount);
                holder.vouchername = v.findViewById(R.id.vouchername);
                holder.vouchersname = v.findViewById(R.id.vouchersname);

                holder.llvoucherlayout = v.findViewById(R.id.voucherlayout);

                holder.llvoucherlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        Bundle bunlde = new Bundle();
                        bunlde.putString(FirebaseAnalytics.Param.ITEM_ID, getItem(pos).getMerchantId());
                        bunlde.putString(FirebaseAnalytics.Param.ITEM_NAME, getItem(pos).getShopName());
                        bunlde.putString("merchantId", getItem(pos).getMerchantId());
                        bunlde.putString("shopName", getItem(pos).getShopName());
                        bunlde.putString("mall_id", getItem(pos).getMall());
                        bunlde.putInt("serverID", getItem(pos).getServerID());
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        mFirebaseAnalytics.logEvent("outlet_list_voucher_clicks_total_no", bunlde);

                        Intent intent = new Intent(context, Voucherlistnew.class);

                        startActivity(intent);
                    }
                });
                v.setTag(holder);
            } else {
                holder = (ParticipatingHolder) convertView.getTag();
                v = convertView;
            }

            // For a logged-in user the liked flag is refreshed from the user's stored favourites
            // on every bind.
            String userId = PrefUtil.getUserId(context);
            if (!TextUtils.isEmpty(userId)) {
                // Check like outlet
                UserHandler userHandler = UserHandler.getInstance(context);
                UserModel currentLoginUser = userHandler.getCurrentUser();
                if (currentLoginUser.checkLike(String.valueOf(outletModel.getServerID()), context)) {
                    outletModel.setIsLiked(true);
                } else {
                    outletModel.setIsLiked(false);
                }
            }

            // A non-zero stored distance is shown as is. Otherwise, with a fix, the distance in
            // metres is divided by 1000 (1234.5 m gives 1.2345), passed to Util.roundDouble with
            // 2, and saved back to the outlet. With neither, a spinner shows instead.
            if (outletModel.getDistance() != 0) {
                double lastDistance = Util.roundDouble(outletModel.getDistance(), 2);
                holder.tvDistance.setText(lastDistance + " " + getString(R.string.km));
                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (currentLocation != null) {
                Location locationX = new Location("");
                locationX.setLatitude(outletModel.getLatitude());
                locationX.setLongitude(outletModel.getLongitude());
                final double distance = getDistanceBetweenTwoPoints(locationX.getLatitude(), locationX.getLongitude(),
                        HomeScreenActivity.this.currentLocation.getLatitude(), HomeScreenActivity.this.currentLocation.getLongitude());

                double lastDistance = Util.roundDouble(distance / 1000, 2);
                holder.tvDistance.setText(lastDistance + " " + HomeScreenActivity.this.getString(R.string.km));
                outletModel.setDistance(lastDistance);
                outletModel.update(HomeScreenActivity.this);

                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.tvDistance.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            try {
                // A count of 0 hides the voucher strip, 1 uses the singular label, and any other
                // value uses the plural one. A null count throws inside the try and leaves the
                // strip as the recycled row had it.
                if (outletModel.getCouponCount().equals("0")) {
                    holder.llvoucherlayout.setVisibility(View.GONE);
                } else {

                    holder.llvoucherlayout.setVisibility(View.VISIBLE);

                    if (outletModel.getCouponCount().equals("1")) {
                        holder.vouchername.setVisibility(View.VISIBLE);
                        holder.vouchersname.setVisibility(View.GONE);
                    } else {

                        holder.vouchersname.setVisibility(View.VISIBLE);
                        holder.vouchername.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.llvoucherlayout.setTag(position);
            holder.vouchercount.setText(outletModel.getCouponCount() + " ");
            holder.tvTitle.setText(outletModel.getShopName());
            holder.tvSummary.setText(outletModel.getAddress() + ", " + outletModel.getPostalCode());

            Log.e("Thumbnails", outletModel.getThumnail());

            if (!TextUtils.isEmpty(outletModel.getThumnail())) {
                Glide.with(HomeScreenActivity.this).load(outletModel.getThumnail()).into(holder.imThumbnail);
            } else {
                holder.imThumbnail.setImageResource(R.drawable.placeholder);
            }
            if (outletModel.isLiked()) {
                holder.ivLike.setImageDrawable(HomeScreenActivity.this.getResources().getDrawable(R.drawable.love_liked));
            } else {
                holder.ivLike.setImageDrawable(HomeScreenActivity.this.getResources().getDrawable(R.drawable.love_like));
            }
            // A like toggles the row's flag and redraws first, then updates the user's favourites.
            // A logged-out user gets a prompt whose OK opens the login page.
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = PrefUtil.getUserId(context);
                    if (!TextUtils.isEmpty(userId)) {
                        UserHandler userHandler = UserHandler.getInstance(context);
                        UserModel currentLoginUser = userHandler.getCurrentUser();

                        if (outletModel.isLiked()) {
                            outletModel.setIsLiked(false);
                            notifyDataSetChanged();
                            currentLoginUser.removeRelationFavotite(outletModel.getServerID() + "", context);
                        } else {
                            outletModel.setIsLiked(true);
                            notifyDataSetChanged();
                            currentLoginUser.likeStore(outletModel, context);
                        }
                    } else {
                        DialogButton cancelButton = DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        DialogButton okayButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openLoginPage(true);
                            }
                        });
                        showMessage(getString(R.string.title_warning), getString(R.string.outlet_alert_login_to_like), cancelButton, okayButton);
                    }

                }
            });
            // The map screen receives a one-item list holding this outlet, the row position, and
            // OutLetListActivity's class name, under the activity's bundle keys.
            holder.llPinPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentMap = new Intent(context, MapOutletActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<OutletModel> selectedOutlet = new ArrayList<OutletModel>();
                    selectedOutlet.add(outletModel);
                    bundle.putParcelableArrayList(OULET_KEY, selectedOutlet);
                    bundle.putInt(POSITION, position);
                    bundle.putString(NAME, OutLetListActivity.class.getName());
                   openMapOutLet(bundle);

                }
            });



            holder.ivLike.setVisibility(View.VISIBLE);

            // A tap on the whole row opens the outlet detail with the merchant id, the coupon
            // count, the category names when the cast to ArrayList succeeds, and the outlet
            // itself.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("merchantid", adapter.data.get(position).getMerchantId());
                    bundle.putString("couponcount", adapter.data.get(position).getCouponCount());

                    try {
                        bundle.putStringArrayList("categoryname",
                                (ArrayList<String>) adapter.data.get(position).getCategoryname());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    bundle.putParcelable("outletItem", data.get(position));
                    openOutletDetail(bundle);

                }
            });
            return v;
        }

        /**
         * Returns only the distance in metres from Location.distanceBetween; the second array slot
         * receives the initial bearing and is ignored.
         */
        public double getDistanceBetweenTwoPoints(double lats, double longi, double lat2, double longi2) {

            float[] result = new float[2];
            Location.distanceBetween(lats, longi, lat2, longi2, result);
            return result[0];
        }
    }
}
