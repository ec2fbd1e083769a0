/*
 * Posts one notification built from the given title, message and optional tap action, using the
 * notification id as the channel id as well.
 */
package com.galtenia.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galtenia.galtenia.R;

public class NotificationHelper {
    public static void sendNotification(Context context, int notificationId, String title,
                                        String message, PendingIntent pendingIntent,
                                        boolean autoCancel) {

        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id doubles as the channel id, each distinct notification id gets its own
        // channel, all with the same display name.
        String channelId = String.valueOf(notificationId);
        String channelName = context.getString(R.string.geofencing_notification_channel_name);
        // Channels exist only from API 26; calling createNotificationChannel with an id that
        // already exists does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel
                    = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle lets a long message expand past one line, while setContentText supplies the
        // collapsed text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_v2))
                .setColor(Color.RED)
                .setContentTitle(title)
                .setAutoCancel(autoCancel)
                .setSound(sound)
                .setContentText(message);
        // With no pendingIntent, no content intent is set on the notification.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        builder.setAutoCancel(autoCancel);
        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding another.
        notificationManager.notify(notificationId, builder.build());
    }
}
