/*
 * Tests the saved-card screens end to end against the server replacement. In the first test a
 * member is created and signed in through Account, a card is put on the server, and the card
 * screen is reached from My profile. The card is removed through its dialog, the server list is
 * checked empty, then a card is added on AddCardActivity and checked on the server. The second
 * test only opens the card screen with a stored location string that has no place name.
 */
package com.galtenia.touregopublic.account;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.card.AddCardActivity;
import com.galtenia.touregopublic.card.CardActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.utils.PrefUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: saved cards listed from the server, one deleted, one added. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Robolectric's application for the running test; signIn and the screens share its
     * preferences.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Both tests build their URLs from TestSupport.server(); each starts from freshDatabase.
        TestSupport.freshDatabase();
    }

    /**
     * Reads the list straight from the server with the token field, so it works only after the
     * test has signed in. The cards are under data.result.
     */
    private JSONArray serverCards() throws Exception {
        return Account.api("user/getCreditcardList", token).getJSONObject("data").getJSONArray("result");
    }

    /** My profile's card row: the list comes from the server and opens the card screen. */
    private CardActivity openCards() throws Exception {
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.rl_creditCard).performClick();
        // A one-element array lets the lambda keep the intent. getNextStartedActivity consumes it,
        // so it is polled until the profile has started something.
        Intent[] next = new Intent[1];
        until("the condition", 10, () -> (next[0] = shadowOf(profile).getNextStartedActivity()) != null);
        assertEquals(CardActivity.class.getName(), next[0].getComponent().getClassName());
        // The card screen is built from the captured intent so it gets whatever extras the profile
        // put in it.
        return Robolectric.buildActivity(CardActivity.class, next[0]).setup().get();
    }

    @Test
    public void theCardListComesFromTheServerACardIsDeletedAndOneAdded() throws Exception {
        String username = Account.newMember("K");
        token = Account.signIn(context, username, "secret1").getString("user_token");
        // The card is stored directly through the API and the reply is not checked; the count
        // below proves it arrived.
        Account.api("user/putCreditcard", token, "payment_card_number", "4111111111111111", "payment_card_issuer", "VISA");

        CardActivity cards = openCards();
        ListView list = cards.findViewById(R.id.lvCards);
        assertEquals(1, list.getAdapter().getCount());
        // Lays out the list's rows; without it getChildAt(0) has no child view to read.
        shadowOf(list).populateItems();
        // From "4111111111111111": twelve masked digits then the last four, each character
        // followed by a space.
        assertEquals("* * * * * * * * * * * * 1 1 1 1 ", ((TextView) list.getChildAt(0).findViewById(R.id.tvCardNumber)).getText().toString());

        cards.findViewById(R.id.btn_remove).performClick();
        clickDialog(cards.getString(R.string.yes));
        until("the condition", 10, () -> dialogText().contains(cards.getString(R.string.credit_card_removed)));
        // The server, not just the dialog, must show the card gone.
        assertEquals(0, serverCards().length());
        clickDialog(cards.getString(R.string.ok));
        // Acknowledging the dialog sends the member back to My profile.
        assertEquals(MyProfileActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());

        // A fresh profile reopens the screen. With zero cards the no-card layout must show.
        CardActivity none = openCards();
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_no_card).getVisibility());
        none.findViewById(R.id.llAddCard).performClick();
        // The intent from the add row is used as is, without checking its class.
        Intent add = shadowOf(none).getNextStartedActivity();
        AddCardActivity adding = Robolectric.buildActivity(AddCardActivity.class, add).setup().get();
        ((Spinner) adding.findViewById(R.id.spinner_card_type)).setSelection(1);
        ((EditText) adding.findViewById(R.id.edCard)).setText("5555 5555 5555 4444");
        Account.settle(200); // the spinner reports its selection on the next layout
        adding.findViewById(R.id.btn_next).performClick();
        until("the condition", 10, () -> dialogText().contains(adding.getString(R.string.credit_card_added)));
        clickDialog(adding.getString(R.string.ok));
        assertEquals(MyProfileActivity.class.getName(), shadowOf(adding).getNextStartedActivity().getComponent().getClassName());
        // Spinner position 1 together with a number starting with 5 is expected to be stored with
        // issuer MASTERCARD. The spaces typed in the number don't stop the masked number ending in
        // 4444.
        assertEquals("MASTERCARD", serverCards().getJSONObject(0).getString("card_issuer"));
        assertTrue(serverCards().getJSONObject(0).getString("card_number_masked").endsWith("4444"));
    }

    /** Home stores the fix before the geocoder names a place; the card screen still opens. */
    @Test
    public void aLocationFixWithoutANamedPlaceStillOpensTheCards() {
        // No member or card is set up here. The stored string has the Location toString shape with
        // no place name, and the screen must still build and show its no-card layout.
        PrefUtil.setCurrentloc(context, "Location[fused 1.290270,103.851959]");
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ll_no_card).getVisibility());
    }
}
