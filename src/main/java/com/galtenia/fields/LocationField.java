/*
 * Names a location record and its fields as non-final statics.
 */
package com.galtenia.fields;

public class LocationField extends GeneralField {
    public static String TABLE_NAME = "Location";

    public static String LOCATION_NAME = "locationName";

    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";

    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";

    public static String TYPE = "type";

    /**
     * The constant is RADIUS but the stored key is "detectRadius", whereas MallGeoLocationField
     * uses plain "radius".
     */
    public static String RADIUS = "detectRadius";
}
