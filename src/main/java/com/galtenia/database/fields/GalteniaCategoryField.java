package com.galtenia.database.fields;

public class GalteniaCategoryField extends ConfigCategoryField {
    /**
     * Hides ConfigCategoryField.TABLE_NAME; use this class to get "GalteniaCategory".
     */
    public static String TABLE_NAME = "GalteniaCategory";
}
