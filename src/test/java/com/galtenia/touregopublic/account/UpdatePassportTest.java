/*
 * Checks that a passport scanned from My profile replaces the signed-in member's passport data.
 * Each test first creates and signs in a member through Account. update() then clicks the update
 * button, confirms the reminder, plays the scan through Scanner.scan and feeds its result back,
 * and presses Next on the UserActivity that follows. The outcome is read in three places: on the
 * server through authTourist with the sign-in token, in the local UserHandler record, and on a
 * freshly built profile screen. setUp matches the registration tests: test server, empty database,
 * camera and storage permissions, and a camera feature.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.CustomScanUI.ScanActivity;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.login.activity.UserActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.utils.PrefUtil;
import com.microblink.results.date.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Job 10: a new passport scanned from My profile replaces the member's passport data, on the server and here. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePassportTest {
    /**
     * Robolectric's application, used for the permission grants, the sign-in and the PrefUtil and
     * UserHandler look-ups.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        // Granted before the profile screen exists, so the scan path finds the permissions already
        // held.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** From My profile: the reminder confirmed, the scanner handed this passport, the confirm screen's Next; that screen, showing the update's answer. */
    private UserActivity update(MyProfileActivity profile, String number, Date expiry) throws Exception {
        // Opens the scan reminder that the next line confirms with OK.
        profile.findViewById(R.id.btn_update_passport).performClick();
        clickDialog(profile.getString(R.string.ok));
        ShadowActivity.IntentForResult scanning = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanning.intent.getComponent().getClassName());

        // Name, sex, nationality and the birth date of 1 May 1990 are fixed. Only the passport
        // number and the expiry vary between tests.
        ScanActivity scan = Scanner.scan(scanning.intent, number, "TAN", "MEI", "F", "CHN", new Date(1, 5, 1990), expiry);
        // Delivers the scan screen's result to the profile screen, which then starts the confirm
        // screen.
        shadowOf(profile).receiveResult(scanning.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        UserActivity confirm = Robolectric.buildActivity(UserActivity.class, next).setup().get();
        clickDialog(confirm.getString(R.string.ok)); // "confirm your Chinese name"
        // Next is pressed without typing a native name.
        confirm.findViewById(R.id.btn_next).performClick();
        // Matches the English wording literally. The method returns while this dialog is still
        // showing, so callers can check state and then dismiss it.
        until("the condition", 10, () -> dialogText().contains("Your passport details have been updated."));
        return confirm;
    }

    /** The passport expiry the server keeps for the member, as a day. */
    private static String serverExpiry(JSONObject profile) throws Exception {
        // Formats a day as yyyy-MM-dd so it compares directly with the expected strings.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC")); // the server keeps dates as UTC days
        // passport_expiry is read as epoch milliseconds. Midnight UTC on 20 July 2036 formats as
        // 2036-07-20.
        return day.format(new java.util.Date(profile.getLong("passport_expiry")));
    }

    @Test
    public void aNewPassportReplacesThePassportDataOnTheServerAndLocally() throws Exception {
        // Creates a member with numbers prefixed V and signs in. The token is kept for the server
        // checks below.
        String token = Account.signIn(context, Account.newMember("V"), "secret1").getString("user_token");
        // A fresh R-prefixed number, different from the member's own passport.
        String renewed = "R" + (System.nanoTime() % 10000000L);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The new passport expires on 20 July 2036 (day, month, year).
        UserActivity confirm = update(profile, renewed, new Date(20, 7, 2036));

        JSONObject member = Account.api("member/authTourist", token).getJSONObject("data").getJSONObject("profile");
        assertEquals(renewed, member.getString("passport_number"));
        assertEquals("2036-07-20", serverExpiry(member));
        // The local record is found by the user id PrefUtil saved at sign-in.
        UserModel local = UserHandler.getInstance(context).getDataByID(PrefUtil.getUserId(context));
        assertEquals(renewed, local.getPassportProfile().getPassportNumber());
        // Confirming the updated-details dialog leads to the home screen.
        clickDialog(confirm.getString(R.string.ok));
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRenewedPassportWithTheMembersOwnNumberSavesItsNewExpiry() throws Exception {
        // The member's number is kept so the same passport can be scanned again.
        String number = Account.newMember("W");
        String token = Account.signIn(context, number, "secret1").getString("user_token");
        // Same number, new expiry of 9 November 2038.
        update(Robolectric.buildActivity(MyProfileActivity.class).setup().get(), number, new Date(9, 11, 2038));

        assertEquals("2038-11-09", serverExpiry(Account.api("member/authTourist", token).getJSONObject("data").getJSONObject("profile")));
        // A freshly built profile screen must show the saved expiry as 2038-11-09.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("2038-11-09", ((TextView) profile.findViewById(R.id.txt_expiry_date)).getText().toString());
    }
}
