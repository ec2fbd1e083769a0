/*
 * Holds the item brand record name and its brand name, locale, country and image keys as final
 * constants.
 */
package com.galtenia.fields;

public class ItemBrandField extends GeneralField {
    public static final String TABLE_NAME = "ItemBrand";

    public static final String BRAND_NAME = "brandName";

    public static final String LOCALE = "locale";

    public static final String COUNTRY = "country";

    public static final String IMAGE = "image";

}
