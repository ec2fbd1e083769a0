/*
 * Holds the group receipt record name plus its ticket and group-unique keys as constants.
 */
package com.galtenia.fields;

public class GroupReceiptField extends GeneralField {
    public static final String TABLE_NAME = "GroupReceipt";

    public static final String ETRS_TICKET = "etrsTicket";

    public static final String GROUP_UNIQUE = "groupUnique";

}
