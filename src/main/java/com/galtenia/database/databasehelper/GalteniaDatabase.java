/*
 * Creates, upgrades and hands out one shared SQLite database for the app through SQLiteOpenHelper,
 * with a single helper instance held statically and built lazily by init or getInstance. A fresh
 * install goes through onCreate, which builds every table in one transaction. An existing database
 * goes through onUpgrade, which runs version blocks in ascending order, each statement isolated by
 * execUpgradeStep. Both callbacks store the connection they receive, and getWritableDatabase
 * returns that stored connection once it is set instead of opening through the helper again.
 */
package com.galtenia.database.databasehelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.SyncDateHandler;
import com.galtenia.database.fields.MallVisitedField;
import com.galtenia.database.fields.UserField;

public class GalteniaDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "galtenia.db";
    /**
     * SQLiteOpenHelper compares this with the stored version: a new install runs only onCreate, an
     * older file runs only onUpgrade. Raising it to 13 therefore needs an oldVersion < 13 block in
     * onUpgrade and the same statement in initDatabase, as the webview column already shows, or
     * fresh and upgraded schemas will differ.
     */
    public static final int DATABASE_VERSION = 12;
    /**
     * Set once by init and never replaced, so every caller of getInstance shares this helper and
     * its connection.
     */
    private static GalteniaDatabase mDatabaseHelper;
    /**
     * Kept so onUpgrade can pass a context to SyncDateHandler.
     */
    private Context context;

    /**
     * Null until onCreate or onUpgrade runs; once set it is never cleared, so later
     * getWritableDatabase calls keep returning this connection.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;

    /**
     * Opening is deferred: the file is created or upgraded only when a database is first
     * requested. The null factory selects the default cursor.
     */
    public GalteniaDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Only the first call builds the helper; later calls, including ones with a different context,
     * change nothing. Write-ahead logging is switched on before any open, so it applies when the
     * file is first opened.
     */
    public static void init(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new GalteniaDatabase(context);
            mDatabaseHelper.setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Falls back to the application context when init was never called.
     */
    public static GalteniaDatabase getInstance() {
        if (mDatabaseHelper == null) {
            init(GalteniaPublicApplication.getContext());
        }
        return mDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initDatabase(db);
    }

    private void initDatabase(SQLiteDatabase db) {
        // Stored before the statements run, so a getWritableDatabase call made while the helper is
        // still opening gets this connection rather than reopening the helper.
        mDefaultWritableDatabase = db;
        // All tables are created in one transaction, so a failing statement leaves none of them
        // applied. The SQLException is printed and rethrown, so the version is not recorded.
        try {
            db.beginTransaction();

            db.execSQL(CreateDataQuery.CREATE_USER);
            db.execSQL(CreateDataQuery.CREATE_RETAILER);
            db.execSQL(CreateDataQuery.CREATE_ETRS_TICKET);
            // Every statement uses IF NOT EXISTS, so running it against a database that already
            // has the table does not fail the transaction.
            db.execSQL("CREATE TABLE IF NOT EXISTS Receipt (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "serverId INTEGER," + "receiptNumber TEXT," + "status INTEGER," + "groupReceipt TEXT," +
                    "retailer INTEGER," + "amount INTEGER," + "timeOfIssued INTEGER," + "user INTEGER," + "itemCategory TEXT," +
                    "listImages TEXT," + "unitAmount INTEGER," + "qty INTEGER," + "editable INTEGER," + "editmode INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS GroupReceipt (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "serverId INTEGER," + "groupUnique TEXT," + "etrsTicket INTEGER)");

            db.execSQL(CreateDataQuery.CREATE_CATEGORY);
            db.execSQL(CreateDataQuery.CREATE_MALL);
            db.execSQL(CreateDataQuery.CREATE_ARTICLE);
            // Run right after the article table is created so a new install has the column that
            // upgrade step 12 adds to older files.
            db.execSQL(CreateDataQuery.ADD_WEBVIEW_URL_COLUMN_INTO_ARTICLE);
            db.execSQL(CreateDataQuery.CREATE_FAVORITE_OUTLET);

            db.execSQL("CREATE TABLE IF NOT EXISTS Item (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "itemID INTEGER UNIQUE," + "itemName TEXT," + "listImages TEXT," + "user TEXT," + "categoryID TEXT,serverId TEXT,outletId TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Person (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "personId INTEGER UNIQUE," + "personName TEXT," + "user TEXT,serverId TEXT)");
            // Both referenced columns, Item.itemID and Person.personId, are declared UNIQUE, which
            // lets them serve as parent keys. ON UPDATE CASCADE rewrites item and person here when
            // those ids change. The parent tables are created first, just above.
            db.execSQL("CREATE TABLE IF NOT EXISTS RelationItemPerson (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "item INTEGER," + "person INTEGER," + "quantity INTEGER," + "sync_status INTEGER," +
                    "note TEXT," + "status INTEGER," + "userUniqueId TEXT," +
                    "FOREIGN KEY(item) REFERENCES " + "Item" + "(" + "itemID" + ") ON UPDATE CASCADE ," +
                    "FOREIGN KEY(person) REFERENCES " + "Person" + "(" + "personId" + ") ON UPDATE CASCADE)");

            db.execSQL(CreateDataQuery.CREATE_RELATION_USER_FAVORITE_OUTLET);

            db.execSQL(CreateDataQuery.CREATE_LOCATION);
            db.execSQL(CreateDataQuery.CREATE_TRIP_INFO);
            db.execSQL(CreateDataQuery.CREATE_OUTLET);

            db.execSQL(CreateDataQuery.CREATE_CATEGORY_NORMAL);
            db.execSQL(CreateDataQuery.CREATE_RECEIPT_CATEGORY);
            db.execSQL(CreateDataQuery.CREATE_GALTENIA_CATEGORY);
            db.execSQL(CreateDataQuery.CREATE_ITEM_CATEGORY);
            db.execSQL(CreateDataQuery.CREATE_FEEDBACK_CATEGORY);
            db.execSQL(CreateDataQuery.CREATE_LOCALIZATION);

            db.execSQL("CREATE TABLE IF NOT EXISTS SyncDate (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER, ticketDate INTEGER, beaconDate INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Beacon (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "serverId INTEGER," +
                    "created_date INTEGER," +
                    "is_exit BOOLEAN," +
                    "location TEXT," +
                    "major INTEGER," +
                    "message TEXT," +
                    "minor INTEGER," +
                    "name TEXT," +
                    "outlet_id INTEGER," +
                    "mall_id INTEGER," +
                    "status TEXT," +
                    "updated_date INTEGER," +
                    "uuid TEXT" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS BeaconDetect (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "beaconuuid TEXT," +
                    "deviceid TEXT," +
                    "end INTEGER, " +
                    "lastupdate INTEGER, " +
                    "major INTEGER, " +
                    "minor INTEGER, " +
                    "start INTEGER, " +
                    "status INTEGER, " +
                    "userid INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS BeaconMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "serverId INTEGER," +
                    "content TEXT," +
                    "created_date INTEGER, " +
                    "end INTEGER, " +
                    "start INTEGER, " +
                    "status TEXT," +
                    "updated_date INTEGER)");

            db.execSQL(CreateDataQuery.CREATE_MALL_GEO_LOCATION);
            db.execSQL(CreateDataQuery.CREATE_MALL_VISITED);

            db.execSQL("CREATE TABLE IF NOT EXISTS ItemBrand (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "serverId INTEGER," +
                    "brandName TEXT," +
                    "country TEXT," +
                    "locale TEXT," +
                    "image TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Recipient (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "serverId INTEGER," +
                    "recipientName TEXT," +
                    "lastUpdate INTEGER," +
                    "status INTEGER," +
                    "user TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS ShoppingItem (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "serverId INTEGER," +
                    "itemName TEXT," +
                    "country TEXT," +
                    "createdDate INTEGER," +
                    "itemBrand TEXT," +
                    "itemBrandID TEXT," +
                    "listImages TEXT," +
                    "cacheImage TEXT," +
                    "itemCategory INTEGER," +
                    "lastUpdated INTEGER," +
                    "notes TEXT," +
                    "quantity INTEGER," +
                    "recipientById TEXT," +
                    "recipientByText TEXT," +
                    "user TEXT," +
                    "outletId TEXT," +
                    "status INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Barcode (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "type INTEGER," +
                    "docId TEXT," +
                    "user TEXT)");
            // The member and voucher tables are also created by the oldVersion < 2 and < 4 upgrade
            // blocks, so both paths end with these tables.
            db.execSQL(CreateDataQuery.CREATE_USER_MEMBER);
            db.execSQL(CreateDataQuery.CREATE_VOUCHER);


            // Marked only after the last statement; endTransaction in finally then commits, while
            // an exception skips this line and endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            // Because the exception leaves the helper without a recorded version, the next open
            // runs onCreate again.
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDefaultWritableDatabase = db;
        // Leaves a database written by a newer version untouched instead of applying older steps
        // to it.
        if (oldVersion > DATABASE_VERSION) {
            return;
        }

        // Blocks are cumulative, not exclusive. For oldVersion 3 the blocks for < 4, < 5, < 6, <
        // 9, < 10, < 11 and < 12 all run in that order. No block exists for 7 or 8, so a file at
        // 6, 7 or 8 starts at the < 9 block.
        try {
            if (oldVersion < 2) {
                // The member table, the eTRS_Ticket member column, the user status column and the
                // mall-visited mall id column all come from this block, so only files older than
                // version 2 get them here.
                execUpgradeStep(db, CreateDataQuery.CREATE_USER_MEMBER);
                execUpgradeStep(db, "ALTER TABLE eTRS_Ticket ADD COLUMN member INTEGER");
                execUpgradeStep(db, "ALTER TABLE " + UserField.TABLE_NAME + " ADD COLUMN " + UserField.STATUS + " TEXT");
                execUpgradeStep(db, "ALTER TABLE " + MallVisitedField.TABLE_NAME + " ADD COLUMN " + MallVisitedField.MALL_ID + " INTEGER");

                // Resets the stored ticket sync date to 0L through SyncDateHandler, using the
                // context kept by the constructor. It runs only when the file is older than
                // version 2.
                SyncDateHandler.getInstance().setTicketSyncDate(context, 0L);

            }

            if (oldVersion < 3) {
                // Logs the two article statements before running them, for diagnosing this step.
                Log.i("article", "upgrade article table");
                Log.i("article", "uprade: " + CreateDataQuery.ADD_START_AT_COLUMN_INTO_ARTICLE);
                Log.i("article", "uprade: " + CreateDataQuery.ADD_END_AT_COLUMN_INTO_ARTICLE);
                execUpgradeStep(db, CreateDataQuery.ADD_START_AT_COLUMN_INTO_ARTICLE);
                execUpgradeStep(db, CreateDataQuery.ADD_END_AT_COLUMN_INTO_ARTICLE);
            }

            if (oldVersion < 4) {
                execUpgradeStep(db, CreateDataQuery.CREATE_VOUCHER);
            }

            if (oldVersion < 5) {
                execUpgradeStep(db, "ALTER TABLE Beacon ADD COLUMN mall_id INTEGER");
            }

            if (oldVersion < 6) {
                execUpgradeStep(db, CreateDataQuery.ADD_MERCHANT_LINK_COLUMN_INTO_OUTLET);
                execUpgradeStep(db, CreateDataQuery.ADD_MERCHANT_LINK_COLUMN_INTO_FAVORITE);
            }

            if (oldVersion < 9) {
                execUpgradeStep(db, CreateDataQuery.ADD_MERCHANT_ID_COLUMN_INTO_FAVORITE);
                execUpgradeStep(db, CreateDataQuery.ADD_COUPON_COUNT_COLUMN_INTO_FAVORITE);
            }

            if (oldVersion < 10) {
                execUpgradeStep(db, CreateDataQuery.ADD_CATEGORY_NAME_COLUMN_INTO_FAVORITE);
                execUpgradeStep(db, CreateDataQuery.ADD_CATEGORY_NAME_COLUMN_INTO_OUTLET);
            }

            if (oldVersion < 11) {
                execUpgradeStep(db, CreateDataQuery.ADD_POPULAR_COLUMN_INTO_ARTICLE);
                execUpgradeStep(db, CreateDataQuery.ADD_ADDRESS_COLUMN_INTO_ARTICLE);
                execUpgradeStep(db, CreateDataQuery.ADD_PHONE_NUMBER_COLUMN_INTO_ARTICLE);
                execUpgradeStep(db, CreateDataQuery.ADD_HOUR_COLUMN_INTO_ARTICLE);
                execUpgradeStep(db, CreateDataQuery.ADD_WEBSITE_COLUMN_INTO_ARTICLE);
                execUpgradeStep(db, CreateDataQuery.ADD_GETTING_THERE_COLUMN_INTO_ARTICLE);
            }

            if (oldVersion < 12) {
                // The same statement initDatabase runs, so it reaches older files here and new
                // installs there.
                execUpgradeStep(db, CreateDataQuery.ADD_WEBVIEW_URL_COLUMN_INTO_ARTICLE);
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    // A failing upgrade statement, such as a column that already exists, is printed and the
    // later steps still run, so one failure does not leave the other columns and tables missing.
    private void execUpgradeStep(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // When a callback has stored a connection, that connection is returned; otherwise the
        // superclass opens the database, which triggers onCreate or onUpgrade on first use.
        return mDefaultWritableDatabase == null ? super.getWritableDatabase() : mDefaultWritableDatabase;
    }
}
