/*
 * Names the GroupReceipt table and its groupUnique and etrsTicket columns.
 */
package com.galtenia.database.fields;

public class GroupReceiptField extends GeneralField {
    public static final String TABLE_NAME = "GroupReceipt";
    public static final String GROUP_UNIQUE = "groupUnique";
    public static final String ETRS_TICKET = "etrsTicket";


}
