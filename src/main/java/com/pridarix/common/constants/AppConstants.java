/*
 * Shared constants for the app, grouped by concern: network timeouts, user roles, response status
 * values, message strings, payment modes and channels, languages, order modes, referral and coupon
 * states, delivery types and fragment tags. Fields of an interface are implicitly public static
 * final, so any class can read them directly, or inherit them by implementing the interface.
 * Constant String and int values are inlined into the classes that use them at compile time, so
 * changing one means rebuilding those classes too.
 */
package com.pridarix.common.constants;

public interface AppConstants {

    // [START] - Application Related Configuration
    int CONNECTION_TIME_OUT = 120 * 1000; // 2 minutes
    /**
     * Both timeouts are in milliseconds: 120 * 1000 = 120000, the two minutes the comments state,
     * well inside int range.
     */
    int READ_TIME_OUT = 120 * 1000; // 2 minutes

    // [END] - Application Related Configuration

    String USER_ROLE_SUPER_ADMIN = "super_admin";

    String OTP_DELIMITER = ":";

    // [START] - Request Methods
    String REQUEST_METHOD_POST = "POST";

    // [START] - Response Variables
    String STATUS_OK = "1";
    /**
     * Status values are the strings "1" and "0", not numbers, so they must be compared with String
     * equality.
     */
    String STATUS_FAIL = "0";

    String SOURCE_ANDROID = "android";

    String USER_ROLE_ADMIN = "admin";

    String LOGIN_SUCCESS = "login success";

    String STATUS_CONNECTED = "connected";
    String INVALID_PASSWORD = "invalid password";


    String SOURCE_B2B = "B2B";

    String SMS_ORIGIN = "-DELZYO";
    String RESULT_SUCCESS = "success";
    String QUERY = "query";

    // [START] - Fragment Names
    String FRAGMENT_SIGN_IN = "fragment_sign _in";


    String STATUS_CODE_SENT_OLD_USER = "code_sent_old_user";
    String STATUS_CODE_SENT_NEW_USER = "code_sent_new_user";
    String STATUS_USER_UPDATED = "user_updated";

    String PAYMENT_MODE_ONLINE = "payment_online";
    String PAYMENT_MODE_CASH = "payment_cash";

    // Payment Gateways
    String PAYMENT_CHANNEL_PAYTM = "paytm";
    String PAYMENT_CHANNEL_COD = "cod";
    /**
     * Two of the aggregator channels come in pairs, the online value and the same value with
     * "_cod" appended; the "swiggy" channel has only an online value here.
     */
    String PAYMENT_CHANNEL_FOODPANDA_ONLINE = "foodpanda";
    String PAYMENT_CHANNEL_FOODPANDA_COD = "foodpanda_cod";
    String PAYMENT_CHANNEL_ZOMATO_ONLINE = "zomato";
    String PAYMENT_CHANNEL_ZOMATO_COD = "zomato_cod";
    String PAYMENT_CHANNEL_SWIGGY_ONLINE = "swiggy";
    String PAYMENT_CHANNEL_SODEXO = "sodexo";

    String LANGUAGE_ENGLISH = "en";
    String LANGUAGE_HINDI = "hi";

    String ORDER_MODE_POS = "POS";
    String ORDER_MODE_WEB = "From Web";

    String REFER_STATUS_UN_USED = "unused";
    String REFER_STATUS_USED = "used";
    String REFER_STATUS_PENDING = "pending";

    /**
     * The two coupon kinds, matched by their exact lowercase text.
     */
    String COUPON_FLAT = "flat";
    String COUPON_PERCENTAGE = "percentage";

    String VALID_COUPON = "valid coupon";
    String INVALID_COUPON = "invalid coupon";
    /**
     * The two delivery choices; their text differs from the constant names ("pick_up" for
     * WILL_PICKUP).
     */
    String HOME_DELIVERY = "home_delivery";
    String WILL_PICKUP = "pick_up";

    /**
     * Fragment tags are plain strings, and several of them contain a space, as in "fragment_sign
     * _in_home"; any lookup must use the exact text.
     */
    String FRAGMENT_MENU_HOME = "fragment_menu_home";
    String FRAGMENT_ORDER_DETAILS = "fragment_order_details";
    String FRAGMENT_TRACK_ORDER = "fragment_track_order";
    String FRAGMENT_ADD_ADDRESS = "fragment_add_address";
    String FRAGMENT_SIGN_IN_HOME = "fragment_sign _in_home";
    String FRAGMENT_SIGN_UP = "fragment_sign _up";
    String FRAGMENT_FORGOT_PASSWORD = "fragment_forgot_password";
    String FRAGMENT_VERIFY_SIGN_IN = "fragment_verify_sign _in";
    String FRAGMENT_RESET_PASSWORD = "fragment_reset_password";
    String INVALID_USER = "invalid user";
    String FRAGMENT_PROFILE = "fragment_profile";
    String FRAGMENT_EDIT_PROFILE = "fragment_edit_profile";

    String FRAGMENT_NO_LOCATION = "fragment_no_location";
    String FRAGMENT_ABOUT_US_HOME = "fragment_about_us_home";
    String FRAGMENT_ABOUT_VALNOLIO = "fragment_about_valnolio";
    String FRAGMENT_TERMS_AND_CONDITIONS = "fragment_terms_and_conditions";
    String FRAGMENT_SAVED_ADDRESS = "fragment_saved_address";
}
