/*
 * "_id" is the key column name that Android's CursorAdapter requires, and every subclass inherits
 * ID and SERVER_ID.
 */
package com.galtenia.database.fields;

public class GeneralField {
    public static final String ID = "_id";
    public static final String SERVER_ID = "serverId";
}
