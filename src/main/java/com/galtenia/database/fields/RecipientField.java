/*
 * Names the Recipient table and its user, recipientName, status and lastUpdate columns.
 */
package com.galtenia.database.fields;

public class RecipientField extends GeneralField {
    public static final String TABLE_NAME = "Recipient";
    public static final String USER = "user";
    public static final String RECIPIENT_NAME = "recipientName";
    public static final String STATUS = "status";
    public static final String LAST_UPDATE = "lastUpdate";
}
