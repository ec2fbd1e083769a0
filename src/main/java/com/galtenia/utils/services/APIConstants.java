/*
 * Builds the server addresses the app calls and names the endpoint paths and request keys used
 * with them. A base address comes from the system property galtenia.server, with a built-in
 * production default; getRootUrl appends the current locale code from PrefUtil, and getApi appends
 * a relative endpoint path to that. The relative API_ paths carry no host, so they resolve against
 * the locale-specific root only when passed to getApi. The last five sync constants are instead
 * joined with getServiceUrl once, when the class is initialized. Key collects the string keys, and
 * one int, used alongside these endpoints.
 */
package com.galtenia.utils.services;

import android.util.Log;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.utils.PrefUtil;

public class APIConstants {
    /**
     * Per-environment base addresses of the service host, each ending in a slash so a relative
     * path can be appended directly; PROD_SERVICE_URL is the fallback of getServiceUrl.
     */
    private static final String DEV_SERVICE_URL = "http://devservice.app.example/";
    private static final String PROD_SERVICE_URL = "http://service.app.example/";
    private static final String STG_SERVICE_URL = "http://stgservice.app.example/";
    private static final String DEMO_SERVICE_URL = "http://ops2service.app.example/";


    /**
     * Per-environment base addresses of the root host, also slash-terminated; PROD_ROOT_URL is the
     * fallback of ootUrlWithoutLang.
     */
    private static final String DEV_ROOT_URL = "http://devadmin.app.example/";
    private static final String STG_ROOT_URL = "https://stg.app.example/";
    private static final String DEMO_ROOT_URL = "https://demo.app.example/";
    private static final String PROD_ROOT_URL = "https://www.app.example/";

    /**
     * Reads the locale code on every call instead of caching it, so a language change in
     * preferences takes effect on the next request, and logs it at info level. For a base B and
     * locale en it returns B + "en/"; the trailing slash lets getApi append paths that have no
     * leading slash.
     */
    public static String getRootUrl() {
        String lang = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        Log.i("language", "getRootUrl: " + lang);
        return ootUrlWithoutLang() + lang + "/";
    }

    /**
     * Rebuilds getRootUrl and strips the locale segment with String.replace, which removes every
     * occurrence of lang + "/", not only the final one; for example B + "en/" becomes B again. The
     * locale is read here and again inside getRootUrl, and the segment is removed only when both
     * reads return the same code.
     */
    private static String getRoot() {
        String lang = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        return getRootUrl().replace(lang + "/", "");
    }

    /**
     * Returns the base with no locale segment: the galtenia.server system property if it is set,
     * otherwise PROD_ROOT_URL. The property is read on each call, so setting it before a request
     * changes the host; its value needs a trailing slash for getRootUrl to form a proper path.
     */
    public static String ootUrlWithoutLang() {
        return System.getProperty("galtenia.server", PROD_ROOT_URL);
    }

    /**
     * Joins getRootUrl with a relative endpoint path and logs the result at info level; for
     * example getApi(API_LOGIN) with locale en gives the base followed by en/api/member/login2.
     * Passing an address that already has a host, such as the sync constants built from
     * getServiceUrl, would put a second host after the locale segment.
     */
    public static String getApi(String url) {
        String lang = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        String url1 = getRootUrl() + url;
        Log.i("api", url1);
        return url1;
    }

    /**
     * Reads the same galtenia.server property as ootUrlWithoutLang, so one override replaces both
     * hosts; without the property it falls back to PROD_SERVICE_URL, and no locale segment is
     * added.
     */
    public static String getServiceUrl() {
        return System.getProperty("galtenia.server", PROD_SERVICE_URL);
    }

    /**
     * Relative endpoint paths with no leading slash, resolved through getApi. They are public and
     * not final, so assigning one anywhere changes every later request that reads it.
     */
    public static String API_SURVERY = "api/system/survey";
    public static String API_GET_BRAND_BY_CATEGORY = "api/category/getByCategoryBrand";
    public static String API_SEND_FEEDBACK = "api/feedback/addFeedback";
    public static String API_GETSPLASH_SCREEN = "api/system/getSplashScreens";
    public static String API_GET_FAQ = "api/system/faq";
    /**
     * Carries its own query string, so any further parameter appended to it must start with an
     * ampersand rather than a question mark.
     */
    public static String API_GET_CHECK_VOUCHER_STATUS = "api/system/getButtonStatus?type=1";
    public static String API_GET_REFUNDTABLE = "api/system/getRefundTable";
    public static String API_GET_CONFIG = "api/system/configs";
    public static String API_GET_OUTLET = "api/outlet/allOutlet";
    public static String API_SEARCH_OUTLET = "api/outlet/searchOutlet";
    public static String API_SEARCH_ARTICLE = "api/article/searchArticle";
    public static String API_SEARCH_ARTICLE2 = "api/article/searchArticle2";
    public static String API_SEARCH_HOME = "api/article/searchHome";
    public static String API_GET_ARTICLE_BY_ID = "api/article/getArticleById";
    public static String API_USER_REGISTER = "api/member/register";
    public static String API_LOGIN = "api/member/login2";
    public static String API_LOGOUT = "api/member/logout";
    public static String API_GET_VOUCHER = "api/merchant/getCoupon";
    public static String API_GET_COUPON_DETAIL = "api/merchant/getCouponDetail";
    public static String API_REDEEM_VOUCHER = "api/coupon/redeemVoucherWOScan";
    public static String API_FORGOT_PASSWORD = "api/member/forgotPassword2";
    public static String API_VERIFY_FORGOT_PASSWORD = "api/member/verifyForgotPassword2";
    public static String API_RESET_PASSWORD = "api/member/resetPassword2";
    public static String API_GET_USER_PROFILE = "api/member/authTourist";
    public static String API_SEND_SMS_VERIFICATION_CODE = "api/member/pushSms";
    public static String API_SEND_VERIFICAITON_CODE = "api/member/confirmSms";
    public static String API_VALIDATE_REF_CODE = "api/member/validateRefCode";
    public static String API_COMPARE_USER_EMAIL_ADDRESS = "api/member/compareUserEmailAddresses";
    public static String API_CREATE_PROFILE = "api/member/createProfile2";
    public static String API_EDIT_PROFILE = "api/member/editProfile2";
    public static String API_UPDATE_PASSPORT = "api/member/updatePassport";
    public static String API_UPDATE_PASSPORT_EXPIRY = "api/member/overwritePassportExpiry";
    public static String API_REGISTER_DEVICE_TOKEN = "api/member/registerDeviceToken";

    public static String API_CHANGE_PASSWORD = "api/member/changePassword2";
    public static String API_VALIDATE_PAYMENT_CARD_NUMBER = "api/member/validatePaymentCardNumber";
    public static String API_GET_CAMPAIGNLIST_TOURIST = "api/merchant/campaign/getCampaignListTourist";
    public static String API_GETCAMPAINLIST_TOURISTVER2 = "api/merchant/campaign/getCampaignListTouristVer2";
    public static String API_GET_REFUND_STATEMENT = "api/etrs/loadRefundStatement";
    public static String API_CHANGE_NOTIFICATION_SETTING = "api/member/pushNotification";
    public static String API_CHANGE_LANGUAGE_SETTING = "api/member/changeLanguage";
    public static String API_GET_CREDIT_CARD = "api/user/getCreditcardList";
    public static String API_PUT_CREDIT_CARD = "api/user/putCreditcard";
    public static String API_DELETE_CREDIT_CARD = "api/user/deleteCreditcard";
    public static String API_MY_FEEDBACK = "api/user/myFeedback";
    public static String API_GET_TICKET_BY_ID = "api/etrs/getDetailEtrsTicket";
    public static String API_VALIDATE_REFERRAL = "api/referral/validateReferral";
    public static String API_GET_REFUND_WALLET = "api/etrs/loadRefundWallet";
    public static String API_UPDNOTIPROMOANDVOUCHER = "api/user/updNotiPromoAndVoucher";
    public static String API_UPDNOTINEARBYSHOP = "api/user/updNotiNearbyShop";
    public static String API_ADD_LIST_RECEIPT = "api/receipt/addListReceipt";
    public static String API_REQUEST_GENERATE_ETRS_TICKET = "api/etrs/changeEtrsTicket";
    public static String API_GET_LIST_TICKET = "api/etrs/getListEtrsTicket";
    public static String API_EDIT_RECEIPT = "api/receipt/editReceipt";
    public static String API_VALIDATE_REFERRAL_BOTH = "api/referral/validateReferralBothV2";
    public static String API_CHECK_VERSION = "api/system/public_versions";
    public static String API_CHECK_FORCE_VERSION = "api/system/public_force_versions";
    public static String API_SUMMARY_FOR_TOURIST = "api/etrs/getListEtrsSummaryForTourist";
    public static String API_CHECK_LOCATION = "api/member/checkUserForMCOLocation";
    public static String API_GET_LIST_TICKET_ISSUED_PROVISIONAL = "api/etrs/getListEtrsTicket3";
    public static String API_CHECK_USER_NAME2 = "api/member/checkUsername2";
    public static String API_GET_RETAILER_COUPON_DETAIL = "api/coupon/getRetailerCouponFree";
    /**
     * Ends in a slash, as does API_LIST_CATEGORY_ARTICLE3, so whatever is appended lands in a new
     * path segment.
     */
    public static String API_LIST_CATEGORY_ARTICLE2 = "api/articlecategory/categories2/";
    public static String API_SEARCH_MCO = "api/etrs/searchEtrsTicketForMCO";
    public static String API_CHANGE_USERNAME = "api/member/changeUsername";
    public static String API_LOAD_WEB_MAP_OUTLET = "api/member/getGoogleMap";
    public static String API_STAMP_MCO = "api/etrs/stampForMCO";
    public static String API_ALIPAY_ACCOUNT = "api/user/alipayAccountForMCO";
    public static String API_JUMIO_NETVERIFY = "api/member/jumioPerformNetverify";
    public static String API_JUMIO_RESULT = "api/member/jumioRetrieveCallback";
    public static String API_PUT_LOCALES = "api/member/putTravelerLocalesForMCO";
    public static String API_CHECK_USER_MCO_Validity = "api/member/checkUserForMCOValidity";
    public static String API_UPDATE_VOUCHER_STATUS = "api/user/updButtonStatus";
    public static String API_GET_RECOMMENDED_OUTLET = "api/outlet/getListRecommendShop";
    public static String API_LIST_CATEGORY_ARTICLE3 = "api/articlecategory/categories3/";
    public static String API_ALIPAY_ACCOUNT_CONFIRMATION = "api/user/alipayAccountConfirmationForMCO";
    public static String API_GET_OTP_CONFIG = "api/system/getOTPConfig";
    public static String API_CHECK_UPLAN_MCO_VOUCHER_REQUEST = "api/member/uPlanMCOVoucherRequest";
    public static String API_UPDATE_MEMBER_PARTNER = "api/partner/updateMemberPartner";

    //Sync APIs
    public static String API_SYNC_MY_SHOPPING_LIST_TO_SERVER = "api/shopping/addMyShoppingList";
    /**
     * Stays relative, like the paths above, so it resolves through getApi and picks up the locale
     * segment.
     */
    public static String API_SYNC_MY_SHOPPING_LOAD_LIST_FROM_SERVER = "api/shopping/getMyShoppingList";
    /**
     * From here the constants are complete addresses: getServiceUrl is called once during static
     * initialization, so galtenia.server must be set before the class first loads, and later
     * changes to the property or to the locale never reach these five values. They carry no locale
     * segment and must not go through getApi.
     */
    public static String API_SYNC_BEACON_DETECT_TO_SERVER = getServiceUrl() + "api/tracking/createDetectionList";
    public static String API_SYNC_BEACON_FROM_SERVER = getServiceUrl() + "api/beacon/getAllBeacons";
    public static String API_SYNC_MALL_VISITED_TO_SERVER = getServiceUrl() + "api/malltracking/createDetectionList";
    public static String API_SYNC_MALL_GEO_LOCATIONS_FROM_SERVER = getServiceUrl() + "api/malltracking/getallmalls";
    public static String API_SYNC_DOWNLOAD_DEVICE_TO_SERVER = getServiceUrl() + "api/member/storeDownloadDevice";


    /**
     * String keys plus one int constant. Several wire names differ from their constant names, for
     * example BIRTHDAY is dob and LATITUDE and LONGITUDE are lat and lng, so use the constant
     * rather than typing the name from the constant's spelling.
     */
    public static class Key {
        public static final String ID = "id";
        public static final String UNIQUE_ID = "unique_id";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String BIRTHDAY = "dob";
        public static final String GENDER = "gender";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String EMAIL = "email";
        public static final String MOBILE = "mobile";
        public static final String MALL_ID = "mall_id";
        public static final String BRAND_ID = "brand_id";
        public static final String ETRS_ID = "etrs_id";
        public static final String MOBILE_ID = "mobile_id";
        public static final String LATITUDE = "lat";
        public static final String LONGITUDE = "lng";
        public static final String POST_DATA = "postData";
        public static final String REFERRAL_CODE = "referral_code";
        /**
         * A second referral key, ref_code, distinct from REFERRAL_CODE's referral_code; the two
         * strings are separate keys.
         */
        public static final String REFERRAL_CODE2 = "ref_code";
        public static final String URL_LINK = "url";
        public static final String DEVICE_TOKEN = "device_token";
        public static final String DEVICE_TYPE = "device_type";

        public static final String VERIFY_CODE = "verify_code";
        public static final String CREATE_DATE = "create_date";
        public static final String FIRST_TIME = "first_time";
        public static final String AVATAR = "avatar";
        public static final String NATIONALITY = "nationality_iso3";
        /**
         * NATIONALITY and NATIONALITY_ICAO are separate keys whose values end in iso3 and icao
         * respectively.
         */
        public static final String NATIONALITY_ICAO = "nationality_icao";
        public static final String PASSPORT_IMAGE = "passport_image";
        public static final String PAYMENT_CARD_ID = "payment_card_id";
        public static final String PAYMENT_CARD_EXP_DATE = "payment_card_exp_date";
        public static final String PAYMENT_CARD_ISSUER = "payment_card_issuer";
        public static final String PAYMENT_CARD_CVV = "payment_card_cvv";
        public static final String PAYMENT_CARD_NUMBER = "payment_card_number";
        public static final String PASSPORT_EXPIRY = "passport_expiry";
        public static final String ORIGINAL_PASSPORT_EXPIRY = "orginal_passport_expiry";
        public static final String COUNTRY_CODE = "country_code";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String SYNC_DATE = "syncDate";
        public static final String CATEGORY_ID = "category_id";
        public static final String NEW_PASSWORD = "new_password";
        public static final String OLD_PASSWORD = "old_password";

        public static final String TITLE = "title";

        /**
         * PER_PAGE and PAGE are key names; the number sent under PER_PAGE is not fixed here,
         * though BATCH_PER_PAGE sits in the same class.
         */
        public static final String PER_PAGE = "per_page";
        public static final String PAGE = "page";
        public static final String IS_FROM_PROFILE = "isFromProfile";
        public static final String PASSPORT_NUMBER = "passport_number";
        public static final String CARDS = "cards";
        public static final String IMAGES = "images";
        public static final String CAMPAIGNS = "campaigns";
        public static final String TICKET = "ticket";
        public static final String POPULAR = "popular";
        public static final String CRAS = "cras";
        public static final String KEYWORD = "keyword";
        public static final String RECEIPT_NUMBER = "receiptNumber";
        public static final String USER_COORDINATE = "user_coordinate";

        public static final String CLAIM_SUMMARY = "claimSummary";
        public static final String CRA_TRANSACTION = "craTransaction";
        public static final String FACE_IMAGE = "faceImage";
        public static final String FRONT_SIDE_IMAGE = "frontsideImage";
        public static final String REFUND_METHOD = "refundMethod";
        public static final String ISATAIRSIDE = "isAtAirside";
        /**
         * Written in upper case with a hyphen, unlike the lower-case keys around it, so it must be
         * copied exactly as it stands.
         */
        public static final String USER_TOKEN = "USER-TOKEN";
        public static final String LOGIN_ID = "logon_id";
        public static final String TRANSACTIONLIST = "transactionList";
        public static final String TRANSACTIONIDSHASH = "transactionIdsHash";
        public static final String CHINESE_NAME = "chinese_name";

        /**
         * The only member of Key that is not a String: an int with the value 10.
         */
        public static final int BATCH_PER_PAGE = 10;

    }
}
