/*
 * Holds the record name plus category id and name keys as non-final statics.
 */
package com.galtenia.fields;

public class CategoryNormalField extends GeneralField{
    public static String TABLE_NAME = "CategoryNormal";
    public static String CATEGORY_ID = "categoryId";
    public static String CATEGORY_NAME = "categoryName";
}
