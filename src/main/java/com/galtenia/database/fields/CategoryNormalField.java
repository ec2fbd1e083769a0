/*
 * Names the CategoryNormal table and its categoryId and categoryName columns.
 */
package com.galtenia.database.fields;

public class CategoryNormalField extends GeneralField{
    public static String TABLE_NAME = "CategoryNormal";
    public static String CATEGORY_ID = "categoryId";
    public static String CATEGORY_NAME = "categoryName";
}
