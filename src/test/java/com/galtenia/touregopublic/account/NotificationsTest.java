/*
 * Checks notification settings against the test server: the two switches on
 * NotificationsSettingActivity, the push switch on SettingActivity, and opening the settings with
 * a stored location that has no place name. Each change is confirmed three ways: by the flag
 * PrefUtil stores, by the member record the server returns for the token, and, for the
 * nearby-shops switch, by a new settings screen built after My profile reloads.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.touregopublic.profile.activity.NotificationsSettingActivity;
import com.galtenia.touregopublic.setting.SettingActivity;
import com.galtenia.utils.PrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 11: notification preferences toggle and survive a profile refresh. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @Test
    public void aToggledPreferenceIsSavedAndSurvivesAProfileRefresh() throws Exception {
        String username = Account.newMember("N");
        String token = Account.signIn(context, username, "secret1").getString("user_token");
        // Kept as a controller, not just the activity, so it can be paused and resumed later to
        // reload the profile.
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
        // Waiting on the stored flag makes sure the profile answer has arrived before the settings
        // screen reads it.
        until("the condition", 10, () -> PrefUtil.getEnableGetnotiNearByShop(context)); // the profile's answer: both on

        profile.get().findViewById(R.id.rl_notifications).performClick();
        Intent next = shadowOf(profile.get()).getNextStartedActivity();
        // Built from the intent My profile recorded, so it opens as the profile would open it.
        NotificationsSettingActivity settings = Robolectric.buildActivity(NotificationsSettingActivity.class, next).setup().get();
        CompoundButton nearby = settings.findViewById(R.id.switch_nearby_shops);
        CompoundButton promo = settings.findViewById(R.id.switch_promotions_and_vouchers);
        assertTrue(nearby.isChecked());
        assertTrue(promo.isChecked());

        nearby.performClick();
        // The click saves at once: the stored flag turns off, and the server shows nearby shops
        // "0" while promotions stay "1".
        until("the condition", 10, () -> !PrefUtil.getEnableGetnotiNearByShop(context));
        JSONObject member = Account.api("member/authTourist", token).getJSONObject("data");
        assertEquals("0", member.getString("getnoti_nearbyshop"));
        assertEquals("1", member.getString("getnoti_promoandvoucher"));

        profile.pause().resume(); // back on My profile: the profile is loaded again
        Account.settle(1000);
        // Built without an intent after the reload; its switches show that the off value outlived
        // the profile refresh.
        NotificationsSettingActivity again = Robolectric.buildActivity(NotificationsSettingActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_nearby_shops)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_promotions_and_vouchers)).isChecked());
    }

    @Test
    public void theSettingsSwitchTurnsPushNotificationsOffAfterConfirming() throws Exception {
        String token = Account.signIn(context, Account.newMember("S"), "secret1").getString("user_token");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton push = settings.findViewById(R.id.menuToggle);
        // Push notifications start on for a newly signed-in member.
        assertTrue(push.isChecked());
        push.performClick();
        // The switch asks for confirmation first; nothing is saved until OK is tapped.
        Drive.clickDialog(settings.getString(R.string.ok));
        until("the change saved", 10, () -> !PrefUtil.getEnablePushNotify(context));
        assertEquals("0", Account.api("member/authTourist", token).getJSONObject("data").getString("push_notification"));
        // Once the change is saved, the settings screen finishes itself.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsOpenAfterALocationFixTheGeocoderCouldNotName() throws Exception {
        Account.signIn(context, Account.newMember("L"), "secret1");
        PrefUtil.setCurrentloc(context, "Location[fused 1.300000,103.800000]"); // stored, but no place name, country or code
        NotificationsSettingActivity settings = Robolectric.buildActivity(NotificationsSettingActivity.class).setup().get();
        // The only check is that the screen stays open with this location string stored.
        assertFalse(settings.isFinishing());
    }
}
