/*
 * Drives one Robolectric scenario from start to finish. A receipt is typed and confirmed through
 * the cashier QR scan, the prompt to add a trip is accepted, and the itinerary form is filled in
 * and saved. The single trip saved in the database is then the reference for checking the
 * scheduled departure alarm. Firing that alarm's PendingIntent must raise both the on-screen
 * banner and exactly one notification. The notification's saved intent is then replayed into a
 * freshly built Home screen, whose banner must also lead to check-out.
 */
package com.galtenia.touregopublic.itinerary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.TripHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.TripModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.itinerary.fragment.AddItineraryWithHeader;
import com.galtenia.touregopublic.mco.MCOStartActivity;
import com.galtenia.touregopublic.receipt.AddReceiptActivity;
import com.galtenia.touregopublic.receipt.Member;
import com.galtenia.touregopublic.receipt.NewPurchaseTest;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job 27: after a ticket not covered by a trip, the trip is entered; its departure alarm, three hours before, shows the reminder banner and a notification that opens Home's banner; a tap on the banner opens check-out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ItineraryReminderTest {
    /**
     * The application context is used for the trip table and the notification manager, while
     * displayed strings are read through the receipt activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server must run and the database must be emptied before the Member helpers log in,
        // so the later count of stored trips starts from zero.
        TestSupport.server();
        TestSupport.freshDatabase();
        Member.login(context);
        Member.categories(context);
        Member.camera(context);
    }

    @Test
    public void tripAfterAddingTicketSetsTheDepartureReminder() throws Exception {
        AddReceiptActivity add = NewPurchaseTest.addReceiptFromHome();
        // The receipt number is built from System.nanoTime(), so each run types a distinct number.
        // Confirming with the cashier QR is what brings up the ticket detail and the add-trip
        // question checked next.
        NewPurchaseTest.typeReceipt(add, "IT-" + System.nanoTime(), "150.00", 1);
        NewPurchaseTest.confirmAndScan(add).barcodeResult(NewPurchaseTest.cashierQr("GT_11_102"));
        // The ticket detail fragment and the question about adding a trip must both be up before
        // answering. The poll gives them a limit of 10 to appear.
        assertTrue(Drive.await(() -> Member.shown(add, EtrsDetailFragment.class) != null
                && Drive.dialogText().contains(add.getString(R.string.ask_adding_trip)), 10));
        // OK in the latest dialog accepts adding a trip. Idling afterwards lets the itinerary
        // fragment come up in the same activity.
        Drive.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.ok), false).performClick();
        Member.idle();

        AddItineraryWithHeader trip = Member.shown(add, AddItineraryWithHeader.class);
        assertNotNull(trip);
        // Arrival is one day back and departure four days ahead of the picker helper's starting
        // day, so the departure comes after the arrival and lies ahead of the test's clock.
        Member.pickDay(trip.getView().findViewById(R.id.add_itinerary_arrival_date), -1);
        Member.pickDay(trip.getView().findViewById(R.id.add_itinerary_departure_date), 4);
        ((EditText) trip.getView().findViewById(R.id.add_itinerary_flight_cruise_number)).setText("SQ321");
        trip.getView().findViewById(R.id.add_itinerary_done).performClick();
        Member.idle();
        assertTrue(Drive.dialogText().contains(add.getString(R.string.itinerary_added_trip)));
        // Exactly one trip must be stored, and it must hold the typed flight number. Its departure
        // time is the reference for the alarm check below.
        ArrayList<TripModel> trips = TripHandler.getInstance(context).getAllData(null, null, null);
        assertEquals(1, trips.size());
        assertEquals("SQ321", trips.get(0).getFlightNumber());

        // the alarm is set three hours before departure; it fires: notification, and the open screen shows the reminder banner
        ShadowAlarmManager alarms = shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // early is how far the alarm lies after departure minus three hours. For example, a
        // departure at 18:45 gives an expected 15:45, and the check accepts any trigger from
        // 15:45:00 up to, but not including, 15:46:00.
        long early = alarm.getTriggerAtMs() - (trips.get(0).getDepartureTime().getTimeInMillis() - 3 * AlarmManager.INTERVAL_HOUR);
        assertTrue("off by " + early, early >= 0 && early < 60000); // the saved departure keeps the minute
        // Sending the scheduled PendingIntent delivers the same broadcast the alarm would deliver
        // when it fires.
        alarm.operation.send();
        // the banner shows for 30 s, then fades: look at it as the broadcast arrives
        View banner = add.findViewById(R.id.top_notification_view);
        // Main-looper tasks are run one at a time, at most 50, and the loop stops as soon as the
        // banner is visible. Idling everything at once would also run the banner's timer and hide
        // it before it could be checked.
        for (int i = 0; i < 50 && banner.getVisibility() != View.VISIBLE; i++) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, banner.getVisibility());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, and the open screen's banner must carry the
        // departure message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(add.getString(R.string.departure_notification), ((TextView) add.findViewById(R.id.tv_notification_message)).getText().toString());

        // Tapping the banner on the receipt screen must start the check-out screen.
        banner.performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(MCOStartActivity.class.getName(), next.getComponent().getClassName());

        // a tap on the notification opens Home with the trip's reminder banner, which leads to check-out as well
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // (resumed, not yet drawn: drawing lets the clock run through the banner's 30 s)
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, tapped).create().start().postCreate(null).resume().get();
        // The Home screen built from the notification's intent must show the same banner and
        // departure text as soon as it is resumed. Its banner must also lead to check-out.
        assertEquals(View.VISIBLE, home.findViewById(R.id.top_notification_view).getVisibility());
        assertEquals(add.getString(R.string.departure_notification), ((TextView) home.findViewById(R.id.tv_notification_message)).getText().toString());
        home.findViewById(R.id.top_notification_view).performClick();
        assertEquals(MCOStartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
