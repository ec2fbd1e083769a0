/*
 * Defines the SQL statements that create the app's local tables, each kept as a public string
 * constant for other code to run. Most statements build their table and column names by
 * concatenating constants from the com.galtenia.fields classes, so renaming one of those constants
 * changes the schema text here; the rest spell their names inline. Every statement uses CREATE
 * TABLE IF NOT EXISTS, so running it against a database that already has the table does nothing,
 * and a column added or changed here never reaches an existing table. All tables except the
 * user–outlet relation get a local autoincrement _id key, and many also keep a separate serverId
 * column.
 */
package com.galtenia.databasehelper;

import com.galtenia.fields.ArticleField;
import com.galtenia.fields.CategoryField;
import com.galtenia.fields.CategoryNormalField;
import com.galtenia.fields.FavoriteOutletField;
import com.galtenia.fields.FeedbackCategoryField;
import com.galtenia.fields.ItemCategoryField;
import com.galtenia.fields.LocalizationField;
import com.galtenia.fields.LocationField;
import com.galtenia.fields.MallField;
import com.galtenia.fields.MallGeoLocationField;
import com.galtenia.fields.MallVisitedField;
import com.galtenia.fields.OutletField;
import com.galtenia.fields.ReceiptCategoryField;
import com.galtenia.fields.RelationUserFavoriteOutlet;
import com.galtenia.fields.RetailerField;
import com.galtenia.fields.GalteniaCategoryField;
import com.galtenia.fields.TripInfoField;
import com.galtenia.fields.UserField;
import com.galtenia.fields.UserMemberField;

/**
 * Holds only static string constants; nothing in this class opens a database or executes the SQL.
 */
public class CreateDataQuery {

    /**
     * The fragments join into one statement: CREATE TABLE IF NOT EXISTS ItemBrand (_id INTEGER
     * PRIMARY KEY AUTOINCREMENT,serverId INTEGER,brandName TEXT,country TEXT,locale TEXT,image
     * TEXT). When adding a column, give the previous fragment its trailing comma and leave none on
     * the last one, or SQLite rejects the statement.
     */
    public static final String CREATE_ITEM_BRAND = "CREATE TABLE IF NOT EXISTS ItemBrand (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            "brandName TEXT," +
            "country TEXT," +
            "locale TEXT," +
            "image TEXT)";

    /**
     * Stores user as TEXT, whereas the ticket and receipt tables declare their user column
     * INTEGER, so comparisons across these tables go through SQLite's type-affinity conversions.
     */
    public static final String CREATE_BARCODE = "CREATE TABLE IF NOT EXISTS Barcode (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "type INTEGER," +
            "docId TEXT," +
            "user TEXT)";


    /**
     * Every column name except _id and serverId comes from UserField; eTRS_Ticket and TripInfo
     * point their foreign keys at this table's _id.
     */
    public static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS " + UserField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            UserField.NICKNAME + " TEXT," +
            UserField.EMAIL + " TEXT," +
            UserField.COUNTRY_CODE + " TEXT," +
            UserField.MOBILE + " TEXT," +
            UserField.USER_ICON + " TEXT," +
            UserField.PASSPORT_IMAGE_URI + " TEXT," +
            "serverId INTEGER," +
            UserField.STATUS + " TEXT," +
            UserField.PASSPORT_INFO + " TEXT" +
            ")";

    /**
     * With RetailerField supplying the table and column names, this reads CREATE TABLE IF NOT
     * EXISTS <TABLE_NAME> (_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,<RETAILER_NAME>
     * TEXT,<GST_REG_NO> TEXT). The space before each type comes from the literal, not from the
     * constant.
     */
    public static final String CREATE_RETAILER = "CREATE TABLE IF NOT EXISTS " + RetailerField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            RetailerField.RETAILER_NAME + " TEXT," +
            RetailerField.GST_REG_NO + " TEXT" +
            ")";

    /**
     * etrsTicket is a plain INTEGER with no foreign-key clause, so SQLite never checks it against
     * eTRS_Ticket rows.
     */
    public static final String CREATE_GROUP_RECEIPT = "CREATE TABLE IF NOT EXISTS GroupReceipt (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            "groupUnique TEXT,"+
            "etrsTicket INTEGER"+
            ")";

    /**
     * Apart from the primary key, the only constraint is the foreign key on user, which references
     * the User table's _id. ON UPDATE CASCADE rewrites user here when that _id changes, but SQLite
     * checks or cascades it only while foreign-key enforcement is on for the connection. All
     * amounts and dates are declared INTEGER.
     */
    public static final String CREATE_ETRS_TICKET = "CREATE TABLE IF NOT EXISTS eTRS_Ticket (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            "user INTEGER," +
            "status INTEGER," +
            "amount INTEGER," +
            "gst_amount INTEGER," +
            "refund_amount INTEGER," +
            "service_fee INTEGER," +
            "lastUpdate INTEGER," +
            "issueDate INTEGER," +
            "doc_id TEXT," +
            "retailerNames TEXT," +
            "retailerCashier TEXT," +
            "barCode TEXT," +
            "ticketRefundType INTEGER," +
            "ticketProcessedDate INTEGER," +
            "ticketRefunedDate INTEGER," +
            "TICKET_REFUND_TO_CREDIT_CARD_NUMBER TEXT," +
            "ticketRefundTypeDisplay INTEGER," +
            "qr_content TEXT," +
            "qr_scan_date INTEGER," +
            "dateOfPurchase INTEGER," +
            "dateOfLanding INTEGER," +
            "statusOfResidence TEXT," +
            "ticketRef TEXT," +
            "country TEXT," +
            "taxOfficeConcerned TEXT," +
            "placeForTaxPayment TEXT,"+
            "sellingPlace TEXT,"+
            "member INTEGER,"+
            "FOREIGN KEY(user) REFERENCES " + UserField.TABLE_NAME + "(_id) ON UPDATE CASCADE" +
            ") ";

    /**
     * Links to other rows by value only: retailer and user are INTEGER, groupReceipt and
     * itemCategory are TEXT, and no foreign keys are declared. Deleting a referenced row therefore
     * leaves these values as they are.
     */
    public static final String CREATE_RECEIPT = "CREATE TABLE IF NOT EXISTS Receipt (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            "receiptNumber TEXT," +
            "status INTEGER," +
            "groupReceipt TEXT," +
            "retailer INTEGER," +
            "amount INTEGER," +
            "timeOfIssued INTEGER," +
            "user INTEGER," +
            "itemCategory TEXT," +
            "listImages TEXT," +
            "unitAmount INTEGER," +
            "qty INTEGER," +
            "editable INTEGER," +
            "editmode INTEGER" +
            ")";


    /**
     * Longitude, latitude and radius are floating-point REAL columns; the created date, updated
     * date and type are INTEGER.
     */
    public static final String CREATE_LOCATION = "CREATE TABLE IF NOT EXISTS " + LocationField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            LocationField.LOCATION_NAME + " TEXT," +
            "serverId INTEGER," +
            LocationField.CREATED_DATE + " INTEGER, " +
            LocationField.UPDATED_DATE + " INTEGER, " +
            LocationField.TYPE + " INTEGER, " +
            LocationField.LONGITUDE + " REAL," +
            LocationField.LATITUDE + " REAL," +
            LocationField.RADIUS + " REAL" +
            ")";


    /**
     * PARENT_CATEGORY is an INTEGER with no foreign key, so a row's parent is whatever number is
     * stored, whether or not a matching category exists.
     */
    public static final String CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS " + CategoryField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            CategoryField.TITLE + " TEXT, " +
            CategoryField.THUMBNAIL_URL + " TEXT, " +
            CategoryField.PARENT_CATEGORY + " INTEGER, " +
            CategoryField.TYPE + " INTEGER, " +
            CategoryField.CREATED_DATE + " INTEGER, " +
            CategoryField.UPDATED_DATE + " INTEGER" +
            ")";

    /**
     * CATEGORY_ID is declared TEXT while CATEGORY_PARENT_ID is INTEGER. The category name is
     * stored in the article row itself, so reading it needs no join against the category table.
     */
    public static final String CREATE_ARTICLE = "CREATE TABLE IF NOT EXISTS " + ArticleField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            ArticleField.THUMBNAIL_URL + " TEXT," +
            ArticleField.TITLE + " TEXT," +
            ArticleField.SUMMARY + " TEXT," +
            ArticleField.CONTENT_HTML + " TEXT," +
            ArticleField.CATEGORY_ID + " TEXT," +
            ArticleField.CATEGORY_NAME + " TEXT," +
            ArticleField.CATEGORY_PARENT_ID + " INTEGER," +
            ArticleField.SHARE_LINK + " TEXT," +
            ArticleField.LIST_IMAGES + " TEXT," +
            ArticleField.LONGITUDE + " REAL," +
            ArticleField.LATITUDE + " REAL," +
            ArticleField.TYPE + " INTEGER," +
            ArticleField.CREATED_DATE + " INTEGER, " +
            ArticleField.UPDATED_DATE + " INTEGER, " +
            ArticleField.LANUAGE + " TEXT" +
            ")";

    /**
     * serverId sits between the address and the coordinates. Column order matters only to code
     * that reads columns by position or inserts without a column list.
     */
    public static final String CREATE_MALL = "CREATE TABLE IF NOT EXISTS " + MallField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            MallField.MALL_NAME + " TEXT," +
            MallField.MALL_ADDRESS + " TEXT, " +
            "serverId INTEGER," +
            MallField.LONGITUDE + " REAL," +
            MallField.LATITUDE + " REAL, " +
            MallField.CREATED_DATE + " INTEGER, " +
            MallField.UPDATED_DATE + " INTEGER" +
            ")";



    /**
     * Shares most of its columns with the Outlet table below. It declares CATEGORY as INTEGER
     * where Outlet uses TEXT, and it has no DISTANCE column, so code that moves rows between the
     * two tables must account for both differences.
     */
    public static final String CREATE_FAVORITE_OUTLET = "CREATE TABLE IF NOT EXISTS " + FavoriteOutletField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            FavoriteOutletField.SHOP_NAME + " TEXT," +
            FavoriteOutletField.THUMBNAIL_URL + " TEXT," +
            FavoriteOutletField.SUMMARY + " TEXT," +
            FavoriteOutletField.LONGITUDE + " REAL," +
            FavoriteOutletField.LATITUDE + " REAL," +
            FavoriteOutletField.GROUP_NAME + " TEXT," +
            FavoriteOutletField.CATEGORY + " INTEGER," +
            FavoriteOutletField.MALL + " INTEGER," +
            "serverId INTEGER,"+
            FavoriteOutletField.LIST_IMAGES + " TEXT,"+
            FavoriteOutletField.CREATED_DATE + " INTEGER,"+
            FavoriteOutletField.UPDATED_DATE + " INTEGER,"+
            FavoriteOutletField.CONTENT_HTML + " TEXT,"+
            FavoriteOutletField.LANGUAGE + " TEXT,"+
            FavoriteOutletField.PHONE_NUMBER + " TEXT,"+
            FavoriteOutletField.POSTAL_CODE + " TEXT,"+
            FavoriteOutletField.ADDRESS + " TEXT"+
            ")";

    /**
     * Arrival and departure dates are TEXT here rather than INTEGER. USER references the User
     * table's _id with ON UPDATE CASCADE, the same rule eTRS_Ticket uses.
     */
    public static final String CREATE_TRIP_INFO = "CREATE TABLE IF NOT EXISTS " + TripInfoField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            TripInfoField.ARRIVE_DATE + " TEXT," +
            TripInfoField.DEPARTURE_DATE + " TEXT," +
            TripInfoField.FLIGHT_NUMBER + " TEXT," +
            TripInfoField.USER + " INTEGER," +
            "FOREIGN KEY(" + TripInfoField.USER + ") REFERENCES " + UserField.TABLE_NAME + "(_id) ON UPDATE CASCADE" +
            ")";

    /**
     * The only table without an _id column. Its composite primary key on user and favourite outlet
     * lets each pair be stored once; inserting the same pair again fails with a constraint error
     * unless the insert names a conflict resolution such as OR IGNORE or OR REPLACE.
     */
    public static final String CREATE_RELATION_USER_FAVORITE_OUTLET = "CREATE TABLE IF NOT EXISTS " + RelationUserFavoriteOutlet.TABLE_NAME + " (" +
            RelationUserFavoriteOutlet.USER + " INTEGER," +
            RelationUserFavoriteOutlet.FAVORITE_OUTLET + " INTEGER," +
            "PRIMARY KEY(" + RelationUserFavoriteOutlet.USER + ", " + RelationUserFavoriteOutlet.FAVORITE_OUTLET + ")" +
            ")";


    /**
     * DISTANCE is a REAL column found only in this table, and CATEGORY is TEXT here.
     */
    public static final String CREATE_OUTLET = "CREATE TABLE IF NOT EXISTS " + OutletField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            OutletField.SHOP_NAME + " TEXT," +
            OutletField.THUMBNAIL_URL + " TEXT," +
            OutletField.SUMMARY + " TEXT," +
            OutletField.LONGITUDE + " REAL," +
            OutletField.LATITUDE + " REAL," +
            OutletField.GROUP_NAME + " TEXT," +
            OutletField.CATEGORY + " TEXT," +
            OutletField.MALL + " INTEGER," +
            "serverId INTEGER,"+
            OutletField.LIST_IMAGES + " TEXT,"+
            OutletField.CREATED_DATE + " INTEGER,"+
            OutletField.UPDATED_DATE + " INTEGER,"+
            OutletField.CONTENT_HTML + " TEXT,"+
            OutletField.ADDRESS + " TEXT,"+
            OutletField.PHONE_NUMBER + " TEXT,"+
            OutletField.POSTAL_CODE + " TEXT,"+
            OutletField.LANGUAGE + " TEXT,"+
            OutletField.DISTANCE + " REAL"+
            ")";

    /**
     * CATEGORY_ID is TEXT UNIQUE, so a second row with the same id fails unless the insert chooses
     * a conflict resolution. SQLite's UNIQUE constraint still allows several rows whose id is
     * NULL.
     */
    public static final String CREATE_CATEGORY_NORMAL = "CREATE TABLE IF NOT EXISTS " + CategoryNormalField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            CategoryNormalField.CATEGORY_NAME + " TEXT," +
            CategoryNormalField.CATEGORY_ID + " TEXT UNIQUE"+
            ")";

    /**
     * This table and the next three category tables share one layout (name, serverId, created
     * date, updated date) and differ only in the Field class that names them.
     */
    public static final String CREATE_RECEIPT_CATEGORY = "CREATE TABLE IF NOT EXISTS " + ReceiptCategoryField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            ReceiptCategoryField.NAME + " TEXT," +
            "serverId INTEGER,"+
            ReceiptCategoryField.CREATED_DATE + " INTEGER, " +
            ReceiptCategoryField.UPDATED_DATE + " INTEGER "+
            ")";

    /**
     * Same layout as the receipt categories, with its names taken from GalteniaCategoryField.
     */
    public static final String CREATE_GALTENIA_CATEGORY = "CREATE TABLE IF NOT EXISTS " + GalteniaCategoryField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            GalteniaCategoryField.NAME + " TEXT," +
            "serverId INTEGER,"+
            GalteniaCategoryField.CREATED_DATE + " INTEGER, " +
            GalteniaCategoryField.UPDATED_DATE + " INTEGER "+
            ")";

    public static final String CREATE_ITEM_CATEGORY = "CREATE TABLE IF NOT EXISTS " + ItemCategoryField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            ItemCategoryField.NAME + " TEXT," +
            "serverId INTEGER,"+
            ItemCategoryField.CREATED_DATE + " INTEGER, " +
            ItemCategoryField.UPDATED_DATE + " INTEGER"+
            ")";

    public static final String CREATE_FEEDBACK_CATEGORY = "CREATE TABLE IF NOT EXISTS " + FeedbackCategoryField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            FeedbackCategoryField.NAME + " TEXT," +
            "serverId INTEGER,"+
            FeedbackCategoryField.CREATED_DATE + " INTEGER, " +
            FeedbackCategoryField.UPDATED_DATE + " INTEGER"+
            ")";

    /**
     * KEY, SCRIPT and NATIVE are plain TEXT with no UNIQUE constraint, so the table can hold
     * several rows for the same key.
     */
    public static final String CREATE_LOCALIZATION = "CREATE TABLE IF NOT EXISTS " + LocalizationField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            LocalizationField.NAME + " TEXT, " +
            "serverId INTEGER,"+
            LocalizationField.KEY + " TEXT, " +
            LocalizationField.SCRIPT + " TEXT, " +
            LocalizationField.NATIVE + " TEXT"+
            ")";

    /**
     * Stores the mall name as text rather than a reference to the Mall table, together with a REAL
     * radius, REAL coordinates and a TEXT status.
     */
    public static final String CREATE_MALL_GEO_LOCATION = "CREATE TABLE IF NOT EXISTS " + MallGeoLocationField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER,"+
            MallGeoLocationField.MALL_NAME + " TEXT," +
            MallGeoLocationField.RADIUS + " REAL,"+
            MallGeoLocationField.LONGITUDE + " REAL," +
            MallGeoLocationField.LATITUDE + " REAL,"+
            MallGeoLocationField.STATUS + " TEXT"+
            ")";
    /**
     * MALL_ID and USER_ID are plain INTEGER columns with no foreign keys, and the table has no
     * serverId. STATUS is INTEGER here, while MallGeoLocation's status is TEXT.
     */
    public static final String CREATE_MALL_VISITED = "CREATE TABLE IF NOT EXISTS " + MallVisitedField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            MallVisitedField.MALL_ID + " INTEGER," +
            MallVisitedField.USER_ID + " INTEGER,"+
            MallVisitedField.STATUS + " INTEGER," +
            MallVisitedField.START + " INTEGER, "+
            MallVisitedField.END + " INTEGER"+
            ")";

    /**
     * Names, dates and the passport number are all TEXT. USER and PARENT_ID are INTEGER with no
     * foreign-key clause, so neither value is checked against User or against other member rows.
     */
    public static final String CREATE_USER_MEMBER = "CREATE TABLE IF NOT EXISTS " + UserMemberField.TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            UserMemberField.FIRST_NAME + " TEXT," +
            UserMemberField.LAST_NAME + " TEXT,"+
            UserMemberField.NATIONALITY + " TEXT," +
            UserMemberField.COUNTRY_CODE + " TEXT,"+
            UserMemberField.EXPIRY_DATE + " TEXT,"+
            UserMemberField.DATE_OF_BIRTH + " TEXT,"+
            UserMemberField.PASSPORT_IMAGE_URI + " TEXT,"+
            UserMemberField.GENDER + " TEXT," +
            UserMemberField.USER + " INTEGER,"+
            "serverId INTEGER,"+
            UserMemberField.PARENT_ID + " INTEGER," +
            UserMemberField.PASSPORT_NUMBER + " TEXT"+
            ")";

    /**
     * user is TEXT while lastUpdate and status are INTEGER. The column names are literals, so they
     * do not follow changes to any Field class.
     */
    public static final String CREATE_RECIPIENT = "CREATE TABLE IF NOT EXISTS Recipient (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            "recipientName TEXT," +
            "lastUpdate INTEGER," +
            "status INTEGER," +
            "user TEXT" +
            ")";

    /**
     * personId must be UNIQUE because RelationItemPerson's foreign key on person points at it, and
     * SQLite requires a foreign key's parent column to be the primary key or to carry a unique
     * index. serverId is TEXT in this table.
     */
    public static final String CREATE_PERSON = "CREATE TABLE IF NOT EXISTS Person (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "personId INTEGER UNIQUE," +
            "personName TEXT," +
            "user TEXT," +
            "serverId TEXT" +
            ")";

    /**
     * itemID is INTEGER UNIQUE because it is the parent column of RelationItemPerson.item. It is
     * separate from both the local _id and the TEXT serverId.
     */
    public static final String CREATE_ITEM = "CREATE TABLE IF NOT EXISTS Item (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "itemID INTEGER UNIQUE," +
            "itemName TEXT," +
            "listImages TEXT," +
            "user TEXT," +
            "categoryID TEXT," +
            "serverId TEXT," +
            "outletId TEXT" +
            ")";

    /**
     * Joins Item and Person through their itemID and personId values, not through their _id keys.
     * ON UPDATE CASCADE carries a change to either id into this table while foreign-key
     * enforcement is on. Unlike the user–outlet relation, this table has its own _id and no
     * uniqueness on the item–person pair, so the same pair can appear in several rows.
     */
    public static final String CREATE_RELATION_ITEM_PERSON = "CREATE TABLE IF NOT EXISTS RelationItemPerson (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "item INTEGER," +
            "person INTEGER," +
            "quantity INTEGER," +
            "sync_status INTEGER," +
            "note TEXT," +
            "status INTEGER," +
            "userUniqueId TEXT," +
            "FOREIGN KEY(item) REFERENCES Item(itemID) ON UPDATE CASCADE ," +
            "FOREIGN KEY(person) REFERENCES Person(personId) ON UPDATE CASCADE" +
            ")";

    /**
     * Each row holds one ticketDate and one beaconDate for a userId. Nothing makes userId unique,
     * so the table accepts several rows for the same user.
     */
    public static final String CREATE_SYNC_DATE = "CREATE TABLE IF NOT EXISTS SyncDate (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId INTEGER, " +
            "ticketDate INTEGER, " +
            "beaconDate INTEGER" +
            ")";

    /**
     * itemBrand and itemBrandID are both TEXT, and the recipient is held in two TEXT columns,
     * recipientById and recipientByText. status and itemCategory are INTEGER.
     */
    public static final String CREATE_SHOPPING_ITEM = "CREATE TABLE IF NOT EXISTS ShoppingItem (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER,"+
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
            "outletId TEXT,"+
            "status INTEGER"+
            ")";

    /**
     * is_exit is declared BOOLEAN, a type SQLite lacks; SQLite gives the column NUMERIC affinity
     * and stores its values as numbers. major and minor are INTEGER, and uuid is TEXT.
     */
    public static final String CREATE_BEACON = "CREATE TABLE IF NOT EXISTS Beacon (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            "created_date INTEGER," +
            "is_exit BOOLEAN," +
            "location TEXT," +
            "major INTEGER," +
            "message TEXT," +
            "minor INTEGER," +
            "name TEXT," +
            "outlet_id INTEGER," +
            "status TEXT," +
            "updated_date INTEGER," +
            "uuid TEXT" +
            ")";

    /**
     * Holds message content with INTEGER start and end bounds and a TEXT status. No column links a
     * message to the Beacon table.
     */
    public static final String CREATE_BEACON_MESSAGE = "CREATE TABLE IF NOT EXISTS BeaconMessage (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "serverId INTEGER," +
            "content TEXT," +
            "created_date INTEGER, " +
            "end INTEGER, " +
            "start INTEGER, " +
            "status TEXT," +
            "updated_date INTEGER" +
            ")";

    /**
     * Identifies a detected beacon by uuid, major and minor, matching the Beacon table's columns
     * by value only. userid is INTEGER, deviceid is TEXT, and start, end and lastupdate are
     * INTEGER.
     */
    public static final String CREATE_BEACON_DETECT = "CREATE TABLE IF NOT EXISTS BeaconDetect (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "beaconuuid TEXT," +
            "deviceid TEXT," +
            "end INTEGER, " +
            "lastupdate INTEGER, " +
            "major INTEGER, " +
            "minor INTEGER, " +
            "start INTEGER, " +
            "status INTEGER, " +
            "userid INTEGER" +
            ")";



}
