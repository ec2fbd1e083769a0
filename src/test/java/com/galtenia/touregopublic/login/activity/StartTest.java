/*
 * Runs the launcher start flow against stub servers and checks where it ends up. Each test opens
 * OpenAppLoadingActivity and waits for the next activity it starts. That is Home in the normal
 * case, after a declined optional update, with a stored session, and with no reachable server. The
 * forced-update cases must show ForceUpdateDialog and never reach Home. The launch and awaitDialog
 * helpers share the launcher intent and the wait on the latest dialog. Tests that point
 * galtenia.server elsewhere restore the shared server's URL in finally.
 */
package com.galtenia.touregopublic.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.apps.dialog.ForceUpdateDialog;
import com.galtenia.apps.dialog.UpdateVersionDialog;
import com.galtenia.database.datahandler.LocalizationHandler;
import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.database.datahandler.MallHandler;
import com.galtenia.database.datahandler.ReceiptCategoryHandler;
import com.galtenia.galtenia.R;
import com.galtenia.host.StartRun;
import com.galtenia.stubserver.StubServer;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.home.activity.Tourist;
import com.galtenia.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app starts from its launcher and reaches Home with the config tables filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // Screens opened through Drive are closed after every test.
        Drive.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // The database is emptied before each test, so the table counts checked after the start
        // flow come only from this run.
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @Test
    public void launcherRunsTheStartFlowToHomeWithTheConfigStored() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        OpenAppLoadingActivity splash = Drive.open(OpenAppLoadingActivity.class, launch);

        // The splash must start Home within a limit of 30, and only then is the config checked.
        Intent next = StartRun.runUntilStarted(splash, 30);
        assertNotNull(next);
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());

        // The config is written on the splash's IO thread while the version checks run.
        CountDownLatch written = new CountDownLatch(1);
        // The latch's countdown is queued on the same IO executor behind the work already sent to
        // it, so the tables are read only after that work has run. The wait fails after 10
        // seconds.
        OpenAppLoadingActivity.IOExecutor.getInstance().execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        Context context = RuntimeEnvironment.getApplication();
        // The expected counts are the rows the shared server's seed config produces: one normal
        // location, two departure locations, four receipt categories, five localization rows and
        // two malls.
        assertEquals(1, LocationHandler.getInstance(context).getNormalLocationList().size());
        assertEquals(2, LocationHandler.getInstance(context).getDepartureLocationList().size());
        assertEquals(4, ReceiptCategoryHandler.getInstance(context).getDataCount(null, null));
        assertEquals(5, LocalizationHandler.getInstance(context).getDataCount(null, null));
        assertEquals(2, MallHandler.getInstance(context).getDataCount(null, null));
    }

    private static OpenAppLoadingActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Drive.open(OpenAppLoadingActivity.class, launch);
    }

    /**
     * Polls until the latest dialog is of the requested type and showing, then casts it. If the
     * wait runs out, the cast throws ClassCastException when another dialog is latest, or returns
     * null when there is none.
     */
    private static <T extends Dialog> T awaitDialog(Class<T> type) throws InterruptedException {
        Drive.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 10);
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAppOlderThanTheServersForcedVersionGetsOnlyTheForcedUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the installed version name to 1.5.2 puts the app below the 1.6.0 the dialog
        // names, so the forced-update dialog is the one that appears.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.5.2";
        OpenAppLoadingActivity splash = launch();

        ForceUpdateDialog dialog = awaitDialog(ForceUpdateDialog.class);
        assertEquals("Please update the app to version 1.6.0 or later.", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // OK must fire a VIEW intent, and afterwards the splash must start nothing within a limit
        // of 1, so a forced update cannot lead on to Home.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertNull(StartRun.runUntilStarted(splash, 1));
    }

    /** A 4026 answer anywhere reopens the start screen with the server's message (openUpdateScreen). */
    @Test
    public void theServersForcedUpdateAnswerReopensTheStartWithTheForcedUpdate() throws Exception {
        // The KEY_UPDATE and KEY_UPDATE_MESSAGE extras carry the server's message into the start
        // screen. The forced dialog must show that message word for word.
        Intent update = new Intent().putExtra("KEY_UPDATE", true).putExtra("KEY_UPDATE_MESSAGE", "Please update the app.");
        Drive.open(OpenAppLoadingActivity.class, update);
        ForceUpdateDialog dialog = awaitDialog(ForceUpdateDialog.class);
        assertEquals("Please update the app.", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aNewerServerVersionOffersAnUpdateThatCanBeDeclined() throws Exception {
        // A second stub server, seeded with a newer version 1.7.0, is used for this test only. The
        // shared URL is kept so it can be restored in finally.
        StubServer newer = TestSupport.server(seed -> seed.getAsJsonObject("versions").addProperty("2", "1.7.0"));
        String shared = TestSupport.server();
        System.setProperty("galtenia.server", newer.url());
        try {
            OpenAppLoadingActivity splash = launch();
            UpdateVersionDialog dialog = awaitDialog(UpdateVersionDialog.class);
            // The visible cancel button is what makes this update optional. Declining it must let
            // the start flow go on to Home.
            assertEquals(View.VISIBLE, dialog.tv_cancel.getVisibility());
            assertEquals(splash.getString(R.string.update_content), dialog.tv_content.getText().toString());
            dialog.tv_cancel.performClick();
            Intent next = StartRun.runUntilStarted(splash, 10);
            assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.setProperty("galtenia.server", shared);
            newer.stop();
        }
    }

    @Test
    public void aStoredSessionHasItsProfileRefreshedBeforeHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // After sign-in, the promo and voucher notification preference is false. The profile
        // refresh during start must turn it true before Home, and that change is how the refresh
        // is detected.
        Tourist.register("2031-06-30").signIn(context);
        assertEquals(false, PrefUtil.getEnableGetnotiPromoandVoucher(context));

        Intent next = StartRun.runUntilStarted(launch(), 30);
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, PrefUtil.getEnableGetnotiPromoandVoucher(context));
    }

    @Test
    public void withoutTheServerTheStartGoesHome() throws Exception {
        String shared = TestSupport.server();
        // Nothing answers on port 1 of the local host, so every server call fails, and the start
        // flow must still end at Home.
        System.setProperty("galtenia.server", "http://127.0.0.1:1/");
        try {
            Intent next = StartRun.runUntilStarted(launch(), 30);
            assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.setProperty("galtenia.server", shared);
        }
    }
}
