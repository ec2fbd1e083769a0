/*
 * Names the mall visit record. Its mall and user references use the snake_case keys "mall_id" and
 * "user_id".
 */
package com.galtenia.fields;

public class MallVisitedField extends GeneralField {
    public static String TABLE_NAME = "MallVisited";

    public static String MALL_ID = "mall_id";
    public static String START = "start";
    public static String END = "end";
    public static String STATUS = "status";
    public static String USER_ID = "user_id";
}
