/*
 * Reacts to geofence transitions reported with a fence id, a mall name and an integer status.
 * Departure handling logs any status other than 1, 2 or 3 as invalid, ignores 2, and for 1 or 3
 * sends an analytics event plus a notification at most once per local calendar day, using the
 * last-notify time kept in PrefUtil. Mall-visit handling keeps at most one new visit record per
 * mall per day, both in the caller's list and in local storage. Small date and device-name helpers
 * back both paths.
 */
package com.galtenia.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.MallVisitedModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GeofenceHelper {

    public static String TAG = "GeofenceHelper";

    public static void handleDeparture(Context mContext, int fenceId, String mallName, int fenceStatus) {
        if (fenceStatus != 1
                && fenceStatus != 2
                && fenceStatus != 3) {
            Log.e(TAG, mContext.getString(R.string.geofence_transition_invalid_type, fenceStatus));
        } else {
            // Built before the status 2 check; it only reaches the in-app broadcast, while the
            // notification text comes from its own resource in sendNotificationForGeofence.
            String notificationDetails = String.format(mContext.getString(R.string.geofence_transition_notification_text),
                    mallName);
            if (fenceStatus != 2) {
                long currentTimeInMilliSeconds = System.currentTimeMillis();
                long notificationTime = PrefUtil.getLastDeparturetNotifyTime();
                // The last-notify time is updated only when it falls on a different local day from
                // now, so later departures that day are dropped, analytics event included.
                if (!checkNotifyTime(currentTimeInMilliSeconds, notificationTime)) {
                    PrefUtil.setLastDepartureNotifyTime(System.currentTimeMillis());
                    Bundle params = new Bundle();
                    // A fixed provider name is sent together with the readable device name from
                    // getDeviceName.
                    params.putString("geofencingName", "gaode");
                    params.putString("deviceName", getDeviceName());
                    
                    // Send Firebase event: detect phone leave mall
                    FirebaseAnalytics fa = FirebaseAnalytics.getInstance(mContext);
                    fa.logEvent("DepartureLocationDetected", params);
                    
                    // In the foreground a local broadcast lets open screens react as well; the
                    // system notification is sent in both branches.
                    if (!GalteniaPublicApplication.isAppIsInBackground(mContext)) {
                        //Show notification
                        Intent broadcast = new Intent();
                        broadcast.setAction("com.rainmakerlabs.galtenia.RECEIVER_WARNING_LEAVING");
                        broadcast.putExtra("NOTIFICATION_MESSAGE", notificationDetails);
                        // Gaode's in/out/stayed are Google's enter/exit/dwell values (1, 2, 4), as in the notification
                        broadcast.putExtra("KEY_GEOFENCE_STATUS", fenceStatus);
                        LocalBroadcastManager
                                .getInstance(GalteniaPublicApplication.getContext()).sendBroadcast(broadcast);
                        sendNotificationForGeofence(GalteniaPublicApplication.getContext(), fenceId, mallName, notificationDetails, fenceStatus);
                    } else {
                        sendNotificationForGeofence(GalteniaPublicApplication.getContext(), fenceId, mallName, notificationDetails, fenceStatus);
                    }
                }
            }
        }
    }

    /**
     * Statuses 1 and 4 record a visit. Every model with a matching mall id is checked: if any
     * started today nothing is added, otherwise a new record is saved and appended, so
     * mallVisitedModels must then be non-null.
     */
    public static void handleMallVisited(Context mContext, int fenceStatus, int id, ArrayList<MallVisitedModel> mallVisitedModels) {
        boolean found = false;
        if (fenceStatus == 1 || fenceStatus == 4) {
            long currentTimeInMilliSeconds = System.currentTimeMillis();
            if (mallVisitedModels != null && mallVisitedModels.size() > 0) {
                for (int i = 0; i < mallVisitedModels.size(); i++) {
                    MallVisitedModel mallVisitedModel = mallVisitedModels.get(i);
                    // Models for other malls are skipped; for this mall a single same-day record
                    // is enough to stop the scan.
                    if (mallVisitedModel.getMallid() == id) {
                        if (isSameDate(mallVisitedModel.getStart(), currentTimeInMilliSeconds)) {
                            // Same day, need apply logic to check time for same mall id
                            found = true;
                            break;
                        } else {
                            // Not same day, check remaining records
                            continue;
                        }
                    }
                }
            }

            if (!found) {
                MallVisitedModel mall = new MallVisitedModel();
                mall.setStart(currentTimeInMilliSeconds);
                mall.setEnd(currentTimeInMilliSeconds);
                mall.setMallid(id);
                // Logged-out visits get user id 0; the record is saved locally before it is
                // appended to the caller's list.
                if (PrefUtil.isLogIn(mContext))
                    mall.setUserid(UserHandler.getInstance(mContext).getCurrentUser().getServerId());
                else mall.setUserid(0);
                mall.setStatus(0);
                //Save to local
                mall.save(mContext);
                mallVisitedModels.add(mall);
            }
        } else {
            Log.i("gaode", "fence status is not in");
        }
    }

    /**
     * Compares year, month and day-of-month in the device time zone, so 23:59 and 00:01 on the
     * next day count as different dates.
     */
    private static boolean isSameDate(long fromLong, long toLong) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(fromLong);
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTimeInMillis(toLong);

        boolean sameYear = fromCalendar.get(Calendar.YEAR) == toCalendar.get(Calendar.YEAR);
        boolean sameMonth = sameYear && fromCalendar.get(Calendar.MONTH) == toCalendar.get(Calendar.MONTH);
        boolean sameDay = sameMonth && fromCalendar.get(Calendar.DAY_OF_MONTH) == toCalendar.get(Calendar.DAY_OF_MONTH);
        return sameDay;
    }

    /**
     * True when both times format to the same yyyyMMdd string in the device time zone, that is,
     * when they fall on the same local calendar day.
     */
    public static boolean checkNotifyTime(long now, long setTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);
        sdf.format(nowCalendar.getTime());
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.setTimeInMillis(setTime);
        sdf.format(setCalendar.getTime());
        String nowTime = sdf.format(nowCalendar.getTime());
        String setcalTime = sdf.format(setCalendar.getTime());
        return nowTime.equals(setcalTime);
    }

    public static int loadIssuedTicketFromDB(Context mContext) {
        // Counts only tickets in the ISSUED state by taking the size of the search result.
        return EtrsTicketHandler.getInstance(mContext).searchTicket(EtrsTicketModel.STATE.ISSUED.getIntValue(), 0, null).size();
    }

    public static void sendNotificationForGeofence(Context mContext, int fenceId, String mallName, String notification, int geofenceStatus) {

        String departureMessage = mContext.getString(R.string.departure_geofence_notification);
        // Title and body both come from string resources, so the same text appears for every mall.
        String title = mContext.getString(com.tencent.bugly.R.string.app_name);

        Intent intent = new Intent(mContext, HomeScreenActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("KEY_FROM_GEOFENCE_NOTIFICATION", true);
        args.putInt("KEY_GEOFENCE_STATUS", geofenceStatus);
        args.putString("NOTIFICATION_MESSAGE", departureMessage);
        intent.putExtras(args);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        // The parent stack declared in the manifest goes under HomeScreenActivity, so Back from it
        // follows the declared hierarchy.
        stackBuilder.addParentStack(HomeScreenActivity.class);
        stackBuilder.addNextIntent(intent);
        // fenceId is the request code, so each fence gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same fence.
        PendingIntent pi = stackBuilder.getPendingIntent(fenceId,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationHelper.sendNotification(mContext, fenceId, title, departureMessage, pi, true);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it, ignoring case: maker
        // "acme" with model "acme x1" gives "Acme x1", and with model "X2" gives "Acme X2".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as it is; null or empty input gives
     * an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
