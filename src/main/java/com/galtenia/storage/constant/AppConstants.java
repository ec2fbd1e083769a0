/*
 * Groups the app's shared constants into static nested classes, each holding one kind of value:
 * request codes, intent and extra keys, default amounts and rates, image ratios, paging, category
 * names, folder paths, refund range tables, header names, limits and reminder keys. A few
 * notification numbers and folder names sit at the top level. The refund maps, the language array
 * and the base URL are built when their nested class is first initialized. The primitive and
 * string finals are compile-time constants, which Java copies into the classes that use them, so
 * changing one takes effect only after those classes are recompiled.
 */
package com.galtenia.storage.constant;

import com.galtenia.utils.services.APIConstants;

import java.util.HashMap;

/**
 * Contains most common constants of application
 */

public class AppConstants {

    /**
     * Codes are plain ints in two bands, 100 to 103 and 200 to 210. Code that receives a result
     * tells requests apart only by this number, not by the field name.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_CAMERA = 100;
        public static final int REQUEST_CODE_IMAGE_PICK = 101;
        public static final int REQUEST_CODE_REQUEST_LOCATION_PERMISSION = 102;
        public static final int REQUEST_CODE_ENTER_AIRPORT = 103;

        public static final int REQUEST_PERMISSIONS_GET_ACCOUNTS = 200;
        public static final int REQUEST_PERMISSIONS_CAMERA = 201;
        public static final int REQUEST_REFRESH_HOME_REFUND = 202;
        public static final int REQUEST_CODE_UPDATE_FAVORITE_STATUS = 203;
        public static final int REQUEST_CODE_UPDATE_PROFILE = 204;
        public static final int REQUEST_CODE_UPDATE_LOGIN_CREDENTIALS = 205;
        public static final int REQUEST_CODE_DETAIL_UPDATE_FAVORITE_STATUS = 206;
        public static final int REQUEST_CODE_SELECT_COUNTRY = 207;
        public static final int SCAN_CREDIT_CARD = 208;
        public static final int REQUEST_PASSPORT_SCAN_RESULT_CODE = 209;
        public static final int REQUEST_ALIPAY_CODE = 210;
        public static final int REQUEST_MCO_LOGIN_RESULT_CODE = 210;
        public static final int REQUEST_CODE_SELECT_LANGUAGE = 208;
        public static final int EDIT_RECEIPT = 207;
    }

    /**
     * Keys are matched by their string value, not the field name, and the values follow no single
     * pattern. Some repeat the field name, some drop the KEY_ prefix, and KEY_OUTLET is
     * "outletItem", so the writer and the reader have to use the same constant.
     */
    public static class IntentKey {
        public static final String KEY_CATEGORY_TYPE = "CATEGORY_TYPE";
        public static final String KEY_CATEGORY_LIST = "CATEGORY_LIST";
        public static final String KEY_CATEGORY_ID = "CATEGORY_ID";
        public static final String KEY_CATEGORY_ID_TOP = "CATEGORY_ID_TOP";
        public static final String KEY_ARTICLE_LIST = "ARTICLE_LIST";
        public static final String KEY_ARTICLE_ITEM = "ARTICLE_ITEM";
        public static final String PPIMAGE = "PPIMAGE";
        public static final String KEY_PAGE_CURRENT = "PAGE_CURRENT";
        public static final String KEY_PAGE_LAST_PAGE = "PAGE_LAST_PAGE";
        public static final String KEY_USER = "KEY_USER";
        public static final String KEY_KEYWORD = "KEYWORD";
        public static final String KEY_SCAN_RESULT = "KEY_SCAN_RESULT";
        public static final String KEY_LOCATION = "LOCATION";
        public static final String KEY_PASSPORT_IMAGE = "KEY_PASSPORT_IMAGE";
        public static final String KEY_OUTLET = "outletItem";
        public static final String KEY_REMINDER_ID = "galtenia_reminder_id";
        public static final String KEY_FROM_CHECKOUT_KIOS = "KEY_FROM_CHECKOUT_KIOS";
        public static final String KEY_FROM_GEOFENCE_NOTIFICATION = "KEY_FROM_GEOFENCE_NOTIFICATION";
        public static final String KEY_GEOFENCE_STATUS = "KEY_GEOFENCE_STATUS";
        public static final String KEY_PASSWORD = "PASSWORD";
        public static final String KEY_FROM_PRIVACY_TERM_CONDITION = "KEY_FROM_PRIVACY_TERM_CONDITION";
        public static final String KEY_REFUND_SUCCESS = "KEY_REFUND_SUCCESS";
        public static final String KEY_REMINDER_TRIP = "KEY_REMINDER_TRIP";
        public static final String KEY_EDIT_REIMINDER_TRIP = "KEY_EDIT_REIMINDER_TRIP";
        public static final String KEY_REFUND_WALLET_AMOUNT = "KEY_REFUND_WALLET_AMOUNT";
        public static final String KEY_SHOW_REQUEST_TICKETS_BUTTON = "KEY_SHOW_REQUEST_TICKETS_BUTTON";
        public static final String KEY_HAS_MENU = "KEY_HAS_MENU";
        public static final String ARG_IMG_URI = "ARG_IMG_URI";
        public static final String KEY_UPDATE_MESSAGE = "KEY_UPDATE_MESSAGE";
        public static final String KEY_UPDATE = "KEY_UPDATE";
        public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
        public static final String REFERRAL_CODE = "REFERRAL_CODE";
        public static final String FIRST_LOGIN = "FIRST_LOGIN";
    }

    public static class StringListDivider {
        /**
         * A single semicolon is not a regular-expression metacharacter, so String.split treats it
         * literally.
         */
        public static final String IMAGE_ARTICLE = ";";
    }

    public static class DefaultValues {
        /**
         * Each row is {display name, locale code}. Index 0 is the language's name written in that
         * language, and index 1 is a language_COUNTRY code such as "en_US".
         */
        public static String[][] LANGUAGE_ARRAY = {
                {"English", "en_US"}, {"中文", "zh_CN"}, {"Bahasa Indonesia", "id_ID"}, {"日本語", "ja_JP"}, {"Tiếng Việt", "vi_VN"}
        };
        /**
         * Equals the lowest bound in Maps_Range_Refund_List_High_Price and is one above 9999,
         * where Maps_Range_Refund_List ends, so the two tables meet at this value.
         */
        public static final double LIMIT_LOW_REFUND_RANGE = 10000;
        public static final float RECEIPT_VALID_AMOUNT = 100; //minimum value of receipt for enable scan receipt to getting RF
        /**
         * Rates are fractions, not percentages: 0.08 is 8 percent, so 200 times this rate gives
         * 16.
         */
        public static final double GST_RATE = 0.08;
        public static final double REFUND_RATE = 0.15;
        /**
         * Eight integer digits and two decimals; a double stores this decimal value only
         * approximately.
         */
        public static final double MAXIMUM_AMOUNT = 99999999.99;
        /**
         * Begins with a plus sign followed by the same digits as DEFAULT_COUNTRY_CODE, which
         * itself has no plus sign.
         */
        public static final String DEFAULT_CONTACT_PHONE_NUMBER = "+6560000000";
        public static final String DEFAULT_COUNTRY_CODE = "65";
        public static final String DEVICE_OS = "android";
    }

    public static class Size {
        public static final int QRC_IMAGE = 300;
    }

    /**
     * The three screen ratios are written as 1.0 / 3, a double division giving about 0.333; the
     * integer form 1 / 3 would give 0.
     */
    public static class Ratio {
        public static final double RATIO_IMAGE_SCREEN_AVATAR = 1.0 / 3;// width/height, width = height/3 (like height = 300, width = 100)
        public static final double RATIO_IMAGE_SCREEN_PASSPORT = 1.0 / 3;// width/height
        public static final double RATIO_IMAGE_SCREEN_QRC = 1.0 / 3;// width/height, width = height/3 (like height = 300, width = 100)
        public static final double RATIO_IMAGE_QRC = 0.5;
        public static final double RATIO_IMAGE_ARTICLE_LIST = 2.69811320754717;
        public static final double RATIO_IMAGE_CATEGORY_LIST = 2.11070110701107;
    }

    /**
     * Page numbering starts at FIRST_PAGE, which is one, not zero.
     */
    public static class Paging {
        public static final int FIRST_PAGE = 1;
        public static final int NUMBER_ITEM = 10;
        public static final int MAX_CACHING_PAGE = 1;
        public static final int VISIBLE_THRESHOLD = 2;
    }

    /**
     * Values are exact, case-sensitive strings that do not always match the field name. For
     * example, ESSENTIAL_INFORMATION is "Essential" and SIGHT_SEEING keeps a hyphen, so compare
     * against the constant rather than a name built from the field.
     */
    public static class CategoryType {
        public static final String DEALS_AND_PROMOTIONS = "DealsAndPromotions";
        public static final String MESSAGE = "Message";
        public static final String ESSENTIAL_INFORMATION = "Essential";
        public static final String MUST_SEE = "MustSee";
        public static final String SIGHT_SEEING = "Sight-Seeing";
        public static final String EVENT_AND_FESTIVALS = "EventAndFestivals";
        public static final String NATURE_AND_WILDLIFE = "NatureAndWildlife";
        public static final String SHOPPING = "Shopping";
        public static final String CULTURE = "Culture";
        public static final String EAT_AND_DRINK = "EatAndDrink";
        public static final String FAMILIES = "Families";
        public static final String HOLIDAY_SPECIAL = "HolidaySpecial";
        public static final String EDITORS_PICK = "EditorsPick";
    }

    /**
     * The first four values repeat their field names, but the last two are lowercase phrases that
     * differ from them; any reader has to use the same constant.
     */
    public static class ExtraKey {
        public static final String EXTRA_ETRS_TICKET = "EXTRA_ETRS_TICKET";
        public static final String EXTRA_REGISTER_FAIL_CODE = "EXTRA_REGISTER_FAIL_CODE";
        public static final String EXTRA_RESET_PASSWORD_CONTACT = "EXTRA_RESET_PASSWORD_CONTACT";
        public static final String EXTRA_IS_EMAIL = "EXTRA_IS_EMAIL";
        public static final String EXTRA_START_FROM_CHECK_KIOSK_NOTIFY = "start_from_kiosk_notify";
        public static final String EXTRA_START_FROM_TRIP_NOTIFICATION = "start_from_notification";
    }

    /**
     * CACHE and App are bare folder names without slashes; EXTERNAL_STORAGE wraps App in slashes,
     * and each SUB_ name carries its own leading and trailing slash.
     */
    public static class Directory {
        public static final String CACHE = "GalteniaTemp";
        public static final String App = ".Galtenia";
        /**
         * Evaluates to "/.Galtenia/". The leading dot here and in the sub folder names follows the
         * convention that such names are hidden.
         */
        public static final String EXTERNAL_STORAGE = "/" + App + "/";
        public static final String SUB_CATEGORY = "/.category/";
        public static final String SUB_ARTICLE = "/.article/";
        public static final String SUB_PROFILE = "/.profile/";
    }

    /**
     * Both tables key on text ranges rather than numbers, so passing an amount to get() finds
     * nothing; a caller has to split each key on '-' and compare the bounds. Each map is an
     * anonymous HashMap subclass filled by its instance initializer, and HashMap gives no fixed
     * order when walking its entries.
     */
    public static class RefundRange {
        /**
         * Keys start at 10000, and the key "40000" has no dash, so splitting it on '-' yields one
         * part instead of two. Values are fractions such as 0.09, unlike the whole amounts in the
         * table below.
         */
        public static final HashMap<String, Double> Maps_Range_Refund_List_High_Price = new HashMap<String, Double>() {
            {
                put("10000-19999", 0.09D);
                put("20000-39999", 0.08D);
                put("40000", 0.08D);
            }
        };

        /**
         * Ranges run without gaps from 100 to 9999, and each key names both ends. The step widens
         * from 25 through 50, 100, 200 and 300 to 400 as amounts grow. Each value is a whole
         * number cast to double: an amount of 130 falls in "125-149" and maps to 6.0.
         */
        public static final HashMap<String, Double> Maps_Range_Refund_List = new HashMap<String, Double>() {
            {
                put("100-124", (double) 5);
                put("125-149", (double) 6);
                put("150-174", (double) 7);
                put("175-199", (double) 9);
                put("200-224", (double) 10);
                put("225-249", (double) 11);
                put("250-274", (double) 12);
                put("275-299", (double) 14);
                put("300-324", (double) 15);
                put("325-349", (double) 17);
                put("350-374", (double) 18);
                put("375-399", (double) 20);
                put("400-424", (double) 22);
                put("425-449", (double) 23);
                put("450-474", (double) 24);
                put("475-499", (double) 25);
                put("500-549", (double) 28);
                put("550-599", (double) 30);
                put("600-649", (double) 32);
                put("650-699", (double) 35);
                put("700-749", (double) 38);
                put("750-799", (double) 40);
                put("800-849", (double) 43);
                put("850-899", (double) 46);
                put("900-949", (double) 48);
                put("950-999", (double) 51);
                put("1000-1099", (double) 55);
                put("1100-1199", (double) 60);
                put("1200-1299", (double) 67);
                put("1300-1399", (double) 73);
                put("1400-1499", (double) 78);
                put("1500-1599", (double) 84);
                put("1600-1699", (double) 89);
                put("1700-1799", (double) 95);
                put("1800-1899", (double) 100);
                put("1900-1999", (double) 106);
                put("2000-2099", (double) 111);
                put("2100-2199", (double) 116);
                put("2200-2299", (double) 121);
                put("2300-2399", (double) 128);
                put("2400-2499", (double) 134);
                put("2500-2599", (double) 140);
                put("2600-2699", (double) 145);
                put("2700-2799", (double) 150);
                put("2800-2899", (double) 155);
                put("2900-2999", (double) 161);
                put("3000-3099", (double) 167);
                put("3100-3199", (double) 172);
                put("3200-3299", (double) 178);
                put("3300-3399", (double) 183);
                put("3400-3499", (double) 189);
                put("3500-3599", (double) 195);
                put("3600-3699", (double) 201);
                put("3700-3799", (double) 208);
                put("3800-3899", (double) 213);
                put("3900-3999", (double) 218);
                put("4000-4099", (double) 225);
                put("4100-4199", (double) 230);
                put("4200-4299", (double) 235);
                put("4300-4399", (double) 241);
                put("4400-4499", (double) 247);
                put("4500-4599", (double) 252);
                put("4600-4699", (double) 257);
                put("4700-4799", (double) 264);
                put("4800-4899", (double) 269);
                put("4900-4999", (double) 275);
                put("5000-5099", (double) 281);
                put("5100-5199", (double) 285);
                put("5200-5399", (double) 293);
                put("5400-5599", (double) 306);
                put("5600-5799", (double) 315);
                put("5800-5999", (double) 327);
                put("6000-6199", (double) 338);
                put("6200-6399", (double) 349);
                put("6400-6599", (double) 360);
                put("6600-6799", (double) 371);
                put("6800-6999", (double) 383);
                put("7000-7199", (double) 394);
                put("7200-7499", (double) 408);
                put("7500-7799", (double) 427);
                put("7800-8099", (double) 442);
                put("8100-8399", (double) 460);
                put("8400-8699", (double) 477);
                put("8700-8999", (double) 492);
                put("9000-9299", (double) 510);
                put("9300-9599", (double) 525);
                put("9600-9999", (double) 545);
            }
        };
    }

    /**
     * Plain int codes 1 and 2; zero is not assigned, so an int field left at its default matches
     * neither.
     */
    public static class LocationType {
        public static final int NORMAL = 1;
        public static final int DEPARTURE = 2;
    }

    /**
     * Three-letter ISO 3166-1 alpha-3 codes, in upper case.
     */
    public static class IsoCountryCode {
        public static final String SINGAPORE = "SGP";
        public static final String JAPAN = "JPN";
        public static final String CHINA = "CHN";
    }

    public static class RESPONSE_CODE {
        public static final int CODE_EXPIRED_TOKEN = 1002;
        public static final int CODE_UPDATE_VERSION = 4026;
    }

    public static class Url {
        /**
         * Not a compile-time constant: it calls APIConstants.getRootUrl() once, when Url is first
         * initialized, and keeps that result. Later changes to what that method returns are not
         * seen here.
         */
        public static final String BASE_GALTENIA = APIConstants.getRootUrl() ;
    }

    /**
     * HTTP header names are case-insensitive, so the different letter case of these two values
     * does not affect matching, but the hyphens do.
     */
    public static class REQUEST_KEY {
        public static final String HEADER_USER_TOKEN = "USER-TOKEN";
        public static final String HEADER_DEVICE_TOKEN = "device-token";
    }


    /**
     * PASSWORD_CHARACTER_MIN and PASSWORD_CHARACTER_MAX bound one range, 8 to 20, so MIN has to
     * stay below MAX.
     */
    public static class Limit {
        public static final int YEAR_OLD_MIN = 16;
        public static final int PASSWORD_CHARACTER_MIN = 8;
        public static final int PASSWORD_CHARACTER_MAX = 20;
        public static final int LOCATION_UPDATE_TIME_MIN = 5000;
        public static final int LOCATION_UPDATE_DISTANCE_MIN = 0;
    }

    /**
     * A full package-style string; matching compares the whole string, so both sides need the
     * identical text.
     */
    public static class ReminderAction {
        public static final String DEPARTURE_ACTION = "com.rainmakerlabs.galtenia.RECEIVE_DIALOG";
    }

    public static class ReminderKey {
        public static final String DEPARTURE = "galtenia_departure_key";
        public static final String PROCESSING_TICKET = "galtenia_ticket_processing";
        public static final String CHECKING_KIOSK = "galtenia_checking_kiosk";
        public static final String REMINDER_KEY = "galtenia_reminder_key";
        public static final String GCM = "galtenia_gcm";
    }

    //NOTIFICATION
    public static final int NOTIFICATION_CHECKOUT_REMINDER = 4;
    /**
     * The five notification numbers use each of 4 to 8 once, listed out of order, so a new one
     * needs a number outside that set.
     */
    public static final int NOTIFICATION_ARTICLE = 7;
    public static final int NOTIFICATION_JUMIO_RESULT = 8;
    public static final int NOTIFICATION_ENTER_AIRPORT = 5;
    public static final int NOTIFICATION_CHECKOUT_KIOS_REMINDER = 6;
    /**
     * Built from two literals, so it is still a compile-time constant, "/MyShoppingListActivity".
     * Like MY_PROFILE_CACHE_FOLDER, it has a leading slash and no trailing one.
     */
    public static final String MY_SHOPPING_LIST_CACHE_FOLDER = "/" + "MyShoppingListActivity";
    public static final String MY_PROFILE_CACHE_FOLDER = "/My_Profile";
}
