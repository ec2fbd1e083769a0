/*
 * Names the outlet table, whose actual name is "OutletShop", and its columns, including a distance
 * column.
 */
package com.galtenia.database.fields;

public class OutletField extends GeneralField {
    public static String TABLE_NAME = "OutletShop";
    public static String SHOP_NAME = "shopName";
    /**
     * The value "category_name" differs from FavoriteOutletField's "categoryname".
     */
    public static String CATEGORY_NAME = "category_name";
    public static String SUMMARY = "shopSummary";
    public static String THUMBNAIL_URL = "thumbnail";
    public static String LIST_IMAGES = "listImages";
    public static String MALL = "mall";
    public static String GROUP_NAME = "groupName";
    public static String PHONE_NUMBER = "phone_number";
    public static String LANGUAGE = "language";
    public static String CONTENT_HTML = "contentHtml";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String ADDRESS = "address";
    public static String CREATED_DATE = "createdDate";
    public static String MERCHANT_SHARE_LINK = "merchant_share_link";
    public static String CATEGORY = "category";
    public static String UPDATED_DATE = "updatedDate";
    public static String DISTANCE = "distance";
    public static String POSTAL_CODE = "postal_code";
}
