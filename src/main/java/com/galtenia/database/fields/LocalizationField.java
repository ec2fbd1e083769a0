/*
 * Names the Localization table and its key, name, native and script columns.
 */
package com.galtenia.database.fields;

public class LocalizationField extends GeneralField {
    public static String TABLE_NAME = "Localization";
    public static String KEY = "key";
    public static String NAME = "name";
    public static String NATIVE = "native";
    public static String SCRIPT = "script";
}
