/*
 * Names the retailer record with its "retailerName" and "GSTRegNo" keys as reassignable statics.
 */
package com.galtenia.fields;

public class RetailerField extends GeneralField {
    public static String TABLE_NAME = "Retailer";
    public static String RETAILER_NAME = "retailerName";
    public static String GST_REG_NO = "GSTRegNo";
}
