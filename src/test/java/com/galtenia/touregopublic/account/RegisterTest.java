/*
 * Drives the passport registration flow under Robolectric, starting each next screen by hand from
 * the intent the previous one recorded. setUp points the app at the test server, empties the
 * database, grants camera and storage permissions and declares a camera, so the register screen
 * can reach the scanner. scanPassport ticks the terms, confirms the reminder, plays the scan
 * through Scanner.scan and feeds the result back to RegisterActivity, returning the UserActivity
 * that follows. The tests then check the confirm screen, the member record on the server through
 * Account.api, the later promo-code and card steps, an under-16 refusal, the privacy link and a
 * scan that lacks a page image.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.CustomScanUI.ScanActivity;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.card.AddCardActivity;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.login.activity.UserActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.touregopublic.register.register.activity.RegisterActivity;
import com.galtenia.touregopublic.register.register.activity.TermAndPolicyActivity;
import com.galtenia.touregopublic.voucher.activity.VoucherMainActivity;
import com.galtenia.utils.PrefUtil;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.image.Image;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.results.date.Date;
import com.microblink.results.date.DateResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: register with a passport scan, from the register screen to the add-card step. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Robolectric's application, used by setUp for the permission grants and by PrefUtil for the
     * saved login state and token.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        // Granted before any activity is built, so the register and scan screens already hold
        // these permissions when they check for them.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Declares a camera on the shadow package manager for code that checks for one before
        // scanning.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** Terms ticked, the scan reminder confirmed, the scanner handed this passport: the confirm screen it leads to. */
    private UserActivity scanPassport(String number, String nationality, Date dob) throws Exception {
        // setup() runs the create, start and resume steps, so the checkbox and the Next view exist
        // before they are clicked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) register.findViewById(R.id.cbTnc)).setChecked(true);
        // With the terms ticked, Next brings up the scan reminder, which the following OK
        // confirms.
        register.findViewById(R.id.tv_next).performClick();
        clickDialog(register.getString(R.string.ok));
        // The scanner is started for a result, so it is read from the for-result queue. Its intent
        // is reused below as the request key for receiveResult.
        ShadowActivity.IntentForResult scanning = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanning.intent.getComponent().getClassName());

        // Surname, given names and sex are fixed. Dates are day, month, year, so Date(15, 3, 1988)
        // is 15 March 1988.
        ScanActivity scan = Scanner.scan(scanning.intent, number, "TAN", "MEI LING", "F", nationality, dob, new Date(1, 1, 2034));
        // Hands the scan screen's result code and data back to RegisterActivity the way the system
        // would after it finishes. Reacting to that result, RegisterActivity starts the confirm
        // screen.
        shadowOf(register).receiveResult(scanning.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent confirm = shadowOf(register).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), confirm.getComponent().getClassName());
        // Built from the recorded intent, so the confirm screen receives the scanned passport
        // extras.
        return Robolectric.buildActivity(UserActivity.class, confirm).setup().get();
    }

    /**
     * Reads a view's text as a String. A wrong id gives a null view or a failed cast, which fails
     * the test.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aScannedPassportRegistersTheMemberWhoGoesOnToThePromoCodeAndCardSteps() throws Exception {
        // A nanoTime-based number keeps reruns against the same server from reusing a passport.
        // The remainder keeps seven digits at most: nanoTime ending in 12345678 gives G2345678.
        String number = "G" + (System.nanoTime() % 10000000L);
        UserActivity confirm = scanPassport(number, "CHN", new Date(15, 3, 1988));
        // Given names come before the surname, so MEI LING and TAN read MEI LING TAN. The date
        // 15/3/1988 shows as 1988-03-15.
        assertEquals("MEI LING TAN", text(confirm, R.id.tv_name));
        assertEquals(number, text(confirm, R.id.tv_passport_number));
        assertEquals("1988-03-15", text(confirm, R.id.tv_birthdate));
        clickDialog(confirm.getString(R.string.ok)); // "confirm your Chinese name"
        ((EditText) confirm.findViewById(R.id.et_native_name)).setText("陈美玲");
        // Next submits the registration. The answer comes back asynchronously, which is why the
        // wait below is needed.
        confirm.findViewById(R.id.btn_next).performClick();

        // galteniaIDValue exists only once the success layout is shown, so its appearance marks
        // the registration as finished.
        until("the condition", 10, () -> confirm.findViewById(R.id.galteniaIDValue) != null);
        // The member ID shown is the scanned passport number itself.
        assertEquals(number, text(confirm, R.id.galteniaIDValue));
        String password = text(confirm, R.id.passwordValue);
        // The password is also the assertion message, so a failure prints the value that was
        // shown.
        assertTrue(password, password.matches("[A-Za-z0-9]{8}") && !password.equals("19880315")); // not read off the passport
        assertTrue(PrefUtil.isLogIn(context));
        // The token saved at registration must work with authTourist. The profile it returns
        // carries the typed Chinese name and the uploaded scan, filed under zone Passport.
        JSONObject member = Account.api("member/authTourist", PrefUtil.getUserToken(context)).getJSONObject("data");
        assertEquals("陈美玲", member.getJSONObject("profile").getString("chinese_name"));
        assertEquals("Passport", member.getJSONObject("profile").getJSONArray("files").getJSONObject(0).getString("zone"));
        // Logging in with the passport number and the displayed password must give code 0, which
        // proves the shown password is the stored one.
        assertEquals(0, Account.api("member/login2", null, "username", number, "password", password).getInt("code"));
        // The profile screen is built after registration, so it reads the new member.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        Drive.settle(); // the profile and e-mail look-ups answered
        assertEquals("", text(profile, R.id.txt_email)); // no e-mail is asked at registration

        // btn_enter leaves the success screen for the promo-code step.
        confirm.findViewById(R.id.btn_enter).performClick();
        Intent promo = shadowOf(confirm).getNextStartedActivity();
        assertEquals(VoucherMainActivity.class.getName(), promo.getComponent().getClassName());
        VoucherMainActivity code = Robolectric.buildActivity(VoucherMainActivity.class, promo).setup().get();
        // Skipping the voucher leads on to adding a card.
        code.findViewById(R.id.btn_skip).performClick();
        Intent card = shadowOf(code).getNextStartedActivity();
        assertEquals(AddCardActivity.class.getName(), card.getComponent().getClassName());
        AddCardActivity addCard = Robolectric.buildActivity(AddCardActivity.class, card).setup().get();
        addCard.onBackPressed(); // the card is optional
        // Backing out of the card step lands on the home screen.
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(addCard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScanWithoutAPageImageShowsTheErrorAndScansOn() throws Exception {
        // Built without the register screen's intent, unlike in Scanner.scan.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Account.settle(300); // the licence refuses: the scanner reports it
        RecognizerRunnerFragment runner = (RecognizerRunnerFragment) scan.getSupportFragmentManager().findFragmentById(R.id.recognizer_runner_view_container);
        // Scanning is resumed before results are delivered, as Scanner.scan also does.
        runner.getRecognizerRunnerView().resumeScanning(true);
        // The same MRZ serves both deliveries; only the success type and the page image differ.
        MrzResult mrz = new MrzResult("P", "E1<<", "TAN", "MEI LING", "F", "CHN", new DateResult(new Date(15, 3, 1988)), new DateResult(new Date(1, 1, 2034)));
        // An UNSUCCESSFUL recognition with a null image must not finish the screen. It must show
        // the error_bottom_line message instead.
        runner.getRecognizerRunnerView().deliverResults(RecognitionSuccessType.UNSUCCESSFUL, new BlinkIdCombinedRecognizer.Result(mrz, null));
        until("the error", 5, () -> dialogText().contains(scan.getString(R.string.error_bottom_line)));
        // Once the error is dismissed, the same runner accepts a second, SUCCESSFUL delivery with
        // a blank 1000×700 page, and that one finishes the screen.
        clickDialog(scan.getString(R.string.ok));
        Bitmap page = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
        runner.getRecognizerRunnerView().deliverResults(RecognitionSuccessType.SUCCESSFUL, new BlinkIdCombinedRecognizer.Result(mrz, new Image(page)));
        until("the next scan taken", 10, scan::isFinishing);
    }

    @Test
    public void thePrivacyLinkOpensThePrivacyPolicy() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Called directly with a file URL. The TermAndPolicyActivity it starts is checked to load
        // the bundled privacy page from android_asset.
        register.openTermAndPolicyPage("file:///privacy");
        TermAndPolicyActivity page = Robolectric.buildActivity(TermAndPolicyActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/help/privacypolicy.html", shadowOf((WebView) page.findViewById(R.id.wbTerm)).getLastLoadedUrl());
    }

    @Test
    public void anUnder16PassportIsRefused() throws Exception {
        // The Y prefix keeps this number apart from the G numbers of the registration test.
        String number = "Y" + (System.nanoTime() % 10000000L);
        UserActivity confirm = scanPassport(number, "AUS", new Date(1, 6, 2015));
        // The refusal is already on screen when scanPassport returns, before Next is ever pressed,
        // so the age is judged from the scanned birth date alone.
        assertTrue(dialogText().contains(confirm.getString(R.string.register_fail_message_age)));
        clickDialog(confirm.getString(R.string.ok));
        // Confirming the refusal closes the confirm screen.
        assertTrue(confirm.isFinishing());
        // checkUsername2 answering code 0 for this number shows the refusal created no account.
        assertEquals(0, Account.api("member/checkUsername2", null, "username", number).getInt("code")); // nobody registered it
    }
}
