/*
 * Names the User table and its columns. The nested PassportField holds the field names for
 * passport details.
 */
package com.galtenia.database.fields;

public class UserField extends GeneralField {
    public static String TABLE_NAME = "User";
    public static String MOBILE = "mobile";
    public static String COUNTRY_CODE = "countryCode";
    public static String EMAIL = "email";
    public static String NICKNAME = "nickname";
    public static String PASSPORT_IMAGE_URI = "passportImage";
    public static String USER_ICON = "userIcon";
    public static String STATUS = "status";
    public static String REF_CODE = "ref_code";
    /**
     * PassportField does not extend GeneralField, so it has no ID or SERVER_ID.
     */
    public static class PassportField {
        public static String FIRST_NAME = "firstName";
        public static String LAST_NAME = "lastName";
        public static String PASSPORT_NUMBER = "passportNumber";
        public static String CHINESE_NAME = "chineseName";
        public static String DATE_OF_BIRTH = "dateOfBirth";
        public static String GENDER = "gender";
        public static String NATIONALITY = "nationality";
        /**
         * ICAONATIONALITY maps to "nationality_icao".
         */
        public static String ICAONATIONALITY = "nationality_icao";
        public static String EXPIRY_DATE = "expiryDate";
    }
    /**
     * PASSPORT_INFO names the column that sits beside the PassportField names.
     */
    public static String PASSPORT_INFO = "passportInfo";
}
