/*
 * Names the localization record and its key, name, script and native fields as reassignable
 * statics.
 */
package com.galtenia.fields;

public class LocalizationField extends GeneralField {
    public static String TABLE_NAME = "Localization";

    public static String KEY = "key";

    public static String NAME = "name";

    public static String SCRIPT = "script";

    public static String NATIVE = "native";
}
