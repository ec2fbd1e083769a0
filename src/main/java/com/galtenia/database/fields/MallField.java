/*
 * Names the Mall table and its columns. MALL_NAME and MALL_ADDRESS map to the plain columns "name"
 * and "address".
 */
package com.galtenia.database.fields;

public class MallField extends GeneralField {
    public static String TABLE_NAME = "Mall";
    public static String MALL_NAME = "name";
    public static String MALL_ADDRESS = "address";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";
}
