/*
 * Checks two parsers against fixed input. The first is the country list from
 * LocaleHelper.readCountryIcaoFile, looked up by ISO2 code through byIso2; the second is
 * SearchResultModel.parseSearchJsonArray on a two-item JSON array. The country checks cover names
 * per language, the code fields and the order each language gets. The search checks cover how the
 * type string picks the result type, and which fields and images each type keeps.
 */
package com.galtenia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galtenia.utils.LocaleHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * assets/country.txt read through LocaleHelper into CountryModel (column order documented in
 * CountryModel), and home-search results parsed by SearchResultModel.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryAndSearchParsingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A linear search that fails the test, naming the code, when no country matches instead of
     * returning null.
     */
    private static CountryModel byIso2(ArrayList<CountryModel> countries, String iso2) {
        for (CountryModel c : countries) {
            if (iso2.equals(c.getIso2())) {
                return c;
            }
        }
        throw new AssertionError("no country " + iso2);
    }

    @Test
    public void countryFileGivesColumnsAndNamesPerLanguage() {
        // The second argument is the language whose index column orders the list.
        ArrayList<CountryModel> countries = LocaleHelper.readCountryIcaoFile(context, "en");
        assertTrue(countries.size() > 1);

        CountryModel sg = byIso2(countries, "SG");
        assertEquals("Singapore", sg.getName("en"));
        assertEquals("新加坡", sg.getName("zh"));
        assertEquals("シンガポール", sg.getName("ja"));
        assertEquals("Singapura", sg.getName("in"));
        // The old "in" code and the standard "id" code for Indonesian must give the same name.
        assertEquals(sg.getName("in"), sg.getName("id"));
        // For Vietnamese, only a non-empty name is checked.
        assertFalse(sg.getName("vi").isEmpty());
        // Unknown languages fall back to English.
        assertEquals("Singapore", sg.getName("fr"));
        assertEquals("SGP", sg.getIcao());
        assertEquals("65", sg.getPostCode());
        assertFalse(sg.getFlagFile().isEmpty());
        // Japan's Japanese name must differ from its English one, so a column shift that repeated
        // English would fail here.
        assertNotEquals(byIso2(countries, "JP").getName("ja"), byIso2(countries, "JP").getName("en"));

        // Each language orders the list by its own index column.
        for (int i = 1; i < countries.size(); i++) {
            // The index columns are numeric strings. Comparing them as ints avoids "10" sorting
            // before "9".
            assertTrue(Integer.parseInt(countries.get(i - 1).getEnIndex()) <= Integer.parseInt(countries.get(i).getEnIndex()));
        }
        // The same file read for "zh" must come out ordered by the Chinese index column instead.
        ArrayList<CountryModel> zh = LocaleHelper.readCountryIcaoFile(context, "zh");
        for (int i = 1; i < zh.size(); i++) {
            assertTrue(Integer.parseInt(zh.get(i - 1).getCnIndex()) <= Integer.parseInt(zh.get(i).getCnIndex()));
        }
    }

    @Test
    public void searchResultsKeepTypeOutletFieldsAndImages() throws Exception {
        // The article lists an empty raw_file_url first and a real one second, and the outlet has
        // no files key at all.
        JSONArray data = new JSONArray("[" +
                "{\"type\":\"article\",\"id\":5,\"title\":\"Gardens\",\"description\":\"Walk\"," +
                " \"files\":[{\"raw_file_url\":\"\"},{\"raw_file_url\":\"http://h/a.jpg\"}]}," +
                "{\"type\":\"outlet\",\"id\":9,\"name\":\"Shop 9\",\"latitude\":1.3,\"longitude\":103.8," +
                " \"postal_code\":\"018956\",\"phone_number\":\"6555\",\"coupon_count\":\"2\",\"merchant_id\":\"77\"," +
                " \"created_at\":1000,\"updated_at\":2000}]");

        ArrayList<SearchResultModel> results = SearchResultModel.parseSearchJsonArray(data, context, false);

        assertEquals(2, results.size());
        SearchResultModel article = results.get(0);
        assertEquals(ArticleItemModel.HOME_SEARCH_RESULT_TYPE.ARTICLE.getIntValue(), article.getType());
        assertEquals("Gardens", article.getTitle());
        // The empty URL is dropped, so one image remains and it also serves as the thumbnail.
        assertEquals(1, article.getListImages().size());
        assertEquals("http://h/a.jpg", article.getThumbnail());

        SearchResultModel outlet = results.get(1);
        assertEquals(ArticleItemModel.HOME_SEARCH_RESULT_TYPE.OUTLET.getIntValue(), outlet.getType());
        // Outlets take their server id from id and their name from name.
        assertEquals(9, outlet.getServerId());
        assertEquals("Shop 9", outlet.getName());
        assertEquals("018956", outlet.getPostalCode());
        assertEquals("6555", outlet.getPhoneNumber());
        assertEquals("2", outlet.getCouponCount());
        assertEquals("77", outlet.getMerchantId());
        // The doubles are compared within 1e-9 because 103.8 has no exact binary form.
        assertEquals(103.8, outlet.getLongtitude(), 1e-9);
        // updated_at 2000 becomes a Date of 2000 ms, so the value is read as milliseconds.
        assertEquals(2000L, outlet.getUpdatedDate().getTime());
        // A result with no files gets an empty list rather than null.
        assertNotNull(outlet.getListImages());
        assertTrue(outlet.getListImages().isEmpty());
    }
}
