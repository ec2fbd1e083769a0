/*
 * Sets the item category record name; the name and date keys are inherited.
 */
package com.galtenia.fields;

public class ItemCategoryField extends ConfigCategoryField {
    public static String TABLE_NAME = "ItemCategory";
}
