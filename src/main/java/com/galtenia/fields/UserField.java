/*
 * Names the user record and its fields as non-final statics. The nested PassportField groups the
 * passport keys, reached as UserField.PassportField.FIRST_NAME and so on.
 */
package com.galtenia.fields;

public class UserField extends GeneralField {
    public static String TABLE_NAME = "User";

    public static String NICKNAME = "nickname";
    public static String EMAIL = "email";
    public static String COUNTRY_CODE = "countryCode";
    public static String MOBILE = "mobile";
    public static String PASSPORT_IMAGE_URI = "passportImage";
    public static String USER_ICON = "userIcon";
    public static String PASSPORT_INFO = "passportInfo";
    public static String STATUS = "status";


    /**
     * As a static nested class, its keys need no UserField instance. It does not extend
     * GeneralField, so it has no ID or SERVER_ID. Every key except CHINESE_NAME shares its value
     * with UserMemberField.
     */
    public static class PassportField {
        public static String FIRST_NAME = "firstName";
        public static String LAST_NAME = "lastName";
        public static String CHINESE_NAME = "chineseName";
        public static String NATIONALITY = "nationality";
        public static String EXPIRY_DATE = "expiryDate";
        public static String DATE_OF_BIRTH = "dateOfBirth";
        public static String GENDER = "gender";
        public static String PASSPORT_NUMBER = "passportNumber";
    }
}
