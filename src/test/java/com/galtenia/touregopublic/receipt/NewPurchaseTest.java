/*
 * Runs the new-purchase flow end to end against the test server. Home opens AddReceiptActivity,
 * receipts are typed with a camera photo, confirming shows ConfirmReceiptDetailFragment, and a
 * scanned cashier QR produces EtrsDetailFragment with the server's ticket. The public static
 * helpers chain in order: addReceiptFromHome, typeReceipt, confirmAndScan, then cashierQr. The
 * tests cover two purchases listed as two tickets, a QR code that is not a cashier's, a receipt
 * dated too far back, and an offline ticket that is kept as a draft and uploaded later.
 */
package com.galtenia.touregopublic.receipt;

import static com.galtenia.touregopublic.Drive.dialogText;
import static com.galtenia.touregopublic.receipt.Member.idle;
import static com.galtenia.touregopublic.receipt.Member.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.scanner.fragment.ScanMerchantQRCodeFragment;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: Home's status button → receipts → confirm → cashier QR → the server's eTRS ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class NewPurchaseTest {
    /**
     * The application context is shared by setUp, Member's helpers and the ticket handler, so all
     * of them see the same database and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        // Order matters. The login stores the token the app sends to the server, the categories
        // fill the category spinner, and the camera makes the photo button's capture intent
        // resolve so that Member.shoot finds a request.
        Member.login(context);
        Member.categories(context);
        Member.camera(context);
    }

    /** Types one receipt into the open form; the photo comes from the camera as a file made for the run. */
    public static void typeReceipt(AddReceiptActivity add, String number, String amount, int category) throws Exception {
        ((EditText) add.findViewById(R.id.ed_receipt_number)).setText(number);
        ((EditText) add.findViewById(R.id.ed_amount)).setText(amount);
        ((Spinner) add.findViewById(R.id.spinner_category)).setSelection(category);
        // Lets the spinner's selection callback run before the photo dialog opens.
        idle();
        add.findViewById(R.id.btn_add_photo).performClick();
        idle();
        // The latest dialog is the photo chooser that the add-photo button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        // Answers the capture request with a JPEG and RESULT_OK, as a camera app would.
        Member.shoot(add);
        idle();
    }

    public static AddReceiptActivity addReceiptFromHome() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.wrap_button_home_new_purchase).performClick();
        // The click is recorded, not launched, so the form is built from this intent; visible()
        // attaches the window so that the clicks and the layout happen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddReceiptActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddReceiptActivity.class, next).setup().visible().get();
    }

    /** Confirms the typed receipts and opens the cashier-QR scanner. */
    public static ScanMerchantQRCodeFragment confirmAndScan(AddReceiptActivity add) {
        add.findViewById(R.id.btn_confirm).performClick();
        idle();
        // shown returns null when no such fragment is in the manager, so this assert catches a
        // confirm that was refused.
        ConfirmReceiptDetailFragment confirm = shown(add, ConfirmReceiptDetailFragment.class);
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.btn_scan_qr_code).performClick();
        idle();
        return shown(add, ScanMerchantQRCodeFragment.class);
    }

    /** What the scanner's callback hands over for the cashier's QR code (Base64 of "..._retailer_cashier"). */
    public static BarcodeResult cashierQr(String text) {
        // NO_WRAP keeps a newline out of the Base64 text. By the pattern above, "GT_11_101" reads
        // as retailer 11 and cashier 101.
        return new BarcodeResult(new Result(Base64.encodeToString(text.getBytes(), Base64.NO_WRAP), null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void receiptsAndCashierQrMakeTheServersTicket() throws Exception {
        AddReceiptActivity add = addReceiptFromHome();
        typeReceipt(add, "NP-" + System.nanoTime(), "150.00", 1);
        add.findViewById(R.id.btn_add_another_receipt).performClick();
        idle();
        typeReceipt(add, "NQ-" + System.nanoTime(), "80.00", 2);
        // Calls the scanner's callback directly, so no camera preview is needed.
        confirmAndScan(add).barcodeResult(cashierQr("GT_11_101"));

        // The ticket comes back from the server asynchronously, so the test polls for up to 10.
        assertTrue(Drive.await(() -> shown(add, EtrsDetailFragment.class) != null, 10));
        EtrsDetailFragment detail = shown(add, EtrsDetailFragment.class);
        // 230.00 is the sum of the receipts, 150.00 + 80.00; the refund figure is the one the
        // server computed for that sale.
        assertEquals("SGD 230.00", ((TextView) detail.getView().findViewById(R.id.item_footer_etrs_total_sales)).getText().toString());
        assertEquals("SGD 10.00", ((TextView) detail.getView().findViewById(R.id.item_footer_etrs_refund_amount)).getText().toString());

        // a second purchase, with the first one's receipts kept on the phone
        add.finish();
        AddReceiptActivity again = addReceiptFromHome();
        typeReceipt(again, "NR-" + System.nanoTime(), "300.00", 3);
        confirmAndScan(again).barcodeResult(cashierQr("GT_12_201"));
        assertTrue(Drive.await(() -> shown(again, EtrsDetailFragment.class) != null, 10));

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.ll_view_refund).performClick();
        EtrsTicketActivity list = Robolectric.buildActivity(EtrsTicketActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ExpandableListView tickets = list.findViewById(R.id.lvErstTicket);
        // The adapter may be set after the list is shown, so the test waits until it holds two
        // groups, one for each ticket.
        assertTrue(Drive.await(() -> tickets.getExpandableListAdapter() != null && tickets.getExpandableListAdapter().getGroupCount() == 2, 10));
        String rows = Drive.texts(tickets);
        // rows doubles as the assertion message, so a failure shows what the list held.
        assertTrue(rows, rows.contains("230.00") && rows.contains("300.00"));
    }

    @Test
    public void aQrCodeThatIsNotTheCashiersShowsTheWrongCodeDialog() throws Exception {
        AddReceiptActivity add = addReceiptFromHome();
        typeReceipt(add, "URL-" + System.nanoTime(), "150.00", 1);
        // A plain URL is not the cashier's Base64 pattern, so the app must show its wrong-code
        // dialog instead of creating a ticket.
        confirmAndScan(add).barcodeResult(new BarcodeResult(new Result("http://example.com/menu", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(dialogText().contains(add.getString(R.string.scan_merchant_qr_code_wrong)));
    }

    @Test
    public void receiptOlderThanTwoMonthsIsRefused() throws Exception {
        AddReceiptActivity add = addReceiptFromHome();
        typeReceipt(add, "OLD-" + System.nanoTime(), "150.00", 1);
        // 92 days back is more than two months, so confirming must be refused.
        Member.pickDay(add.findViewById(R.id.txt_date_picker), -92);
        add.findViewById(R.id.btn_confirm).performClick();
        idle();

        assertTrue(dialogText().contains(add.getString(R.string.add_receipt_error_submit_msg_more_than_two_months)));
        // The confirm screen never opened, so the form stays in place.
        assertNull(shown(add, ConfirmReceiptDetailFragment.class));
    }

    @Test
    public void offlineTicketIsKeptAsDraftAndUploadedWhenTheNetworkReturns() throws Exception {
        AddReceiptActivity add = addReceiptFromHome();
        String number = "OFF-" + System.nanoTime();
        typeReceipt(add, number, "120.00", 3);
        ScanMerchantQRCodeFragment scan = confirmAndScan(add);
        // Points the app at a local port with nothing expected to listen, so the ticket upload
        // fails to connect.
        String server = System.getProperty("galtenia.server");
        System.setProperty("galtenia.server", "http://127.0.0.1:9/");
        try {
            scan.barcodeResult(cashierQr("GT_12_201"));
            assertTrue(Drive.await(() -> dialogText().contains(add.getString(R.string.add_ticket_no_connection_retry_later)), 10));
        } finally {
            // Restored in finally so a failed await cannot leave later steps or tests pointing at
            // the dead address.
            System.setProperty("galtenia.server", server);
        }
        EtrsTicketHandler tickets = EtrsTicketHandler.getInstance(context);
        // Exactly one draft was stored locally for the failed upload.
        assertEquals(1, tickets.getAllTicketWithStatus(EtrsTicketModel.STATE.DRAFT).size());

        // The connectivity broadcast prompts the app to retry its drafts, now against the restored
        // server.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Drive.await(() -> tickets.getAllTicketWithStatus(EtrsTicketModel.STATE.DRAFT).isEmpty(), 10));
        EtrsTicketModel uploaded = tickets.getTicketContainReceiptNumber(number);
        // Once uploaded, the ticket takes the server's provisional status, with the sale of 120.00
        // and the refund the server computed for it.
        assertEquals(EtrsTicketModel.STATE.PROVISIONAL, uploaded.getStatus());
        assertEquals(120.0, uploaded.getSalesAmount(), 0.001);
        assertEquals(5.0, uploaded.getRefundAmount(), 0.001);
    }
}
