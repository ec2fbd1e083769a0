/*
 * Holds SQLite DDL as public string constants: CREATE TABLE IF NOT EXISTS statements for each
 * local table, plus ALTER TABLE ADD COLUMN statements that add later columns to tables that
 * already exist. No SQL runs here. Whoever runs these strings decides which ALTER statements apply
 * to a given schema. Table and column names come partly from the constants in
 * com.galtenia.database.fields and partly from literals, so renaming a field constant changes the
 * generated SQL. Every table except RelationUserFavoriteOutlet gets an autoincrementing _id key,
 * and most also carry a serverId column.
 */
package com.galtenia.database.databasehelper;

import com.galtenia.database.fields.ArticleField;
import com.galtenia.database.fields.CategoryField;
import com.galtenia.database.fields.CategoryNormalField;
import com.galtenia.database.fields.FavoriteOutletField;
import com.galtenia.database.fields.FeedbackCategoryField;
import com.galtenia.database.fields.ItemCategoryField;
import com.galtenia.database.fields.LocalizationField;
import com.galtenia.database.fields.LocationField;
import com.galtenia.database.fields.MallField;
import com.galtenia.database.fields.MallGeoLocationField;
import com.galtenia.database.fields.MallVisitedField;
import com.galtenia.database.fields.OutletField;
import com.galtenia.database.fields.ReceiptCategoryField;
import com.galtenia.database.fields.RelationUserFavoriteOutlet;
import com.galtenia.database.fields.RetailerField;
import com.galtenia.database.fields.GalteniaCategoryField;
import com.galtenia.database.fields.TripInfoField;
import com.galtenia.database.fields.UserField;
import com.galtenia.database.fields.UserMemberField;
import com.galtenia.database.fields.VoucherField;

/**
 * Has no instance state or methods; every member is a public static final String built by
 * concatenation, so each fragment must keep its own separating comma and space for the result to
 * parse.
 */
public class CreateDataQuery {


    /**
     * personId is UNIQUE because RelationItemPerson.person references it, and SQLite accepts only
     * a primary key or a uniquely indexed column as a foreign key parent. serverId is TEXT here,
     * so a number bound to it is stored as text, for example 42 becomes '42'.
     */
    public static final String CREATE_PERSON = "CREATE TABLE IF NOT EXISTS Person"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "personId INTEGER UNIQUE,"
            + "personName TEXT,"
            + "user TEXT,"
            + "serverId TEXT)";

    /**
     * Rows are keyed only by the local _id, with no serverId or UNIQUE column, so inserting the
     * same detection twice yields two rows.
     */
    public static final String CREATE_BEACON_DETECT = "CREATE TABLE IF NOT EXISTS BeaconDetect" +
            " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "beaconuuid TEXT," +
            "deviceid TEXT," +
            "end INTEGER, " +
            "lastupdate INTEGER, " +
            "major INTEGER, " +
            "minor INTEGER, " +
            "start INTEGER, " +
            "status INTEGER, " +
            "userid INTEGER)";


    /**
     * itemID is UNIQUE because RelationItemPerson.item references it. A second insert with an
     * existing itemID fails with a constraint error unless the insert names a conflict policy.
     * categoryID and outletId have TEXT affinity, so numeric ids are kept as text.
     */
    public static final String CREATE_ITEM = "CREATE TABLE IF NOT EXISTS Item"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "itemID INTEGER UNIQUE,"
            + "itemName TEXT,"
            + "listImages TEXT,"
            + "user TEXT,"
            + "categoryID TEXT,"
            + "serverId TEXT,"
            + "outletId TEXT)";

    /**
     * serverId has no UNIQUE constraint, so the table does not stop duplicate brands from the
     * server; any de-duplication is left to the caller.
     */
    public static final String CREATE_ITEM_BRAND = "CREATE TABLE IF NOT EXISTS ItemBrand"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "brandName TEXT,"
            + "country TEXT,"
            + "locale TEXT,"
            + "image TEXT)";

    /**
     * This table's _id is the parent key for the user columns of eTRS_Ticket and TripInfo. With ON
     * UPDATE CASCADE on those references, changing a user's _id rewrites the matching child rows
     * while foreign keys are enforced.
     */
    public static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS " + UserField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UserField.NICKNAME + " TEXT,"
            + UserField.EMAIL + " TEXT,"
            + UserField.COUNTRY_CODE + " TEXT,"
            + UserField.MOBILE + " TEXT,"
            + UserField.USER_ICON + " TEXT,"
            + UserField.PASSPORT_IMAGE_URI + " TEXT,"
            + "serverId INTEGER,"
            + UserField.STATUS + " TEXT,"
            + UserField.PASSPORT_INFO + " TEXT)";

    /**
     * Only the name and GST registration number are kept per retailer, next to its server id.
     */
    public static final String CREATE_RETAILER = "CREATE TABLE IF NOT EXISTS " + RetailerField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + RetailerField.RETAILER_NAME + " TEXT,"
            + RetailerField.GST_REG_NO + " TEXT)";

    /**
     * Money columns have INTEGER affinity: a bound 12.0 is stored as integer 12, but 12.5 stays a
     * real because SQLite converts only when no value is lost. The user reference declares ON
     * UPDATE CASCADE but no ON DELETE action, so while enforcement is on, deleting a User row that
     * tickets still point to is refused. The trailing space after the closing parenthesis has no
     * effect on parsing.
     */
    public static final String CREATE_ETRS_TICKET = "CREATE TABLE IF NOT EXISTS eTRS_Ticket"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "user INTEGER,"
            + "status INTEGER,"
            + "amount INTEGER,"
            + "gst_amount INTEGER,"
            + "refund_amount INTEGER,"
            + "service_fee INTEGER,"
            + "lastUpdate INTEGER,"
            + "issueDate INTEGER,"
            + "doc_id TEXT,"
            + "retailerNames TEXT,"
            + "retailerCashier TEXT,"
            + "barCode TEXT,"
            + "ticketRefundType INTEGER,"
            + "ticketProcessedDate INTEGER,"
            + "ticketRefunedDate INTEGER,"
            + "TICKET_REFUND_TO_CREDIT_CARD_NUMBER TEXT,"
            + "ticketRefundTypeDisplay INTEGER,"
            + "qr_content TEXT,"
            + "qr_scan_date INTEGER,"
            + "dateOfPurchase INTEGER,"
            + "dateOfLanding INTEGER,"
            + "statusOfResidence TEXT,"
            + "ticketRef TEXT,"
            + "country TEXT,"
            + "taxOfficeConcerned TEXT,"
            + "placeForTaxPayment TEXT,"
            + "sellingPlace TEXT,"
            + "member INTEGER,"
            + "FOREIGN KEY(user) REFERENCES "
            + UserField.TABLE_NAME + "(_id"
            + ") ON UPDATE CASCADE) ";

    /**
     * retailer and groupReceipt are plain columns with no FOREIGN KEY clause, so SQLite never
     * checks them against Retailer or GroupReceipt. editable and editmode are integer flags.
     */
    public static final String CREATE_RECEIPT = "CREATE TABLE IF NOT EXISTS Receipt"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "receiptNumber TEXT,"
            + "status INTEGER,"
            + "groupReceipt TEXT,"
            + "retailer INTEGER,"
            + "amount INTEGER,"
            + "timeOfIssued INTEGER,"
            + "user INTEGER,"
            + "itemCategory TEXT,"
            + "listImages TEXT,"
            + "unitAmount INTEGER,"
            + "qty INTEGER,"
            + "editable INTEGER,"
            + "editmode INTEGER)";

    /**
     * userId is not UNIQUE, so a user can end up with several sync rows; readers must choose which
     * row to trust.
     */
    public static final String CREATE_SYNC_DATE = "CREATE TABLE IF NOT EXISTS SyncDate"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "userId INTEGER, "
            + "ticketDate INTEGER, "
            + "beaconDate INTEGER)";

    /**
     * etrsTicket is a plain INTEGER with no declared reference, so SQLite does not tie it to
     * eTRS_Ticket rows.
     */
    public static final String CREATE_GROUP_RECEIPT = "CREATE TABLE IF NOT EXISTS GroupReceipt"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "groupUnique TEXT,"
            + "etrsTicket INTEGER)";

    /**
     * type is an integer code, and docId and user are text with no constraints.
     */
    public static final String CREATE_BARCODE = "CREATE TABLE IF NOT EXISTS Barcode"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "type INTEGER,"
            + "docId TEXT,"
            + "user TEXT)";

    /**
     * SQLite has no boolean storage class: is_exit gets NUMERIC affinity, so true and false are
     * stored as 1 and 0. mall_id is already part of this statement, so a table created from it
     * never needs ADD_MALL_ID_COLUMN_INTO_BEACON.
     */
    public static final String CREATE_BEACON = "CREATE TABLE IF NOT EXISTS Beacon"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "created_date INTEGER,"
            + "is_exit BOOLEAN,"
            + "location TEXT,"
            + "major INTEGER,"
            + "message TEXT,"
            + "minor INTEGER,"
            + "name TEXT,"
            + "outlet_id INTEGER,"
            + "mall_id INTEGER,"
            + "status TEXT,"
            + "updated_date INTEGER,"
            + "uuid TEXT)";

    /**
     * Run only on a Beacon table that lacks mall_id; on a table built by CREATE_BEACON it fails
     * with a duplicate column error. Rows that already exist get NULL in the new column.
     */
    public static final String ADD_MALL_ID_COLUMN_INTO_BEACON =
            "ALTER TABLE Beacon ADD COLUMN mall_id INTEGER";

    /**
     * Holds message text with a start and end time window and status, keyed locally by _id and
     * remotely by serverId.
     */
    public static final String CREATE_BEACON_MESSAGE = "CREATE TABLE IF NOT EXISTS BeaconMessage"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "content TEXT,"
            + "created_date INTEGER, "
            + "end INTEGER, "
            + "start INTEGER, "
            + "status TEXT,"
            + "updated_date INTEGER)";

    /**
     * Brand is kept both as a name (itemBrand) and as an id (itemBrandID). Images are stored in
     * two text columns, listImages and cacheImage. itemCategory is INTEGER here, while
     * Item.categoryID is TEXT.
     */
    public static final String CREATE_SHOPPING_ITEM = "CREATE TABLE IF NOT EXISTS ShoppingItem"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "itemName TEXT,"
            + "country TEXT,"
            + "createdDate INTEGER,"
            + "itemBrand TEXT,"
            + "itemBrandID TEXT,"
            + "listImages TEXT,"
            + "cacheImage TEXT,"
            + "itemCategory INTEGER,"
            + "lastUpdated INTEGER,"
            + "notes TEXT,"
            + "quantity INTEGER,"
            + "recipientById TEXT,"
            + "recipientByText TEXT,"
            + "user TEXT,"
            + "outletId TEXT,"
            + "status INTEGER)";

    /**
     * user is TEXT here, unlike the INTEGER user columns in eTRS_Ticket and Receipt.
     */
    public static final String CREATE_RECIPIENT = "CREATE TABLE IF NOT EXISTS Recipient"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + "recipientName TEXT,"
            + "lastUpdate INTEGER,"
            + "status INTEGER,"
            + "user TEXT)";

    public static final String CREATE_RELATION_ITEM_PERSON = "CREATE TABLE IF NOT EXISTS RelationItemPerson"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "item INTEGER,"
            + "person INTEGER,"
            + "quantity INTEGER,"
            + "sync_status INTEGER,"
            + "note TEXT,"
            + "status INTEGER,"
            + "userUniqueId TEXT,"

            + "FOREIGN KEY(item) REFERENCES "
            + "Item(itemID) ON UPDATE CASCADE ,"

            + "FOREIGN KEY(person) REFERENCES "
            + "Person(personId"
            + ") ON UPDATE CASCADE)";


    /**
     * Coordinates and radius use REAL affinity, so fractional degrees survive; type is an integer
     * code.
     */
    public static final String CREATE_LOCATION = "CREATE TABLE IF NOT EXISTS " + LocationField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + LocationField.LOCATION_NAME + " TEXT,"
            + "serverId INTEGER,"
            + LocationField.CREATED_DATE + " INTEGER, "
            + LocationField.UPDATED_DATE + " INTEGER, "
            + LocationField.TYPE + " INTEGER, "
            + LocationField.LONGITUDE + " REAL,"
            + LocationField.LATITUDE + " REAL,"
            + LocationField.RADIUS + " REAL)";

    /**
     * PARENT_CATEGORY links categories into a tree but is not a declared foreign key, so SQLite
     * accepts parent ids that match no row. POPULAR is stored as TEXT.
     */
    public static final String CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS " + CategoryField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + CategoryField.TITLE + " TEXT, "
            + CategoryField.THUMBNAIL_URL + " TEXT, "
            + CategoryField.PARENT_CATEGORY + " INTEGER, "
            + CategoryField.TYPE + " INTEGER, "
            + CategoryField.POPULAR + " TEXT, "
            + CategoryField.CREATED_DATE + " INTEGER, "
            + CategoryField.UPDATED_DATE + " INTEGER)";

    /**
     * This statement already includes START_AT through GETTING_THERE, so a newly created table has
     * them. The ADD_*_COLUMN_INTO_ARTICLE statements below are meant only for Article tables
     * created before those columns existed.
     */
    public static final String CREATE_ARTICLE = "CREATE TABLE IF NOT EXISTS " + ArticleField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + ArticleField.THUMBNAIL_URL + " TEXT,"
            + ArticleField.TITLE + " TEXT,"
            + ArticleField.SUMMARY + " TEXT,"
            + ArticleField.CONTENT_HTML + " TEXT,"
            + ArticleField.CATEGORY_ID + " TEXT,"
            + ArticleField.CATEGORY_NAME + " TEXT,"
            + ArticleField.CATEGORY_PARENT_ID + " INTEGER,"
            + ArticleField.SHARE_LINK + " TEXT,"
            + ArticleField.LIST_IMAGES + " TEXT,"
            + ArticleField.LONGITUDE + " REAL,"
            + ArticleField.LATITUDE + " REAL,"
            + ArticleField.TYPE + " INTEGER,"
            + ArticleField.CREATED_DATE + " INTEGER, "
            + ArticleField.UPDATED_DATE + " INTEGER, "
            + ArticleField.LANUAGE + " TEXT, "
            + ArticleField.START_AT + " INTEGER, "
            + ArticleField.END_AT + " INTEGER, "
            + ArticleField.POPULAR + " TEXT, "
            + ArticleField.ADDRESS + " TEXT, "
            + ArticleField.PHONE_NUMBER + " TEXT, "
            + ArticleField.HOUR + " TEXT, "
            + ArticleField.WEBSITE + " TEXT, "
            + ArticleField.GETTING_THERE + " TEXT )";

    /**
     * Each ALTER adds exactly one column, since SQLite's ADD COLUMN takes one column per
     * statement. Each must run only when its column is missing: on a table made by CREATE_ARTICLE,
     * this one fails because START_AT is already there.
     */
    public static final String ADD_START_AT_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.START_AT + " INTEGER";

    public static final String ADD_END_AT_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.END_AT + " INTEGER";

    public static final String ADD_POPULAR_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.POPULAR + " TEXT";

    public static final String ADD_ADDRESS_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.ADDRESS + " TEXT";

    public static final String ADD_PHONE_NUMBER_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.PHONE_NUMBER + " TEXT";

    public static final String ADD_HOUR_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.HOUR + " TEXT";

    public static final String ADD_WEBSITE_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.WEBSITE + " TEXT";

    public static final String ADD_GETTING_THERE_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.GETTING_THERE + " TEXT";

    /**
     * WEBVIEW_URL is not declared in CREATE_ARTICLE, so this statement is the only place the
     * Article table gets that column: GalteniaDatabase runs it on a fresh install and in the
     * version 12 upgrade.
     */
    public static final String ADD_WEBVIEW_URL_COLUMN_INTO_ARTICLE =
            "ALTER TABLE " + ArticleField.TABLE_NAME + " ADD COLUMN " + ArticleField.WEBVIEW_URL + " TEXT";

    /**
     * Stores each mall's name, address and REAL coordinates with created and updated timestamps.
     */
    public static final String CREATE_MALL = "CREATE TABLE IF NOT EXISTS " + MallField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + MallField.MALL_NAME + " TEXT,"
            + MallField.MALL_ADDRESS + " TEXT, "
            + "serverId INTEGER,"
            + MallField.LONGITUDE + " REAL," +
            MallField.LATITUDE + " REAL, "
            + MallField.CREATED_DATE + " INTEGER, "
            + MallField.UPDATED_DATE + " INTEGER)";

    /**
     * CATEGORY is INTEGER here but TEXT in CREATE_OUTLET, so the same value is stored differently.
     * For example, '5' bound here is stored as integer 5, while in Outlet it stays text '5'.
     */
    public static final String CREATE_FAVORITE_OUTLET = "CREATE TABLE IF NOT EXISTS " + FavoriteOutletField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FavoriteOutletField.SHOP_NAME + " TEXT,"
            + FavoriteOutletField.THUMBNAIL_URL + " TEXT,"
            + FavoriteOutletField.SUMMARY + " TEXT,"
            + FavoriteOutletField.LONGITUDE + " REAL,"
            + FavoriteOutletField.LATITUDE + " REAL,"
            + FavoriteOutletField.GROUP_NAME + " TEXT,"
            + FavoriteOutletField.CATEGORY + " INTEGER,"
            + FavoriteOutletField.MALL + " INTEGER,"
            + "serverId INTEGER,"
            + FavoriteOutletField.LIST_IMAGES + " TEXT,"
            + FavoriteOutletField.CREATED_DATE + " INTEGER,"
            + FavoriteOutletField.UPDATED_DATE + " INTEGER,"
            + FavoriteOutletField.CONTENT_HTML + " TEXT,"
            + FavoriteOutletField.LANGUAGE + " TEXT,"
            + FavoriteOutletField.PHONE_NUMBER + " TEXT,"
            + FavoriteOutletField.POSTAL_CODE + " TEXT,"
            + FavoriteOutletField.ADDRESS + " TEXT,"
            + FavoriteOutletField.MERCHANT_SHARE_LINK + " TEXT,"
            + FavoriteOutletField.MERCHANT_ID + " TEXT,"
            + FavoriteOutletField.COUPON_COUNT + " TEXT,"
            + FavoriteOutletField.CATEGORY_NAME + " TEXT)";

    /**
     * The four favorite-outlet ALTERs add columns that CREATE_FAVORITE_OUTLET already declares.
     * Each applies only to an older table without that column, and otherwise fails with a
     * duplicate column error.
     */
    public static final String ADD_MERCHANT_LINK_COLUMN_INTO_FAVORITE =
            "ALTER TABLE " + FavoriteOutletField.TABLE_NAME + " ADD COLUMN " + FavoriteOutletField.MERCHANT_SHARE_LINK + " TEXT";

    public static final String ADD_MERCHANT_ID_COLUMN_INTO_FAVORITE =
            "ALTER TABLE " + FavoriteOutletField.TABLE_NAME + " ADD COLUMN " + FavoriteOutletField.MERCHANT_ID + " TEXT";

    public static final String ADD_COUPON_COUNT_COLUMN_INTO_FAVORITE =
            "ALTER TABLE " + FavoriteOutletField.TABLE_NAME + " ADD COLUMN " + FavoriteOutletField.COUPON_COUNT + " TEXT";

    public static final String ADD_CATEGORY_NAME_COLUMN_INTO_FAVORITE =
            "ALTER TABLE " + FavoriteOutletField.TABLE_NAME + " ADD COLUMN " + FavoriteOutletField.CATEGORY_NAME + " TEXT";

    /**
     * Arrival and departure dates are TEXT here, unlike the INTEGER timestamps used elsewhere. The
     * user column references User._id with ON UPDATE CASCADE.
     */
    public static final String CREATE_TRIP_INFO = "CREATE TABLE IF NOT EXISTS " + TripInfoField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TripInfoField.ARRIVE_DATE + " TEXT,"
            + TripInfoField.DEPARTURE_DATE + " TEXT,"
            + TripInfoField.FLIGHT_NUMBER + " TEXT,"
            + TripInfoField.USER + " INTEGER,"
            + "FOREIGN KEY(" + TripInfoField.USER + ") REFERENCES "
            + UserField.TABLE_NAME + "(_id"
            + ") ON UPDATE CASCADE)";

    /**
     * There is no _id column. The composite primary key makes each user and favorite-outlet pair
     * unique, so inserting the same pair twice is a constraint violation. Because neither column
     * is NOT NULL and the table keeps its rowid, SQLite still accepts NULL in either column.
     */
    public static final String CREATE_RELATION_USER_FAVORITE_OUTLET = "CREATE TABLE IF NOT EXISTS " + RelationUserFavoriteOutlet.TABLE_NAME
            + " (" + RelationUserFavoriteOutlet.USER + " INTEGER,"
            + RelationUserFavoriteOutlet.FAVORITE_OUTLET + " INTEGER,"
            + "PRIMARY KEY("+ RelationUserFavoriteOutlet.USER + ", " + RelationUserFavoriteOutlet.FAVORITE_OUTLET+"))";

    /**
     * Unlike the favorite-outlet table, this one has a REAL DISTANCE column and no MERCHANT_ID or
     * COUPON_COUNT columns.
     */
    public static final String CREATE_OUTLET = "CREATE TABLE IF NOT EXISTS " + OutletField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + OutletField.SHOP_NAME + " TEXT,"
            + OutletField.THUMBNAIL_URL + " TEXT,"
            + OutletField.SUMMARY + " TEXT,"
            + OutletField.LONGITUDE + " REAL,"
            + OutletField.LATITUDE + " REAL,"
            + OutletField.GROUP_NAME + " TEXT,"
            + OutletField.CATEGORY + " TEXT,"
            + OutletField.MALL + " INTEGER,"
            + "serverId INTEGER,"
            + OutletField.LIST_IMAGES + " TEXT,"
            + OutletField.CREATED_DATE + " INTEGER,"
            + OutletField.UPDATED_DATE + " INTEGER,"
            + OutletField.CONTENT_HTML + " TEXT,"
            + OutletField.ADDRESS + " TEXT,"
            + OutletField.PHONE_NUMBER + " TEXT,"
            + OutletField.POSTAL_CODE + " TEXT,"
            + OutletField.LANGUAGE + " TEXT,"
            + OutletField.DISTANCE + " REAL,"
            + OutletField.MERCHANT_SHARE_LINK + " TEXT,"
            + OutletField.CATEGORY_NAME + " TEXT)";

    /**
     * Both outlet ALTERs add columns that CREATE_OUTLET already declares, so each must run only
     * against an Outlet table that lacks it.
     */
    public static final String ADD_MERCHANT_LINK_COLUMN_INTO_OUTLET =
            "ALTER TABLE " + OutletField.TABLE_NAME + " ADD COLUMN " + OutletField.MERCHANT_SHARE_LINK + " TEXT";

    public static final String ADD_CATEGORY_NAME_COLUMN_INTO_OUTLET =
            "ALTER TABLE " + OutletField.TABLE_NAME + " ADD COLUMN " + OutletField.CATEGORY_NAME + " TEXT";

    /**
     * CATEGORY_ID is TEXT UNIQUE, so a second row with the same id is rejected unless the insert
     * names a conflict policy such as replace.
     */
    public static final String CREATE_CATEGORY_NORMAL = "CREATE TABLE IF NOT EXISTS " + CategoryNormalField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CategoryNormalField.CATEGORY_NAME + " TEXT,"
            + CategoryNormalField.CATEGORY_ID + " TEXT UNIQUE)";

    /**
     * Receipt, Galtenia, item and feedback categories all use this same shape: name, serverId and
     * created and updated timestamps, with nothing unique apart from _id.
     */
    public static final String CREATE_RECEIPT_CATEGORY = "CREATE TABLE IF NOT EXISTS " + ReceiptCategoryField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ReceiptCategoryField.NAME + " TEXT,"
            + "serverId INTEGER,"
            + ReceiptCategoryField.CREATED_DATE + " INTEGER, "
            + ReceiptCategoryField.UPDATED_DATE + " INTEGER )";

    public static final String CREATE_GALTENIA_CATEGORY = "CREATE TABLE IF NOT EXISTS " + GalteniaCategoryField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + GalteniaCategoryField.NAME + " TEXT,"
            + "serverId INTEGER,"
            + GalteniaCategoryField.CREATED_DATE + " INTEGER, "
            + GalteniaCategoryField.UPDATED_DATE + " INTEGER )";

    public static final String CREATE_ITEM_CATEGORY = "CREATE TABLE IF NOT EXISTS " + ItemCategoryField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ItemCategoryField.NAME + " TEXT,"
            + "serverId INTEGER,"
            + ItemCategoryField.CREATED_DATE + " INTEGER, "
            + ItemCategoryField.UPDATED_DATE + " INTEGER)";

    public static final String CREATE_FEEDBACK_CATEGORY = "CREATE TABLE IF NOT EXISTS " + FeedbackCategoryField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FeedbackCategoryField.NAME + " TEXT,"
            + "serverId INTEGER,"
            + FeedbackCategoryField.CREATED_DATE + " INTEGER, "
            + FeedbackCategoryField.UPDATED_DATE + " INTEGER)";

    /**
     * KEY has no UNIQUE constraint, so lookups by key can return several rows if the same key is
     * stored more than once.
     */
    public static final String CREATE_LOCALIZATION = "CREATE TABLE IF NOT EXISTS " + LocalizationField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + LocalizationField.NAME + " TEXT, "
            + "serverId INTEGER,"
            + LocalizationField.KEY + " TEXT, "
            + LocalizationField.SCRIPT + " TEXT, "
            + LocalizationField.NATIVE + " TEXT)";

    /**
     * Each row stores one mall's name, centre and REAL radius, and its status is stored as TEXT.
     */
    public static final String CREATE_MALL_GEO_LOCATION = "CREATE TABLE IF NOT EXISTS " + MallGeoLocationField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "serverId INTEGER,"
            + MallGeoLocationField.MALL_NAME + " TEXT,"
            + MallGeoLocationField.RADIUS + " REAL,"
            + MallGeoLocationField.LONGITUDE + " REAL,"
            + MallGeoLocationField.LATITUDE + " REAL,"
            + MallGeoLocationField.STATUS + " TEXT)";

    /**
     * MALL_ID and USER_ID are plain integers with no declared references; START and END hold the
     * visit window.
     */
    public static final String CREATE_MALL_VISITED = "CREATE TABLE IF NOT EXISTS " + MallVisitedField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + MallVisitedField.MALL_ID + " INTEGER,"
            + MallVisitedField.USER_ID + " INTEGER,"
            + MallVisitedField.STATUS + " INTEGER,"
            + MallVisitedField.START + " INTEGER, "
            + MallVisitedField.END + " INTEGER)";

    /**
     * USER and PARENT_ID are plain integers with no foreign key clause, so SQLite does not check
     * them against User or other member rows.
     */
    public static final String CREATE_USER_MEMBER = "CREATE TABLE IF NOT EXISTS " + UserMemberField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UserMemberField.FIRST_NAME + " TEXT,"
            + UserMemberField.LAST_NAME + " TEXT,"
            + UserMemberField.NATIONALITY + " TEXT,"
            + UserMemberField.COUNTRY_CODE + " TEXT,"
            + UserMemberField.EXPIRY_DATE + " TEXT,"
            + UserMemberField.DATE_OF_BIRTH + " TEXT,"
            + UserMemberField.PASSPORT_IMAGE_URI + " TEXT,"
            + UserMemberField.GENDER + " TEXT,"
            + UserMemberField.USER + " INTEGER,"
            + "serverId INTEGER,"
            + UserMemberField.PARENT_ID + " INTEGER,"
            + UserMemberField.PASSPORT_NUMBER + " TEXT)";

    /**
     * Each voucher is kept as a single TEXT value beside its _id; there is no serverId or other
     * column to filter on in SQL.
     */
    public static final String CREATE_VOUCHER = "CREATE TABLE IF NOT EXISTS " + VoucherField.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + VoucherField.DATA_OBJECT + " TEXT)";

}
