/*
 * Names the ItemBrand table and its brandName, country, image and locale columns.
 */
package com.galtenia.database.fields;

public class ItemBrandField extends GeneralField {
    public static final String TABLE_NAME = "ItemBrand";
    public static final String BRAND_NAME = "brandName";
    public static final String COUNTRY = "country";
    public static final String IMAGE = "image";
    public static final String LOCALE = "locale";
}
