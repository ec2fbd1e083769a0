/*
 * Tests the participating-outlet screens reached from Home's Merchants entry under Robolectric
 * against the test server: the list sorted by distance from a fixed position, keyword search,
 * category and mall spinners, the outlet detail with its banner, the web map and its JavaScript
 * like callback, and favourites kept across restarts. A few custom widgets are also built in code
 * and restored from saved state. setUp stores the config and the device's position before any
 * screen opens. openFromHome builds the list screen in stages so the spinners report their first
 * selection before the first search. rows() renders every adapter row to text for the assertions.
 */
package com.galtenia.touregopublic.participatingmechant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtenia.TestSupport;
import com.galtenia.commons.wg.CategorySpinnerView;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.BannerModel;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.Tourist;
import com.galtenia.touregopublic.customui.SliderImageViewNew;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet.FavoriteOutletActivity;
import com.galtenia.widget.ExpandableTextViewWithButton;
import com.galtenia.widget.LoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/** Job 22: Home "Merchants" → the outlet list (search, filters, distance), likes, the outlet's detail and map. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {

    /**
     * The position is set before any screen opens, so every distance in the rows is measured from
     * it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        Tourist.storeConfig();
        Tourist.standAt(1.3048, 103.8318); // Orchard Road
    }

    /** Lets the screens finish what they drew last while this test's data is there, then closes them. */
    @After
    public void settle() throws Exception {
        // The condition never holds, so this just waits out the full limit of 1 and lets pending
        // responses land before the screens close.
        Drive.await(() -> false, 1);
        Drive.closeAll();
    }

    private OutLetListActivity openFromHome() throws Exception {
        // Home is opened with no intent, the same way the other tests reach it here.
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class, null);
        home.findViewById(R.id.llMerchants).performClick();
        // The first activity Home starts has to be the outlet list; any other screen fails the
        // assertion.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OutLetListActivity.class.getName(), next.getComponent().getClassName());
        // as on a device, the screen is drawn (its spinners report their first selection) before the
        // location service answers and the first search goes out
        ActivityController<OutLetListActivity> list = Drive.keep(Robolectric.buildActivity(OutLetListActivity.class, next)).create().start().visible();
        // 50 ms of main-looper time runs the spinners' posted selection callbacks before resume()
        // starts the location lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.resume().get();
    }

    /**
     * Each row is built with getView and no recycled view, so every row is rendered, not only
     * those laid out on screen. Line breaks inside a row become |, and each row ends with a
     * newline. Three rows give a string that split("\n") cuts into 3, because the trailing empty
     * piece is dropped. An empty or missing adapter gives "", which the tests compare directly.
     */
    private static String rows(OutLetListActivity list) {
        ListView view = list.findViewById(R.id.lvParticipating);
        ListAdapter adapter = view.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            b.append(Drive.texts(adapter.getView(i, null, view)).replace('\n', '|')).append('\n');
        }
        return b.toString();
    }

    @Test
    public void searchesFiltersAndOpensAnOutlet() throws Exception {
        // A member is signed in so that the like buttons and the map page's like state have a
        // user.
        Tourist.signIn();
        OutLetListActivity list = openFromHome();
        // nearest first, distances from where the device stands
        assertTrue(Drive.await(() -> rows(list).split("\n").length == 3, 10));
        assertTrue(rows(list), rows(list).startsWith("Orchard Beauty|"));
        assertTrue(rows(list), rows(list).contains("Bayfront Electronics|Show on map|3.83 km|2 Bayfront Avenue #B1-05, 018972|1 |Voucher"));

        ((EditText) list.findViewById(R.id.ed_search)).setText("orchard");
        list.findViewById(R.id.btn_search).performClick();
        // The keyword "orchard" leaves two of the three outlets.
        assertTrue(Drive.await(() -> rows(list).split("\n").length == 2, 10));

        // category "Beauty": position 0 is the hint, 1 the default item, the categories follow
        CategorySpinnerView category = list.findViewById(R.id.spinnerCategory);
        // false applies the selection without animation; the spinner's listener still starts a new
        // search.
        category.setSelection(5, false);
        assertTrue(Drive.await(() -> rows(list).split("\n").length == 1, 10));
        assertTrue(rows(list), rows(list).startsWith("Orchard Beauty|"));

        ((EditText) list.findViewById(R.id.ed_search)).setText("");
        category.setSelection(1, false); // back to all categories
        // With the keyword cleared and all categories selected, all three outlets come back before
        // the mall filter applies.
        assertTrue(Drive.await(() -> rows(list).split("\n").length == 3, 10));
        CategorySpinnerView mall = list.findViewById(R.id.spinnerMall);
        mall.setSelection(2, false); // malls by name: Marina Bay Shoppes first
        assertTrue(Drive.await(() -> rows(list).startsWith("Bayfront Electronics|") && rows(list).split("\n").length == 1, 10));

        // the outlet's detail with its voucher banner (one campaign of merchant 12)
        ListView rows = list.findViewById(R.id.lvParticipating);
        // Row 0 is the single outlet left by the mall filter; the click starts its detail screen.
        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OutletDetailActivity.class.getName(), next.getComponent().getClassName());
        OutletDetailActivity detail = Drive.open(OutletDetailActivity.class, next);
        // the banner pager (the photo slider above it has a pager of the same id)
        AutoScrollViewPager banners = Drive.find(detail.getWindow().getDecorView(), AutoScrollViewPager.class);
        // One voucher campaign for the merchant gives exactly one banner page.
        assertTrue(Drive.await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1, 10));
        String shown = Drive.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bayfront Electronics") && shown.contains("2 Bayfront Avenue #B1-05, 018972") && shown.contains("+65 6987 6543"));

        // its map: without Play Services the app shows the server's web map, told where the member stands
        detail.findViewById(R.id.txt_address).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapOuletWebviewActivity.class.getName(), next.getComponent().getClassName());
        MapOuletWebviewActivity map = Drive.open(MapOuletWebviewActivity.class, next);
        ShadowWebView web = shadowOf((WebView) map.findViewById(R.id.wvMap));
        assertTrue(Drive.await(() -> web.getLastLoadedUrl() != null, 5));
        // Tourist.page fetches the loaded URL with the same extra headers, which gives the page's
        // HTML as the web view received it.
        String page = Tourist.page(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders());
        // The page shows the outlet's distance and a like button for outlet 2 in its not-liked
        // state.
        assertTrue(page, page.contains("Bayfront Electronics 3.83 km <button onclick=\"AndroidInterface.onClickLike('2',false)"));

        // the page's like button calls the app back; the like is kept and handed back to the list
        Object js = web.getJavascriptInterface("AndroidInterface");
        // The bridge object's method is found by reflection, and setAccessible lets the test call
        // it even if the class is not public.
        Method onClickLike = js.getClass().getMethod("onClickLike", String.class, boolean.class);
        onClickLike.setAccessible(true);
        assertEquals(true, onClickLike.invoke(js, "2", false));
        // Going back puts the liked outlet ids into the result intent, so the list can update its
        // like icons.
        map.onBackPressed();
        // Outlet 2 is the only id handed back.
        assertEquals(Arrays.asList(2), shadowOf(map).getResultIntent().getIntegerArrayListExtra(OutLetListActivity.FAVORITE_STATUS));
        UserModel member = UserHandler.getInstance(map).getCurrentUser();
        // The like is also stored on the current user, not only in the result.
        assertTrue(member.checkLike("2", map));
    }

    @Test
    public void theOutletScreensWidgetsWorkWhenBuiltInCodeOrRestored() throws Exception {
        // A plain activity serves as the host for the widgets built in code.
        android.app.Activity screen = Drive.open(android.app.Activity.class);
        // the banner carousel takes the banners themselves
        screen.setContentView(new SliderImageViewNew(screen, Arrays.asList(new BannerModel("1", TestSupport.server() + "files/seed-banner.png",
                "1", "", "", "Banner", "", ""), new BannerModel("2", "", "2", "", "", "Empty", "", "")), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.slider_thumbnail));

        // a list's paging survives its state being saved and restored
        LoadMoreListView pages = new LoadMoreListView(screen);
        // Hierarchy state is saved under the view's id, so both lists need the same id for the
        // page index to carry over.
        pages.setId(R.id.lvParticipating);
        pages.setPageIndex(3);
        android.util.SparseArray<android.os.Parcelable> state = new android.util.SparseArray<>();
        pages.saveHierarchyState(state);
        LoadMoreListView restored = new LoadMoreListView(screen);
        restored.setId(R.id.lvParticipating);
        restored.restoreHierarchyState(state);
        // The restored list reports page 3, as saved.
        assertEquals(3, restored.getCurrentPage());

        // the expandable text built in code
        ExpandableTextViewWithButton text = new ExpandableTextViewWithButton(screen);
        text.setMaxLines(2);
        // Html.fromHtml gives a Spanned; the check is that the built view still shows its text.
        text.setText(android.text.Html.fromHtml("Open daily"));
        assertTrue(Drive.texts(text).contains("Open daily"));
    }

    @Test
    public void searchWithoutMatchAndListingWithoutOutletsEmptyTheList() throws Exception {
        // No member is signed in: the list loads without one.
        OutLetListActivity list = openFromHome();
        assertTrue(Drive.await(() -> rows(list).split("\n").length == 3, 10));

        // a keyword nothing matches: an empty result, the app says so
        ((EditText) list.findViewById(R.id.ed_search)).setText("submarine");
        list.findViewById(R.id.btn_search).performClick();
        // An empty search result shows a dialog and empties the list instead of keeping the
        // earlier rows.
        assertTrue(Drive.await(() -> Drive.dialogText().contains("No outlet matches your search."), 10));
        assertEquals("", rows(list));

        // no outlets for the filters (electronics at Orchard Central): the server's code 1000 and its message
        ((EditText) list.findViewById(R.id.ed_search)).setText("");
        ((CategorySpinnerView) list.findViewById(R.id.spinnerCategory)).setSelection(3, false);
        // The category's own result is awaited first, so the emptied list that follows can only
        // come from the mall filter.
        assertTrue(Drive.await(() -> rows(list).startsWith("Bayfront Electronics|"), 10));
        ((CategorySpinnerView) list.findViewById(R.id.spinnerMall)).setSelection(3, false);
        assertTrue(Drive.await(() -> Drive.dialogText().contains("No outlets found."), 10));
        // The server's "no outlets" answer also leaves the list empty.
        assertEquals("", rows(list));
    }

    @Test
    public void likedOutletsStayFavouritesAcrossRestarts() throws Exception {
        Tourist.signIn();
        OutLetListActivity list = openFromHome();
        assertTrue(Drive.await(() -> rows(list).split("\n").length == 3, 10));
        ListView rows = list.findViewById(R.id.lvParticipating);
        // Position 2 is the farthest of the three outlets.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ivLike).performClick(); // Bayfront Electronics

        // the app is started anew: nothing kept in memory, the favourite is read from the database
        TestSupport.freshDatabase();
        OutLetListActivity again = openFromHome();
        assertTrue(Drive.await(() -> rows(again).split("\n").length == 3, 10));
        // The menu button opens the menu, whose favourites entry starts the favourites screen.
        again.findViewById(R.id.btn_menu_favourite_shop).performClick();
        again.findViewById(R.id.btn_menu_shop_favourite).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(FavoriteOutletActivity.class.getName(), next.getComponent().getClassName());
        FavoriteOutletActivity favourites = Drive.open(FavoriteOutletActivity.class, next);
        ListView shops = favourites.findViewById(R.id.lvParticipating);
        // Only the outlet liked before the restart is listed.
        assertEquals(1, shops.getAdapter().getCount());
        assertTrue(Drive.texts(shops.getAdapter().getView(0, null, shops)).startsWith("Bayfront Electronics"));

        // unliked in the list, it leaves the favourites
        ListView rows2 = again.findViewById(R.id.lvParticipating);
        // The unlike goes through the list screen opened after the restart, not through the
        // favourites screen.
        rows2.getAdapter().getView(2, null, rows2).findViewById(R.id.ivLike).performClick();
        // The favourites screen is opened again with the same intent, so it reads the favourites
        // anew.
        favourites = Drive.open(FavoriteOutletActivity.class, next);
        ListView none = favourites.findViewById(R.id.lvParticipating);
        // A favourites list with no rows may have no adapter or an empty one; either passes.
        assertTrue(none.getAdapter() == null || none.getAdapter().getCount() == 0);
    }

    @Test
    public void aRowRemovedFromTheFavouritesIsNotOpenedInstead() throws Exception {
        Tourist.signIn();
        OutLetListActivity list = openFromHome();
        assertTrue(Drive.await(() -> rows(list).split("\n").length == 3, 10));
        ListView rows = list.findViewById(R.id.lvParticipating);
        // Two outlets are liked, positions 0 and 2, so the favourites list has two rows.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ivLike).performClick();
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ivLike).performClick();
        list.findViewById(R.id.btn_menu_favourite_shop).performClick();
        list.findViewById(R.id.btn_menu_shop_favourite).performClick();
        FavoriteOutletActivity favourites = Drive.open(FavoriteOutletActivity.class, shadowOf(list).getNextStartedActivity());
        ListView shops = favourites.findViewById(R.id.lvParticipating);
        assertEquals(2, shops.getAdapter().getCount());
        // The first line of row 1's text is the name of the outlet that stays a favourite.
        String kept = Drive.texts(shops.getAdapter().getView(1, null, shops)).split("\n")[0];

        shops.getAdapter().getView(0, null, shops).findViewById(R.id.ivLike).performClick();
        // Once row 0 is unliked, position 0 has to map to the remaining outlet. A click there must
        // open that outlet, not the one just removed.
        shops.performItemClick(null, 0, 0);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(kept, ((FavoriteOutletModel) detail.getExtras().getParcelable("outletItem")).getShopName());
    }
}
