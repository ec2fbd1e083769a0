/*
 * Exercises the app's database inside Robolectric's per-test application. Models are saved and
 * handlers read the rows back, and GalteniaDatabase creates or upgrades its file when it is first
 * used. setUp clears the helper kept in a static field, so that GalteniaDatabase.getInstance opens
 * this test's database rather than the helper left by an earlier test. The upgrade tests depend on
 * this: they write an old-version file with plain SQLite before their first getInstance call.
 */
package com.galtenia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.galtenia.TestSupport;
import com.galtenia.database.databasehelper.CreateDataQuery;
import com.galtenia.database.databasehelper.GalteniaDatabase;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.database.fields.ArticleField;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.LocationModel;
import com.galtenia.model.OutletModel;
import com.galtenia.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** Table handlers through the content provider, and the database's creation and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // This must run before any getInstance call in the test, or the helper kept from the
        // previous test's app is reused.
        TestSupport.freshDatabase();
    }

    private LocationModel location(int serverId, int type, String name) {
        LocationModel model = new LocationModel();
        model.setServerId(serverId);
        model.setType(type);
        model.setLocationName(name);
        // Fixed dates give the assertions on getUpdatedDate an exact expected value of 2000 ms.
        model.setCreatedDate(new Date(1000L));
        model.setUpdatedDate(new Date(2000L));
        return model;
    }

    @Test
    public void handlerSavesUpdatesQueriesAndDeletesThroughTheProvider() {
        LocationHandler handler = LocationHandler.getInstance(context);
        location(7, 1, "Changi").save(context);
        location(8, 1, "Orchard").save(context);
        location(7, 2, "Changi departure").save(context);

        // Same server id and type: the row is updated in place, not added.
        location(7, 1, "Changi Airport").save(context);
        // Only the two type-1 rows come back, Changi Airport (server id 7) and Orchard (8). The
        // type-2 row that shares server id 7 is kept separate, and the assertions expect the
        // updated row to come first.
        ArrayList<LocationModel> normal = handler.getNormalLocationList();
        assertEquals(2, normal.size());
        assertEquals("Changi Airport", normal.get(0).getLocationName());
        assertEquals(2000L, normal.get(0).getUpdatedDate().getTime());
        assertEquals("Changi departure", handler.getDepartureLocationList().get(0).getLocationName());

        // getDataByServerID takes the server id as a string.
        assertEquals("Orchard", handler.getDataByServerID("8").getLocationName());
        // The last record is the third row inserted, the type-2 one, because the fourth save
        // updated row one instead of adding a row.
        assertEquals("Changi departure", handler.getLastRecord().getLocationName());
        // Null selection arguments return all three rows whatever their type. The third argument
        // is an ORDER BY clause naming a column.
        assertEquals(3, handler.getAllData(null, null, "locationName DESC").size());

        // The return value is the number of rows deleted, here only the type-2 row.
        assertEquals(1, handler.deleteAllLocationWithType(2));
        assertEquals(0, handler.getDepartureLocationList().size());
        // normal.get(1) is Orchard, so deleting it through the model leaves only Changi Airport.
        // The lookup for id 8 then gives null rather than throwing.
        assertTrue(normal.get(1).delete(context));
        assertEquals(1, handler.getDataCount(null, null));
        assertNull(handler.getDataByServerID("8"));
    }

    @Test
    public void outletsFilteredByCategoryAreThatCategorysOnly() {
        // Both outlets share the current locale code and differ only in category, so the single
        // result shows that the category filter alone did the narrowing.
        for (int i = 1; i <= 2; i++) {
            OutletModel outlet = new OutletModel();
            outlet.setServerID(i);
            outlet.setShopName("Shop " + i);
            outlet.setCategory(String.valueOf(i));
            outlet.setLocale(PrefUtil.getLocaleCode(context));
            outlet.save(context);
        }
        // An empty string is passed as the second filter value, and the test expects it not to
        // narrow the result.
        ArrayList<OutletModel> found = OutletHandler.getInstance(context).getFilterOutlet("2", "", context);
        assertEquals(1, found.size());
        assertEquals("Shop 2", found.get(0).getShopName());
    }

    @Test
    public void freshDatabaseIsAtVersion12AndStoresArticlesWithTheirPageUrl() {
        // On a new file the helper creates the schema directly at the current version.
        SQLiteDatabase db = GalteniaDatabase.getInstance().getWritableDatabase();
        assertEquals(GalteniaDatabase.DATABASE_VERSION, db.getVersion());
        // The literal is checked as well, so changing DATABASE_VERSION without updating these
        // tests fails here.
        assertEquals(12, db.getVersion());
        ContentValues values = new ContentValues();
        values.put("serverId", 1);
        // Writing to the page-URL column proves the created table has it, since
        // SQLiteDatabase.insert returns -1 on failure.
        values.put(ArticleField.WEBVIEW_URL, "http://127.0.0.1/page");
        assertTrue(db.insert(ArticleField.TABLE_NAME, null, values) > 0);
    }

    @Test
    public void upgradeFromVersion11KeepsArticlesAndAddsThePageUrlColumn() {
        // Writes an old database at the same path GalteniaDatabase opens, before getInstance runs
        // for this test.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(GalteniaDatabase.DATABASE_NAME), null);
        old.execSQL(CreateDataQuery.CREATE_ARTICLE);
        old.execSQL("INSERT INTO " + ArticleField.TABLE_NAME + " (serverId, " + ArticleField.TITLE + ") VALUES (5, 'Gardens')");
        // Marking the file as version 11 makes the helper upgrade it instead of creating it when
        // it is next opened.
        old.setVersion(11);
        // Closing lets the helper open the file on its own connection.
        old.close();

        SQLiteDatabase db = GalteniaDatabase.getInstance().getWritableDatabase();
        assertEquals(12, db.getVersion());
        try (Cursor cursor = db.query(ArticleField.TABLE_NAME, null, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row that was there before survives, so the upgrade altered the table instead of
            // recreating it empty.
            assertEquals("Gardens", cursor.getString(cursor.getColumnIndex(ArticleField.TITLE)));
            assertTrue(cursor.getColumnIndex(ArticleField.WEBVIEW_URL) >= 0);
        }
    }

    @Test
    public void upgradeStepThatFailsDoesNotSkipTheLaterSteps() {
        // A version 10 table that already has the popular column: the version 11 step that adds it fails.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(GalteniaDatabase.DATABASE_NAME), null);
        // The popular column is already present, so the step that adds it runs into a
        // duplicate-column error.
        old.execSQL("CREATE TABLE " + ArticleField.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverId INTEGER, "
                + ArticleField.POPULAR + " TEXT)");
        old.setVersion(10);
        old.close();

        SQLiteDatabase db = GalteniaDatabase.getInstance().getWritableDatabase();
        // Version 12 and the page-URL column show that the steps after the failing one still ran.
        assertEquals(12, db.getVersion());
        try (Cursor cursor = db.query(ArticleField.TABLE_NAME, null, null, null, null, null, null)) {
            assertTrue(cursor.getColumnIndex(ArticleField.WEBVIEW_URL) >= 0);
        }
    }

    @Test
    public void ticketProcessedInTheDaysLastMinuteIsListedForThatDay() {
        // 23:59:30 today falls in the day's last minute, which checks that the day's upper bound
        // includes that time.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 30);
        ContentValues values = new ContentValues();
        values.put("serverId", 41);
        values.put("user", "9");
        values.put("status", EtrsTicketModel.STATE.PROCESSED.getIntValue());
        values.put("lastUpdate", day.getTimeInMillis());
        // The row goes straight into eTRS_Ticket through ContentValues, bypassing any model save.
        // The status is the enum's stored int.
        GalteniaDatabase.getInstance().getWritableDatabase().insert("eTRS_Ticket", null, values);

        // The user is passed as the string "9", matching the value written to the user column.
        assertEquals(1, EtrsTicketHandler.getInstance(context).getAllProcessedTicketInDay("9", day).size());
    }
}
