/*
 * Lists the receipt record keys as final String constants, with ID and SERVER_ID inherited.
 */
package com.galtenia.fields;

public class ReceiptField extends GeneralField {
    public static final String TABLE_NAME = "Receipt";

    public static final String AMOUNT = "amount";

    /**
     * The constant name ends in URL, but the key is "listImages", the same value the item, outlet
     * and article classes use.
     */
    public static final String LIST_IMAGES_URL = "listImages";

    public static final String RECEIPT_NUMBER = "receiptNumber";

    public static final String USER = "user";

    /**
     * Maps to "groupReceipt", while GroupReceiptField names its own unique key "groupUnique".
     */
    public static final String GROUP_RECEIPT_UNIQUE = "groupReceipt";

    public static final String QTY = "qty";

    public static final String UNIT_AMOUNT = "unitAmount";

    public static final String RETAILER = "retailer";

    public static final String ITEM_CATEGORY = "itemCategory";

    public static final String TIME_OF_ISSUED = "timeOfIssued";

    public static final String EDITABLE = "editable";

    public static final String EDITMODE = "editmode";

    public static final String STATUS = "status";
}
