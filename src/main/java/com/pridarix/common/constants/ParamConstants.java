package com.pridarix.common.constants;

/**
 * Request parameter names, shared-preference keys and fixed option values.
 */
public interface ParamConstants {

    // [START] - Configuration
    String PARAM_USERS = "users";
    String PARAM_USER = "user";
    String PARAM_IP = "ip";
    String PARAM_LANGUAGE = "lang";
    String PRINTER_58_MM = "58mm";
    String PRINTER_80_MM = "80mm";
    // [END] - Configuration

    // [START] - Shared Preferences
    String PARAM_IS_LOGIN = "is_login";
    String PARAM_PRINTER = "printer";
    String PARAM_SOUND = "sound";
    String PARAM_VIBRATE = "vibrate";
    String PARAM_LOCK_DEVICE = "lock_device";
    String PARAM_IS_FIRST_VISIT = "first_visit";
    String PARAM_IS_FINGER_PRINT = "is_finger_print";
    String PARAM_NOTIFICATIONS = "notifications";
    String PARAM_UNREAD_NOTIFICATIONS = "unread";
    // [END] - Shared Preferences

    // [START] - Veg Options
    String VEG = "vegetarian";
    /**
     * Case differs between the two values: "vegetarian" against "Non-vegetarian".
     */
    String NON_VEG = "Non-vegetarian";
    // [END] - Veg Options

    // [START] - Spicy
    String SPICY = "Spicy";
    String VERY_SPICY = "Very Spicy";
    // [END] - Spicy

    // [START] - Payment Status
    String PAYMENT_SUCCESS = "1";
    /**
     * Payment status uses "1" for success and "2" for failure, unlike the "0" fail status in
     * AppConstants.
     */
    String PAYMENT_FAILED = "2";

    // [START] - Orders States
    String ORDER_STATE_ALL = "15";
    /**
     * Order states are numeric strings from 6 to 15. Placed through returned run 7 to 13, success
     * is 14, and 15 stands for all.
     */
    String ORDER_STATE_OFFLINE_CART = "6";
    String ORDER_STATE_SUCCESS = "14";
    String ORDER_STATE_PLACED = "7";
    String ORDER_STATE_ACCEPTED = "8";
    String ORDER_STATE_PACKED = "9";
    String ORDER_STATE_DISPATCHED = "10";
    String ORDER_STATE_DELIVERED = "11";
    String ORDER_STATE_CANCELED = "12";
    String ORDER_STATE_RETURNED = "13";
    // [END] - Orders States

}
