/*
 * Walks the travel guide screens against the test server's guide content. start turns a recorded
 * intent into a running activity. shownList waits until a guide screen holds a given number of
 * fragments and its top list has rows, and clickRow taps a data row and returns the intent that
 * tap started. shown and webView find a fragment by its class-name tag and the WebView inside it,
 * and HelpJobTest reuses them along with start. The tests open each guide list from Info, page the
 * must-see list and open its popular article, and check the FAQ and MRT map pages.
 */
package com.galtenia.touregopublic.guide;

import static com.galtenia.touregopublic.Drive.find;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.host.StartRun;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.model.CategoryOutletItemModel;
import com.galtenia.touregopublic.guide.activity.DealsAndPromotionsDetailActivity;
import com.galtenia.touregopublic.guide.activity.DiningDetailActivity;
import com.galtenia.touregopublic.guide.activity.EditorsPickDetailActivity;
import com.galtenia.touregopublic.guide.activity.EventAndFestivalDetailActivity;
import com.galtenia.touregopublic.guide.activity.FamiliesDetailActivity;
import com.galtenia.touregopublic.guide.activity.InfoScreenActivity;
import com.galtenia.touregopublic.guide.activity.MustSeeDetailActivity;
import com.galtenia.touregopublic.guide.activity.MustSeeListActivity;
import com.galtenia.touregopublic.guide.activity.NatureAndWildlifeDetailActivity;
import com.galtenia.touregopublic.guide.activity.ShoppingDetailActivity;
import com.galtenia.touregopublic.help.fragment.HelpFaqFragment;
import com.galtenia.touregopublic.help.fragment.MRTSystemFragment;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the travel guide from the bottom bar's "Info", its lists and article screens, the MRT map and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    /**
     * Looks up the class named by the intent's component and builds that activity with the intent.
     * The intent must name a component, and the class must be an Activity, or the cast via
     * asSubclass fails.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The list the guide screen shows on top, once it has rows. */
    static ListView shownList(Activity list, int fragments) throws InterruptedException {
        // Guide list screens hold their lists in support fragments, so the activity must be a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) list;
        // Also matching the fragment count makes the wait hold, after a sub-category click, until
        // the second fragment is on top, instead of passing on the old list's rows.
        until("the condition", 5, () -> activity.getSupportFragmentManager().getFragments().size() == fragments && rows(topList(activity)) > 0);
        return topList(activity);
    }

    static ListView topList(FragmentActivity activity) {
        // The list is looked up in the fragment_dining_list container each time, so a replaced
        // fragment's new ListView is found. The result is null until the fragment and its view
        // exist.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_dining_list);
        return top == null || top.getView() == null ? null : top.getView().findViewById(R.id.lv_items);
    }

    static int rows(ListView list) {
        // Counts data rows only. An adapter of 10 with one header view gives 9, and a missing list
        // or adapter gives 0.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static Intent clickRow(Activity screen, ListView list, int row) throws InterruptedException {
        // row counts from the first data row. With one header, row 0 is adapter position 1.
        int position = list.getHeaderViewsCount() + row;
        // Builds that position's view and passes it, the position and the item id to the list's
        // click listener, as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return StartRun.runUntilStarted(screen, 2);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachGuideListOpensTheServersArticleInItsDetailScreen() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Cleared so any intent home started while being set up is not taken for the one the Info
        // click starts.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btn_footer_info).performClick();
        Intent info = StartRun.runUntilStarted(home, 2);
        assertEquals(InfoScreenActivity.class.getName(), info.getComponent().getClassName());
        Activity infoScreen = start(info);

        // Each row holds the button id, the expected detail screen, the sub-category title
        // expected first (or null) and the title of the first article.
        Object[][] lists = {
                {R.id.btn_galtenia_pick, EditorsPickDetailActivity.class, null, "Marina Bay Sands SkyPark"},
                {R.id.btn_must_see, MustSeeDetailActivity.class, null, "Merlion Park"},
                {R.id.btn_deals_and_promotions, DealsAndPromotionsDetailActivity.class, null, "Great Singapore Sale"},
                {R.id.btn_events_and_festivals, EventAndFestivalDetailActivity.class, null, "Chingay Parade"},
                {R.id.btn_eat_and_drink, DiningDetailActivity.class, "Restaurants", "Jumbo Seafood"},
                {R.id.btn_shopping, ShoppingDetailActivity.class, null, "ION Orchard"},
                {R.id.btn_families, FamiliesDetailActivity.class, null, "S.E.A. Aquarium"},
                {R.id.btn_nature_and_wildlife, NatureAndWildlifeDetailActivity.class, null, "Night Safari"},
        };
        for (Object[] guide : lists) {
            infoScreen.findViewById((Integer) guide[0]).performClick();
            Activity list = start(StartRun.runUntilStarted(infoScreen, 2));
            // A plain guide list shows one fragment.
            ListView shown = shownList(list, 1);
            if (guide[2] != null) { // a category with sub-categories lists them first; a row opens its articles
                assertEquals(guide[2], ((CategoryOutletItemModel) shown.getAdapter().getItem(shown.getHeaderViewsCount())).getTitle());
                clickRow(list, shown, 0);
                // Clicking a sub-category adds a second fragment holding its articles, so the wait
                // is now for two fragments.
                shown = shownList(list, 2);
            }
            Intent detail = clickRow(list, shown, 0);
            // Each list must open its own detail activity class.
            assertEquals(((Class<?>) guide[1]).getName(), detail.getComponent().getClassName());
            Activity article = start(detail);
            // The title comes from the test server's article data.
            assertEquals(guide[3], text(article, R.id.tv_title));
        }
    }

    @Test
    public void mustSeePagesInTheSecondPageAndOpensItsPopularArticleWithItsPageMapAndPhone() throws Exception {
        MustSeeListActivity list = Robolectric.buildActivity(MustSeeListActivity.class).setup().get();
        ListView shown = shownList(list, 1);
        // the server's first page: ten articles, the popular one in the strip above the other nine
        assertEquals(9, rows(shown));
        HorizontalScrollView strip = list.findViewById(R.id.hsv_items);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The popular article is the first child of the strip's inner layout.
        View popular = ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        assertEquals("Gardens by the Bay", ((TextView) popular.findViewById(R.id.txt_title)).getText().toString());

        shown.setSelection(shown.getCount() - 1); // scrolled to the end: the next page comes from the server
        // The list grows from nine rows to ten once the next page arrives. The tenth row, at
        // header count plus 9, must be the article that page brought.
        until("the condition", 5, () -> rows(shown) == 10);
        assertEquals("Peranakan Museum", ((ArticleItemModel) shown.getAdapter().getItem(shown.getHeaderViewsCount() + 9)).getTitle());

        popular.performClick();
        Intent detail = StartRun.runUntilStarted(list, 2);
        assertEquals(MustSeeDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity article = start(detail);
        assertEquals("Gardens by the Bay", text(article, R.id.tv_title));
        assertEquals("18 Marina Gardens Drive", text(article, R.id.tv_address));
        assertEquals("+65 6420 6848", text(article, R.id.tv_tel));
        // The article body is loaded from the server's English article page rather than from local
        // text.
        assertEquals(TestSupport.server() + "en/page/article/1", shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadedUrl());
        article.findViewById(R.id.iv_tel).performClick();
        // The phone icon starts an intent with a tel URI of the number shown.
        assertEquals("tel:+65 6420 6848", shadowOf(article).getNextStartedActivity().getDataString());
        article.findViewById(R.id.iv_address).performClick();
        // The address icon starts a geo URI carrying the article's coordinates. Only the prefix is
        // compared.
        assertTrue(shadowOf(article).getNextStartedActivity().getDataString().startsWith("geo:0,0?q=1.2816,103.8636"));
    }

    @Test
    public void infoScreenShowsTheMrtMapAndTheServersFaq() throws Exception {
        FragmentActivity infoScreen = Robolectric.buildActivity(InfoScreenActivity.class).setup().get();
        infoScreen.findViewById(R.id.btn_faq).performClick();
        // Waits until the FAQ fragment has a view and its WebView has loaded a server page path,
        // then checks the full URL.
        until("the condition", 5, () -> shown(infoScreen, HelpFaqFragment.class) != null && shadowOf(webView(shown(infoScreen, HelpFaqFragment.class))).getLastLoadedUrl().contains("/page/"));
        assertEquals(TestSupport.server() + "en/page/faq", shadowOf(webView(shown(infoScreen, HelpFaqFragment.class))).getLastLoadedUrl());

        // no location is ever stored (Home clears it), so the country code is empty: the bundled MRT page
        infoScreen.findViewById(R.id.btn_mrt_system_map).performClick();
        until("the condition", 5, () -> shown(infoScreen, MRTSystemFragment.class) != null);
        // The MRT map comes from the app's bundled assets.
        assertEquals("file:///android_asset/help/mrtsystem.html", shadowOf(webView(shown(infoScreen, MRTSystemFragment.class))).getLastLoadedUrl());
    }

    /** The fragment of that class the screen shows (the app adds its fragments under their class name). */
    public static Fragment shown(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns null until the fragment has been added and has built its view, so callers can
        // poll it inside until.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment != null && fragment.getView() != null ? fragment : null;
    }

    public static WebView webView(Fragment fragment) {
        // Drive.find returns the WebView found in the fragment's view. The fragment must not be
        // null here.
        return find(fragment.getView(), WebView.class);
    }
}
