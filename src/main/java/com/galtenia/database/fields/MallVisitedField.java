/*
 * Names the MallVisited table and its snake_case user_id and mall_id columns.
 */
package com.galtenia.database.fields;

public class MallVisitedField extends GeneralField {
    public static String TABLE_NAME = "MallVisited";
    public static String USER_ID = "user_id";
    public static String MALL_ID = "mall_id";
    public static String START = "start";
    public static String END = "end";
    public static String STATUS="status";
}
