/*
 * Names the Location table and its columns. RADIUS maps to the column "detectRadius".
 */
package com.galtenia.database.fields;

public class LocationField extends GeneralField {
    public static String TABLE_NAME = "Location";
    public static String LOCATION_NAME = "locationName";
    public static String TYPE = "type";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String CREATED_DATE = "createdDate";
    public static String UPDATED_DATE = "updatedDate";
    public static String RADIUS = "detectRadius";
}
