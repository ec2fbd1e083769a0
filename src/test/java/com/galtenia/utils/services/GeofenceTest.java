/*
 * Checks the geofence handling from app start: the start syncs the malls and queues the geofence
 * job service. A fence broadcast for a mall is stored as a visit, and Home uploads stored visits
 * and marks them sent. A mall entered again on a later day is recorded once more, and a departure
 * fence posts its notice only once a day. fence() sends the broadcast the geofence client would
 * send and idles the main looper, so the visit or notice exists when it returns. visits() reads
 * every stored visit through the content provider.
 */
package com.galtenia.utils.services;

import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.MallGeoLocationHandler;
import com.galtenia.database.fields.MallVisitedField;
import com.galtenia.galtenia.R;
import com.galtenia.host.StartRun;
import com.galtenia.touregopublic.Drive;
import com.galtenia.model.LocationModel;
import com.galtenia.model.MallGeoLocationModel;
import com.galtenia.model.MallVisitedModel;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.login.activity.OpenAppLoadingActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 30: the Gaode geofences the start sets up, a mall visit uploaded, the once-a-day departure notice. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        // JobIntentService keeps its enqueuers (with an earlier test's JobScheduler) in a static map
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private, so it is read by reflection; clearing the map before each test
        // makes the service queue through this test's JobScheduler.
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed.
        Drive.settle();
    }

    @Test
    public void theStartSetsUpTheMallFencesAndAMallEntryIsUploadedAsAVisit() throws Exception {
        // The launcher intent starts the app the way a tap on its icon does.
        OpenAppLoadingActivity splash = Robolectric.buildActivity(OpenAppLoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job's presence in JobScheduler shows the mall sync finished and queued the service;
        // the server then supplies two malls.
        until("the geofence service queued after the mall sync", 20, () -> geofenceJob(jobs) != null);
        assertEquals(2, MallGeoLocationHandler.getInstance(app).getMallList().size());
        StartRun.runUntilStarted(splash, 10);

        // the system runs the queued service; the geofence client reports an entry into the first mall
        Robolectric.buildService(GaodeMapGeofenceJobIntentService.class).create();
        // Custom id "0" picks the first mall in the stored list: the visit is recorded under that
        // mall's server id.
        fence("0", 1);
        List<MallVisitedModel> visits = visits();
        assertEquals(1, visits.size());
        assertEquals(MallGeoLocationHandler.getInstance(app).getMallList().get(0).getServerId(), visits.get(0).getMallid());

        // Home sends the visits when it opens; sent visits of today are kept, marked sent
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // Sent visits stay in the table with status 1, so the poll reads the same row until its
        // status changes.
        until("the visit sent", 5, () -> visits().get(0).getStatus() == 1);
    }

    @Test
    public void aMallEnteredAgainTheDayAfterAnEarlierVisitIsRecordedOnceForToday() throws Exception {
        OpenAppLoadingActivity splash = Robolectric.buildActivity(OpenAppLoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        until("the malls synced", 20, () -> !MallGeoLocationHandler.getInstance(app).getMallList().isEmpty());
        StartRun.runUntilStarted(splash, 10);
        MallVisitedModel yesterday = new MallVisitedModel();
        yesterday.setMallid(MallGeoLocationHandler.getInstance(app).getMallList().get(0).getServerId());
        // 86400000 ms is 24 hours, so this visit lies a day back, with its end equal to its start.
        yesterday.setStart(System.currentTimeMillis() - 86400000L);
        yesterday.setEnd(yesterday.getStart());
        yesterday.save(app);

        Robolectric.buildService(GaodeMapGeofenceJobIntentService.class).create();
        fence("0", 1);
        fence("0", 1);
        // Two entries today add one row beside yesterday's: 1 + 1 = 2 rows.
        assertEquals(2, visits().size());
    }

    @Test
    public void aDepartureShowsTheLeavingNoticeOnceADayAndSwitchesHome() throws Exception {
        // the departure points the start stores from the configuration
        for (Object l : LocationModel.parseJsonArray(new JSONArray("[{\"id\":1,\"name\":\"Changi Airport T1\",\"latitude\":1.3613,\"longitude\":103.9898,\"radius\":800,\"created_at\":0,\"updated_at\":0}]"))) {
            ((LocationModel) l).setType(2);
            ((LocationModel) l).save(app);
        }
        Drive.login("E1234567", "19900501");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Robolectric.buildService(GaodeMapGeofenceJobIntentService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        fence("0", 1);
        // One departure fence posts exactly one notification and switches Home's status text to
        // the view-tickets title.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(home.getString(R.string.home_title_view_etrs), ((TextView) home.findViewById(R.id.tv_status)).getText().toString());

        // later the same day: no second notice
        notifications.cancelAll();
        fence("0", 1);
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * The plain service, not the job one, records the entry too. With malls 7 and 9 saved in that
     * order, custom id "1" picks the second, so the visit carries 9.
     */
    @Test
    public void theStartedGeofenceServiceRecordsAMallEntryUnderTheMallsServerId() throws Exception {
        // the malls the start stores from the server
        for (int serverId : new int[]{7, 9}) {
            MallGeoLocationModel mall = new MallGeoLocationModel();
            mall.setServerId(serverId);
            mall.setMallName("Mall " + serverId);
            mall.setRadius(300);
            mall.save(app);
        }
        Robolectric.buildService(GaodeMapGeofenceService.class).create();
        fence("1", 1);
        assertEquals(9, visits().get(0).getMallid());
    }

    /** A fence event as the Gaode geofence client broadcasts it. */
    private void fence(String customId, int event) {
        // setPackage restricts delivery to the app's own receivers. The fence id is "fence"
        // followed by the custom id.
        app.sendBroadcast(new Intent(GaodeMapGeofenceJobIntentService.GEOFENCE_BROADCAST_ACTION).setPackage(app.getPackageName())
                .putExtra("customId", customId).putExtra("fenceid", "fence" + customId).putExtra("event", event));
        // Idling the main looper runs the receiver before fence() returns, so callers can check
        // the results at once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the pending job run by the geofence job service, or null while none is queued.
     */
    private JobInfo geofenceJob(JobScheduler jobs) {
        for (JobInfo job : jobs.getAllPendingJobs())
            if (job.getService().getClassName().equals(GaodeMapGeofenceJobIntentService.class.getName())) return job;
        return null;
    }

    private List<MallVisitedModel> visits() {
        List<MallVisitedModel> visits = new ArrayList<>();
        // The cursor is closed by try-with-resources. A null cursor fails the test instead of
        // reading as no visits.
        try (Cursor cursor = app.getContentResolver().query(AbstractProvider.getUri(MallVisitedField.TABLE_NAME), null, null, null, null)) {
            assertNotNull(cursor);
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop adds
            // nothing and an empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) visits.add(new MallVisitedModel(cursor));
        }
        return visits;
    }
}
