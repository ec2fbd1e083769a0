/*
 * Names the Voucher table and its single dataObject column.
 */
package com.galtenia.database.fields;

public class VoucherField extends GeneralField {
    public static String TABLE_NAME = "Voucher";
    public static String DATA_OBJECT = "dataObject";
}
