/*
 * Hides the inherited null TABLE_NAME with "FeedbackCategory" and inherits the other column names.
 */
package com.galtenia.database.fields;

public class FeedbackCategoryField extends ConfigCategoryField{
    public static String TABLE_NAME = "FeedbackCategory";
}
