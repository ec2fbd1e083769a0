package com.galtenia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocationClient;
import com.galtenia.commons.AbstractApplication;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.receipt.UploadReceiptReceiver;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.Constants;
import com.galtenia.utils.services.GaodeGeofenceServiceNew;
import com.galtenia.utils.services.GaodeMapGeofenceJobIntentService;
import com.galtenia.utils.services.GeofenceBroadcastReceiver;
import com.galtenia.utils.services.ReminderReceiver;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.microblink.directApi.DirectApiErrorListener;
import com.microblink.directApi.RecognizerRunner;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.synevio.network.HttpClient;
import com.synevio.repository.VoucherRepo;

import java.util.Locale;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: the static context and instance, the current activity and foreground
 * state, the stored locale, the network singletons, push, geofencing, reminders and the shared
 * passport recognizer.
 */
public class GalteniaPublicApplication extends AbstractApplication implements Application.ActivityLifecycleCallbacks {
    private static GalteniaPublicApplication instance;

    /**
     * Set when an install link asks for the registration page; HomeScreenActivity opens it once
     * and clears the flag.
     */
    public boolean showRegisterPageFromAppflyer = false;

    private Activity currentActivity;
    private int startedActivities;

    private MrtdRecognizer mrtdRecognizer;
    private RecognizerBundle recognizerBundle;
    private RecognizerRunner recognizerRunner;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        setApplicationLocale();
        HttpClient.initialize(this);
        VoucherRepo.initialize(HttpClient.getInstance());
        JPushInterface.init(this);
        // Connectivity changes reach only receivers registered at run time (Android 7 and later).
        registerReceiver(new UploadReceiptReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getContext() {
        return instance;
    }

    public static GalteniaPublicApplication getInsance() {
        return instance;
    }

    /**
     * The activity last resumed, until it is destroyed; null before the first and after it.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * True while no activity of the app is started (visible).
     */
    public static boolean isAppIsInBackground(Context context) {
        return instance == null || instance.startedActivities == 0;
    }

    /*-- locale --*/

    /**
     * Applies the stored app language (e.g. "zh_CN") to the resources and the default locale, and
     * keeps the language code the API urls use in step with it.
     */
    public static void setApplicationLocale() {
        Locale locale = toLocale(PrefUtil.getLocaleLanguage(instance));
        applyLocale(locale);
        if (!locale.getLanguage().equals(PrefUtil.getLocaleCode(instance)))
            PrefUtil.setLocaleCode(instance, locale.getLanguage());
    }

    /**
     * Applies the language chosen in the checkout (MCO) screens.
     */
    public static void setMCOApplicationLocale() {
        applyLocale(toLocale(PrefUtil.getLocaleLanguageMCO(instance)));
    }

    private static Locale toLocale(String code) {
        String[] parts = code.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    private static void applyLocale(Locale locale) {
        Locale.setDefault(locale);
        Resources resources = instance.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /*-- reminders --*/

    /**
     * Reminds the user at timeInMillis to process a provisional ticket.
     */
    public static void addAlarmForTicket(Context context, long timeInMillis, int id) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(AppConstants.ReminderKey.REMINDER_KEY, AppConstants.ReminderKey.PROCESSING_TICKET);
        intent.setAction(String.valueOf(AppConstants.ReminderKey.PROCESSING_TICKET));
        intent.putExtra(AppConstants.IntentKey.KEY_REMINDER_ID, id);
        setAlarm(context, timeInMillis, id, intent);
    }

    /**
     * Reminds the user of the trip's departure at timeInMillis; one alarm per trip id.
     */
    public void addAlarmForDeparture(Context context, long timeInMillis, int tripId, String flightNumber) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(AppConstants.ReminderKey.REMINDER_KEY, AppConstants.ReminderKey.DEPARTURE);
        intent.setAction(String.valueOf(AppConstants.ReminderKey.DEPARTURE));
        intent.putExtra(AppConstants.IntentKey.KEY_REMINDER_ID, tripId);
        intent.putExtra("REMINDER_DEPARTURE_NUMBER_KEY", flightNumber);
        setAlarm(context, timeInMillis, tripId, intent);
    }

    private static void setAlarm(Context context, long timeInMillis, int requestCode, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
    }

    /*-- geofencing --*/

    /**
     * Starts the Gaode mall geofences after the privacy consent the Gaode SDK requires; the same
     * split by API level as GaodeMapGeofenceRestartReceiver.
     */
    public void initGeoFenceService() {
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GaodeMapGeofenceJobIntentService.enqueueWork(this, new Intent(this, GaodeMapGeofenceJobIntentService.class));
        } else {
            startService(new Intent(this, GaodeGeofenceServiceNew.class));
        }
    }

    /**
     * Registers the airport and cruise-centre geofences with Play services; transitions go to
     * GeofenceBroadcastReceiver. Needs the location permission.
     */
    @SuppressWarnings("MissingPermission")
    public void connectGoogleService() {
        if (!PermissionHelper.hasLocationPermission(this)) return;
        GeofencingRequest.Builder request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        for (Map.Entry<String, LatLng> landmark : Constants.BAY_AREA_LANDMARKS.entrySet()) {
            request.addGeofence(new Geofence.Builder()
                    .setRequestId(landmark.getKey())
                    .setCircularRegion(landmark.getValue().latitude, landmark.getValue().longitude, Constants.GEOFENCE_RADIUS_IN_METERS)
                    .setExpirationDuration(Constants.GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                    .setLoiteringDelay(Constants.GEOFENCE_DWELL_TIME_CHECK)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }
        // Play services fills in the transition, so the intent must stay mutable.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, GeofenceBroadcastReceiver.class), flags);
        LocationServices.getGeofencingClient(this).addGeofences(request.build(), pendingIntent);
    }

    /*-- passport recognizer (Microblink direct API), created on first use --*/

    public MrtdRecognizer getMrtdRecognizer() {
        if (mrtdRecognizer == null)
            mrtdRecognizer = new MrtdRecognizer();
        return mrtdRecognizer;
    }

    public RecognizerBundle getRecognizerBundleImageFile() {
        if (recognizerBundle == null)
            recognizerBundle = new RecognizerBundle(getMrtdRecognizer());
        return recognizerBundle;
    }

    /**
     * Null when the recognizer could not be initialized (e.g. the licence is refused).
     */
    public RecognizerRunner getRecognizerRunner() {
        if (recognizerRunner == null) {
            recognizerRunner = RecognizerRunner.getSingletonInstance();
            recognizerRunner.initialize(this, getRecognizerBundleImageFile(), new DirectApiErrorListener() {
                @Override
                public void onRecognizerError(Throwable t) {
                    t.printStackTrace();
                    recognizerRunner = null;
                }
            });
        }
        return recognizerRunner;
    }

    /*-- activity lifecycle --*/

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity)
            currentActivity = null;
    }

    public static class NotificationsUtils {
        public static boolean isNotificationEnabled(Context context) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
}
