/*
 * Drives the refund stage of the check-out under Robolectric against the test server. Each test
 * registers a member whose single receipt became an issued ticket, walks review → refund modes,
 * then picks cash, card or Alipay and checks the claim summary the choice leads to. review()
 * stores the login, runs the identity check, opens the check-out from Home, places the device on
 * the airside Wi-Fi address and clicks through the declaration; refundMode() then clicks the
 * review's Next. The screens depend on the static Wi-Fi, GPS and broadcast state McoRun keeps, so
 * reset() must run before each test.
 */
package com.galtenia.touregopublic.mco;

import static com.galtenia.touregopublic.mco.McoRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryActivity;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryInspectedActivity;
import com.galtenia.touregopublic.mco.alipay.AlipayConfirmActivity;
import com.galtenia.touregopublic.mco.alipay.AlipayMainActivity;
import com.galtenia.touregopublic.mco.card.MCOAddCardActivity;
import com.galtenia.touregopublic.mco.card.MCOCardActivity;
import com.galtenia.touregopublic.mco.eTrs.EditReceiptActivity;
import com.galtenia.touregopublic.mco.eTrs.MCOeTRSDowntownRefundActivity;
import com.galtenia.touregopublic.mco.map.MCOMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: the refund method, stamping and the claim summary, from the refund-mode screen the review's Next opens. */
@RunWith(RobolectricTestRunner.class)
public class McoRefundTest {
    /**
     * Base address of the test server, set in setUp; the Member helpers append the API paths to
     * it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.freshDatabase();
        // Clears the static Wi-Fi fix, GPS fix and LocalBroadcastManager singleton left by the
        // previous test, whose screens' receivers would otherwise still be registered.
        reset();
    }

    /** The screens the test opened are closed (Drive.open keeps them). */
    @After
    public void tearDown() {
        Drive.closeAll();
    }

    /** A member with an issued ticket and the identity check done, at airside, through the check-out to the refund modes. */
    private RefundModeActivity refundMode(Member member) throws Exception {
        return refundMode(review(member));
    }

    /** The review's Next: the refund modes. */
    private static RefundModeActivity refundMode(MCOeTRSDowntownRefundActivity review) throws Exception {
        // started() polls the review's started intents for up to 20 and skips others; open()
        // reports the Wi-Fi and GPS state to the new screen before it is created.
        click(review, R.id.btn_next);
        return open(RefundModeActivity.class, started(review, RefundModeActivity.class));
    }

    /** A member with an issued ticket and the identity check done, at airside, through the check-out to the transaction review. */
    private MCOeTRSDowntownRefundActivity review(Member member) throws Exception {
        // The login is stored before any screen opens, so the launcher flow finds a logged-in
        // member.
        member.storeLogin();
        // The identity check is sent to the server here, so the declaration screen has a result to
        // fetch.
        member.verifyIdentity(server);
        // checkout() has to come before atChangi(): with a fix already placed, Home would look up
        // an address Robolectric's geocoder can't give.
        MCOStartActivity start = checkout();
        // The start screen is passed in because it already exists; its own Wi-Fi and location
        // managers need the airside state too.
        atChangi(AIRSIDE_IP, start);
        click(start, R.id.btn_next);
        DeclarationClaimActivity declaration = open(DeclarationClaimActivity.class, started(start, DeclarationClaimActivity.class));
        // The declaration's Next stays disabled until the identity check's result arrives, so
        // clicking earlier would do nothing.
        Drive.until("the identity check's result", 20, () -> declaration.findViewById(R.id.btn_next).isEnabled());
        click(declaration, R.id.btn_next);
        return open(MCOeTRSDowntownRefundActivity.class, started(declaration, MCOeTRSDowntownRefundActivity.class));
    }

    @Test
    public void cashIsStampedAndTheSummaryShowsTheCrasAndAmountsThenTheSurvey() throws Exception {
        RefundModeActivity modes = refundMode(new Member(server, 250));
        // The voucher mode opens the inspected summary; the test only checks that it is started
        // and then goes on from the same refund-mode screen.
        click(modes, R.id.rveVoucher);
        open(MCOSummaryInspectedActivity.class, started(modes, MCOSummaryInspectedActivity.class));

        click(modes, R.id.rvCash);
        // Cash asks for confirmation first; answer() waits for the dialog with this message and
        // clicks OK.
        answer(string(R.string.confirm_process_refund), string(R.string.ok));
        MCOSummaryActivity summary = open(MCOSummaryActivity.class, started(modes, MCOSummaryActivity.class));
        // Only the prefix is checked here; the amount the table gives is pinned in the
        // edited-amount test.
        assertTrue(text(summary, R.id.tv_refund), text(summary, R.id.tv_refund).startsWith("Cash | Refund Amount: SGD"));
        assertEquals("Galtenia eTRS", text(summary, R.id.tvCraName));
        // One receipt of 250 gives a total purchase of 250.00 and one transaction.
        assertEquals("250.00", text(summary, R.id.tvCraTotalPurchaseAmount));
        assertEquals("1", text(summary, R.id.tvNoOfTransaction));

        click(summary, R.id.btn_direction);
        MCOMapActivity map = open(MCOMapActivity.class, started(summary, MCOMapActivity.class));
        assertEquals(string(R.string.direction_gst_crc), text(map, R.id.tvMessage));

        click(summary, R.id.btn_next);
        // Next on the summary asks whether to quit; Yes starts the web view with the survey page.
        answer(string(R.string.quit_mco), string(R.string.btn_yes));
        Intent survey = started(summary, MCOWebviewActivity.class);
        assertTrue(survey.getStringExtra("url"), survey.getStringExtra("url").endsWith("/page/survey"));
    }

    @Test
    public void anAmountEditedOnTheReviewIsStampedWithTheRefundTheTableGivesIt() throws Exception {
        // The test stops at the review, because the amount has to be edited there before the
        // refund modes open.
        MCOeTRSDowntownRefundActivity review = review(new Member(server, 250));
        ListView transactions = review.findViewById(R.id.lvErstTicket);
        Drive.until("the transaction's row", 20, () -> transactions.getChildCount() > 0);
        // The action area of the first transaction row opens the receipt editor; its intent is
        // kept so the result can be handed back to the review.
        transactions.getChildAt(0).findViewById(R.id.llAction).performClick();
        Intent editing = started(review, EditReceiptActivity.class);
        EditReceiptActivity edit = open(EditReceiptActivity.class, editing);
        ListView receipts = edit.findViewById(R.id.lvReceipts);
        Drive.until("the receipt's row", 20, () -> receipts.getChildCount() > 0);
        receipts.getChildAt(0).findViewById(R.id.llAmount).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.eTDialog)).setText("15050");
        amount.findViewById(R.id.btn_ok).performClick();
        click(edit, R.id.btn_next);
        // The editor and the review are opened separately, so Robolectric does not deliver the
        // result; it is passed to the review by hand for the editing intent.
        shadowOf(review).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Drive.text finds a view showing 150.50 only once the review has reloaded its total.
        Drive.until("the edited total on the review", 20, () -> Drive.text(review, "150.50") != null);

        RefundModeActivity modes = refundMode(review);
        click(modes, R.id.rvCash);
        answer(string(R.string.confirm_process_refund), string(R.string.ok));
        MCOSummaryActivity summary = open(MCOSummaryActivity.class, started(modes, MCOSummaryActivity.class));
        // the refund table: SGD 10 from 200, SGD 5 from 100
        assertEquals("Cash | Refund Amount: SGD5.00", text(summary, R.id.tv_refund));
        assertEquals("150.50", text(summary, R.id.tvCraTotalPurchaseAmount));
        // 150.50 is at least 100 and below 200, so the table gives 5.00, not 10.
        assertEquals("5.00", text(summary, R.id.tvCraTotalRefund));
    }

    @Test
    public void aCardRefundUsesASavedCardOrANewOne() throws Exception {
        Member saved = new Member(server, 400);
        // The card is saved through the API with the member's token, so the card screen lists it
        // instead of the add-card form.
        saved.saveCard(server, "4111111111111111");
        RefundModeActivity modes = refundMode(saved);
        click(modes, R.id.rvCreditCard);
        MCOCardActivity cards = open(MCOCardActivity.class, started(modes, MCOCardActivity.class));
        // The saved card appears masked, with only its last four digits shown.
        assertTrue(Drive.texts(cards), Drive.texts(cards).contains("************1111"));
        click(cards, R.id.btn_next);
        answer(string(R.string.confirm_process_refund), string(R.string.ok));
        MCOSummaryActivity summary = open(MCOSummaryActivity.class, started(cards, MCOSummaryActivity.class));
        assertEquals("Credit Card     ************1111", text(summary, R.id.tv_refund_header));

        // A second member with no saved card: the same mode now opens the add-card screen. The
        // device state placed earlier in this test is still in effect.
        modes = refundMode(new Member(server, 150));
        click(modes, R.id.rvCreditCard);
        MCOAddCardActivity card = open(MCOAddCardActivity.class, started(modes, MCOAddCardActivity.class));
        ((EditText) card.findViewById(R.id.edCard)).setText("5555555555554444");
        ((Spinner) card.findViewById(R.id.spinner_card_type)).setSelection(1);
        click(card, R.id.btn_next);
        answer(string(R.string.confirm_process_refund), string(R.string.ok));
        summary = open(MCOSummaryActivity.class, started(card, MCOSummaryActivity.class));
        assertEquals("Credit Card     ************4444", text(summary, R.id.tv_refund_header));
        // For a card refund the summary hides the directions button that the cash summary uses to
        // open the map.
        assertEquals(View.GONE, summary.findViewById(R.id.btn_direction).getVisibility());
    }

    @Test
    public void alipayConfirmsTheLogonIdAfterARefusedOne() throws Exception {
        RefundModeActivity modes = refundMode(new Member(server, 220));
        click(modes, R.id.rvAlipay);
        AlipayMainActivity alipay = open(AlipayMainActivity.class, started(modes, AlipayMainActivity.class));
        ((EditText) alipay.findViewById(R.id.eTAlipay)).setText("not an account");
        click(alipay, R.id.btn_next);
        answer(string(R.string.verify_alipay_fail), string(R.string.ok));

        ((EditText) alipay.findViewById(R.id.eTAlipay)).setText("mei.lin@example.com");
        click(alipay, R.id.btn_next);
        AlipayConfirmActivity confirm = open(AlipayConfirmActivity.class, started(alipay, AlipayConfirmActivity.class));
        // The confirm screen shows the accepted logon id masked, keeping its first characters and
        // its domain.
        assertEquals("mei****@example.com", text(confirm, R.id.tv_alipay_login_id));
        // No confirmation dialog is shown for Alipay: the confirm screen's Next goes straight to
        // the summary.
        click(confirm, R.id.btn_next);
        MCOSummaryActivity summary = open(MCOSummaryActivity.class, started(confirm, MCOSummaryActivity.class));
        assertTrue(text(summary, R.id.tv_refund), text(summary, R.id.tv_refund).startsWith("Alipay | Refund Amount: SGD"));
    }
}
