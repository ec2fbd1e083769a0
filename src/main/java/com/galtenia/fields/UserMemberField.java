/*
 * Names the user member record. Its country code, passport image and passport detail keys carry
 * the same values as those in UserField and UserField.PassportField.
 */
package com.galtenia.fields;

public class UserMemberField extends GeneralField {
    public static String TABLE_NAME = "UserMember";

    public static String COUNTRY_CODE = "countryCode";
    public static String PASSPORT_IMAGE_URI = "passportImage";
    public static String FIRST_NAME = "firstName";
    public static String LAST_NAME = "lastName";
    public static String NATIONALITY = "nationality";
    public static String EXPIRY_DATE = "expiryDate";
    public static String DATE_OF_BIRTH = "dateOfBirth";
    public static String GENDER = "gender";
    public static String PASSPORT_NUMBER = "passportNumber";

    /**
     * USER and PARENT_ID are keys that this record has and UserField does not.
     */
    public static String USER = "user";
    public static String PARENT_ID = "parentId";
}
