/*
 * Gives one shared spelling for the Article table name and its column names, so code that builds
 * queries or reads cursors for articles agrees with the schema. It also inherits the _id and
 * serverId names from GeneralField.
 */
package com.galtenia.database.fields;

public class ArticleField extends GeneralField {
    /**
     * These names are not final, so an assignment anywhere in the app changes the name that every
     * later query uses.
     */
    public static String TABLE_NAME = "Article";
    public static String TITLE = "title";
    public static String TYPE = "type";
    public static String THUMBNAIL_URL = "thumbnail";
    public static String SUMMARY = "summary";
    public static String LIST_IMAGES = "listImages";
    public static String CATEGORY_ID = "categoryId";
    public static String CATEGORY_PARENT_ID = "categoryParentId";
    public static String CATEGORY_NAME = "categoryName";
    public static String CONTENT_HTML = "contentHTML";
    public static String ADDRESS = "address";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String START_AT = "startAt";
    public static String END_AT = "endAt";
    public static String GETTING_THERE= "getting_there";
    /**
     * The constant is spelled LANUAGE, and its column is "lang".
     */
    public static String LANUAGE = "lang";
    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";
    public static String POPULAR = "popular";
    public static String SHARE_LINK = "shareLink";
    public static String WEBSITE = "website";
    public static String PHONE_NUMBER = "phone_number";
    public static String HOUR = "hour";
    public static String WEBVIEW_URL = "webview_url";
}
