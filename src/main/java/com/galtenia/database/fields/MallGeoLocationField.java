/*
 * Names the MallGeoLocation table and its columns. MALL_NAME maps to "name".
 */
package com.galtenia.database.fields;

public class MallGeoLocationField extends GeneralField {
    public static String TABLE_NAME = "MallGeoLocation";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String MALL_NAME = "name";
    public static String STATUS = "status";
    public static String RADIUS = "radius";
}
