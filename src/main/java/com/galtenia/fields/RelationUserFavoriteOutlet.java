/*
 * Names the user and favourite outlet relation and its two reference keys. It declares no ID key.
 */
package com.galtenia.fields;

public class RelationUserFavoriteOutlet {
    public static String TABLE_NAME = "RelationUserFavoriteOutlet";

    public static String USER = "user";

    public static String FAVORITE_OUTLET = "favoriteOutlet";

}
