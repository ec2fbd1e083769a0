/*
 * Names the sync date record with its user, ticket date and beacon date keys. It declares ID
 * itself instead of extending GeneralField.
 */
package com.galtenia.fields;

public class SyncDateField {
    public static final String TABLE_NAME = "SyncDate";

    public static final String ID = "_id";
    public static final String USER_ID = "userId";

    public static final String TICKET_DATE = "ticketDate";
    public static final String BEACON_DATE = "beaconDate";

}
