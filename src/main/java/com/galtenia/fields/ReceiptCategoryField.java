/*
 * Sets the receipt category record name and inherits the name and date keys from
 * ConfigCategoryField.
 */
package com.galtenia.fields;

public class ReceiptCategoryField extends ConfigCategoryField {
    public static String TABLE_NAME = "ReceiptCategory";
}
