/*
 * Names a mall record and its fields as non-final statics.
 */
package com.galtenia.fields;

public class MallField extends GeneralField {
    public static String TABLE_NAME = "Mall";

    /**
     * MALL_NAME and MALL_ADDRESS map to the plain keys "name" and "address".
     */
    public static String MALL_NAME = "name";

    public static String MALL_ADDRESS = "address";

    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";

    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";
}
