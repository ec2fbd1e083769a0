/*
 * Reads and writes the app's settings in a single private SharedPreferences file named
 * "MyPrefsFile", which getPrefs opens and every accessor goes through. Most setters open an
 * editor, put one value and call commit, which writes synchronously on the calling thread; its
 * boolean result is ignored. Some keys are scoped to the current account by appending the value
 * from getUserId, so setUserId must run first for those writes to land under that account's key,
 * while the other keys are global. Locale codes are also cached in a static field shared by
 * setLocaleCode, getLocaleCode and getMCOLocaleCode, and the methods without a Context use
 * GalteniaPublicApplication.getContext() instead.
 */
package com.galtenia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.storage.constant.AppConstants;

public class PrefUtil {

    /**
     * Cache for the locale code; null means not yet loaded, so the next getLocaleCode or
     * getMCOLocaleCode call reads it from preferences. Being static, it lasts for the process and
     * is shared by every caller.
     */
    private static String localeCodeInMemory = null;

    /**
     * Removes the user id, the user token and the "loginuid" and "lid" entries, committing each
     * removal separately. It leaves the login flag and every key suffixed with a user id in place,
     * so isLogIn and per-user settings are unaffected.
     */
    public static void removeAllUserInFor(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        prefs.edit().remove("pref_user_id").commit();
        prefs.edit().remove("pref_user_token").commit();
        prefs.edit().remove("loginuid").commit();
        prefs.edit().remove("lid").commit();
    }


    /**
     * Per-user flag: the key is the base name plus getUserId's value, so each account keeps its
     * own setting, defaulting to enabled. With no user id stored, string concatenation appends the
     * text "null", so all signed-out reads and writes share the key ending in "null".
     */
    public static Boolean getEnablePushNotify(Context context) {
        return getPrefs(context).getBoolean("pref_enable_notitification" + getUserId(context), true);
    }

    public static void setEnablePushNotify(Context context, Boolean active) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("pref_enable_notitification" + getUserId(context), active);
        editor.commit();
    }

    /**
     * Per-user in the same way as the push setting, but defaulting to false when this account
     * never stored a value; the promo and voucher pair below works the same way.
     */
    public static Boolean getEnableGetnotiNearByShop(Context context) {
        return getPrefs(context).getBoolean("getnoti_nearbyshop" + getUserId(context), false);
    }

    public static void setEnableGetnotiNearByShop(Context context, Boolean active) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("getnoti_nearbyshop" + getUserId(context), active);
        editor.commit();
    }

    public static Boolean getEnableGetnotiPromoandVoucher(Context context) {
        return getPrefs(context).getBoolean("pref_getnoti_promoandvoucher" + getUserId(context), false);
    }

    public static void setEnableGetnotiPromoandVoucher(Context context, Boolean active) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("pref_getnoti_promoandvoucher" + getUserId(context), active);
        editor.commit();
    }

    /**
     * Returns 0 when no sync time has been stored under the current user's key.
     */
    public static long getLastSyncWishListTime(Context context) {
        return getPrefs(context).getLong("PREF_WISH_LIST_SYNC_DATE" + getUserId(context), 0);
    }

    public static void setLastSyncWishListTime(Context context, long timestamp) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("PREF_WISH_LIST_SYNC_DATE" + getUserId(context), timestamp);
        editor.commit();
    }


    /**
     * Single entry point for the preferences file; MODE_PRIVATE restricts the file to this app.
     * Every other method goes through here, so changing the file name would leave all previously
     * stored values unread.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Writes the language under both a global key and a user-suffixed key in one commit;
     * getLocaleLanguage reads only the global one.
     */
    public static void setLocaleLanguage(Context context, String loc) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("pref_locale_language", loc);
        editor.putString("pref_locale_language" + getUserId(context), loc);

        editor.commit();
    }
    /**
     * Uses its own "_mco" keys, separate from those written by setLocaleLanguage, again both
     * global and user-suffixed.
     */
    public static void setMCOLocaleLanguage(Context context, String loc) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("pref_locale_language_mco", loc);
        editor.putString("pref_locale_language_mco"+ getUserId(context), loc);
        editor.commit();
    }

    /**
     * The in-memory cache is updated before persisting, so getLocaleCode returns the new value at
     * once and never rereads preferences while the cache is set. Both a global and a user-suffixed
     * key are written.
     */
    public static void setLocaleCode(Context context, String language) {
        //cache it to variable
        localeCodeInMemory = language;
        Log.i("language", "set localeCodeInMemory: "+localeCodeInMemory);
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("PREF_LOCALE_CODE", language);
        editor.putString("PREF_LOCALE_CODE" + getUserId(context), language);
        editor.commit();
    }

    /**
     * Falls back to element [0][1] of AppConstants.DefaultValues.LANGUAGE_ARRAY when no language
     * has been stored.
     */
    public static String getLocaleLanguage(Context context) {
        return getPrefs(context).getString("pref_locale_language", AppConstants.DefaultValues.LANGUAGE_ARRAY[0][1]);
    }
    /**
     * Reads the separate MCO key, with the same fallback as getLocaleLanguage.
     */
    public static String getLocaleLanguageMCO(Context context) {
        return getPrefs(context).getString("pref_locale_language_mco", AppConstants.DefaultValues.LANGUAGE_ARRAY[0][1]);
    }

    public static void setIsShowEnterAirport(Context context, boolean showed) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_SHOW_POP_UP_ALERT_ENTER_AIRPORT", showed);
        editor.commit();
    }

    /**
     * Defaults to true until setIsShowEnterAirport stores a value.
     */
    public static Boolean isShowEnterAirport(Context context) {
        return getPrefs(context).getBoolean("PREF_SHOW_POP_UP_ALERT_ENTER_AIRPORT", true);
    }

    public static void setIsLogIn(Context context, boolean loggedIn) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("pref_login_flag", loggedIn);
        editor.commit();
    }


    /**
     * Defaults to false, so a fresh install reads as logged out; logout resets only this flag.
     */
    public static Boolean isLogIn(Context context) {
        return getPrefs(context).getBoolean("pref_login_flag", false);
    }


    public static void setIsatAirside(Context context, boolean atAirside) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_AT_AIRSIDE_FLAG", atAirside);
        editor.commit();
    }


    public static Boolean isAtAirside(Context context) {
        return getPrefs(context).getBoolean("PREF_AT_AIRSIDE_FLAG", false);
    }

    public static void setFirstTime(Context context, boolean firstTime) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("pref_first_time", firstTime);
        editor.commit();
    }

    public static void setCheckNotificationSetting(Context context, boolean flag) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("CHECK_NOTIFICATION_SETTING", flag);
        editor.commit();
    }

    public static void setSentRemindToCheckKiosk(Context context, boolean sent) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("pref_checking_at_kiosk", sent);
        editor.commit();
    }

    /**
     * Defaults to true when the key is absent, so deleteSentRemindToCheckKiosk makes this return
     * true again rather than false.
     */
    public static boolean getSentRemindToCheckKiosk(Context context) {
        return getPrefs(context).getBoolean("pref_checking_at_kiosk", true);
    }

    public static void deleteSentRemindToCheckKiosk(Context context) {
        getPrefs(context).edit().remove("pref_checking_at_kiosk").commit();
    }

    /**
     * Stores the given id plus one, so getReminderId returns the value after the one passed in:
     * setReminderId(ctx, 5) stores 6 and the next getReminderId returns 6. At Integer.MAX_VALUE
     * the addition wraps to Integer.MIN_VALUE.
     */
    public static void setReminderId(Context context, int remiderId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("pref_reminder_id", remiderId + 1);
        editor.commit();
    }

    /**
     * Returns 1 when nothing is stored, including right after deleteReminderId.
     */
    public static int getReminderId(Context context) {
        return getPrefs(context).getInt("pref_reminder_id", 1);
    }

    public static void setReminderSyncWishLishId(Context context, int reminderId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("pref_reminder_id_for_sync_my_shopping_list", reminderId);
        editor.commit();
    }

    /**
     * Returns -1 when no id has been stored.
     */
    public static int getReminderSyncWishLishId(Context context) {
        return getPrefs(context).getInt("pref_reminder_id_for_sync_my_shopping_list", -1);
    }

    public static void deleteReminderId(Context context) {
        getPrefs(context).edit().remove("pref_reminder_id").commit();
    }

    /**
     * Defaults to true on a fresh install until setFirstTime stores false.
     */
    public static Boolean isFirstTime(Context context) {
        return getPrefs(context).getBoolean("pref_first_time", true);
    }

    /**
     * Defaults to true until setCheckNotificationSetting stores false.
     */
    public static Boolean shouldCheckNotificationSetting(Context context) {
        return getPrefs(context).getBoolean("CHECK_NOTIFICATION_SETTING", true);
    }

    /**
     * Only clears the login flag; the user id, token and per-user keys stay stored, and
     * removeAllUserInFor clears some of those.
     */
    public static void logout(Context context) {
        setIsLogIn(context, false);
    }

    public static void setScreenWidth(Context context, int width) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("pref_screen_width", width);
        editor.commit();
    }

    /**
     * Returns 0 until setScreenWidth has run; getScreenHeight behaves the same with its own key.
     */
    public static int getScreenWidth(Context context) {
        return getPrefs(context).getInt("pref_screen_width", 0);
    }

    public static void setScreenHeight(Context context, int height) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("pref_screen_height", height);
        editor.commit();
    }

    public static int getScreenHeight(Context context) {
        return getPrefs(context).getInt("pref_screen_height", 0);
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("pref_user_id", userId);
        editor.commit();
    }

    /**
     * Returns null when absent; the per-user keys throughout the class are built from this value,
     * so changing the stored id switches which set of per-user values every such getter sees.
     */
    public static String getUserId(Context context) {
        return getPrefs(context).getString("pref_user_id", null);
    }

    public static void setUserToken(Context context, String token) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("pref_user_token", token);
        editor.commit();
    }
    public static void setcattype(Context context, String cattype) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("PREF_CAT_TYPE", cattype);
        editor.commit();
    }

    /**
     * Returns null when no token has been stored or after removeAllUserInFor.
     */
    public static String getUserToken(Context context) {
        return getPrefs(context).getString("pref_user_token", null);
    }

    /**
     * SharedPreferences has no double type, so the value is saved as its raw 64-bit IEEE 754
     * pattern in a long and decoded by getTax with Double.longBitsToDouble.
     */
    public static void setTax(Context context, double taxPercentage) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("pref_tax", Double.doubleToRawLongBits(taxPercentage));
        editor.commit();
    }

    /**
     * The default is also converted to bits so that a missing key decodes back to exactly 0.08.
     */
    public static double getTax(Context context) {
        double defaultTax = 0.08;
        return Double.longBitsToDouble(getPrefs(context).getLong("pref_tax", Double.doubleToRawLongBits(defaultTax)));
    }

    /**
     * Takes no Context and uses the application context instead; hasNewNotification reads the same
     * key, defaulting to false.
     */
    public static void setNewNotificationFlag(boolean flag) {
        SharedPreferences.Editor editor = getPrefs(GalteniaPublicApplication.getContext()).edit();
        editor.putBoolean("PREF_FLAG_HAS_NEW_NOTIFICATION", flag);
        editor.commit();
    }

    /**
     * Stores the token under "pref_device_token" plus the user id, or under the bare base key when
     * the id is null or empty; TextUtils.isEmpty keeps the signed-out key from ending in "null". A
     * token saved before login at "pref_device_token" is still returned by getDeviceToken for user
     * "42" until one is saved at "pref_device_token42".
     */
    public static void saveDeviceToken(Context context, String deviceToken) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        String userId = getUserId(context);
        String key = "pref_device_token" + (!TextUtils.isEmpty(userId) ? userId : "");
        editor.putString(key, deviceToken);
        editor.commit();

        try {
            // A fresh exception's stack trace puts this method at index 0 and its direct caller at
            // index 1, whose class name is logged. Any failure, such as a shorter trace, is
            // swallowed, so logging cannot interrupt the method after the commit has already run.
            StackTraceElement[] elements = new Exception().getStackTrace();
            String caller = elements[1].getClassName();
            // the token value itself is kept out of the log
            if(caller != null)
                Log.i("devicetoken", "set caller class: " + caller + ", key: " + "pref_device_token" + (TextUtils.isEmpty(userId) ? "" : userId) + ", device token: " + (deviceToken != null ? "<hidden>" : "null"));
        }

        catch (Exception ignored) {}
    }

    /**
     * The airport state methods from here on take no Context and use the application context;
     * isInsideAirport defaults to false and both notify times default to 0.
     */
    public static void setInsideAirportFlag(boolean flag) {
        SharedPreferences.Editor editor = getPrefs(GalteniaPublicApplication.getContext()).edit();
        editor.putBoolean("PREF_FLAG_IS_INSIDE_AIRPORT", flag);
        editor.commit();
    }

    public static void setLastInsideAirportNotifyTime(long time) {
        SharedPreferences.Editor editor = getPrefs(GalteniaPublicApplication.getContext()).edit();
        editor.putLong("PREF_LAST_INSIDE_AIRPORT_NOTIFY_TIME", time);
        editor.commit();
    }
    public static void setLastInsideAirportNotifyStatus(int notifyStatus) {
        SharedPreferences.Editor editor = getPrefs(GalteniaPublicApplication.getContext()).edit();
        editor.putInt("PREF_LAST_INSIDE_AIRPORT_NOTIFY_STATUS", notifyStatus);
        editor.commit();
    }


    public static void setLastDepartureNotifyTime(long time) {
        SharedPreferences.Editor editor = getPrefs(GalteniaPublicApplication.getContext()).edit();
        editor.putLong("PREF_LAST_DEPARTURE_NOTIFICATION_DATE", time);
        editor.commit();
    }

    /**
     * Returns 0 when no departure notification time has been stored.
     */
    public static long getLastDeparturetNotifyTime() {
        return getPrefs(GalteniaPublicApplication.getContext()).getLong("PREF_LAST_DEPARTURE_NOTIFICATION_DATE", 0);
    }

    public static boolean isInsideAirport() {
        return getPrefs(GalteniaPublicApplication.getContext()).getBoolean("PREF_FLAG_IS_INSIDE_AIRPORT", false);
    }

    public static long getLastInsideAirportNotifyTime() {
        return getPrefs(GalteniaPublicApplication.getContext()).getLong("PREF_LAST_INSIDE_AIRPORT_NOTIFY_TIME", 0);
    }
    /**
     * Returns -1 when no notify status has been stored.
     */
    public static int getLastInsideAirportNotifyStatus() {
        return getPrefs(GalteniaPublicApplication.getContext()).getInt("PREF_LAST_INSIDE_AIRPORT_NOTIFY_STATUS", -1);
    }

    /**
     * Looks up the user-suffixed key first and, when it is missing, returns the token stored under
     * the bare "pref_device_token" key, or null if neither exists. When no user id is stored, both
     * lookups use the bare key.
     */
    public static String getDeviceToken(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String userId = getUserId(context);
        String defaultToken = prefs.getString("pref_device_token", null);
        String key = "pref_device_token" + (!TextUtils.isEmpty(userId) ? userId : "");
        String token = prefs.getString(key, defaultToken);

        try {
            // Same caller logging as in saveDeviceToken; failures are ignored and the token is
            // still returned.
            StackTraceElement[] elements = new Exception().getStackTrace();
            String caller = elements[1].getClassName();
            // the token value itself is kept out of the log
            if(caller != null)
                Log.i("devicetoken", "get caller class: " + caller + ", key: " + "pref_device_token" + (TextUtils.isEmpty(userId) ? "" : userId) + ", device token: " + (token != null ? "<hidden>" : "null"));
        }

        catch (Exception ignored) {}

        return token;
    }


    /**
     * Fills the cache on first use: the stored "PREF_LOCALE_CODE" wins, otherwise the language of
     * the application's current configuration locale, such as "en". After that the cache is
     * returned without reading preferences until setLocaleCode replaces it.
     */
    public static String getLocaleCode(Context context) {
        if(localeCodeInMemory == null) {
            Configuration configuration = GalteniaPublicApplication.getContext().getResources().getConfiguration();
            localeCodeInMemory = getPrefs(context).getString("PREF_LOCALE_CODE", configuration.locale.getLanguage());
        }
        Log.i("language", "get localeCodeInMemory: "+localeCodeInMemory);
        return localeCodeInMemory;
    }
    /**
     * Reads and fills the same cache field and the same "PREF_LOCALE_CODE" key as getLocaleCode,
     * so both return identical values; setMCOLocaleLanguage writes other keys and does not change
     * what this returns.
     */
    public static String getMCOLocaleCode(Context context) {
        if(localeCodeInMemory == null) {
            Configuration configuration = GalteniaPublicApplication.getContext().getResources().getConfiguration();
            localeCodeInMemory = getPrefs(context).getString("PREF_LOCALE_CODE", configuration.locale.getLanguage());
        }
        Log.i("language", "get localeCodeInMemory: "+localeCodeInMemory);
        return localeCodeInMemory;
    }

    public static boolean hasNewNotification() {
        return getPrefs(GalteniaPublicApplication.getContext()).getBoolean("PREF_FLAG_HAS_NEW_NOTIFICATION", false);
    }

    /**
     * Not stored in preferences: returns the platform's Settings.Secure.ANDROID_ID for this
     * device.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static long getLastShoppingListSycnTime(Context context) {
        return getPrefs(context).getLong("PREF_LAST_SHOPPING_LIST_SYNC_TIME", 0);
    }

    /**
     * Stamps the current wall-clock time in milliseconds itself, so callers cannot pass a time;
     * the success variant below does the same under its own key.
     */
    public static void setLastShoppingListSyncTime(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("PREF_LAST_SHOPPING_LIST_SYNC_TIME", System.currentTimeMillis());
        editor.commit();

    }


    public static long getLastShoppingListSycnSuccessTime(Context context) {
        return getPrefs(context).getLong("PREF_LAST_SHOPPING_LIST_SYNC_SUCCESS_TIME", 0);
    }

    public static void setLastShoppingListSyncSuccessTime(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("PREF_LAST_SHOPPING_LIST_SYNC_SUCCESS_TIME", System.currentTimeMillis());
        editor.commit();

    }

    /**
     * These first-time flags all default to true until their setter stores false.
     */
    public static boolean getFirstTimeInStore(Context context) {
        return getPrefs(context).getBoolean("PREF_FIRST_TIME_IN_STORE", true);
    }

    public static void setFirstTimeInStore(Context context, boolean flag) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_FIRST_TIME_IN_STORE", flag);
        editor.commit();

    }

    public static boolean getFirstTimeInAirport(Context context) {
        return getPrefs(context).getBoolean("PREF_FIRST_TIME_IN_AIRPORT", true);
    }

    public static void setFirstTimeInAirport(Context context, boolean flag) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_FIRST_TIME_IN_AIRPORT", flag);
        editor.commit();
    }

    public static boolean isFirstTimeOpen(Context context) {
        return getPrefs(context).getBoolean("PREF_FIRST_TIME_OPEN", true);
    }

    public static void setFirstTimeOpen(Context context, boolean flag) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_FIRST_TIME_OPEN", flag);
        editor.commit();
    }

    public static boolean isFirstTimeLogin(Context context) {
        return getPrefs(context).getBoolean("PREF_FIRST_TIME_LOGIN", true);
    }

    public static void setFirstTimeLogin(Context context, boolean flag) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_FIRST_TIME_LOGIN", flag);
        editor.commit();
    }

    public static long getLastShowPassportExpireTime(Context context) {
        return getPrefs(context).getLong("PREF_LAST_SHOW_PASSPORT_EXPIRE", 0);
    }

    public static void setLastShowPassportExpireTime(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("PREF_LAST_SHOW_PASSPORT_EXPIRE", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Defaults to false until setpassportExpiredMessageShowed stores true.
     */
    public static boolean passportExpiredMessageShowed(Context context) {
        return getPrefs(context).getBoolean("PREF_PASSPORT_EXPIRED_MESSAGE_SHOWED", false);
    }

    public static void setpassportExpiredMessageShowed(Context context, boolean flag) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_PASSPORT_EXPIRED_MESSAGE_SHOWED", flag);
        editor.commit();
    }

    public static void setShowChangeCredentialActivity(Context context, boolean showChangeCredentialActivity) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_SHOW_CHANGE_CREDENTIALS_ACT", showChangeCredentialActivity);
        editor.commit();
    }

    /**
     * The change-credential and change-number flags all default to false.
     */
    public static boolean getShowChangeCredentialActivity(Context context) {
        return getPrefs(context).getBoolean("PREF_SHOW_CHANGE_CREDENTIALS_ACT", false);
    }

    public static void setShowChangeCredentialButton(Context context, boolean showChangeCredentialButton) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_SHOW_CHANGE_CREDENTIALS_BUTTON", showChangeCredentialButton);
        editor.commit();
    }

    public static boolean getShowChangeCredentialButton(Context context) {
        return getPrefs(context).getBoolean("PREF_SHOW_CHANGE_CREDENTIALS_BUTTON", false);
    }

    public static void setShowChangeNumberDialog(Context context, boolean showChangeNumberDialog) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_SHOW_CHANGE_NUMBER_DIALOG", showChangeNumberDialog);
        editor.commit();
    }

    public static boolean getShowChangeNumberDialog(Context context) {
        return getPrefs(context).getBoolean("PREF_SHOW_CHANGE_NUMBER_DIALOG", false);
    }


    /**
     * Per-user like the notification flags, defaulting to false.
     */
    public static Boolean getShowUPlan(Context context) {
        return getPrefs(context).getBoolean("PREF_SHOW_UPLAN" + getUserId(context), false);
    }

    public static void setshowUPlan(Context context, Boolean active) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_SHOW_UPLAN" + getUserId(context), active);
        editor.commit();
    }

    /**
     * Global flag defaulting to true until setAliPayAvailable stores a value.
     */
    public static Boolean getIsAliPayAvailable(Context context) {
        return getPrefs(context).getBoolean("PREF_ALIPAY_AVAILABLE", true);
    }

    public static void setAliPayAvailable(Context context, Boolean available) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_ALIPAY_AVAILABLE", available);
        editor.commit();
    }

    public static void setlUserId(Context context, String loginuserId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("loginuid", loginuserId);
        editor.commit();
    }

    /**
     * Returns null when not stored or after removeAllUserInFor; getlogId behaves the same for
     * "lid".
     */
    public static String getlUserId(Context context) {
        return getPrefs(context).getString("loginuid", null);
    }

    public static void setlogId(Context context, String logId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("lid", logId);
        editor.commit();
    }

    public static String getlogId(Context context) {
        return getPrefs(context).getString("lid", null);
    }

    public static String getNearLocation(Context context) {
        return getPrefs(context).getString("nearlocation", null);
    }

    public static void setNearLocation(Context context, String nearlocation) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("nearlocation", nearlocation);
        editor.commit();
    }

    public static String getCountryName(Context context) {
        return getPrefs(context).getString("countryname", null);
    }

    public static void setCountryName(Context context, String countryname) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("countryname", countryname);
        editor.commit();
    }

    public static String getCountryCode(Context context) {
        return getPrefs(context).getString("countrycode", null);
    }

    public static void setCountryCode(Context context, String countrycode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("countrycode", countrycode);
        editor.commit();
    }

    /**
     * Unlike the other string getters here, defaults to an empty string rather than null, so
     * callers always get a non-null value when nothing is stored.
     */
    public static String getCurrentloc(Context context) {
        return getPrefs(context).getString("currentloc","");
    }

    public static void setCurrentloc(Context context, String currentLocation) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("currentloc", currentLocation);
        editor.commit();
    }


    public static void setInviterReferralCode(Context context, String referralCode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("PREF_INVITER_REFERRAL_CODE", referralCode);
        editor.commit();
    }

    //inviter's referral code
    public static String getInviterReferralCode(Context context) {
        return getPrefs(context).getString("PREF_INVITER_REFERRAL_CODE", null);
    }

    //user's referral code
    public static String getReferralCode(Context context) {
        // Returns null when no value is stored under this key.
        return getPrefs(context).getString("PREF_REFERRAL_CODE", null);
    }

    /**
     * Defaults to true until setReferralCampaignAvailable stores a value.
     */
    public static Boolean getReferralCampaignAvailable(Context context) {
        return getPrefs(context).getBoolean("PREF_REFERRAL_AVAILABLE", true);
    }

    public static void setReferralCampaignAvailable(Context context, Boolean available) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PREF_REFERRAL_AVAILABLE", available);
        editor.commit();
    }
}
