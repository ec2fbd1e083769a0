package com.galtenia.touregopublic.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Tourist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 23: Home "Voucher" → the catalogue and "my" coupons → a voucher's detail → claim → redeem without scanning. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        Tourist.storeConfig();
    }

    private static int count(Activity activity, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the row at the position as the member would (the row's view, bound by its adapter). */
    private static void tapRow(RecyclerView view, int position, int target) {
        RecyclerView.Adapter adapter = view.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(target).performClick();
    }

    private static RecyclerView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return Tourist.find(popup.getContentView(), RecyclerView.class);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void claimsAVoucherAndRedeemsItWithoutScanning() throws Exception {
        Tourist.signIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.ll_voucher).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Voucherlistnew.class.getName(), next.getComponent().getClassName());
        Voucherlistnew list = Robolectric.buildActivity(Voucherlistnew.class, next).setup().get();
        assertTrue(Tourist.await(() -> count(list, R.id.recyclerView) == 3, 10));

        // category "Shopping" (the popup lists "all categories" first, then by name)
        list.findViewById(R.id.ll_left_cat_filter).performClick();
        RecyclerView categories = popupList();
        tapRow(categories, 3, R.id.tv_name);
        assertTrue(Tourist.await(() -> count(list, R.id.recyclerView) == 1, 10));
        assertEquals("Shopping", ((TextView) list.findViewById(R.id.txt_left_cat_fil)).getText().toString());

        // the welcome voucher's detail: claim it
        tapRow(list.findViewById(R.id.recyclerView), 0, R.id.main_rl);
        next = started();
        assertEquals(VoucherListdetailed.class.getName(), next.getComponent().getClassName());
        VoucherListdetailed detail = Robolectric.buildActivity(VoucherListdetailed.class, next).setup().get();
        assertTrue(Tourist.await(() -> detail.findViewById(R.id.voucherclick).getVisibility() == View.VISIBLE, 10));
        detail.findViewById(R.id.voucherclick).performClick();
        assertTrue(Tourist.await(() -> detail.findViewById(R.id.voucherredbutton).getVisibility() == View.VISIBLE, 10));
        assertEquals(View.GONE, detail.findViewById(R.id.voucherclick).getVisibility());

        // the claimed voucher opens as the member's own; redeemed without scanning, it shows its code
        detail.findViewById(R.id.voucherredbutton).performClick();
        next = started();
        assertEquals("mine", next.getStringExtra("type"));
        VoucherListdetailed mine = Robolectric.buildActivity(VoucherListdetailed.class, next).setup().get();
        assertTrue(Tourist.await(() -> mine.findViewById(R.id.btn_touristredeem).getVisibility() == View.VISIBLE, 10));
        assertEquals(View.GONE, mine.findViewById(R.id.barcode).getVisibility());
        mine.findViewById(R.id.btn_touristredeem).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.rb_check).performClick();
        confirm.findViewById(R.id.btn_redeem).performClick();
        assertTrue(Tourist.await(() -> Tourist.dialogText().contains(mine.getString(R.string.dialog_redeem_success)), 10));
        TextView code = mine.findViewById(R.id.barcode);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertTrue(code.getText().toString(), code.getText().toString().matches("GV\\d{8}"));
    }
}
