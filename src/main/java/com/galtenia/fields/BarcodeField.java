/*
 * Holds the barcode record name and its field keys as compile-time constants, which are inlined
 * into every class that reads them.
 */
package com.galtenia.fields;

public class BarcodeField extends GeneralField {
    public static final String TABLE_NAME = "Barcode";
    public static final String TYPE = "type";
    public static final String USER = "user";
    public static final String DOCID = "docId";

}
