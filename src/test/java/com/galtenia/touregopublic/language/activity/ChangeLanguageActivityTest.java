/*
 * Checks a language change made from Home's drawer, once signed in and once signed out. The
 * private helper pickChinese opens Home, goes through the drawer to the language list, picks the
 * row after English and confirms the dialog. Both tests start from that helper. When signed in
 * against a private stub server, the choice must reach the member's record on that server and be
 * stored locally. The restarted splash must then reach Home, with config URLs under the new
 * language path. When signed out, only the restart and the stored locale code are checked.
 */
package com.galtenia.touregopublic.language.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.host.StartRun;
import com.galtenia.stubserver.StubServer;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.home.activity.Tourist;
import com.galtenia.touregopublic.login.activity.InstantSplashScreenActivity;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Job 26: a language picked from the drawer is told to the server, stored, and the app restarts in it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {
    private Context context;

    @After
    public void tearDown() {
        // Screens opened through Drive are closed after each test, so the next test starts with
        // none open.
        Drive.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        context = RuntimeEnvironment.getApplication();
        // The first-time-open flag is cleared before any screen opens, so both tests start from a
        // launch that is not the first.
        PrefUtil.setFirstTimeOpen(context, false);
    }

    /** Drawer "Language" on Home, then 中文 and OK; returns the language screen. */
    private static ChangeLanguageActivity pickChinese() {
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);
        home.findViewById(R.id.btn_header_right).performClick();
        home.findViewById(R.id.lly_language).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        ChangeLanguageActivity languages = Drive.open(ChangeLanguageActivity.class, opened);
        ListView list = languages.findViewById(R.id.lv_language);
        shadowOf(list).performItemClick(2); // below the header row: English, 中文, ...
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_list_button)).getChildAt(1).performClick();
        return languages;
    }

    @Test
    public void aMembersChoiceReachesTheServerAndTheRestartedAppAsksInIt() throws Exception {
        // A private stub server is started so the member's stored language can be read back from
        // it. The shared server's URL is fetched first so that finally can put the galtenia.server
        // property back.
        StubServer own = StubServer.start(0);
        String shared = TestSupport.server();
        System.setProperty("galtenia.server", own.url());
        try {
            Tourist tourist = Tourist.register("2031-06-30");
            tourist.signIn(context);

            // The confirmed choice must start the splash within a limit of 10. Afterwards the
            // server must hold "zh" for the member, while the local preference holds "zh_CN".
            Intent restart = StartRun.runUntilStarted(pickChinese(), 10);
            assertEquals(InstantSplashScreenActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals("zh", TestSupport.member(own, tourist.login.getString("username")).get("_language").getAsString());
            assertEquals("zh_CN", PrefUtil.getLocaleLanguage(context));

            InstantSplashScreenActivity splash = Drive.open(InstantSplashScreenActivity.class, restart);
            assertEquals(HomeScreenActivity.class.getName(), StartRun.runUntilStarted(splash, 30).getComponent().getClassName());
            // After the restart, API paths carry the language segment, so the config endpoint
            // becomes the server URL followed by zh/api/system/configs.
            assertEquals(own.url() + "zh/api/system/configs", APIConstants.getApi(APIConstants.API_GET_CONFIG));
        } finally {
            // Restoring the property and stopping the private server run even when an assertion
            // fails, so later tests talk to the shared server again.
            System.setProperty("galtenia.server", shared);
            own.stop();
        }
    }

    @Test
    public void loggedOutTheChoiceIsOnlyStored() {
        // No member is signed in here, so the restart is read straight from the shadow, and only
        // the stored locale code is checked.
        Intent restart = shadowOf(pickChinese()).getNextStartedActivity();
        assertEquals(InstantSplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("zh", PrefUtil.getLocaleCode(context));
    }
}
