/*
 * Tests credential changes from My profile against the server replacement. Each test creates a
 * member with password "secret1", signs in and builds My profile. change() opens
 * ChangeCredentialActivity from a profile button, fills it, confirms, and waits until the success
 * dialog is acknowledged and the screen finishes. Afterwards the server's login2 codes are
 * checked: 0 for the new credentials and 1005 for the old ones.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.profile.activity.ChangeCredentialActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: change the password, or the username and password, from My profile. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
    /**
     * The test's Robolectric application, where signIn stores the session that the profile screen
     * reads.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    /**
     * Assumes the view with this id is an EditText; any other view fails with ClassCastException.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns only the login's code, without storing anything. 0 means accepted; these tests
     * expect 1005 when the credentials are refused.
     */
    private static int login(String username, String password) throws Exception {
        return Account.api("member/login2", null, "username", username, "password", password).getInt("code");
    }

    /** Opens the screen the profile button starts, fills it and confirms; returns it once the server's answer is acknowledged. */
    private ChangeCredentialActivity change(MyProfileActivity profile, int button, String username, String newPassword) throws Exception {
        // Whatever the button starts must be ChangeCredentialActivity, or the assertion fails
        // before the screen is built.
        profile.findViewById(button).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChangeCredentialActivity.class.getName(), next.getComponent().getClassName());
        ChangeCredentialActivity screen = Robolectric.buildActivity(ChangeCredentialActivity.class, next).setup().get();
        // The username field is filled only for a username change. The old password is always
        // "secret1", as newMember creates it, and the new one is typed twice so the confirmation
        // matches.
        if (username != null) set(screen, R.id.edt_galtenia_id, username);
        set(screen, R.id.edt_password_old, "secret1");
        set(screen, R.id.edt_password, newPassword);
        set(screen, R.id.edt_password_confirm, newPassword);
        screen.findViewById(R.id.tv_confirm).performClick();
        // Waits for a dialog containing "Success". Any other answer from the server ends in a
        // timeout failure.
        until("the condition", 10, () -> dialogText().contains("Success"));
        clickDialog(screen.getString(R.string.ok));
        // The screen finishes only after OK is clicked, so its result code can be read afterwards.
        until("the condition", 5, screen::isFinishing);
        return screen;
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        String username = Account.newMember("C");
        String token = Account.signIn(context, username, "secret1").getString("user_token");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        change(profile, R.id.btn_change_password, null, "Newpass12");
        // The app replaces the stored token after the change, and the new token must still
        // authenticate through authTourist.
        assertNotEquals(token, PrefUtil.getUserToken(context));
        assertEquals(0, Account.api("member/authTourist", PrefUtil.getUserToken(context)).getInt("code"));
        // The old password is refused with 1005 once the new one is set.
        assertEquals(1005, login(username, "secret1"));
        assertEquals(0, login(username, "Newpass12"));
    }

    @Test
    public void aChangedUsernameLogsInAndTheOldOneNoLonger() throws Exception {
        String username = Account.newMember("U"), renamed = "N" + username;
        Account.signIn(context, username, "secret1");
        PrefUtil.setShowChangeCredentialButton(context, true); // as a login of a member who never updated them stores
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        ChangeCredentialActivity screen = change(profile, R.id.btn_change_login_credentials, renamed, "Renamed12");
        // A username change reports RESULT_OK to whatever started the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The old username is refused even with the new password, so the rename really replaced
        // it.
        assertEquals(1005, login(username, "Renamed12"));
        assertEquals(0, login(renamed, "Renamed12"));
    }
}
