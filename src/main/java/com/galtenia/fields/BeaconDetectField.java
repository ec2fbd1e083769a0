/*
 * Lists the record name and field keys for beacon detection as final String constants. Because
 * they are compile-time constants, their values are copied into callers, so changing one needs
 * those callers recompiled.
 */
package com.galtenia.fields;

public class BeaconDetectField extends GeneralField {
    public static final String BEACON_UUID = "beaconuuid";

    public static final String TABLE_NAME = "BeaconDetect";

    public static final String DEVICE_ID = "deviceid";

    public static final String MAJOR = "major";
    public static final String MINOR = "minor";
    public static final String USER_ID = "userid";
    public static final String START = "start";
    public static final String END = "end";
    public static final String LAST_UPDATE = "lastupdate";
    public static final String STATUS = "status";

}
