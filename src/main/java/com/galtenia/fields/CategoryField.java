/*
 * Names a category record and its fields as reassignable public static String values, while the
 * inherited ID and SERVER_ID stay final.
 */
package com.galtenia.fields;

public class CategoryField extends GeneralField {
    public static String TABLE_NAME = "Category";

    public static String TITLE = "title";
    public static String THUMBNAIL_URL = "thumbnail";

    public static String PARENT_CATEGORY = "parentCategory";

    public static String UPDATED_DATE = "updatedDate";
    public static String CREATED_DATE = "createdDate";

    public static String TYPE = "type";
}
