/*
 * Names the RelationUserFavoriteOutlet table and its user and favoriteOutlet columns, with no id
 * constants.
 */
package com.galtenia.database.fields;

public class RelationUserFavoriteOutlet {
    public static String TABLE_NAME = "RelationUserFavoriteOutlet";
    public static String USER = "user";
    public static String FAVORITE_OUTLET = "favoriteOutlet";
}
