/*
 * Drives the forgot-password flow of LoginActivity through its fragments against the test server
 * prepared in setUp, finding each step by the fragment tag that equals the fragment's class name.
 * ask covers the shared start: the forgot link, the username, a check that the channel list shows
 * a masked contact, and the choice of e-mail or mobile. Each test then confirms the contact on the
 * second selection step. It checks the outcome through dialogs, the recorded next activity, and
 * direct server calls made with Account.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.login.fragment.ForgotPasswordFragment;
import com.galtenia.touregopublic.login.fragment.ForgotPasswordSelectResetMethod2Fragment;
import com.galtenia.touregopublic.login.fragment.ForgotPasswordSelectResetMethodFragment;
import com.galtenia.touregopublic.login.fragment.ResetPasswordFragment;
import com.galtenia.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: forgot password through its four screens on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * The login screen every test drives; setUp builds a new one per test, so fragment state never
     * carries over between tests.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        // Set before the activity is built, so the activity's setup already sees the app as opened
        // before.
        PrefUtil.setFirstTimeOpen(RuntimeEnvironment.getApplication(), false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The view of the shown step, once the step is there. */
    private View step(Class<? extends Fragment> type, int id) throws InterruptedException {
        // Both checks are needed: the fragment may be added under its tag before its view exists,
        // and findViewById on a null view would throw in the lookup below.
        until("the condition", 10, () -> login.getSupportFragmentManager().findFragmentByTag(type.getName()) != null
                && login.getSupportFragmentManager().findFragmentByTag(type.getName()).getView() != null);
        return login.getSupportFragmentManager().findFragmentByTag(type.getName()).getView().findViewById(id);
    }

    /** Username, then the masked channels, then the chosen one. */
    private void ask(String username, int channel) throws Exception {
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        ((EditText) step(ForgotPasswordFragment.class, R.id.ed_login_username)).setText(username);
        step(ForgotPasswordFragment.class, R.id.tv_send).performClick();
        TextView masked = (TextView) step(ForgotPasswordSelectResetMethodFragment.class, R.id.txt_email);
        // The contact shown for the chosen channel must contain an asterisk, so the screen
        // received it masked rather than in full.
        assertTrue(masked.getText().toString().contains("*"));
        // channel is the id of the row to tap, R.id.rl_email or R.id.rl_mobile; it decides which
        // field the next step offers.
        step(ForgotPasswordSelectResetMethodFragment.class, channel).performClick();
    }

    @Test
    public void theCodeSentToTheEmailResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        // The member's e-mail is the lowercased username at example.com, the same address
        // ProfileTest expects My profile to show for a new member.
        String username = Account.newMember("W"), email = username.toLowerCase() + "@example.com";
        ask(username, R.id.rl_email);
        ((EditText) step(ForgotPasswordSelectResetMethod2Fragment.class, R.id.ed_email)).setText(email);
        step(ForgotPasswordSelectResetMethod2Fragment.class, R.id.tv_confirm).performClick();
        // Only after the success dialog does the flow move on; OK must be tapped before
        // ResetPasswordFragment appears.
        until("the condition", 10, () -> dialogText().contains(login.getString(R.string.forgot_pwd_success)));
        clickDialog(login.getString(R.string.ok));

        ((EditText) step(ResetPasswordFragment.class, R.id.ed_code)).setText(Account.sentCode(email));
        ((EditText) step(ResetPasswordFragment.class, R.id.ed_login_pwd)).setText("Reset1234");
        ((EditText) step(ResetPasswordFragment.class, R.id.ed_login_confirm_pwd)).setText("Reset1234");
        step(ResetPasswordFragment.class, R.id.tv_reset_pwd).performClick();
        until("the condition", 10, () -> dialogText().contains("Your password has been reset."));
        clickDialog(login.getString(R.string.ok));
        // Robolectric records the started activity instead of launching it, so the reset is shown
        // to end on HomeScreenActivity by reading the shadow's next intent.
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Checked on the server itself: the old password "secret1" now gets 1005 while "Reset1234"
        // gets 0, so the reset was stored, not only shown.
        assertEquals(1005, Account.api("member/login2", null, "username", username, "password", "secret1").getInt("code"));
        assertEquals(0, Account.api("member/login2", null, "username", username, "password", "Reset1234").getInt("code"));
    }

    @Test
    public void aMobileThatIsNotTheAccountsShowsTheServersMessageTheRightOneGetsTheCode() throws Exception {
        String username = Account.newMember("M");
        ask(username, R.id.rl_mobile);
        // The same field is reused for the retry, so only its text changes between the two
        // confirms.
        EditText mobile = (EditText) step(ForgotPasswordSelectResetMethod2Fragment.class, R.id.ed_mobile);
        mobile.setText("6599999999");
        step(ForgotPasswordSelectResetMethod2Fragment.class, R.id.tv_confirm).performClick();
        // A number that is not the member's gets the server's message in a dialog and the flow
        // stays on this step.
        until("the condition", 10, () -> dialogText().contains("The contact does not match this account."));

        mobile.setText("6581234567");
        step(ForgotPasswordSelectResetMethod2Fragment.class, R.id.tv_confirm).performClick();
        until("the condition", 10, () -> dialogText().contains(login.getString(R.string.forgot_pwd_success)));
        // The sent code is looked up under the number with a leading "+", and it has six
        // characters.
        assertEquals(6, Account.sentCode("+6581234567").length());
    }
}
