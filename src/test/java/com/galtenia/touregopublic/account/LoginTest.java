/*
 * Logs in through the views of LoginActivity and TokenExpiredLoginActivity against the test
 * server, and checks where each path leads. type fills the username and password and taps login;
 * both screens use the same view ids, so the helper serves either. Outcomes are read from dialogs,
 * from the token PrefUtil stores, from intents Robolectric records instead of launching, and from
 * direct server calls. The country test passes CountrySelectionActivity's result back to the login
 * screen by hand with receiveResult.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.login.activity.TokenExpiredLoginActivity;
import com.galtenia.touregopublic.register.register.activity.CountrySelectionActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: log in by the login screen's views. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application context, used for the same PrefUtil storage the activities read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        PrefUtil.setFirstTimeOpen(context, false);
    }

    /**
     * Sets the text first and clicks last, so the login handler reads both fields already filled.
     */
    private static void type(Activity a, String username, String password) {
        ((EditText) a.findViewById(R.id.ed_login_username)).setText(username);
        ((EditText) a.findViewById(R.id.ed_login_pwd)).setText(password);
        a.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAFirstLoginAsksToUpdateTheCredentials() throws Exception {
        String username = Account.newMember("L");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        type(login, username, "wrong-one");
        // A wrong password shows the server's own message, and no token is stored.
        until("the condition", 10, () -> dialogText().contains("Incorrect username or password."));
        assertNull(PrefUtil.getUserToken(login));

        type(login, username, "secret1");
        // With the right password the token is stored before the update-credentials dialog is
        // answered.
        until("the condition", 10, () -> dialogText().contains(login.getString(R.string.update_login_credentials)));
        assertNotNull(PrefUtil.getUserToken(login));
        clickDialog(login.getString(R.string.btn_update_now));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
        // The default false means a missing extra fails the check as well as an explicit false.
        assertTrue(next.getBooleanExtra(LoginActivity.ISFIRSTIMELOGIN, false));
    }

    @Test
    public void aStaleTokenOpensTheTokenExpiredLoginWhereARelogInContinues() throws Exception {
        String username = Account.newMember("T");
        Account.signIn(context, username, "secret1");
        // Kept to prove that the relogin below gives a different token.
        String stale = PrefUtil.getUserToken(context);
        Account.api("member/login2", null, "username", username, "password", "secret1"); // another device: the token is stale

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Building My profile with the stale token is enough to bring up the token-expired dialog.
        until("the condition", 10, () -> dialogText().contains(profile.getString(R.string.token_expired)));
        clickDialog(profile.getString(R.string.yes));
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(TokenExpiredLoginActivity.class.getName(), next.getComponent().getClassName());
        // Confirming clears the stored token before the relogin screen opens.
        assertNull(PrefUtil.getUserToken(context));

        // Built from the recorded intent, so it receives whatever extras My profile put on it.
        TokenExpiredLoginActivity again = Robolectric.buildActivity(TokenExpiredLoginActivity.class, next).setup().get();
        type(again, username, "secret1");
        // A successful relogin finishes this screen instead of starting another, so the wait is on
        // isFinishing.
        until("the condition", 10, again::isFinishing);
        assertNotEquals(stale, PrefUtil.getUserToken(context));
        // The new token is accepted by the server with code 0.
        assertEquals(0, Account.api("member/authTourist", PrefUtil.getUserToken(context)).getInt("code"));
    }

    @Test
    public void theCountryFieldOpensTheCountryListAndShowsThePickedCountry() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ed_country).performClick();
        // The country field starts the list for a result, so the intent is taken from the
        // for-result record.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CountrySelectionActivity.class.getName(), pick.getComponent().getClassName());

        CountrySelectionActivity list = Robolectric.buildActivity(CountrySelectionActivity.class, pick).setup().get();
        ListView countries = list.findViewById(R.id.lv_country);
        // The list fills after setup, so filtering waits until the adapter has entries.
        until("the condition", 10, () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        ((EditText) list.findViewById(R.id.ed_search)).setText("Singa");
        // After "Singa" is typed, the first row is Singapore; clicking it picks the country and
        // finishes the list.
        shadowOf(countries).performItemClick(0);
        assertTrue(list.isFinishing());

        // Robolectric does not deliver results between activities on its own, so the list's result
        // code and intent are handed to the login screen here.
        shadowOf(login).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Singapore", ((EditText) login.findViewById(R.id.ed_country)).getText().toString());
    }
}
