/*
 * Drives the home dashboard under Robolectric against the test server and a fresh database. It
 * checks what a signed-in member, a signed-out visitor and a device with a location fix see, and
 * where each tile leads. Each test first builds the state it needs: a member registered and signed
 * in through Tourist, or a granted location permission with a simulated GPS fix and a GPSTracker
 * binding. It then opens HomeScreenActivity through Drive and asserts on views, started intents or
 * the latest dialog. Content that arrives asynchronously is checked through Drive.await with a
 * limit of 10. Navigation is read right after each click.
 */
package com.galtenia.touregopublic.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.apps.dialog.ImageThumbDialog;
import com.galtenia.apps.dialog.MessageDialog;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.LocationModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.participatingmechant.activity.OutLetListActivity;
import com.galtenia.touregopublic.receipt.AddReceiptActivity;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.touregopublic.refund.activity.RefundScreenActivity;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity;
import com.galtenia.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Home dashboard (job 3) and the refund QR code (job 19). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {
    /**
     * Application context, set in setUp and used for preferences, the ticket table and signing a
     * member in.
     */
    private Context context;

    @After
    public void tearDown() {
        // Runs after every test, pairing with the Drive.open and Drive.keep calls the tests make.
        Drive.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // Server and database are reset before the preference is written and before any test
        // registers a member, so each test starts from its own data only.
        TestSupport.server();
        TestSupport.freshDatabase();
        context = RuntimeEnvironment.getApplication();
        // Every test here opens Home with the first-time-open flag already false.
        PrefUtil.setFirstTimeOpen(context, false);
    }

    /**
     * Clicks the tile and returns the class name of the activity the click started.
     * getNextStartedActivity removes the intent it returns, so consecutive calls each see the next
     * start. If nothing was started it returns null, and getComponent then fails the test with a
     * NullPointerException.
     */
    private static String opened(HomeScreenActivity home, int tile) {
        home.findViewById(tile).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aMemberSeesWalletTicketsOutletsAndTheNewVoucherBadge() throws Exception {
        // A passport expiry in the future keeps the member valid; the expired-passport test below
        // uses a past one.
        Tourist tourist = Tourist.register("2031-06-30");
        // The nanoTime suffix keeps the receipt number unique on a shared server. The 250 purchase
        // is what the wallet turns into 10.00, since the server's refund table gives 10 from 200
        // on.
        tourist.buy("HOME-" + System.nanoTime(), 250);
        tourist.signIn(context);
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);

        TextView wallet = home.findViewById(R.id.txt_refund_wallet);
        ListView outlets = home.findViewById(R.id.lvParticipating);
        // All four must hold at the same moment: the wallet text, exactly one ticket row locally
        // (null selection and arguments count every row), an outlet adapter, and the visible
        // new-voucher badge.
        assertTrue(Drive.await(() -> wallet.getText().toString().equals("SGD 10.00")
                && EtrsTicketHandler.getInstance(context).getDataCount(null, null) == 1
                && outlets.getAdapter() != null
                && home.findViewById(R.id.iv_voucher_remind_new).getVisibility() == View.VISIBLE, 10));
        assertEquals("New purchase", ((TextView) home.findViewById(R.id.tv_status)).getText().toString());
        // Without a location fix, the first outlet expected is merchant 11, the one Tourist.buy
        // uploads the receipt for.
        assertEquals("Orchard Fashion", ((HomeScreenActivity.ParticipatingAdapter) outlets.getAdapter()).getItem(0).getShopName());

        // The order of these checks does not matter, because opened consumes exactly one started
        // intent per click.
        assertEquals(AddReceiptActivity.class.getName(), opened(home, R.id.wrap_button_home_new_purchase));
        assertEquals(EtrsTicketActivity.class.getName(), opened(home, R.id.ll_view_refund));
        assertEquals(RefundScreenActivity.class.getName(), opened(home, R.id.ll_refund_wallet));
        assertEquals(RefundCalculatorActivity.class.getName(), opened(home, R.id.ll_calculator));
        assertEquals(OutLetListActivity.class.getName(), opened(home, R.id.llMerchants));
        assertEquals(Voucherlistnew.class.getName(), opened(home, R.id.ll_voucher));
        // Once the voucher list has been opened, the new-voucher badge is expected to hide.
        assertTrue(Drive.await(() -> home.findViewById(R.id.iv_voucher_remind_new).getVisibility() == View.GONE, 10));
    }

    @Test
    public void withALocationFixTheNearestOutletComesFirst() throws Exception {
        // what the device gives: the location permission, a GPS fix at Marina Bay, the bound GPSTracker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.2840);
        fix.setLongitude(103.8590);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix becomes the GPS provider's last known location and is sent to any registered
        // listeners.
        shadowOf(locations).simulateLocation(fix);
        Intent bind = new Intent(context, GPSTracker.class);
        // The tracker's binder is registered for this bind intent, so Home's bindService with an
        // equal intent connects to this instance.
        GPSTracker tracker = Robolectric.buildService(GPSTracker.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, GPSTracker.class), tracker.onBind(bind));

        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);
        ListView outlets = home.findViewById(R.id.lvParticipating);
        assertTrue(Drive.await(() -> outlets.getAdapter() != null, 10));
        // With the fix present, a different shop is expected first than in the test without a
        // location.
        assertEquals("Bayfront Electronics", ((HomeScreenActivity.ParticipatingAdapter) outlets.getAdapter()).getItem(0).getShopName());
    }

    @Test
    public void afterAPauseAndResumeANewFixStillReachesTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent bind = new Intent(context, GPSTracker.class);
        // Kept as a ServiceController so this instance can be destroyed after Home pauses.
        ServiceController<GPSTracker> first = Robolectric.buildService(GPSTracker.class, bind).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, GPSTracker.class), first.get().onBind(bind));
        LocationModel changi = new LocationModel();
        changi.setServerId(1);
        changi.setType(1);
        changi.setLocationName("Changi Airport");
        changi.setCreatedDate(new Date(1000L));
        changi.setUpdatedDate(new Date(2000L));
        changi.save(context);

        // Drive.keep hands the controller to Drive. setup runs Home through create, start and
        // resume, and pause then leaves it paused with the first tracker still bound.
        ActivityController<HomeScreenActivity> home = Drive.keep(Robolectric.buildActivity(HomeScreenActivity.class)).setup().pause();
        first.destroy(); // its only client unbound, so the system ends it and the next bind makes a new one
        // A new tracker's binder is registered for the same intent, so the rebind on resume
        // reaches a live instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, GPSTracker.class), Robolectric.buildService(GPSTracker.class, bind).create().get().onBind(bind));
        home.resume();
        // Idling runs what resume posted, so the rebinding is done before the new fix is sent.
        shadowOf(Looper.getMainLooper()).idle();
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.6812);
        tokyo.setLongitude(139.7671);
        tokyo.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(tokyo);
        // Idling again delivers the fix on the main looper before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored current location must contain the new latitude. The stored value is the
        // failure message, so a failing run shows what was saved instead.
        assertTrue(PrefUtil.getCurrentloc(context), PrefUtil.getCurrentloc(context).contains("35.6812"));
    }

    @Test
    public void loggedOutTheProtectedTilesOpenLogin() throws Exception {
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);

        // Signed out, the wallet shows a bare 0.00, without the SGD prefix a member's wallet gets.
        assertEquals("0.00", ((TextView) home.findViewById(R.id.txt_refund_wallet)).getText().toString());
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.wrap_button_home_new_purchase));
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.ll_view_refund));
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.ll_get_refund));
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.img_avatar));
        // The calculator opens without a login; it is the only tile checked here that does.
        assertEquals(RefundCalculatorActivity.class.getName(), opened(home, R.id.ll_calculator));
    }

    @Test
    public void getRefundShowsTheMembersQrCode() throws Exception {
        Tourist.register("2031-06-30").signIn(context);
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);

        home.findViewById(R.id.ll_get_refund).performClick();
        // The cast fails if the last dialog shown is of another type.
        ImageThumbDialog dialog = (ImageThumbDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("QR code", ((TextView) dialog.findViewById(R.id.textView4)).getText().toString());
        // The BitmapDrawable cast and the non-null bitmap prove an image was actually put into the
        // dialog's view.
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    @Test
    public void aMemberWithAnExpiredPassportGetsThePromptInsteadOfTheQrCode() throws Exception {
        // A passport expiry in the past makes the same tile show the passport-expired message
        // rather than the QR code.
        Tourist.register("2020-01-31").signIn(context);
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);

        home.findViewById(R.id.ll_get_refund).performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.passport_expire), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }
}
