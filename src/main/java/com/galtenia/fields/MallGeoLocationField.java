/*
 * Names the mall geo-location record with its name, radius, coordinate and status keys, all of
 * them reassignable statics.
 */
package com.galtenia.fields;

public class MallGeoLocationField extends GeneralField {
    public static String TABLE_NAME = "MallGeoLocation";

    public static String MALL_NAME = "name";
    public static String RADIUS = "radius";

    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";

    public static String STATUS = "status";

}
