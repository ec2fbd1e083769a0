/*
 * Lists the keys of the item-person relation record. It does not extend GeneralField, so it
 * declares its own ID and has no SERVER_ID.
 */
package com.galtenia.fields;

public class RelationItemPersonField {
    public static final String ID = "_id";
    public static final String ITEM = "item";
    public static final String NOTE = "note";
    public static final String PERSON = "person";
    public static final String QUANTITY = "quantity";
    public static final String USER = "userUniqueId";
    public static final String STATUS = "status";
    /**
     * This is a separate key from STATUS, so the record carries both a "status" and a
     * "sync_status" value.
     */
    public static final String SYNC_STATUS = "sync_status";

    public static final String TABLE_NAME = "RelationItemPerson";
}
