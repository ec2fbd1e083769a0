/*
 * Supplies shared name and date keys to the category classes that extend it.
 */
package com.galtenia.fields;

public abstract class ConfigCategoryField extends GeneralField {
    /**
     * Left null here. Each subclass declares its own TABLE_NAME, which hides this one instead of
     * setting it.
     */
    public static String TABLE_NAME;
    public static String NAME = "name";
    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";
}
