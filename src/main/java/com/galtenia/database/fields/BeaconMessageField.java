/*
 * Names the BeaconMessage table and its content, time-window, date and status columns, on top of
 * the inherited _id and serverId.
 */
package com.galtenia.database.fields;

public class BeaconMessageField extends GeneralField {
    public static final String TABLE_NAME = "BeaconMessage";
    public static final String CONTENT = "content";
    public static final String START = "start";
    public static final String END = "end";
    public static final String CREATED_DATE = "created_date";
    public static final String UPDATED_DATE = "updated_date";
    public static final String STATUS="status";



}
