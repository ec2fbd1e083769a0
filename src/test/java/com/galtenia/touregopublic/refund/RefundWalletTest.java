/*
 * Drives the refund wallet end to end under Robolectric. Each test first seeds tickets for the
 * member logged in by setUp through the server API, then opens the wallet from the home screen and
 * checks what its views show. Both tests seed in the same order: create a ticket, pass its id to
 * changeEtrsTicket, read transactionIdsHash from searchEtrsTicketForMCO, then call stampForMCO
 * with that hash, a selfServiceApprove action and a cash refund method. The wallet is built from
 * the intent the home screen's click started, so it gets the same extras a real launch would.
 */
package com.galtenia.touregopublic.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.receipt.Member;
import com.galtenia.touregopublic.refund.activity.RefundScreenActivity;
import com.galtenia.touregopublic.refund.fragment.NewRefundStatementsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 18: the refund wallet's totals as the server computes them from the member's tickets; the statement of refunded tickets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class RefundWalletTest {
    /**
     * The Robolectric application, used here only for the login in setUp.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Session token from Member.login, passed to every Drive.call; setUp replaces it before each
     * test.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // setUp runs before each test, so each test starts on an empty database and logs in again,
        // and no earlier test's tickets reach the totals.
        TestSupport.server();
        TestSupport.freshDatabase();
        token = Member.login(context);
    }

    /**
     * Reads a view's current text by id; the cast throws ClassCastException if the id is not a
     * TextView.
     */
    static String text(RefundScreenActivity wallet, int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheServersTotalsAndOpensStatements() throws Exception {
        // one ticket issued and refunded in cash at the checkout kiosk, one still provisional
        JSONObject approved = Member.purchase(token, 11, 101, 150);
        Member.purchase(token, 12, 201, 300);
        // changeEtrsTicket must come before the search, because the search returns the hash that
        // the stamp call has to send back.
        Drive.call("etrs/changeEtrsTicket", token, new JSONObject().put("data", new JSONArray().put(approved.getLong("ticketId"))));
        String hash = Drive.call("etrs/searchEtrsTicketForMCO", token, new JSONObject()).getJSONObject("data").getJSONObject("message").getString("transactionIdsHash");
        JSONArray stamp = new JSONArray().put(new JSONObject().put("transactionId", approved.getString("ticketId")).put("action", "selfServiceApprove"));
        // The code is checked to be 0 here, so a failed stamp shows up at this line rather than as
        // a wrong total further down.
        assertEquals(0, Drive.call("etrs/stampForMCO", token, new JSONObject().put("stampTransactions", stamp).put("transactionIdsHash", hash)
                .put("refundInfo", new JSONObject().put("refundMethod", "Cash"))).getInt("code"));

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.ll_refund_wallet).performClick();
        // getNextStartedActivity returns null if the click started nothing, and building the
        // wallet from it would then fail.
        RefundScreenActivity wallet = Robolectric.buildActivity(RefundScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // The totals arrive asynchronously, so the test waits, with a limit of 10, until the sales
        // total shows; the other three are read once after that.
        assertTrue(Drive.await(() -> text(wallet, R.id.refund_wallet_total_sales).equals("SGD 450.00"), 10));
        // The approved total is 0.00 even though the first ticket was stamped with
        // selfServiceApprove; 15.00 and 5.00 below are the server's figures as shown.
        assertEquals("SGD 0.00", text(wallet, R.id.refund_wallet_total_approved));
        assertEquals("SGD 15.00", text(wallet, R.id.refund_wallet_total_provisional));
        assertEquals("SGD 5.00", text(wallet, R.id.refund_wallet_total_refunded));

        wallet.findViewById(R.id.refund_wallet_refund_statements_button).performClick();
        // Member.idle lets the fragment transaction that the click queued run before the fragment
        // is looked up by its class-name tag.
        Member.idle();
        NewRefundStatementsFragment statements = (NewRefundStatementsFragment) wallet.getSupportFragmentManager()
                .findFragmentByTag(NewRefundStatementsFragment.class.getName());
        assertNotNull(statements);
        assertTrue(statements.isVisible());
        // Opening the statements also sets the activity's title to the statements title.
        assertEquals(wallet.getString(R.string.refund_statements_title), wallet.getTitle().toString());
        // the refunded ticket's receipts make the statement's one dated entry
        ExpandableListView list = statements.getView().findViewById(R.id.refund_statements_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // and the cash refund in the statement's refunded total (its receipts' GST refund as the app works it out)
        assertEquals("SGD 7.00", ((TextView) statements.getView().findViewById(R.id.refund_statements_total_refunded)).getText().toString());
    }

    @Test
    public void statementListsEveryPackageOfARefundedTicket() throws Exception {
        // one purchase of two packages (two receipt groups of one ticket), refunded in cash
        JSONArray packages = new JSONArray();
        for (String no : new String[]{"PKG-A", "PKG-B"})
            packages.put(new JSONObject().put("type", packages.length() + 1).put("receipts", new JSONArray().put(new JSONObject().put("receipt_number", no)
                    .put("amount", 150).put("create_date", System.currentTimeMillis()).put("category", new JSONObject().put("id", 1).put("name", "Fashion")))));
        JSONObject info = new JSONObject().put("merchant", new JSONObject().put("id", "11")).put("packages", packages);
        JSONObject ticket = Drive.call("receipt/addListReceipt", token, new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("ticket_info", new JSONArray().put(info))).toString())).getJSONObject("data").getJSONArray("tickets").getJSONObject(0);
        Drive.call("etrs/changeEtrsTicket", token, new JSONObject().put("data", new JSONArray().put(ticket.getLong("ticketId"))));
        String hash = Drive.call("etrs/searchEtrsTicketForMCO", token, new JSONObject()).getJSONObject("data").getJSONObject("message").getString("transactionIdsHash");
        JSONArray stamp = new JSONArray().put(new JSONObject().put("transactionId", ticket.getString("ticketId")).put("action", "selfServiceApprove"));
        Drive.call("etrs/stampForMCO", token, new JSONObject().put("stampTransactions", stamp).put("transactionIdsHash", hash)
                .put("refundInfo", new JSONObject().put("refundMethod", "Cash")));

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.ll_refund_wallet).performClick();
        RefundScreenActivity wallet = Robolectric.buildActivity(RefundScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        assertTrue(Drive.await(() -> text(wallet, R.id.refund_wallet_total_sales).equals("SGD 300.00"), 10));
        wallet.findViewById(R.id.refund_wallet_refund_statements_button).performClick();
        Member.idle();
        ExpandableListView list = wallet.getSupportFragmentManager().findFragmentByTag(NewRefundStatementsFragment.class.getName())
                .getView().findViewById(R.id.refund_statements_list);
        list.expandGroup(0);
        Member.idle();
        String shown = Drive.texts(list);
        assertTrue(shown, shown.contains("PKG-A") && shown.contains("PKG-B"));
    }
}
