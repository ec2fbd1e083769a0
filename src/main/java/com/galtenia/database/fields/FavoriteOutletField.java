/*
 * Names the FavoriteOutlet table and its columns, most of which match OutletField. The
 * CATEGORY_NAME value differs from OutletField's: it is "categoryname" here and "category_name"
 * there. This class also adds merchantid and couponcount.
 */
package com.galtenia.database.fields;

public class FavoriteOutletField extends GeneralField {
    public static String TABLE_NAME = "FavoriteOutlet";
    public static String SHOP_NAME = "shopName";
    public static String CATEGORY_NAME = "categoryname";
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
    public static String UPDATED_DATE = "updatedDate";
    public static String MERCHANT_ID = "merchantid";
    public static String COUPON_COUNT = "couponcount";
    public static String MERCHANT_SHARE_LINK = "merchant_share_link";
    public static String CATEGORY = "category";
    public static String POSTAL_CODE = "postal_code";
}
