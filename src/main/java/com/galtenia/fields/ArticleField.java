/*
 * Names an article record and its fields as public static String values beside the inherited ID
 * and SERVER_ID. None of these is final, so any code can reassign them at runtime.
 */
package com.galtenia.fields;

public class ArticleField extends GeneralField {
    public static String TABLE_NAME = "Article";

    public static String THUMBNAIL_URL = "thumbnail";

    public static String TITLE = "title";
    public static String SUMMARY = "summary";

    public static String CONTENT_HTML = "contentHTML";

    public static String CATEGORY_ID = "categoryId";
    public static String CATEGORY_NAME = "categoryName";
    public static String CATEGORY_PARENT_ID = "categoryParentId";

    public static String SHARE_LINK = "shareLink";
    public static String LIST_IMAGES = "listImages";

    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";

    public static String TYPE = "type";

    public static String UPDATED_DATE = "updatedDate";
    public static String CREATED_DATE = "createdDate";

    /**
     * The stored key here is "lang", whereas OutletField and FavoriteOutletField use "language"
     * for their language key.
     */
    public static String LANUAGE = "lang";
}
