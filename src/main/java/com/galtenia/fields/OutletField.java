/*
 * Names the outlet record and its fields as non-final statics. The table name value is
 * "OutletShop", not the class name, and every key matches FavoriteOutletField except DISTANCE.
 */
package com.galtenia.fields;

public class OutletField extends GeneralField {
    public static String TABLE_NAME = "OutletShop";

    public static String SHOP_NAME = "shopName";

    public static String THUMBNAIL_URL = "thumbnail";

    public static String SUMMARY = "shopSummary";

    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";

    public static String GROUP_NAME = "groupName";

    public static String CATEGORY = "category";

    public static String MALL = "mall";

    public static String LIST_IMAGES = "listImages";

    public static String UPDATED_DATE = "updatedDate";
    public static String CREATED_DATE = "createdDate";

    public static String CONTENT_HTML = "contentHtml";

    public static String ADDRESS = "address";

    /**
     * This is the only key here with no FavoriteOutletField counterpart.
     */
    public static String DISTANCE = "distance";

    public static String LANGUAGE = "language";

    public static String PHONE_NUMBER = "phone_number";

    public static String POSTAL_CODE = "postal_code";
}
