/*
 * Drives the ticket screens against the test server: the ticket list with its search and state
 * filter, a ticket's detail, the ticket form, the filter popups, the barcode organizer and issuing
 * provisional tickets from checkout-kiosk mode. Each test starts from a fresh database and a
 * logged-in member whose token is used for purchases and server calls. Screens are built from the
 * intents the previous screen started, so the extras passed between them are part of what is
 * checked. Member.idle() and Drive.await() let background loading reach the views before they are
 * inspected.
 */
package com.galtenia.touregopublic.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.BarcodeModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.barcode.BarcodeListActivity;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.home.view.VoucherCategoryPopWindow;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.receipt.Member;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketDetailActivity;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;
import com.galtenia.touregopublic.ticket.fragment.FormDetailFragment;
import com.galtenia.touregopublic.ticket.view.EtrsLeftPopWindow;
import com.galtenia.touregopublic.ticket.view.EtrsLeftSinglePopWindow;
import com.galtenia.touregopublic.ticket.view.EtrsRightPopWindow;
import com.galtenia.utils.AppExecutors;
import com.galtenia.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 16: the ticket list with its filters and search, a ticket's detail, and issuing provisional tickets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class TicketsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the login in setUp and passed to every purchase and server call a test makes.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        token = Member.login(context);
    }

    /**
     * Returns -1 while the list has no adapter yet, so awaiting a count of 2 waits for loading
     * instead of failing on a null adapter.
     */
    static int groups(EtrsTicketActivity list) {
        ExpandableListView lv = list.findViewById(R.id.lvErstTicket);
        return lv.getExpandableListAdapter() == null ? -1 : lv.getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void listFiltersSearchesAndOpensTheDetail() throws Exception {
        // Two purchases make two tickets. The later one is then changed on the server, and the
        // assertions below expect it to show as ISSUED while the first stays PROVISIONAL.
        JSONObject fashion = Member.purchase(token, 11, 101, 150);
        JSONObject electronics = Member.purchase(token, 12, 201, 300);
        Drive.call("etrs/changeEtrsTicket", token, new JSONObject().put("data", new JSONArray().put(electronics.getLong("ticketId"))));

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The list is built from the intent Home started, so it receives whatever extras Home puts
        // on it.
        home.findViewById(R.id.ll_view_refund).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        EtrsTicketActivity list = Robolectric.buildActivity(EtrsTicketActivity.class, next).setup().visible().get();
        assertTrue(Drive.await(() -> groups(list) == 2, 10));

        ((EditText) list.findViewById(R.id.ed_search)).setText("Bayfront");
        Member.idle();
        assertEquals(1, groups(list));
        String found = Drive.texts(list.findViewById(R.id.lvErstTicket));
        assertTrue(found, found.contains("ISSUED"));

        ((EditText) list.findViewById(R.id.ed_search)).setText("");
        list.findViewById(R.id.lly_transaction).performClick();
        PopupWindow states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioGroup radios = states.getContentView().findViewById(R.id.radio_group_state_type);
        radios.getChildAt(1).performClick(); // Provisional
        Member.idle();
        assertEquals(1, groups(list));
        // After a state is picked, the left label no longer shows the default ticket text.
        assertEquals(list.getString(R.string.ticket_spinner_ticket_default).equals(((TextView) list.findViewById(R.id.tv_left)).getText().toString()), false);
        String row = Drive.texts(list.findViewById(R.id.lvErstTicket));
        // The remaining provisional row is the first purchase, identified by its 150.00 amount.
        assertTrue(row, row.contains("PROVISIONAL") && row.contains("150.00"));

        ExpandableListView lv = list.findViewById(R.id.lvErstTicket);
        // Tapping the first row starts the detail screen, with the ticket in the EXTRA_ETRS_TICKET
        // extra.
        lv.getChildAt(0).findViewById(R.id.lly_etrs).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        EtrsTicketDetailActivity detail = Robolectric.buildActivity(EtrsTicketDetailActivity.class, detailIntent).setup().visible().get();
        Member.idle();
        // The detail screen's first fragment is the detail fragment, whose text must show the
        // state, the merchant and the amount.
        EtrsDetailFragment fragment = (EtrsDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
        String shown = Drive.texts(fragment.getView());
        assertTrue(shown, shown.contains("PROVISIONAL") && shown.contains("Orchard Fashion Pte Ltd") && shown.contains("SGD 5.00"));
        // The ticket passed to the detail screen is the first purchase's ticket: its server id
        // string parses to the ticketId the server returned.
        assertEquals(fashion.getLong("ticketId"), Long.parseLong(((EtrsTicketModel) detailIntent.getParcelableExtra("EXTRA_ETRS_TICKET")).getServerId()));
    }

    /** The ticket's form over its detail screen, as the screens add it. */
    private static ActivityController<EtrsTicketDetailActivity> form(EtrsTicketModel ticket) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EtrsTicketDetailActivity.class).putExtra("EXTRA_ETRS_TICKET", ticket);
        ActivityController<EtrsTicketDetailActivity> c = Robolectric.buildActivity(EtrsTicketDetailActivity.class, intent).setup().visible();
        c.get().addSupportFragment(FormDetailFragment.newInstance(c.get(), ticket, false), false);
        Member.idle();
        return c;
    }

    /**
     * Row count of the form's list, or -1 before the list has an adapter.
     */
    private static int formRows(EtrsTicketDetailActivity host) {
        ListView list = Member.shown(host, FormDetailFragment.class).getView().findViewById(R.id.lvListEtrsDetail);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void theTicketsFormIsFilledAgainWhenRecreatedAndShowsATicketWithoutReceipts() throws Exception {
        Member.purchase(token, 11, 101, 150);
        // Opening Home fetches the member's tickets into the local database; the wait ends once
        // exactly one is stored.
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        assertTrue(Drive.await(() -> EtrsTicketHandler.getInstance(context).getAllTicket().size() == 1, 10));
        ActivityController<EtrsTicketDetailActivity> c = form(EtrsTicketHandler.getInstance(context).getAllTicket().get(0));
        // Two rows: the header and the receipt group.
        assertEquals(2, formRows(c.get())); // the header and the receipt group
        // After recreation the rebuilt form must show the same two rows again.
        c.recreate();
        Member.idle();
        assertEquals(2, formRows(c.get()));

        // Deletes every Receipt row through the content provider, then rereads the ticket, so the
        // next form is built with no receipts.
        context.getContentResolver().delete(com.galtenia.contentproviders.AbstractProvider.getUri("Receipt"), null, null);
        EtrsTicketModel withoutReceipts = EtrsTicketHandler.getInstance(context).getAllTicket().get(0);
        FormDetailFragment empty = FormDetailFragment.newInstance(c.get(), withoutReceipts, false); // no receipt group
        c.get().addSupportFragment(empty, false);
        Member.idle();
        // The form must still reach the resumed state with no receipts to list.
        assertTrue(empty.isResumed());
    }

    @Test
    public void theFilterPopupsShowFromTheirOwnCallAndPassOnTheTappedChoice() throws Exception {
        // A plain activity whose only content is the anchor view, so each popup is tested without
        // a ticket screen around it.
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
        View anchor = new View(list);
        list.setContentView(anchor);
        ArrayList<String> states = new ArrayList<>(Arrays.asList("All", "Issued"));
        PopupWindow[] popups = {new EtrsLeftSinglePopWindow(list, states), new EtrsRightPopWindow(list, states),
                new EtrsLeftPopWindow(list, new String[]{"All", "Issued"}, null), new VoucherCategoryPopWindow(list, states)};
        for (PopupWindow popup : popups) {
            // showPopupWindow is looked up by name on each class, since PopupWindow itself
            // declares no such method; each popup must be showing afterwards.
            popup.getClass().getMethod("showPopupWindow", View.class).invoke(popup, anchor);
            assertTrue(popup.getClass().getSimpleName(), popup.isShowing());
        }
        // A one-element array lets the lambda record the tapped view.
        View[] tapped = new View[1];
        EtrsLeftPopWindow left = (EtrsLeftPopWindow) popups[2];
        left.setOnItemClickListener(view -> tapped[0] = view);
        RadioGroup types = left.getContentView().findViewById(R.id.radio_group_transaction_type);
        // Tapping the second radio must hand that same radio view to the listener.
        types.getChildAt(1).performClick();
        assertEquals(types.getChildAt(1), tapped[0]);
    }

    @Test
    public void aBarcodeScannedWhileTheOrganizerStillLoadsIsListedOnce() throws Exception {
        String userId = String.valueOf(UserHandler.getInstance(context).getCurrentUser().getServerId());
        BarcodeModel stored = new BarcodeModel();
        stored.setDocId("111111.22222.3333.44444");
        stored.setType(1);
        stored.setUserId(userId);
        stored.save(context);
        // The latch is released only after the scan result has been delivered, so the scan arrives
        // while the organizer's load is still waiting.
        java.util.concurrent.CountDownLatch loading = new java.util.concurrent.CountDownLatch(1);
        AppExecutors.getInstance().getIOExecutor().execute(() -> { // the load waits behind other disk work
            try {
                loading.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        BarcodeListActivity organizer = Robolectric.buildActivity(BarcodeListActivity.class,
                new Intent(context, BarcodeListActivity.class).putExtra("inAirport", false)).setup().get();
        organizer.findViewById(R.id.btn_header_right).performClick();
        // The scan button starts the scanner for a result; the test answers it with a SCAN_RESULT
        // of its own.
        Intent scanner = shadowOf(organizer).getNextStartedActivityForResult().intent;
        shadowOf(organizer).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "55555566666777788888"));
        loading.countDown();
        ListView list = organizer.findViewById(R.id.barcode_list);
        // Waiting for at least two rows and then idling lets any late duplicate appear. The exact
        // count then shows the stored code and the scanned one each listed once.
        assertTrue(Drive.await(() -> list.getAdapter().getCount() >= 2, 10));
        Member.idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void withNoMemberTheOrganizerShowsItsEmptyListAndItsCameraAsksForTheLogin() {
        // A null user id leaves no member for the organizer.
        PrefUtil.setUserId(context, null);
        BarcodeListActivity organizer = Robolectric.buildActivity(BarcodeListActivity.class,
                new Intent(context, BarcodeListActivity.class).putExtra("inAirport", false)).setup().get();
        // Opening the organizer with no member leaves no dialog showing, and the scan instruction
        // of the empty list is visible.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, organizer.findViewById(R.id.scan_instruction).getVisibility());
        organizer.findViewById(R.id.btn_header_right).performClick();
        // With no member, the camera button leads to the login screen.
        Drive.started(organizer, LoginActivity.class);
    }

    @Test
    public void checkoutKioskPutsHomeInRequestModeAndTheListIssuesProvisionalTickets() throws Exception {
        Member.purchase(token, 11, 101, 150);
        Member.purchase(token, 12, 201, 300);

        // The checkout-kiosk extra must make Home pass KEY_SHOW_REQUEST_TICKETS_BUTTON to the
        // ticket list it opens from the new-purchase button.
        Intent kiosk = new Intent(context, HomeScreenActivity.class).putExtra("KEY_FROM_CHECKOUT_KIOS", true);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, kiosk).setup().get();
        home.findViewById(R.id.wrap_button_home_new_purchase).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("KEY_SHOW_REQUEST_TICKETS_BUTTON", false));

        EtrsTicketActivity list = Robolectric.buildActivity(EtrsTicketActivity.class, next).setup().visible().get();
        assertTrue(Drive.await(() -> groups(list) == 2, 10));
        // The header button issues the provisional tickets; the wait ends when the issued alert
        // text appears in a dialog.
        list.findViewById(R.id.btn_header_right).performClick();
        assertTrue(Drive.await(() -> Drive.dialogText().contains(list.getString(R.string.alert_etrs_issued)), 10));

        EtrsTicketHandler tickets = EtrsTicketHandler.getInstance(context);
        // Both purchases end as ISSUED and none stays PROVISIONAL; the first issued ticket's
        // barcode must begin with "9".
        assertEquals(0, tickets.getAllTicketWithStatus(EtrsTicketModel.STATE.PROVISIONAL).size());
        assertEquals(2, tickets.getAllTicketWithStatus(EtrsTicketModel.STATE.ISSUED).size());
        assertTrue(tickets.getAllTicketWithStatus(EtrsTicketModel.STATE.ISSUED).get(0).getBarCode().startsWith("9"));
    }
}
