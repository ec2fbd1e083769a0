/*
 * Names the Person table and its personId, personName and user columns.
 */
package com.galtenia.database.fields;

public class PersonField extends GeneralField {
    public static final String TABLE_NAME = "Person";
    public static final String PERSON_ID = "personId";
    public static final String PERSON_NAME = "personName";
    public static final String USER = "user";
}
