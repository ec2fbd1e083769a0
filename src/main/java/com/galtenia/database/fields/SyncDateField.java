/*
 * Names the SyncDate table, which holds ticketDate and beaconDate per userId. It declares its own
 * "_id" and has no serverId.
 */
package com.galtenia.database.fields;

public class SyncDateField {
    public static final String TABLE_NAME = "SyncDate";
    public static final String ID = "_id";
    public static final String TICKET_DATE = "ticketDate";
    public static final String BEACON_DATE = "beaconDate";
    public static final String USER_ID = "userId";
}
