package com.galtenia.touregopublic.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.scanner.fragment.ScanMerchantQRCodeFragment;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Job 15: Home's status button → receipts → confirm → cashier QR → the server's eTRS ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class NewPurchaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        Member.login(context);
        Member.categories(context);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Types one receipt into the open form; the photo comes from the camera as a file made for the run. */
    public static void typeReceipt(AddReceiptActivity add, String number, String amount, int category) throws Exception {
        ((EditText) add.findViewById(R.id.ed_receipt_number)).setText(number);
        ((EditText) add.findViewById(R.id.ed_amount)).setText(amount);
        ((Spinner) add.findViewById(R.id.spinner_category)).setSelection(category);
        idle();
        add.findViewById(R.id.btn_add_photo).performClick();
        idle();
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(add).getNextStartedActivityForResult();
        android.net.Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            f.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(add).receiveResult(capture.intent, android.app.Activity.RESULT_OK, null);
        idle();
    }

    public static AddReceiptActivity addReceiptFromHome() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.wrap_button_home_new_purchase).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddReceiptActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddReceiptActivity.class, next).setup().visible().get();
    }

    public static BarcodeResult cashierQr(String text) {
        return new BarcodeResult(new Result(Base64.encodeToString(text.getBytes(), Base64.NO_WRAP), null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void receiptsAndCashierQrMakeTheServersTicket() throws Exception {
        AddReceiptActivity add = addReceiptFromHome();
        typeReceipt(add, "NP-" + System.nanoTime(), "150.00", 1);
        add.findViewById(R.id.btn_add_another_receipt).performClick();
        idle();
        typeReceipt(add, "NQ-" + System.nanoTime(), "80.00", 2);
        add.findViewById(R.id.btn_confirm).performClick();
        idle();

        ConfirmReceiptDetailFragment confirm = shown(add, ConfirmReceiptDetailFragment.class);
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.btn_scan_qr_code).performClick();
        idle();
        ScanMerchantQRCodeFragment scan = shown(add, ScanMerchantQRCodeFragment.class);
        scan.barcodeResult(cashierQr("GT_11_101"));

        assertTrue(Member.until(() -> shown(add, EtrsDetailFragment.class) != null, 10));
        EtrsDetailFragment detail = shown(add, EtrsDetailFragment.class);
        assertEquals("SGD 230.00", ((TextView) detail.getView().findViewById(R.id.item_footer_etrs_total_sales)).getText().toString());
        assertEquals("SGD 10.00", ((TextView) detail.getView().findViewById(R.id.item_footer_etrs_refund_amount)).getText().toString());
    }

    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? Member.texts(d.getWindow().getDecorView()) : "";
    }

    @Test
    public void receiptOlderThanTwoMonthsIsRefused() throws Exception {
        AddReceiptActivity add = addReceiptFromHome();
        typeReceipt(add, "OLD-" + System.nanoTime(), "150.00", 1);
        add.findViewById(R.id.txt_date_picker).performClick();
        idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar old = java.util.Calendar.getInstance();
        old.add(java.util.Calendar.MONTH, -3);
        android.widget.DatePicker date = find(picker.getWindow().getDecorView(), android.widget.DatePicker.class);
        date.updateDate(old.get(java.util.Calendar.YEAR), old.get(java.util.Calendar.MONTH), old.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        add.findViewById(R.id.btn_confirm).performClick();
        idle();

        assertTrue(dialogText().contains(add.getString(R.string.add_receipt_error_submit_msg_more_than_two_months)));
        assertEquals(null, shown(add, ConfirmReceiptDetailFragment.class));
    }

    public static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void offlineTicketIsKeptAsDraftAndUploadedWhenTheNetworkReturns() throws Exception {
        AddReceiptActivity add = addReceiptFromHome();
        String number = "OFF-" + System.nanoTime();
        typeReceipt(add, number, "120.00", 3);
        add.findViewById(R.id.btn_confirm).performClick();
        idle();
        shown(add, ConfirmReceiptDetailFragment.class).getView().findViewById(R.id.btn_scan_qr_code).performClick();
        idle();
        String server = System.getProperty("galtenia.server");
        System.setProperty("galtenia.server", "http://127.0.0.1:9/");
        try {
            shown(add, ScanMerchantQRCodeFragment.class).barcodeResult(cashierQr("GT_12_201"));
            assertTrue(Member.until(() -> dialogText().contains(add.getString(R.string.add_ticket_no_connection_retry_later)), 10));
        } finally {
            System.setProperty("galtenia.server", server);
        }
        EtrsTicketHandler tickets = EtrsTicketHandler.getInstance(context);
        assertEquals(1, tickets.getAllTicketWithStatus(EtrsTicketModel.STATE.DRAFT).size());

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Member.until(() -> tickets.getAllTicketWithStatus(EtrsTicketModel.STATE.DRAFT).isEmpty(), 10));
        EtrsTicketModel uploaded = tickets.getTicketContainReceiptNumber(number);
        assertEquals(EtrsTicketModel.STATE.PROVISIONAL, uploaded.getStatus());
        assertEquals(120.0, uploaded.getSalesAmount(), 0.001);
        assertEquals(5.0, uploaded.getRefundAmount(), 0.001);
    }
}
