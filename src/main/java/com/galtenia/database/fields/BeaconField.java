/*
 * Names the Beacon table and its columns, mostly in snake_case, and adds them to the inherited _id
 * and serverId.
 */
package com.galtenia.database.fields;

public class BeaconField extends GeneralField {
    public static final String TABLE_NAME = "Beacon";
    public static final String UUID = "uuid";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";
    public static final String MALL_ID = "mall_id";
    public static final String IS_EXIT = "is_exit";
    /**
     * The constant is called CREATED_DATA, but it holds the column name created_date.
     */
    public static final String CREATED_DATA = "created_date";
    public static final String UPDATED_DATE = "updated_date";
    public static final String NAME="name";
    public static final String LOCATION="location";
    public static final String MESSAGE="message";
    public static final String OUTLET_ID="outlet_id";
    public static final String STATUS="status";
}
