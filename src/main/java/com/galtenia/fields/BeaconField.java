/*
 * Lists the beacon record name and its field keys as final String constants, with ID and SERVER_ID
 * inherited.
 */
package com.galtenia.fields;

public class BeaconField extends GeneralField {
    public static final String TABLE_NAME = "Beacon";
    public static final String UUID = "uuid";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";
    public static final String LOCATION = "location";
    public static final String OUTLET_ID = "outlet_id";
    public static final String NAME = "name";
    public static final String IS_EXIT = "is_exit";
    public static final String MESSAGE = "message";
    public static final String STATUS = "status";
    /**
     * Its value "created_date" is snake_case, matching BeaconMessageField, while CategoryField and
     * others use "createdDate".
     */
    public static final String CREATED_DATA = "created_date";
    public static final String UPDATED_DATE = "updated_date";

}
