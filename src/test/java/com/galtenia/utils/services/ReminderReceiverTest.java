/*
 * Drives ReminderReceiver two ways, by calling onReceive directly and by firing the alarms the
 * application schedules. It then checks two outputs: intents caught by a local-broadcast listener
 * that is registered before each test, and notifications recorded by Robolectric's shadow
 * NotificationManager. JUnit makes a new test object for each test method, so the dialogs list
 * starts empty in every test.
 */
package com.galtenia.utils.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.galtenia.GalteniaPublicApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder alarm reaches ReminderReceiver: it posts a notification and tells open screens
 * through the local RECEIVE_DIALOG broadcast with the reminder's key.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds every RECEIVE_DIALOG intent in the order it arrived, so the assertions that index into
     * it depend on the order of the receive calls.
     */
    private final List<Intent> dialogs = new ArrayList<>();

    @Before
    public void listen() {
        // This is registered on the application context before each test, so any broadcast that
        // onReceive sends during the test is recorded here.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                dialogs.add(intent);
            }
        }, new IntentFilter("com.rainmakerlabs.galtenia.RECEIVE_DIALOG"));
    }

    /**
     * Builds the alarm intent with the key and id extras and hands it straight to a new receiver.
     * Idling the main looper is needed because LocalBroadcastManager delivers through a
     * main-thread handler, and without it dialogs would still be empty.
     */
    private void receive(String key, int id) {
        Intent alarm = new Intent(context, ReminderReceiver.class);
        alarm.putExtra("galtenia_reminder_key", key);
        alarm.putExtra("galtenia_reminder_id", id);
        new ReminderReceiver().onReceive(context, alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void departureAndTicketRemindersNotifyAndBroadcastTheirKey() {
        receive("galtenia_departure_key", 7);
        receive("galtenia_ticket_processing", -1);

        assertEquals(2, dialogs.size());
        assertEquals("galtenia_departure_key", dialogs.get(0).getStringExtra("key"));
        // The default of -1 differs from the expected 7, so a missing id extra fails this check
        // rather than passing by accident.
        assertEquals(7, dialogs.get(0).getIntExtra("galtenia_reminder_id", -1));
        assertEquals("galtenia_ticket_processing", dialogs.get(1).getStringExtra("key"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per reminder is expected, so the second reminder must not replace the
        // first.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void ticketAndDepartureRemindersWithTheSameIdBothArrive() throws Exception {
        // Both calls pass 1000 as their int argument, and the next assertion requires that the two
        // scheduled alarms stay separate rather than one replacing the other.
        GalteniaPublicApplication.addAlarmForTicket(context, 1000L, 1000);
        GalteniaPublicApplication.getInsance().addAlarmForDeparture(context, 2000L, 1000, "SQ321");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // send() fires each PendingIntent as the AlarmManager would. The idle that follows lets
        // the resulting broadcasts and notifications finish before the count is checked.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void unknownOrMissingKeyDoesNothing() {
        receive("something_else", 1);
        // An intent with no extras covers the missing-key case, and "something_else" above covers
        // an unknown key. Neither may broadcast or notify.
        new ReminderReceiver().onReceive(context, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(dialogs.isEmpty());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
