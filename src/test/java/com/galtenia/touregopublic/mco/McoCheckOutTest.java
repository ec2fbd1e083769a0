/*
 * Robolectric tests walk mobile check-out from MCOStartActivity through the location checks,
 * identity verification and the declaration to the screen that follows. Each test stores a
 * Member's login and places the device at an address from McoRun. It then moves from screen to
 * screen by reading the activity each one started and opening it. identify chains scanPassport and
 * takeSelfie, and passes each child screen's result back to the passport screen by hand with
 * receiveResult. setUp calls reset only after the shared server and an empty database are ready.
 * One test swaps in its own server and restores the URL kept in the server field.
 */
package com.galtenia.touregopublic.mco;

import static com.galtenia.touregopublic.mco.McoRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.android.volley.RequestQueue;
import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.galtenia.R;
import com.galtenia.stubserver.StubServer;
import com.galtenia.touregopublic.CustomScanUI.ScanActivity;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryInspectedActivity;
import com.galtenia.touregopublic.mco.eTrs.MCOeTRSDowntownRefundActivity;
import com.galtenia.touregopublic.mco.identityVerification.PassportMainActivity;
import com.galtenia.touregopublic.mco.identityVerification.SelfieActivity;
import com.galtenia.touregopublic.mco.map.MCOMapActivity;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.image.Image;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.results.date.Date;
import com.microblink.results.date.DateResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 20: mobile check-out from Home's "Checkout" to the eligible transactions (or the customs inspection). */
@RunWith(RobolectricTestRunner.class)
public class McoCheckOutTest {
    /**
     * URL of the shared stub server, kept so the test that points the app at its own server can
     * restore it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.freshDatabase();
        reset();
    }

    /** The screens the test opened are closed (Drive.open keeps them). */
    @After
    public void tearDown() {
        Drive.closeAll();
    }

    @Test
    public void checkoutAtAirsideVerifiesIdentityAndListsTheEligibleTransactions() throws Exception {
        Member member = new Member(server, 250);
        member.storeLogin();
        MCOStartActivity start = checkout();
        atChangi(AIRSIDE_IP, start);

        // validity, Wi-Fi + GPS + the server's zone (airside), no identity check on record yet: the passport scan
        click(start, R.id.btn_next);
        // The passport expires on 30-06-2033 and is still valid, so verification leads on to the
        // declaration rather than to the expiry screen.
        PassportMainActivity passport = identify(start, member, new Date(30, 6, 2033));
        DeclarationClaimActivity declaration = open(DeclarationClaimActivity.class, started(passport, DeclarationClaimActivity.class));
        // The declaration's next button stays disabled until the identity check's answer arrives,
        // and the wait allows 20 for it.
        Drive.until("the identity check's result", 20, () -> declaration.findViewById(R.id.btn_next).isEnabled());
        click(declaration, R.id.btn_next);
        MCOeTRSDowntownRefundActivity review = open(MCOeTRSDowntownRefundActivity.class, started(declaration, MCOeTRSDowntownRefundActivity.class));
        // The review must list the seeded merchant. The assertion message prints every text on the
        // screen when the merchant is missing.
        assertTrue(Drive.texts(review), Drive.texts(review).contains("Orchard Fashion Pte Ltd"));
    }

    @Test
    public void landsideOffersTheRefundLocationsAndOutsideTheZoneStaysWithAnAlert() throws Exception {
        Member member = new Member(server, 180);
        member.storeLogin();
        MCOStartActivity start = checkout();
        atChangi(LANDSIDE_IP, start);
        click(start, R.id.btn_next);
        // At the landside address, the start screen leads to the refund-location choice rather
        // than to the passport scan. Hand carry then opens the map with its baggage detail
        // message.
        GSTRefundLocationActivity location = open(GSTRefundLocationActivity.class, started(start, GSTRefundLocationActivity.class));
        click(location, R.id.rvHandCarry);
        MCOMapActivity map = open(MCOMapActivity.class, started(location, MCOMapActivity.class));
        assertEquals(string(R.string.hand_carry_baggage_detail), text(map, R.id.tvMessage));

        // on the airport's Wi-Fi but at an address the server places in no refund zone (it is asked twice)
        atChangi("10.70.1.9");
        // A new start screen is opened after the address changes, so the zone check runs again for
        // the new address.
        MCOStartActivity outside = open(MCOStartActivity.class, new Intent(start, MCOStartActivity.class));
        click(outside, R.id.btn_next);
        // The alert saying the address lies outside any refund zone is dismissed with OK, and no
        // screen may be started afterwards.
        answer(string(R.string.not_in_refund_zone), string(R.string.ok));
        assertEquals(null, shadowOf(outside).getNextStartedActivity());
    }

    @Test
    public void anExpiredPassportIsGivenItsNewExpiryBeforeTheDeclaration() throws Exception {
        Member member = new Member(server, 320);
        member.storeLogin();
        MCOStartActivity start = checkout();
        atChangi(AIRSIDE_IP, start);
        click(start, R.id.btn_next);
        // An expiry of 1-2-2021 is already past, so the passport screen sends the member to the
        // expiry screen instead of the declaration.
        PassportMainActivity passport = identify(start, member, new Date(1, 2, 2021));
        PassportExpiryActivity expiry = open(PassportExpiryActivity.class, started(passport, PassportExpiryActivity.class));
        click(expiry, R.id.ed_expiry_date);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is June. The field must then read 30-06-2031, and
        // the stored passport expiry must become 2031-06-30.
        datePicker(picker.getWindow().getDecorView()).updateDate(2031, 5, 30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.until("the date set", 20, () -> text(expiry, R.id.ed_expiry_date).equals("30-06-2031"));
        click(expiry, R.id.btn_next);
        started(expiry, DeclarationClaimActivity.class);
        assertEquals("2031-06-30", new SimpleDateFormat("yyyy-MM-dd").format(UserHandler.getInstance(expiry).getCurrentUser().getPassportProfile().getMyPassportExpiry()));
    }

    @Test
    public void aMemberWhoseGoodsCustomsMustInspectEndsInTheInspectionSummary() throws Exception {
        Member member = new Member(server, 6200);
        member.storeLogin();
        // With identity already verified on the server, the test opens the declaration directly,
        // skipping the start screen. The member's goods must lead to the customs inspection
        // summary.
        member.verifyIdentity(server);
        atChangi(AIRSIDE_IP);
        DeclarationClaimActivity declaration = open(DeclarationClaimActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeclarationClaimActivity.class));
        Drive.until("the identity check's result", 20, () -> declaration.findViewById(R.id.btn_next).isEnabled());
        click(declaration, R.id.btn_next);
        MCOSummaryInspectedActivity inspected = open(MCOSummaryInspectedActivity.class, started(declaration, MCOSummaryInspectedActivity.class));
        assertTrue(Drive.texts(inspected), Drive.texts(inspected).contains(string(R.string.title_custom_inspection)));
    }

    @Test
    public void leavingTheDeclarationWhileTheIdentityCheckIsPendingStopsAskingTheServer() throws Exception {
        StubServer own = StubServer.start(0); // its member's check stays pending
        System.setProperty("galtenia.server", own.url());
        try {
            Member member = new Member(own.url(), 0);
            // This member's record on the private server is marked pending, so the identity check
            // never completes.
            TestSupport.member(own, member.passport).addProperty("_jumio", "PENDING");
            member.storeLogin();
            // setup takes the declaration to the resumed state. Drive.keep holds the controller
            // alongside the other opened screens.
            ActivityController<DeclarationClaimActivity> declaration = Drive.keep(Robolectric.buildActivity(DeclarationClaimActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DeclarationClaimActivity.class))).setup();
            Drive.settle(); // pending: the next question waits 5 s
            // The screen is paused, stopped and destroyed before the request counter is read.
            // Advancing the main looper 6 s, past the 5 s wait, must add no new request.
            declaration.pause().stop().destroy();
            int asked = requestsQueued();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(asked, requestsQueued());
        } finally {
            // Settling first lets queued work finish before the server URL is restored and the
            // private server stops.
            Drive.settle();
            System.setProperty("galtenia.server", server);
            own.stop();
        }
    }

    /** How many requests the app has queued so far (Volley numbers each one). */
    private static int requestsQueued() throws Exception {
        // Reflection reads RequestQueue's private mSequenceGenerator, so this count depends on
        // that field's name and its AtomicInteger type.
        Field sequence = RequestQueue.class.getDeclaredField("mSequenceGenerator");
        sequence.setAccessible(true);
        return ((AtomicInteger) sequence.get(Drive.requestQueue())).get();
    }

    /**
     * Depth-first search of the view tree that returns the first DatePicker found, or null when
     * the tree holds none.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) return (DatePicker) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Identity verification: the passport scan, the selfie and their upload; returns the passport screen that had the answers. */
    private static PassportMainActivity identify(MCOStartActivity start, Member member, Date expiry) throws Exception {
        PassportMainActivity passport = open(PassportMainActivity.class, started(start, PassportMainActivity.class));
        Intent selfieIntent = scanPassport(passport, member, expiry);
        SelfieActivity selfie = open(SelfieActivity.class, selfieIntent);
        takeSelfie(selfie);
        click(selfie, R.id.btn_next);
        // Next on the selfie screen brings up a notice that verification takes some time. It is
        // dismissed with OK before the selfie's result is passed back to the passport screen.
        answer(string(R.string.identity_verification_take_some_time), string(R.string.ok));
        shadowOf(passport).receiveResult(selfieIntent, shadowOf(selfie).getResultCode(), shadowOf(selfie).getResultIntent());
        return passport;
    }

    /** The scanner (behind its licence) is handed a recognition result; the passport screen gets the scan's answer. */
    private static Intent scanPassport(PassportMainActivity passport, Member member, Date expiry) throws Exception {
        click(passport, R.id.btn_next);
        Intent scanIntent = started(passport, ScanActivity.class);
        ScanActivity scan = open(ScanActivity.class, scanIntent);
        // The recognizer fragment is found in its container and given a successful result. That
        // result is built from an MRZ with the member's passport number, a 1988 birth date and the
        // given expiry, over a plain light-grey 1000x700 page.
        RecognizerRunnerFragment fragment = (RecognizerRunnerFragment) scan.getSupportFragmentManager().findFragmentById(R.id.recognizer_runner_view_container);
        Bitmap page = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.LTGRAY);
        MrzResult mrz = new MrzResult("P", member.passport, "LIN", "MEI", "F", "AUS", new DateResult(new Date(14, 3, 1988)), new DateResult(expiry));
        fragment.getRecognizerRunnerView().deliverResults(RecognitionSuccessType.SUCCESSFUL, new BlinkIdCombinedRecognizer.Result(mrz, new Image(page)));
        // The scan screen finishes once it accepts the result. Its result code and intent then go
        // to the passport screen, whose next button must open the selfie screen.
        Drive.until("the scan's result", 20, () -> scan.isFinishing());
        shadowOf(passport).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        click(passport, R.id.btn_next);
        return started(passport, SelfieActivity.class);
    }

    /** The camera is the host's: it writes a photo where the app asked and returns. */
    private static void takeSelfie(SelfieActivity selfie) throws Exception {
        // Retake must launch the standard image-capture intent. A JPEG is written to the URI given
        // in EXTRA_OUTPUT, and RESULT_OK is returned with no data, because the photo is taken from
        // that URI.
        click(selfie, R.id.btn_retake);
        Intent camera = shadowOf(selfie).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(jpeg(Color.rgb(200, 170, 150)));
        }
        shadowOf(selfie).receiveResult(camera, Activity.RESULT_OK, null);
        // Next on the selfie screen becomes enabled once the photo has been accepted, and the wait
        // allows 20 for it.
        Drive.until("the selfie accepted", 20, () -> selfie.findViewById(R.id.btn_next).isEnabled());
    }
}
