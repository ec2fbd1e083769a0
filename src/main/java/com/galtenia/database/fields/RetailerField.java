/*
 * Names the Retailer table and its retailerName and GSTRegNo columns.
 */
package com.galtenia.database.fields;

public class RetailerField extends GeneralField {
    public static String TABLE_NAME = "Retailer";
    public static String RETAILER_NAME = "retailerName";
    public static String GST_REG_NO = "GSTRegNo";
}
