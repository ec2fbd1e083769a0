/*
 * Shares the name, createdDate and updatedDate columns among config-category tables. TABLE_NAME is
 * null here, so read it through a subclass.
 */
package com.galtenia.database.fields;

public abstract class ConfigCategoryField  extends GeneralField {
    public static String TABLE_NAME;
    public static String NAME = "name";
    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";
}
