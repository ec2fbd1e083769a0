/*
 * Turns a reminder alarm into a notification and an in-app broadcast: onReceive picks the message
 * from the reminder key, builds a home-screen intent that carries the key and id, wraps it in a
 * PendingIntent whose request code is also the notification id, posts the notification, then
 * broadcasts the same key, message and id.
 */
package com.galtenia.utils.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.utils.NotificationHelper;

/**
 * Target of the reminder alarms: extra galtenia_reminder_key says which reminder
 * (galtenia_departure_key: a trip departs soon, galtenia_reminder_id is the trip id;
 * galtenia_ticket_processing: a ticket still waits for processing). Posts the notification, which
 * opens the home screen, and tells an open screen through the local broadcast
 * com.rainmakerlabs.galtenia.RECEIVE_DIALOG with extra "key".
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra(AppConstants.ReminderKey.REMINDER_KEY);
        // An intent without a reminder key is ignored, so nothing is posted or broadcast.
        if (key == null) {
            return;
        }
        // Stays -1 when the alarm carried no id; that value still goes into the notification id
        // and every extra.
        int id = intent.getIntExtra(AppConstants.IntentKey.KEY_REMINDER_ID, -1);
        String message;
        if (AppConstants.ReminderKey.DEPARTURE.equals(key)) {
            // A text supplied with the alarm wins; when it is absent or empty the generic
            // departure string is used.
            message = intent.getStringExtra("REMINDER_DEPARTURE_NUMBER_KEY");
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.departure_notification);
            }
        } else if (AppConstants.ReminderKey.PROCESSING_TICKET.equals(key)) {
            message = context.getString(R.string.reminder_processing_ticket_content);
        } else {
            // Keys other than the two known ones are dropped without a notification.
            return;
        }

        Intent open = new Intent(context, HomeScreenActivity.class);
        // Using the key as action makes departure and ticket intents differ under
        // Intent.filterEquals, so their pending intents are kept apart.
        open.setAction(key);
        open.putExtra(AppConstants.ReminderKey.REMINDER_KEY, key);
        open.putExtra(AppConstants.IntentKey.KEY_REMINDER_ID, id);
        // Only departure reminders mark the launch as coming from a trip notification.
        open.putExtra(AppConstants.ExtraKey.EXTRA_START_FROM_TRIP_NOTIFICATION, AppConstants.ReminderKey.DEPARTURE.equals(key));
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same key and id always hash alike, so a repeated alarm replaces its earlier
        // notification, and FLAG_UPDATE_CURRENT refreshes the extras of the matching pending
        // intent.
        int notificationId = (key + id).hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.sendNotification(context, notificationId, context.getString(R.string.app_name),
                message, pendingIntent, true);

        // Both reminder kinds use this one action; the local broadcast reaches only receivers
        // registered inside this app's process.
        Intent dialog = new Intent(AppConstants.ReminderAction.DEPARTURE_ACTION);
        dialog.putExtra("key", key);
        dialog.putExtra("msg", message);
        dialog.putExtra(AppConstants.IntentKey.KEY_REMINDER_ID, id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(dialog);
    }
}
