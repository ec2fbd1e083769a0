/*
 * Gives feedback categories their record name; the other keys come from ConfigCategoryField.
 */
package com.galtenia.fields;

public class FeedbackCategoryField extends ConfigCategoryField {
    public static String TABLE_NAME = "FeedbackCategory";

}
