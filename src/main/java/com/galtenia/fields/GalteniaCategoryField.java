/*
 * Sets this category's record name and inherits the name and date keys from ConfigCategoryField.
 */
package com.galtenia.fields;

public class GalteniaCategoryField extends ConfigCategoryField {
    public static String TABLE_NAME = "GalteniaCategory";
}
