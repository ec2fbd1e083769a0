/*
 * Sets "ItemCategory" as the table name for the shared config-category columns.
 */
package com.galtenia.database.fields;

public class ItemCategoryField extends ConfigCategoryField{
    public static String TABLE_NAME = "ItemCategory";
}
