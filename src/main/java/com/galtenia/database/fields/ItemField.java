/*
 * Names the Item table and its columns. Note the capital ID at the end of the "categoryID" and
 * "itemID" column names.
 */
package com.galtenia.database.fields;

public class ItemField extends GeneralField {
    public static final String TABLE_NAME = "Item";
    public static final String USER = "user";
    public static final String ITEM_NAME = "itemName";
    public static final String CATEGORY_ID = "categoryID";
    public static final String ITEM_ID = "itemID";
    public static final String LIST_IMAGES = "listImages";
    public static final String OUTLET_ID = "outletId";
}
