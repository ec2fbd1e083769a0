/*
 * Holds the ID and SERVER_ID keys inherited by every field class that extends it.
 */
package com.galtenia.fields;

public class GeneralField {
    public static final String ID = "_id";
    public static final String SERVER_ID = "serverId";
}
