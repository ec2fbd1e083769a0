/*
 * Names a favourite outlet record and its fields as reassignable static Strings. Apart from
 * TABLE_NAME and OutletField's extra DISTANCE, every key here has the same value as its
 * OutletField counterpart.
 */
package com.galtenia.fields;

public class FavoriteOutletField extends GeneralField {
    public static String TABLE_NAME = "FavoriteOutlet";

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

    /**
     * "contentHtml" differs in case from ArticleField's "contentHTML". Keys match exactly, so the
     * two are not interchangeable.
     */
    public static String CONTENT_HTML = "contentHtml";

    public static String ADDRESS = "address";

    /**
     * phone_number and postal_code are snake_case, while the other keys here are camelCase.
     */
    public static String PHONE_NUMBER = "phone_number";

    public static String POSTAL_CODE = "postal_code";

    public static String LANGUAGE = "language";
}
