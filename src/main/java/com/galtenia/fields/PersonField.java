/*
 * Holds the person record name and its name, id and user keys as constants.
 */
package com.galtenia.fields;

public class PersonField extends GeneralField {
    public static final String TABLE_NAME = "Person";

    public static final String PERSON_NAME = "personName";

    public static final String PERSON_ID = "personId";

    public static final String USER = "user";
}
