/*
 * Holds the string keys under which settings and flags are kept in the preference file named by
 * PREF_FILE_NAME. Fields of an interface are implicitly public, static and final, so the entries
 * declared "public final" are the same kind of constant as those declared "public static final".
 * Each key is a compile-time constant that Java copies into the classes using it, so a changed
 * value takes effect there only after recompiling.
 */
package com.galtenia.storage.constant;

/**
 * Contains Preference Extras
 */

public interface Extras {
    public final String PREF_FILE_NAME = "MyPrefsFile";//default preference storage file name
    /**
     * The stored key is the string value, not the field name, and the two often differ in case or
     * wording; for example, PREF_AT_AIRSIDE is "PREF_AT_AIRSIDE_FLAG". Data written under one
     * string is not found under another, so changing a value leaves entries saved under the old
     * string unread.
     */
    public static final String PREF_USER_TOKEN = "pref_user_token";
    public static final String PREF_LOCALE_LANGUAGE = "pref_locale_language";
    public final String PREF_GETNOTI_NEARBYSHOP = "getnoti_nearbyshop";
    public final String PREF_TAX = "pref_tax";
    public final String PREF_GETNOTI_PROMOANDVOUCHER = "pref_getnoti_promoandvoucher";
    public final String PREF_REMINDER_ID = "pref_reminder_id";
    public final String PREF_REMINDER_ID_SYNC_WISH_LISH = "pref_reminder_id_for_sync_my_shopping_list";
    /**
     * PREF_LOCALE_LANGUAGE, this key and PREF_LOCALE_CODE are three different strings, so each
     * stores its own value.
     */
    public final String PREF_LOCALE_LANGUAGE_MCO = "pref_locale_language_mco";
    public final String PREF_USER_ID = "pref_user_id";
    public final String PREF_ENABLE_NOTIFICATION = "pref_enable_notitification";
    public final String PREF_FIRST_TIME = "pref_first_time";
    public final String PREF_LOGIN_FLAG = "pref_login_flag";
    public final String PREF_SCREEN_WIDTH = "pref_screen_width";
    public final String PREF_SCREEN_HEIGHT = "pref_screen_height";
    /**
     * From here most values are upper case and match their field names. Lookups are
     * case-sensitive, so "pref_first_time" above and an upper-case "PREF_FIRST_TIME" would be
     * separate keys.
     */
    public static final String CHECK_NOTIFICATION_SETTING = "CHECK_NOTIFICATION_SETTING";
    public static final String PREF_FLAG_IS_INSIDE_AIRPORT = "PREF_FLAG_IS_INSIDE_AIRPORT";
    public static final String PREF_FIRST_TIME_IN_AIRPORT = "PREF_FIRST_TIME_IN_AIRPORT";
    public static final String PREF_FLAG_HAS_NEW_NOTIFICATION = "PREF_FLAG_HAS_NEW_NOTIFICATION";
    public static final String PREF_LAST_SHOW_PASSPORT_EXPIRE = "PREF_LAST_SHOW_PASSPORT_EXPIRE";
    public static final String PREF_CAT_TYPE = "PREF_CAT_TYPE";
    /**
     * An exception to the pattern above: its value, "pref_checking_at_kiosk", is lowercase and
     * worded differently from its field name.
     */
    public static final String PREF_SEND_REMINDED_CHECKING_KIOSK = "pref_checking_at_kiosk";
    public static final String PREF_FIRST_TIME_OPEN = "PREF_FIRST_TIME_OPEN";
    public static final String PREF_FIRST_TIME_IN_STORE = "PREF_FIRST_TIME_IN_STORE";
    public static final String PREF_LAST_INSIDE_AIRPORT_NOTIFY_TIME = "PREF_LAST_INSIDE_AIRPORT_NOTIFY_TIME";
    public static final String PREF_LAST_INSIDE_AIRPORT_NOTIFY_STATUS = "PREF_LAST_INSIDE_AIRPORT_NOTIFY_STATUS";
    public static final String PREF_DEVICE_TOKEN = "pref_device_token";
    public static final String PREF_ETRS_TICKET_SYNC_DATE = "pref_etrs_ticket_sync_date";
    public static final String PREF_WISH_LIST_SYNC_DATE = "PREF_WISH_LIST_SYNC_DATE";
    public static final String PREF_AT_AIRSIDE = "PREF_AT_AIRSIDE_FLAG";
    public static final String PREF_INVITER_REFERRAL_CODE = "PREF_INVITER_REFERRAL_CODE";
    public static final String PREF_SHOW_CHANGE_CREDENTIALS_BUTTON = "PREF_SHOW_CHANGE_CREDENTIALS_BUTTON";
    public static final String PREF_SHOW_CHANGE_CREDENTIALS_ACT = "PREF_SHOW_CHANGE_CREDENTIALS_ACT";
    public static final String PREF_SHOW_CHANGE_NUMBER_DIALOG = "PREF_SHOW_CHANGE_NUMBER_DIALOG";
    public static final String PREF_LAST_DEPARTURE_NOTIFICATION_DATE = "PREF_LAST_DEPARTURE_NOTIFICATION_DATE";
    public static final String PREF_PASSPORT_EXPIRED_MESSAGE_SHOWED = "PREF_PASSPORT_EXPIRED_MESSAGE_SHOWED";
    public static final String PREF_FIRST_TIME_LOGIN = "PREF_FIRST_TIME_LOGIN";
    public static final String PREF_REFERRAL_CODE = "PREF_REFERRAL_CODE";
    public static final String PREF_LOCALE_CODE = "PREF_LOCALE_CODE";
    public static final String PREF_REFERRAL_AVAILABLE = "PREF_REFERRAL_AVAILABLE";
    public static final String PREF_LAST_SHOPPING_LIST_SYNC_TIME = "PREF_LAST_SHOPPING_LIST_SYNC_TIME";
    public static final String PREF_LAST_SHOPPING_LIST_SYNC_SUCCESS_TIME = "PREF_LAST_SHOPPING_LIST_SYNC_SUCCESS_TIME";
    public static final String PREF_ALIPAY_AVAILABLE = "PREF_ALIPAY_AVAILABLE";
    public static final String PREF_SHOW_UPLAN = "PREF_SHOW_UPLAN";
    public static final String PREF_SHOW_POP_UP_ALERT_ENTER_AIRPORT = "PREF_SHOW_POP_UP_ALERT_ENTER_AIRPORT";
}
