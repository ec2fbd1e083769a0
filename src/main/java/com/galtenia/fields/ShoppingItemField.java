/*
 * Lists the shopping item record keys as final String constants.
 */
package com.galtenia.fields;

public class ShoppingItemField extends GeneralField {
    public static final String TABLE_NAME = "ShoppingItem";

    public static final String ITEM_NAME = "itemName";

    public static final String ITEM_CATEGORY = "itemCategory";

    public static final String QUANTITY = "quantity";

    public static final String USER = "user";

    /**
     * The recipient has two separate keys, one ending in ById and one in ByText.
     */
    public static final String RECIPIENT_BY_ID = "recipientById";
    public static final String RECIPIENT_BY_TEXT = "recipientByText";

    public static final String NOTES = "notes";

    /**
     * Uses "lastUpdated", while RecipientField and EtrsTicketField use "lastUpdate".
     */
    public static final String LAST_UPDATED = "lastUpdated";
    public static final String CREATED_DATE = "createdDate";

    public static final String CACHE_IMAGE = "cacheImage";
    public static final String LIST_IMAGES = "listImages";
    public static final String STATUS = "status";
    /**
     * ITEM_BRAND and ITEM_BRAND_ID are distinct keys, "itemBrand" and "itemBrandID". The latter
     * ends in an upper-case ID, like ItemField's keys.
     */
    public static final String ITEM_BRAND = "itemBrand";
    public static final String COUNTRY = "country";
    public static final String OUTLET_ID = "outletId";
    public static final String ITEM_BRAND_ID = "itemBrandID";
}
