/*
 * Names the Barcode table and its docId, type and user columns.
 */
package com.galtenia.database.fields;

public class BarcodeField extends GeneralField {
    public static final String TABLE_NAME = "Barcode";
    public static final String DOCID = "docId";
    public static final String TYPE = "type";
    public static final String USER = "user";
}
