/*
 * Checks the referral screens against the test server. One test opens Refer friends from My
 * profile and compares the code and campaign shown with the sign-in response. The other enters
 * promo codes on VoucherMainActivity while signed in as a second member, then checks the local
 * VoucherHandler store, the next activity, and the server record of the member whose code was
 * used.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.VoucherHandler;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.card.AddCardActivity;
import com.galtenia.touregopublic.help.activity.Referral2Activity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.touregopublic.voucher.activity.VoucherMainActivity;
import com.galtenia.touregopublic.voucher.model.Campaign;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 13: the member's referral code and campaign; a promo code entered after registration. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @Test
    public void referFriendsShowsTheMembersCodeAndTheCampaign() throws Exception {
        // The sign-in response carries the member's ref_code, which the referral screen must show.
        JSONObject me = Account.signIn(context, Account.newMember("R"), "secret1");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.rl_refer_friends).performClick();
        Intent[] next = new Intent[1];
        // The intent is stored in a one-element array because the lambda can only capture
        // effectively final locals.
        until("the condition", 10, () -> (next[0] = shadowOf(profile).getNextStartedActivity()) != null);
        assertEquals(Referral2Activity.class.getName(), next[0].getComponent().getClassName());

        Referral2Activity referral = Robolectric.buildActivity(Referral2Activity.class, next[0]).setup().get();
        TextView code = referral.findViewById(R.id.tv_referral_code), value = referral.findViewById(R.id.tv_spand);
        // Code and campaign value fill in after setup, so the wait covers both before either is
        // compared.
        until("the condition", 10, () -> code.getText().length() > 0 && value.getText().toString().startsWith("SGD"));
        assertEquals(me.getString("ref_code"), code.getText().toString());
        assertEquals("SGD 5", value.getText().toString());
        // A new member has a sign-up count of "0".
        assertEquals("0", ((TextView) referral.findViewById(R.id.tv_signin_count)).getText().toString());
    }

    /**
     * Each call builds a fresh voucher screen, types the code and taps confirm; the caller waits
     * for the outcome.
     */
    private VoucherMainActivity enter(String code) {
        VoucherMainActivity promo = Robolectric.buildActivity(VoucherMainActivity.class).setup().get();
        ((EditText) promo.findViewById(R.id.edt_referral_code)).setText(code);
        promo.findViewById(R.id.tv_confirm).performClick();
        return promo;
    }

    @Test
    public void aValidCodeGivesTheVouchersAndAnInvalidOneShowsTheServersMessage() throws Exception {
        JSONObject friendLogin = Account.signIn(context, Account.newMember("F"), "secret1");
        String friend = friendLogin.getString("ref_code");
        // Signing in as G replaces F's session, so the codes below are entered as G, with F's code
        // as the valid one.
        Account.signIn(context, Account.newMember("G"), "secret1");

        VoucherMainActivity wrong = enter("NOSUCHCODE");
        until("the condition", 10, () -> dialogText().contains("This referral code is not valid."));
        // A rejected code stores no voucher locally.
        assertEquals(0, VoucherHandler.getInstance(context).getDataCount(null, null));
        // Finished before the next screen is built, so only the new screen stays active.
        wrong.finish();

        // Entered in lowercase; the server still accepts F's code.
        VoucherMainActivity promo = enter(friend.toLowerCase());
        until("the condition", 10, () -> dialogText().contains(promo.getString(R.string.get_your_voucher)));
        List<Campaign> vouchers = VoucherHandler.getInstance(context).getAllData(null, null);
        // Exactly one voucher, the welcome campaign, is stored locally after the code is accepted.
        assertEquals(1, vouchers.size());
        assertEquals("Welcome S$5 voucher", vouchers.get(0).name);
        clickDialog(promo.getString(R.string.ok));
        // OK on the voucher dialog leads to AddCardActivity.
        assertEquals(AddCardActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        // The referrer's server record now shows friend_signup "1".
        assertEquals("1", Account.api("member/authTourist", friendLogin.getString("user_token")).getJSONObject("data").getString("friend_signup"));
    }
}
