/*
 * Signs a member in, logs out from MyProfileActivity and confirms the dialog. The test then checks
 * the stored session through PrefUtil, the server's answer to the old token, and the footer of the
 * HomeScreenActivity that the logout starts.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.utils.PrefUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: log out from My profile. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @Test
    public void logOutTellsTheServerClearsTheSessionAndHomeShowsLoggedOut() throws Exception {
        String username = Account.newMember("O");
        // Kept so the server can be asked about this token after logout.
        String token = Account.signIn(context, username, "secret1").getString("user_token");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        profile.findViewById(R.id.btn_log_out).performClick();
        clickDialog(profile.getString(R.string.yes));
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the intent it finds, since it can capture only
        // effectively final locals; polling allows for the start to come later than the click.
        until("the condition", 10, () -> (next[0] = shadowOf(profile).getNextStartedActivity()) != null);
        assertEquals(HomeScreenActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(PrefUtil.getUserToken(context));
        assertNull(PrefUtil.getUserId(context));
        // The old token now gets 1002 from the server instead of 0.
        assertEquals(1002, Account.api("member/authTourist", token).getInt("code"));

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next[0]).setup().get();
        BottomNavigationView bar = home.findViewById(R.id.base_activity_custom_footer_bar);
        // Once logged out, the fifth footer item, index 4, carries the menu_log title.
        assertEquals(home.getString(R.string.menu_log), bar.getMenu().getItem(4).getTitle().toString());
    }
}
