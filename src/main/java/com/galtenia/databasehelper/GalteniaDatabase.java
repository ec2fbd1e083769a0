/*
 * Keeps one process-wide SQLiteOpenHelper for the app's local database and turns on write-ahead
 * logging before the database is first opened. onCreate and onUpgrade store the handle the
 * framework passes them in mDefaultWritableDatabase. The getWritableDatabase override returns that
 * stored handle while it is set, so callers share the connection that was created or upgraded. If
 * the file already exists at the current version, neither callback runs, the field stays null, and
 * each call goes to the base helper. The upgrade step also resets the ticket sync date through
 * SyncDateHandler, using the context kept at construction.
 */
package com.galtenia.databasehelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.datahandler.SyncDateHandler;
import com.galtenia.fields.UserField;

/**
 * Single SQLiteOpenHelper for galtenia.db at schema version 2. onCreate builds every table in one
 * transaction, and onUpgrade handles only the step from version 1 to 2.
 */
public class GalteniaDatabase extends SQLiteOpenHelper {
    /**
     * Raising this value makes the framework call onUpgrade with the stored and new versions, and
     * onUpgrade acts only on the exact pair 1 and 2.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "galtenia.db";

    /**
     * Lazily created by init. Once it is set, later init calls keep the first instance and ignore
     * their context argument.
     */
    private static GalteniaDatabase mDatabaseHelper = null;
    /**
     * Holds the handle passed to onCreate or onUpgrade. While it is non-null, getWritableDatabase
     * returns it instead of calling the base helper.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;
    /**
     * Kept so that onUpgrade can pass a context to SyncDateHandler.
     */
    private Context context;

    private GalteniaDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static void init(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new GalteniaDatabase(context);
            // Write-ahead logging is set on the new helper right after construction, before any
            // open, so it applies from the first connection.
            mDatabaseHelper.setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * When init has not run yet, falls back to the application context, so callers without a
     * Context still get an instance.
     */
    public static GalteniaDatabase getInstance() {
        if (mDatabaseHelper == null) {
            init(GalteniaPublicApplication.getContext());
        }
        return mDatabaseHelper;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        initDatabase(db);
    }

    private void initDatabase(SQLiteDatabase db) {
        final SQLiteDatabase database = db;
        // Stored before any statement runs, so a getWritableDatabase call made while tables are
        // being created returns this same handle instead of opening through the helper again.
        mDefaultWritableDatabase = db;

        // All tables are created in one transaction, so any SQLException rolls back every table.
        // The exception is printed and rethrown.
        try {
            database.beginTransaction();

            database.execSQL(CreateDataQuery.CREATE_USER);
            database.execSQL(CreateDataQuery.CREATE_RETAILER);
            database.execSQL(CreateDataQuery.CREATE_ETRS_TICKET);
            database.execSQL("CREATE TABLE IF NOT EXISTS Receipt (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,receiptNumber TEXT,status INTEGER,groupReceipt TEXT,retailer INTEGER,amount INTEGER,timeOfIssued INTEGER,user INTEGER,itemCategory TEXT,listImages TEXT,unitAmount INTEGER,qty INTEGER,editable INTEGER,editmode INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS GroupReceipt (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,groupUnique TEXT,etrsTicket INTEGER)");
            database.execSQL(CreateDataQuery.CREATE_CATEGORY);
            database.execSQL(CreateDataQuery.CREATE_MALL);
            database.execSQL(CreateDataQuery.CREATE_ARTICLE);
            database.execSQL(CreateDataQuery.CREATE_FAVORITE_OUTLET);
            database.execSQL("CREATE TABLE IF NOT EXISTS Item (_id INTEGER PRIMARY KEY AUTOINCREMENT,itemID INTEGER UNIQUE,itemName TEXT,listImages TEXT,user TEXT,categoryID TEXT,serverId TEXT,outletId TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS Person (_id INTEGER PRIMARY KEY AUTOINCREMENT,personId INTEGER UNIQUE,personName TEXT,user TEXT,serverId TEXT)");
            // Item and Person are created before this table, and their referenced columns itemID
            // and personId are declared UNIQUE, as SQLite requires of a foreign-key parent key. ON
            // UPDATE CASCADE rewrites the item and person links when those ids change.
            database.execSQL("CREATE TABLE IF NOT EXISTS RelationItemPerson (_id INTEGER PRIMARY KEY AUTOINCREMENT,item INTEGER,person INTEGER,quantity INTEGER,sync_status INTEGER,note TEXT,status INTEGER,userUniqueId TEXT,FOREIGN KEY(item) REFERENCES Item(itemID) ON UPDATE CASCADE ,FOREIGN KEY(person) REFERENCES Person(personId) ON UPDATE CASCADE)");
            database.execSQL(CreateDataQuery.CREATE_RELATION_USER_FAVORITE_OUTLET);
            database.execSQL(CreateDataQuery.CREATE_LOCATION);
            database.execSQL(CreateDataQuery.CREATE_TRIP_INFO);
            database.execSQL(CreateDataQuery.CREATE_OUTLET);
            database.execSQL(CreateDataQuery.CREATE_CATEGORY_NORMAL);
            database.execSQL(CreateDataQuery.CREATE_RECEIPT_CATEGORY);
            database.execSQL(CreateDataQuery.CREATE_GALTENIA_CATEGORY);
            database.execSQL(CreateDataQuery.CREATE_ITEM_CATEGORY);
            database.execSQL(CreateDataQuery.CREATE_FEEDBACK_CATEGORY);
            database.execSQL(CreateDataQuery.CREATE_LOCALIZATION);
            database.execSQL("CREATE TABLE IF NOT EXISTS SyncDate (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER, ticketDate INTEGER, beaconDate INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS Beacon (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,created_date INTEGER,is_exit BOOLEAN,location TEXT,major INTEGER,message TEXT,minor INTEGER,name TEXT,outlet_id INTEGER,status TEXT,updated_date INTEGER,uuid TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS BeaconDetect (_id INTEGER PRIMARY KEY AUTOINCREMENT,beaconuuid TEXT,deviceid TEXT,end INTEGER, lastupdate INTEGER, major INTEGER, minor INTEGER, start INTEGER, status INTEGER, userid INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS BeaconMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,content TEXT,created_date INTEGER, end INTEGER, start INTEGER, status TEXT,updated_date INTEGER)");
            database.execSQL(CreateDataQuery.CREATE_MALL_GEO_LOCATION);
            database.execSQL(CreateDataQuery.CREATE_MALL_VISITED);
            database.execSQL("CREATE TABLE IF NOT EXISTS ItemBrand (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,brandName TEXT,country TEXT,locale TEXT,image TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS Recipient (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,recipientName TEXT,lastUpdate INTEGER,status INTEGER,user TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS ShoppingItem (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,itemName TEXT,country TEXT,createdDate INTEGER,itemBrand TEXT,itemBrandID TEXT,listImages TEXT,cacheImage TEXT,itemCategory INTEGER,lastUpdated INTEGER,notes TEXT,quantity INTEGER,recipientById TEXT,recipientByText TEXT,user TEXT,outletId TEXT,status INTEGER)");
            // BarcodeHandler.getTableName returns this table name literally, so a rename here has
            // to be made there as well.
            database.execSQL("CREATE TABLE IF NOT EXISTS Barcode (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,docId TEXT,user TEXT)");
            // The same statement is run by the version 1 to 2 upgrade, so fresh installs and
            // upgraded databases both get the member table.
            database.execSQL(CreateDataQuery.CREATE_USER_MEMBER);

            // Reached only when every statement above succeeded. Without this call, endTransaction
            // in the finally block rolls back all tables.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        mDefaultWritableDatabase = db;
        // Any other version pair runs nothing. For example, an upgrade from 1 to 3 would skip
        // these steps entirely.
        if(oldVersion == 1 && newVersion == 2) {
            // SQLiteOpenHelper runs onUpgrade inside its own transaction, so a failing statement
            // here leaves the file at version 1.
            db.execSQL(CreateDataQuery.CREATE_USER_MEMBER);
            db.execSQL("ALTER TABLE eTRS_Ticket ADD COLUMN member INTEGER");

            db.execSQL("ALTER TABLE " + UserField.TABLE_NAME + " ADD COLUMN " + UserField.STATUS + " TEXT");

            // Runs after the new ticket and user columns exist, and sets the stored ticket sync
            // date to 0.
            SyncDateHandler.getInstance().setTicketSyncDate(context, 0L);
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db;
        if (mDefaultWritableDatabase != null) {
            db = mDefaultWritableDatabase;
        } else {
            db = super.getWritableDatabase();
        }
        return db;
    }
}
