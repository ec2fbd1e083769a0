/*
 * Names the UserMember table, whose passport columns repeat names from UserField.PassportField as
 * flat columns. It also adds user and parentId.
 */
package com.galtenia.database.fields;

public class UserMemberField extends GeneralField {
    public static String TABLE_NAME = "UserMember";
    public static String USER = "user";
    public static String FIRST_NAME = "firstName";
    public static String LAST_NAME = "lastName";
    public static String PASSPORT_NUMBER = "passportNumber";
    public static String DATE_OF_BIRTH = "dateOfBirth";
    public static String GENDER = "gender";
    public static String NATIONALITY = "nationality";
    public static String EXPIRY_DATE = "expiryDate";
    public static String COUNTRY_CODE = "countryCode";
    public static String PASSPORT_IMAGE_URI = "passportImage";
    /**
     * PARENT_ID maps to the column "parentId".
     */
    public static String PARENT_ID = "parentId";
}
