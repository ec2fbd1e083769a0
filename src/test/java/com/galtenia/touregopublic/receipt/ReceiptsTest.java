/*
 * Covers receipts reached from the refund wallet: Home opens RefundScreenActivity, which opens the
 * SummaryReceiptActivity list, and a row opens ReceiptDetailFragment, where photos are added with
 * the camera or the album and deleted. Each test first creates a ticket on the server with
 * Member.purchase, using the token stored in setUp, then waits until Home has brought that ticket
 * into the local database. Photo counts are checked at the server through serverImages. The cases
 * are adding and deleting a photo, a stored image that no longer loads, an album pick without a
 * file path, and a photo that arrives after the list was recreated.
 */
package com.galtenia.touregopublic.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.refund.activity.RefundScreenActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** Job 17: the receipts list from the refund wallet, a receipt's detail, adding and removing its photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ReceiptsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set anew in each setUp; every server call in a test uses it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        token = Member.login(context);
        Member.categories(context);
        Member.camera(context);
    }

    static int serverImages(String token, long ticketId) throws Exception {
        // Reads only the first receipt of the first package, which matches the single-receipt
        // ticket that Member.purchase sends.
        JSONObject t = Drive.call("etrs/getDetailEtrsTicket", token, new JSONObject().put("etrs_id", ticketId)).getJSONObject("data");
        return t.getJSONArray("ticket_info").getJSONObject(0).getJSONArray("packages").getJSONObject(0)
                .getJSONArray("receipts").getJSONObject(0).getJSONArray("listimages").length();
    }

    @Test
    public void receiptPhotoAddedAndRemovedIsUploadedAgain() throws Exception {
        // A 150 purchase at merchant 11, cashier 101, the same pair the cashier QR "GT_11_101"
        // carries in the purchase tests.
        JSONObject ticket = Member.purchase(token, 11, 101, 150);
        long ticketId = ticket.getLong("ticketId");

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The ticket reaches the local database only after Home has fetched it, so the walk
        // through the screens waits for exactly one.
        assertTrue(Drive.await(() -> EtrsTicketHandler.getInstance(context).getAllTicket().size() == 1, 10));
        home.findViewById(R.id.ll_refund_wallet).performClick();
        RefundScreenActivity wallet = Robolectric.buildActivity(RefundScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        wallet.findViewById(R.id.refund_wallet_receipt_button).performClick();
        // visible() lets the list lay out its rows; getChildAt(0) returns null without it.
        SummaryReceiptActivity receipts = Robolectric.buildActivity(SummaryReceiptActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().visible().get();
        Member.idle();

        ListView list = receipts.findViewById(R.id.list_ticket);
        assertEquals(1, list.getAdapter().getCount());
        String row = Drive.texts(list.getChildAt(0));
        // The merchant's name comes from the server's data for merchant 11, not from anything the
        // test sent.
        assertTrue(row, row.contains("Orchard Fashion Pte Ltd") && row.contains("150.00"));
        list.getChildAt(0).performClick();
        Member.idle();
        // The detail fragment is added under its class name as tag, so it is looked up that way.
        ReceiptDetailFragment detail = (ReceiptDetailFragment) receipts.getSupportFragmentManager().findFragmentByTag(ReceiptDetailFragment.class.getName());
        assertTrue(Drive.texts(detail.getView()).contains("Orchard Fashion Pte Ltd"));

        detail.getView().findViewById(R.id.btn_add_photo).performClick();
        Member.idle();
        // The chooser's option is found by its text, so the lookup follows the string resource
        // rather than a view id.
        View take = Drive.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), receipts.getString(R.string.take_photo), false);
        take.performClick();
        Member.shoot(receipts);
        // The upload runs in the background, so the server's count is polled for up to 10.
        assertTrue(Drive.await(() -> serverImagesQuiet(ticketId) == 1, 10));

        // the photo is now the server's; its delete button shows once the image has loaded
        assertTrue(Drive.await(() -> deleteButton(detail.getView()) != null, 10));
        // The button is fetched again, since the one found while polling may be gone.
        deleteButton(detail.getView()).performClick();
        assertTrue(Drive.await(() -> serverImagesQuiet(ticketId) == 0, 10));
    }

    @Test
    public void aPhotoThatNoLongerLoadsDoesNotHoldBackTheUploadOfANewOne() throws Exception {
        long ticketId = Member.purchase(token, 11, 101, 150).getLong("ticketId");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        assertTrue(Drive.await(() -> EtrsTicketHandler.getInstance(context).getAllTicket().size() == 1, 10));
        // Gives the receipt an image URL on the test server that points to a missing file, so
        // loading it fails.
        android.content.ContentValues gone = new android.content.ContentValues(); // a server photo that is gone
        gone.put("listImages", TestSupport.server() + "files/gone.jpg");
        // With no selection, the update reaches every receipt row the provider matches; here that
        // is the single receipt of this test.
        context.getContentResolver().update(com.galtenia.contentproviders.AbstractProvider.getUri("Receipt"), gone, null, null);
        home.findViewById(R.id.ll_refund_wallet).performClick();
        RefundScreenActivity wallet = Robolectric.buildActivity(RefundScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        wallet.findViewById(R.id.refund_wallet_receipt_button).performClick();
        SummaryReceiptActivity receipts = Robolectric.buildActivity(SummaryReceiptActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().visible().get();
        Member.idle();
        ((ListView) receipts.findViewById(R.id.list_ticket)).getChildAt(0).performClick();
        Member.idle();
        ReceiptDetailFragment detail = (ReceiptDetailFragment) receipts.getSupportFragmentManager().findFragmentByTag(ReceiptDetailFragment.class.getName());
        detail.getView().findViewById(R.id.btn_add_photo).performClick();
        Member.idle();
        Drive.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), receipts.getString(R.string.take_photo), false).performClick();
        Member.shoot(receipts);
        // The broken URL was set only on the phone, so the server holds exactly the new photo, a
        // count of 1.
        assertTrue(Drive.await(() -> serverImagesQuiet(ticketId) == 1, 10));
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate the list.
     */
    private org.robolectric.android.controller.ActivityController<SummaryReceiptActivity> openReceipts() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        assertTrue(Drive.await(() -> EtrsTicketHandler.getInstance(context).getAllTicket().size() == 1, 10));
        home.findViewById(R.id.ll_refund_wallet).performClick();
        RefundScreenActivity wallet = Robolectric.buildActivity(RefundScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        wallet.findViewById(R.id.refund_wallet_receipt_button).performClick();
        org.robolectric.android.controller.ActivityController<SummaryReceiptActivity> c =
                Robolectric.buildActivity(SummaryReceiptActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().visible();
        Member.idle();
        return c;
    }

    @Test
    public void albumPickWithoutAFilePathLeavesTheReceiptAsItWas() throws Exception {
        Member.purchase(token, 11, 101, 150);
        SummaryReceiptActivity receipts = openReceipts().get();
        ((ListView) receipts.findViewById(R.id.list_ticket)).getChildAt(0).performClick();
        Member.idle();
        ReceiptDetailFragment detail = Member.shown(receipts, ReceiptDetailFragment.class);
        detail.getView().findViewById(R.id.btn_add_photo).performClick();
        Member.idle();
        // Choosing a file starts a picker for result, and the next line answers that recorded
        // request.
        Drive.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), receipts.getString(R.string.btn_select_file), false).performClick();
        // a picker whose provider gives no file path
        shadowOf(receipts).receiveResult(shadowOf(receipts).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://com.example.photos/image/7")));
        Member.idle();
        // The detail must still be shown after a pick whose URI gives no file path.
        assertTrue(detail.isAdded());
    }

    @Test
    public void photoTakenWhileTheListWasRecreatedIsUploaded() throws Exception {
        long ticketId = Member.purchase(token, 11, 101, 150).getLong("ticketId");
        org.robolectric.android.controller.ActivityController<SummaryReceiptActivity> c = openReceipts();
        ((ListView) c.get().findViewById(R.id.list_ticket)).getChildAt(0).findViewById(R.id.btn_camera).performClick();
        // Destroys and rebuilds the activity while the capture is outstanding, and the photo is
        // then delivered to the new instance.
        c.recreate();
        Member.shoot(c.get());
        assertTrue(Drive.await(() -> serverImagesQuiet(ticketId) == 1, 10));
    }

    /**
     * Turns the checked exception into an AssertionError so the call fits inside the await
     * lambdas.
     */
    private int serverImagesQuiet(long ticketId) {
        try {
            return serverImages(token, ticketId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches depth-first for a photo's delete button and returns null until one is visible, so
     * await keeps polling until the image has loaded.
     */
    static View deleteButton(View root) {
        if (root instanceof com.galtenia.touregopublic.customui.ViewPagerForImageContainer) {
            // Inside an image pager only the first page is checked. If that page is not deletable,
            // the search goes on through the pager's children.
            View page = ((android.view.ViewGroup) root).getChildCount() > 0 ? ((android.view.ViewGroup) root).getChildAt(0) : null;
            if (page instanceof com.galtenia.touregopublic.customui.CustomImageDeletable) {
                View b = ((com.galtenia.touregopublic.customui.CustomImageDeletable) page).getBtnDelete();
                // A hidden button counts as not found.
                return b.getVisibility() == View.VISIBLE ? b : null;
            }
        }
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = deleteButton(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
