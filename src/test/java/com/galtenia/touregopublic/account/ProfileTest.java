/*
 * Checks My profile's display of the signed-in member and Edit profile's saving against the test
 * server. openEdit taps Edit profile, follows the recorded for-result intent and waits for the
 * country-code spinner to load. Saving a mobile under +65 goes through without SMS, while +60
 * first goes through VerifyPhoneNumberActivity. Results are checked in dialogs, in the server's
 * member record through serverMember, in the local UserHandler database, and in My profile once
 * Edit profile's result is handed back.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.CountryModel;
import com.galtenia.touregopublic.profile.activity.EditProfileActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.touregopublic.register.register.activity.VerifyPhoneNumberActivity;
import com.galtenia.utils.PrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: My profile shows the stored member; Edit profile saves e-mail, mobile and native name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test right after sign-in; serverMember reads it, so it must be set before that
     * call.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        // Granted on the application before any screen is built, so these permission checks pass
        // throughout.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** My profile with the signed-in member, and the Edit profile screen it opens (countries and OTP config loaded). */
    private EditProfileActivity openEdit(MyProfileActivity profile) throws Exception {
        profile.findViewById(R.id.btn_edit_profile).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        // Edit profile is opened for a result with request code 204, which the test pins down.
        assertEquals(204, edit.requestCode);
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class, edit.intent).setup().get();
        Spinner codes = screen.findViewById(R.id.sp_country_code);
        // The spinner's tag follows the selected country code, so a tag of "65" means the
        // countries have loaded and the member's code is selected.
        until("the condition", 10, () -> codes.getAdapter() != null && "65".equals(codes.getTag()));
        return screen;
    }

    /**
     * The "data" object of the server's member check for the current token.
     */
    private JSONObject serverMember() throws Exception {
        return Account.api("member/authTourist", token).getJSONObject("data");
    }

    @Test
    public void myProfileShowsTheMemberAndEditProfileSavesEmailMobileAndNativeName() throws Exception {
        String username = Account.newMember("P");
        token = Account.signIn(context, username, "secret1").getString("user_token");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Values the new member was created with: first name MEI, the username in the passport
        // field, and the mobile shown as "+65 " followed by the number.
        assertEquals("MEI", text(profile, R.id.txt_first_name));
        assertEquals(username, text(profile, R.id.txt_passport_no));
        assertEquals("+65 81234567", text(profile, R.id.txt_phone_number));
        assertEquals(username.toLowerCase() + "@example.com", text(profile, R.id.txt_email));

        EditProfileActivity edit = openEdit(profile);
        ((EditText) edit.findViewById(R.id.edt_email)).setText("mei.new@example.com");
        ((EditText) edit.findViewById(R.id.edt_mobile_number)).setText("87654321");
        ((EditText) edit.findViewById(R.id.edt_nativename)).setText("梅");
        edit.findViewById(R.id.tv_save_profile).performClick(); // +65 is a country the OTP config names: no SMS
        until("the condition", 10, () -> dialogText().contains(edit.getString(R.string.edit_profile_verify_email)));
        clickDialog(edit.getString(R.string.ok));
        // Tapping OK on the verify-email dialog finishes Edit profile.
        assertTrue(edit.isFinishing());

        JSONObject member = serverMember();
        // The new mobile and native name are stored on the server under the member's profile, the
        // native name as chinese_name.
        assertEquals("87654321", member.getJSONObject("profile").getString("mobile"));
        assertEquals("梅", member.getJSONObject("profile").getString("chinese_name"));
        assertEquals(6, Account.sentCode("mei.new@example.com").length()); // the verification e-mail went out
        // The local database copy of the member is updated too, found by the stored user id.
        assertEquals("梅", UserHandler.getInstance(context).getDataByID(PrefUtil.getUserId(context)).getPassportProfile().getChineseName());

        // Robolectric does not deliver the result itself; once it is handed over, My profile shows
        // the new number.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        until("the condition", 10, () -> text(profile, R.id.txt_phone_number).equals("+65 87654321"));
    }

    @Test
    public void aMobileOfACountryOutsideTheOtpConfigIsSavedAfterTheSmsCode() throws Exception {
        String username = Account.newMember("S");
        token = Account.signIn(context, username, "secret1").getString("user_token");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        EditProfileActivity edit = openEdit(profile);
        Spinner codes = edit.findViewById(R.id.sp_country_code);
        // With no break, the last entry whose post code is "60" is selected; if none exists, the
        // wait below fails.
        for (int i = 0; i < codes.getAdapter().getCount(); i++)
            if ("60".equals(((CountryModel) codes.getAdapter().getItem(i)).getPostCode()))
                codes.setSelection(i);
        until("the condition", 5, () -> "60".equals(codes.getTag()));
        ((EditText) edit.findViewById(R.id.edt_mobile_number)).setText("123456789");
        edit.findViewById(R.id.tv_save_profile).performClick();

        // For +60, saving opens SMS verification for a result instead of saving at once.
        ShadowActivity.IntentForResult sms = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(VerifyPhoneNumberActivity.class.getName(), sms.intent.getComponent().getClassName());
        VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class, sms.intent).setup().get();
        until("the condition", 10, () -> !verify.findViewById(R.id.btn_resend).isEnabled()); // the code was sent
        ((EditText) verify.findViewById(R.id.ed_otp)).setText("000000x");
        verify.findViewById(R.id.btn_confirm).performClick();
        until("the condition", 10, () -> dialogText().contains("The verification code is wrong or has expired."));

        ((EditText) verify.findViewById(R.id.ed_otp)).setText(Account.sentCode("+60123456789"));
        verify.findViewById(R.id.btn_confirm).performClick();
        until("the condition", 10, verify::isFinishing);
        // The verification result is handed back by hand; only then does Edit profile finish the
        // save and show its success dialog.
        shadowOf(edit).receiveResult(sms.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        until("the condition", 10, () -> dialogText().contains(edit.getString(R.string.edit_profile_save_profile_successful)));

        JSONObject member = serverMember();
        assertEquals("123456789", member.getJSONObject("profile").getString("mobile"));
        // The server keeps the country code apart from the mobile.
        assertEquals("60", member.getJSONObject("profile").getString("country_code"));
    }
}
