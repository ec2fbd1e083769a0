/*
 * Walks the voucher screens against the test server: Home's tile and drawer, the catalogue and the
 * member's coupons, a voucher's detail, claiming, redeeming and liking, and the page screens. Rows
 * exist only after each RecyclerView is measured and laid out; popups come from the application's
 * latest PopupWindow. Navigation is read from the next started intent, then opened with Drive. Two
 * tests replace the catalogue screen's private Volley RequestQueue by reflection to inject failing
 * networks. One seeds its own StubServer through the galtenia.server property and restores the
 * shared one afterwards.
 */
package com.galtenia.touregopublic.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.stubserver.StubServer;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.Tourist;
import com.galtenia.touregopublic.voucher.activity.VoucherDetailActivity;
import com.galtenia.touregopublic.voucher.activity.VoucherListActivity;
import com.galtenia.touregopublic.voucher.activity.VoucherUPIActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        // Tourist here is the one imported from the touregopublic package, used through static
        // methods, not the member helper in this package.
        Tourist.storeConfig();
    }

    /** Lets the screens finish what they drew last while this test's data is there, then closes them. */
    @After
    public void settle() throws Exception {
        // The condition is never true, so this call spends its whole limit of 1 and its result is
        // ignored.
        Drive.await(() -> false, 1);
        Drive.closeAll();
    }

    private static int count(Activity activity, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // A screen that has not set its adapter yet counts as 0, so awaits can poll before the
        // first load.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the row at the position as the member would (the row's view, bound by its adapter). */
    private static void tapRow(RecyclerView view, int position, int target) {
        // A target of 0 clicks the row view itself; any other value clicks the child with that id
        // inside the row.
        View item = row(view, position);
        (target == 0 ? item : item.findViewById(target)).performClick();
    }

    /** The list's own row view at the position, laid out as on a screen. */
    private static View row(RecyclerView view, int position) {
        // A RecyclerView creates and binds view holders only during layout. Without this measure
        // and layout, findViewHolderForAdapterPosition returns null and the itemView access
        // throws. A position beyond what fits in 1920 pixels would too.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen sends its requests through this queue (its own network stands in for the device's). */
    private static void useQueue(Voucherlistnew list, RequestQueue queue) {
        try {
            // Requests made after the swap go through the given queue; any already queued on the
            // old one stay there. A renamed or removed field surfaces as an IllegalStateException
            // wrapping the reflection error.
            java.lang.reflect.Field field = Voucherlistnew.class.getDeclaredField("requestQueue");
            field.setAccessible(true);
            field.set(list, queue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PopupWindow popup() {
        // This is the most recent popup shown anywhere in the application, so it belongs to
        // whichever click opened one last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static RecyclerView popupList() {
        return Drive.find(popup().getContentView(), RecyclerView.class);
    }

    private static Intent started() {
        // Reads and removes the next started intent, whichever screen started it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void claimsAVoucherAndRedeemsItWithoutScanning() throws Exception {
        Tourist.signIn();
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class, null);
        home.findViewById(R.id.ll_voucher).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Voucherlistnew.class.getName(), next.getComponent().getClassName());
        Voucherlistnew list = Drive.open(Voucherlistnew.class, next);
        // The seeded catalogue is expected to give three rows.
        assertTrue(Drive.await(() -> count(list, R.id.recyclerView) == 3, 10));

        // a campaign of a partner's page opens that page
        tapRow(list.findViewById(R.id.recyclerView), 2, R.id.main_rl);
        next = started();
        assertEquals(VoucherWebViewActivity.class.getName(), next.getComponent().getClassName());
        VoucherWebViewActivity partner = Drive.open(VoucherWebViewActivity.class, next);
        // The page URL is the server base followed by the language segment and the page slug.
        assertEquals(TestSupport.server() + "en/page/night-safari", shadowOf((WebView) partner.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // category "Shopping" (the popup lists "all categories" first, then by name)
        list.findViewById(R.id.ll_left_cat_filter).performClick();
        RecyclerView categories = popupList();
        // Position 3 is the fourth entry; with the all-categories entry first, it is the third
        // category by name.
        tapRow(categories, 3, R.id.tv_name);
        // Filtering to that category leaves one voucher, and the filter label shows the chosen
        // name.
        assertTrue(Drive.await(() -> count(list, R.id.recyclerView) == 1, 10));
        assertEquals("Shopping", ((TextView) list.findViewById(R.id.txt_left_cat_fil)).getText().toString());

        // the welcome voucher's detail: claim it
        tapRow(list.findViewById(R.id.recyclerView), 0, R.id.main_rl);
        next = started();
        assertEquals(VoucherListdetailed.class.getName(), next.getComponent().getClassName());
        VoucherListdetailed detail = Drive.open(VoucherListdetailed.class, next);
        // The claim button shows only once the detail has loaded. After a claim it is hidden and
        // the redeem-access button is shown.
        assertTrue(Drive.await(() -> detail.findViewById(R.id.voucherclick).getVisibility() == View.VISIBLE, 10));
        detail.findViewById(R.id.voucherclick).performClick();
        assertTrue(Drive.await(() -> detail.findViewById(R.id.voucherredbutton).getVisibility() == View.VISIBLE, 10));
        assertEquals(View.GONE, detail.findViewById(R.id.voucherclick).getVisibility());

        // the claimed voucher opens as the member's own; redeemed without scanning, it shows its code
        detail.findViewById(R.id.voucherredbutton).performClick();
        next = started();
        // The redeem-access button opens a new detail for the member's own copy, marked by the
        // type extra "mine".
        assertEquals("mine", next.getStringExtra("type"));
        VoucherListdetailed mine = Drive.open(VoucherListdetailed.class, next);
        assertTrue(Drive.await(() -> mine.findViewById(R.id.btn_touristredeem).getVisibility() == View.VISIBLE, 10));
        // No code is shown before redemption.
        assertEquals(View.GONE, mine.findViewById(R.id.barcode).getVisibility());
        mine.findViewById(R.id.btn_touristredeem).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The check box is ticked before the redeem button is pressed.
        confirm.findViewById(R.id.rb_check).performClick();
        confirm.findViewById(R.id.btn_redeem).performClick();
        assertTrue(Drive.await(() -> Drive.dialogText().contains(mine.getString(R.string.dialog_redeem_success)), 10));
        TextView code = mine.findViewById(R.id.barcode);
        assertEquals(View.VISIBLE, code.getVisibility());
        // The code shown is GV followed by eight digits; its text is the failure message.
        assertTrue(code.getText().toString(), code.getText().toString().matches("GV\\d{8}"));

        // "my" coupons: the used voucher, greyed; filtered by where it is redeemable; sorted
        list.findViewById(R.id.mine).performClick();
        assertTrue(Drive.await(() -> count(list, R.id.recyclerViewcoupon) == 1, 10));
        View coupon = row(list.findViewById(R.id.recyclerViewcoupon), 0);
        // The redeemed coupon shows the used status.
        assertEquals(list.getString(R.string.used_text), ((TextView) coupon.findViewById(R.id.status_text)).getText().toString());
        list.findViewById(R.id.ll_cat_filter).performClick();
        // The voucher is redeemable downtown, so the airport filter leaves no coupon and the
        // downtown filter brings it back.
        popup().getContentView().findViewById(R.id.txt_filter_airport).performClick();
        assertTrue(Drive.await(() -> count(list, R.id.recyclerViewcoupon) == 0, 10));
        list.findViewById(R.id.ll_cat_filter).performClick();
        popup().getContentView().findViewById(R.id.txt_filter_downtown).performClick();
        assertTrue(Drive.await(() -> count(list, R.id.recyclerViewcoupon) == 1, 10));
        list.findViewById(R.id.ll_cat_az).performClick();
        popup().getContentView().findViewById(R.id.txt_filter_atoz).performClick();
        // Sorting reloads the list; with one coupon the count stays 1.
        assertTrue(Drive.await(() -> count(list, R.id.recyclerViewcoupon) == 1, 10));
    }

    /** Opens the catalogue's welcome voucher (as its row does), claims it and returns the intent of the member's own voucher. */
    private static Intent claimWelcomeVoucher() throws Exception {
        // Campaign 1 with status -1 and the catalogue type. The redeemableat value "downtown" is
        // what the location filter in the main test matches.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), VoucherListdetailed.class).putExtra("campainid", "1").putExtra("type", "catalog")
                .putExtra("name", "Welcome S$5 voucher").putExtra("id", "1").putExtra("status", "-1").putExtra("redeemableat", "downtown");
        VoucherListdetailed detail = Drive.open(VoucherListdetailed.class, row);
        assertTrue(Drive.await(() -> detail.findViewById(R.id.voucherclick).getVisibility() == View.VISIBLE, 10));
        detail.findViewById(R.id.voucherclick).performClick();
        assertTrue(Drive.await(() -> detail.findViewById(R.id.voucherredbutton).getVisibility() == View.VISIBLE, 10));
        detail.findViewById(R.id.voucherredbutton).performClick();
        // The intent returned is the one the redeem-access button starts, for the member's own
        // copy.
        return started();
    }

    private static void redeem(VoucherListdetailed mine) throws Exception {
        // Only starts the redemption; callers await the resulting dialog text themselves.
        assertTrue(Drive.await(() -> mine.findViewById(R.id.btn_touristredeem).getVisibility() == View.VISIBLE, 10));
        mine.findViewById(R.id.btn_touristredeem).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.rb_check).performClick();
        confirm.findViewById(R.id.btn_redeem).performClick();
    }

    @Test
    public void aFailedReloadOfTheMembersCouponsEmptiesTheListOnScreen() throws Exception {
        Tourist.signIn();
        claimWelcomeVoucher();
        Voucherlistnew list = Drive.open(Voucherlistnew.class, new Intent(RuntimeEnvironment.getApplication(), Voucherlistnew.class));
        list.findViewById(R.id.mine).performClick();
        assertTrue(Drive.await(() -> count(list, R.id.recyclerViewcoupon) == 1, 10));
        // A one-element array lets the anonymous observer set the flag. onChanged fires for
        // notifyDataSetChanged, not for item-range notifications, so the flag shows that a full
        // data change was signalled.
        boolean[] told = new boolean[1];
        ((RecyclerView) list.findViewById(R.id.recyclerViewcoupon)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // the network is gone for the next reload
        RequestQueue offline = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        // start launches the queue's dispatcher threads; without it requests would only wait in
        // the queue.
        offline.start();
        useQueue(list, offline);
        // Sorting triggers a reload of the member's coupons, which now goes to the failing queue.
        list.findViewById(R.id.ll_cat_az).performClick();
        popup().getContentView().findViewById(R.id.txt_filter_atoz).performClick();
        assertTrue(Drive.await(() -> told[0], 10));
        // After the failed reload the adapter holds no coupons.
        assertEquals(0, count(list, R.id.recyclerViewcoupon));
    }

    @Test
    public void theCataloguePagesOnPastAFailedPageAndAPageWithoutVouchers() throws Exception {
        // 25 campaigns: the first ten and the last five show as vouchers, the ten between as banners only
        StubServer own = TestSupport.server(seed -> {
            JsonObject voucher = seed.getAsJsonArray("campaigns").get(0).getAsJsonObject();
            JsonArray campaigns = new JsonArray();
            for (int i = 1; i <= 25; i++) {
                // deepCopy gives each campaign its own files array. Without it every copy would
                // share one, and setting the banner zone would turn all 25 into banners.
                JsonObject campaign = voucher.deepCopy();
                // Ids run from 101 to 125.
                campaign.addProperty("id", 100 + i);
                if (i > 10 && i <= 20) campaign.getAsJsonArray("files").get(0).getAsJsonObject().getAsJsonObject("pivot").addProperty("zone_section", "banner");
                campaigns.add(campaign);
            }
            seed.add("campaigns", campaigns);
        });
        String shared = TestSupport.server();
        // Saved so the finally block can restore the shared server; screens opened below talk to
        // the own server.
        System.setProperty("galtenia.server", own.url());
        try {
            // the network fails the first request for page 2
            Network network = new BasicNetwork(new HurlStack());
            boolean[] failed = new boolean[1];
            RequestQueue flaky = new RequestQueue(new NoCache(), request -> {
                // Only the first request whose URL contains page=2 fails; the flag lets any later
                // request for page 2 through.
                if (request.getUrl().contains("&page=2&") && !failed[0]) {
                    failed[0] = true;
                    throw new NoConnectionError();
                }
                return network.performRequest(request);
            });
            flaky.start();
            // The extra argument gives Drive.open a hook that installs the flaky queue on the
            // screen.
            Voucherlistnew list = Drive.open(Voucherlistnew.class, new Intent(RuntimeEnvironment.getApplication(), Voucherlistnew.class), screen -> useQueue(screen, flaky));
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            // Page 1 gives 10 voucher rows; a child count above 0 means rows are laid out, so
            // scrolling can reach the end.
            assertTrue(Drive.await(() -> count(list, R.id.recyclerView) == 10 && rows.getChildCount() > 0, 10));
            // the member scrolls to the end, and once more after page 2 failed
            assertTrue(Drive.await(() -> {
                // Each poll scrolls up one pixel and then far down, so every poll is a fresh
                // scroll to the end. The first fails page 2, and later ones load on past the
                // banner-only campaigns until the last five vouchers arrive: 10 + 5 = 15.
                rows.scrollBy(0, -1);
                rows.scrollBy(0, 100000);
                return count(list, R.id.recyclerView) == 15;
            }, 10));
        } finally {
            // Runs even when an assertion fails: the screens close, the shared URL is restored and
            // the own server stops.
            Drive.closeAll();
            System.setProperty("galtenia.server", shared);
            own.stop();
        }
    }

    @Test
    public void aVoucherRedeemedOnceIsRefusedTheSecondTime() throws Exception {
        Tourist.signIn();
        Intent own = claimWelcomeVoucher();
        // the voucher open on two screens: redeemed on the first, the second is refused by the server
        VoucherListdetailed first = Drive.open(VoucherListdetailed.class, own);
        VoucherListdetailed second = Drive.open(VoucherListdetailed.class, own);
        redeem(first);
        assertTrue(Drive.await(() -> Drive.dialogText().contains(first.getString(R.string.dialog_redeem_success)), 10));
        // The second redemption is refused, and the expired-voucher message is expected.
        redeem(second);
        assertTrue(Drive.await(() -> Drive.dialogText().contains(second.getString(R.string.dialog_voucher_expired)), 10));
        // The refused screen reveals no code.
        assertEquals(View.GONE, second.findViewById(R.id.barcode).getVisibility());
    }

    @Test
    public void favouriteVouchersStayAcrossRestarts() throws Exception {
        Tourist.signIn();
        // Campaign 2, opened as from the catalogue and redeemable at the airport.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), VoucherListdetailed.class).putExtra("campainid", "2").putExtra("type", "catalog")
                .putExtra("name", "10% off cameras").putExtra("id", "voucher").putExtra("status", "-1").putExtra("redeemableat", "airport");
        VoucherListdetailed detail = Drive.open(VoucherListdetailed.class, row);
        assertTrue(Drive.await(() -> detail.findViewById(R.id.ll_like).getVisibility() == View.VISIBLE, 10));
        detail.findViewById(R.id.ll_like).performClick();

        // the app is started anew; the drawer's Favourites ▸ Vouchers lists the voucher from the database
        TestSupport.freshDatabase();
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class, null);
        // The favourites entry opens a submenu whose voucher entry starts the favourite voucher
        // list.
        home.findViewById(R.id.btn_menu_favourite_shop).performClick();
        home.findViewById(R.id.btn_menu_voucher_favourite).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FavouriteVoucherList.class.getName(), next.getComponent().getClassName());
        FavouriteVoucherList favourites = Drive.open(FavouriteVoucherList.class, next);
        // Counted at once, without Drive.await, so the list must already be filled when the screen
        // opens.
        assertEquals(1, count(favourites, R.id.recyclerView));

        // opened from there it shows as a favourite; a tap on the heart removes it
        tapRow(favourites.findViewById(R.id.recyclerView), 0, R.id.main_rl);
        next = started();
        // The row's intent carries campaign 2, the voucher liked above.
        assertEquals("2", next.getStringExtra("campainid"));
        VoucherListdetailed again = Drive.open(VoucherListdetailed.class, next);
        assertTrue(Drive.await(() -> again.findViewById(R.id.ll_like).getVisibility() == View.VISIBLE, 10));
        again.findViewById(R.id.ll_like).performClick();
        // A second tap on the heart unlikes the voucher, so the favourites list, opened again,
        // counts zero right away.
        assertEquals(0, count(Drive.open(FavouriteVoucherList.class, next), R.id.recyclerView));
    }

    @Test
    public void drawerVoucherListShowsTheMembersCouponsAndUPlanAnswers() throws Exception {
        Tourist.signIn();
        // The claimed voucher is what the drawer's voucher list is expected to show as its single
        // row.
        claimWelcomeVoucher();
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class, null);
        // The voucher entry expands the drawer submenu, and its sub entry opens the member's
        // voucher list.
        home.findViewById(R.id.btn_menu_voucher).performClick();
        home.findViewById(R.id.btn_menu_voucher_sub).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VoucherListActivity.class.getName(), next.getComponent().getClassName());
        VoucherListActivity list = Drive.open(VoucherListActivity.class, next);
        assertTrue(Drive.await(() -> count(list, R.id.recyclerView) == 1, 10));
        View row = row(list.findViewById(R.id.recyclerView), 0);
        // The row's text, as Drive.texts gives it, begins with the claimed voucher's title.
        assertTrue(Drive.texts(row).startsWith("Welcome S$5 voucher"));
        row.performClick();
        next = started();
        assertEquals(VoucherDetailActivity.class.getName(), next.getComponent().getClassName());
        VoucherDetailActivity detail = Drive.open(VoucherDetailActivity.class, next);
        assertEquals("Welcome S$5 voucher", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.barcode_container).getVisibility());
        // The detail shows a code of GV followed by eight digits.
        assertTrue(((TextView) detail.findViewById(R.id.barcode_text)).getText().toString().matches("GV\\d{8}"));

        // U-Plan: without a completed Mobile Check-Out refund the server's answer is shown
        home.findViewById(R.id.btn_menu_voucher).performClick();
        home.findViewById(R.id.btn_menu_uplan_sub).performClick();
        // This member has no completed check-out refund, so the server's refusal text is expected
        // in a dialog.
        assertTrue(Drive.await(() -> Drive.dialogText().contains("A U-Plan voucher needs a completed Mobile Check-Out refund."), 10));
    }

    @Test
    public void uPlanOpensTheVoucherPageAfterAMobileCheckOutRefund() throws Exception {
        Tourist.signIn();
        // Records a completed check-out refund, the condition for the uplan entry to open a page.
        Tourist.hadMobileCheckOutRefund();
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class, null);
        Drive.await(() -> false, 1); // Home's own U-Plan check answers first
        home.findViewById(R.id.btn_menu_voucher).performClick();
        home.findViewById(R.id.btn_menu_uplan_sub).performClick();
        // peekNextStartedActivity looks without removing, so started() below still receives the
        // intent.
        assertTrue(Drive.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10));
        Intent next = started();
        assertEquals(VoucherUPIActivity.class.getName(), next.getComponent().getClassName());
        // the page the server names, posted the member's data (the WebView posts it)
        assertEquals(TestSupport.server() + "en/page/uplan", next.getStringExtra("url"));
        assertTrue(next.getStringExtra("postData"), next.getStringExtra("postData").startsWith("member_id="));
        // Opening the page screen with that intent checks that it starts without failing.
        Drive.open(VoucherUPIActivity.class, next);
    }
}
