/*
 * Names eight value types by the text Class.getName() gives for them, such as "int" or
 * "java.util.ArrayList". Each type is paired with an index equal to its declaration position, 0 to
 * 7. The static checks compare a type-name string against one of those texts.
 */
package com.galtenia.restclient.enumtype;

public enum MappingDataTypeEnum {
    INT("int", 0), LONG("long", 1), DOUBLE("double", 2),
    FLOAT("float", 3), STRING("java.lang.String", 4), BOOLEAN("boolean", 5),
    CHAR("char", 6), ARRAYLIST("java.util.ArrayList", 7);

    private String stringValue;
    private int intValue;

    MappingDataTypeEnum(String stringValue, int intValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    /**
     * Returns the type name rather than the constant name, so LONG prints as "long"; every
     * is-method below relies on this text.
     */
    @Override
    public String toString() {
        return stringValue;
    }

    public int getIntValue() {
        return intValue;

    }

    /**
     * Calls equals on the constant's text rather than on the argument, so a null argument gives
     * false instead of throwing.
     */
    public static boolean isInt(String value) {
        return INT.toString().equals(value);
    }

    public static boolean isLong(String value) {
        return LONG.toString().equals(value);
    }

    public static boolean isDouble(String value) {
        return DOUBLE.toString().equals(value);
    }

    public static boolean isFloat(String value) {
        return FLOAT.toString().equals(value);
    }

    public static boolean isString(String value) {
        return STRING.toString().equals(value);
    }

    public static boolean isBoolean(String value) {
        return BOOLEAN.toString().equals(value);
    }

    public static boolean isChar(String value) {
        return CHAR.toString().equals(value);
    }

    public static boolean isArrayList(String value) {
        return ARRAYLIST.toString().equals(value);
    }
}
