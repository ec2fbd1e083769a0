/*
 * Names the Category table and its columns; parentCategory holds the name of a parent category
 * column, and the inherited _id and serverId apply too.
 */
package com.galtenia.database.fields;

public class CategoryField extends GeneralField {
    public static String TABLE_NAME = "Category";
    public static String TITLE = "title";
    public static String TYPE = "type";
    public static String THUMBNAIL_URL = "thumbnail";
    public static String PARENT_CATEGORY = "parentCategory";
    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";
    public static String POPULAR = "popular";
}
