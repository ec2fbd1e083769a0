/*
 * Drives LinkAccountActivity under Robolectric as a partner app would, starting it with an app id
 * and a partner token, and checks the result code and extras it hands back. Each test begins
 * against the test server with a fresh database. partnerStarts builds the request, and
 * confirmAndCheckResult clicks confirm, waits for the activity to finish and reads its result.
 * Three paths are covered: a member already logged in, a logged-out member sent through
 * LoginActivity, and backing out.
 */
package com.galtenia.touregopublic.partner;

import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 31: a partner app starts LinkAccountActivity for result; the member confirms and the partner gets the ids. */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including a failing one, so Drive can settle whatever work that
        // test left running.
        Drive.settle();
    }

    @Test
    public void theLoggedInMemberConfirmsAndThePartnerGetsTheIds() throws Exception {
        Drive.login("E1234567", "19900501");
        LinkAccountActivity link = partnerStarts();
        // The greeting is checked only for its "Hi " prefix, so the test does not depend on the
        // member's stored name.
        assertTrue(((TextView) link.findViewById(R.id.tv_link_account)).getText().toString().startsWith("Hi "));
        confirmAndCheckResult(link);
    }

    @Test
    public void loggedOutTheMemberLogsInFirst() throws Exception {
        LinkAccountActivity link = partnerStarts();
        Button confirm = link.findViewById(R.id.btn_confirm);
        // A logged-out member sees "LOGIN" on the confirm button, and the click starts the login
        // instead of linking.
        assertEquals("LOGIN", confirm.getText().toString());
        confirm.performClick();

        // Robolectric records the started activity instead of launching it, so the test builds
        // LoginActivity itself from the recorded intent.
        ShadowActivity.IntentForResult toLogin = shadowOf(link).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        // The form is filled only once a device token is stored, and the wait gives up after 5.
        until("the device token", 5, () -> com.galtenia.utils.PrefUtil.getDeviceToken(login) != null);
        ((EditText) login.findViewById(R.id.ed_login_username)).setText("E1234567");
        ((EditText) login.findViewById(R.id.ed_login_pwd)).setText("19900501");
        login.findViewById(R.id.tv_login).performClick();
        until("the login", 15, () -> com.galtenia.utils.PrefUtil.isLogIn(login) && login.isFinishing());
        // Robolectric does not pass results between activities, so LoginActivity's code and data
        // are fed to the link activity by hand, keyed by the original request intent.
        shadowOf(link).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The same button object now reads "YES", so the activity updated its view without being
        // rebuilt.
        assertEquals("YES", confirm.getText().toString());
        confirmAndCheckResult(link);
    }

    @Test
    public void backingOutTellsThePartnerNothingWasLinked() throws Exception {
        LinkAccountActivity link = partnerStarts();
        link.onBackPressed();
        // Backing out gives code 1, while a confirmed link gives 0, as confirmAndCheckResult
        // checks.
        assertEquals(1, shadowOf(link).getResultCode());
    }

    /** A partner app's request: its app id and its own token for the member. */
    private static LinkAccountActivity partnerStarts() {
        // The nanoTime suffix makes each run's member token different.
        Intent request = new Intent("com.galtenia.galtenia.LINK_ACCOUNT").setClassName("com.galtenia.galtenia", LinkAccountActivity.class.getName())
                .putExtra("app_id", "partner-demo").putExtra("member_token", "partner-token-" + System.nanoTime());
        return Robolectric.buildActivity(LinkAccountActivity.class, request).setup().get();
    }

    private static void confirmAndCheckResult(LinkAccountActivity link) throws InterruptedException {
        link.findViewById(R.id.btn_confirm).performClick();
        // The activity finishes only after the server has answered the link, so finishing marks
        // the end of that round trip.
        until("the link at the server", 5, link::isFinishing);
        assertEquals(0, shadowOf(link).getResultCode());
        // the app's unique id of a member is its server id
        assertEquals(String.valueOf(UserHandler.getInstance(link).getCurrentUser().getServerId()), shadowOf(link).getResultIntent().getStringExtra("unique_id"));
        assertEquals("E1234567", shadowOf(link).getResultIntent().getStringExtra("passport_number"));
    }
}
