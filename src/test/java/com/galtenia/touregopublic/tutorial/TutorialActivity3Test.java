/*
 * Runs the first launch on a fresh database: Home must start the tutorial, whose four pages turn
 * to the last notice. The tutorial's login and sign-up links must lead to the login and register
 * screens. Each link first shows a dialog that is closed before the started activity is checked.
 * Screens are opened through Drive and closed after each test.
 */
package com.galtenia.touregopublic.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.register.register.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: on the first launch Home opens the tutorial; its pages turn; Log in and Sign up lead on. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivity3Test {

    @After
    public void tearDown() {
        Drive.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @Test
    public void theFirstLaunchShowsTheTutorialWhosePagesLeadToLoginAndSignUp() {
        // With a fresh database this counts as the first launch, so the next activity Home starts
        // must be the tutorial.
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TutorialActivity3.class.getName(), opened.getComponent().getClassName());

        TutorialActivity3 tutorial = Drive.open(TutorialActivity3.class, opened);
        ViewPager pages = tutorial.findViewById(R.id.viewpager_tutorial);
        assertEquals(4, pages.getAdapter().getCount());
        // Page 3 is the last of the four; idling the main looper lets the pager settle on it
        // before the page's text is read.
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment the adapter holds for position 3, whose text must
        // be the fourth welcome notice.
        TextView text = ((WelcomeFragment) pages.getAdapter().instantiateItem(pages, 3)).getView().findViewById(R.id.tv_introd);
        assertEquals(tutorial.getString(R.string.welcome_notice4), text.getText().toString());

        tutorial.findViewById(R.id.tv_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        Intent login = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent names the tutorial in fromClass.
        assertEquals(TutorialActivity3.class.getName(), login.getStringExtra("fromClass"));

        tutorial.findViewById(R.id.tv_signup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
