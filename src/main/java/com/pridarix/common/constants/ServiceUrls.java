/*
 * Constants for reaching the backend services: HTTP and HTTPS scheme prefixes, a host, an API root
 * path, the names of the individual remote services, and a service user name and password. Every
 * value is a compile-time constant String, so it is copied into each class that uses it, and a
 * change needs those classes rebuilt.
 */
package com.pridarix.common.constants;

public interface ServiceUrls {

    // [START] - Service Urls
    String PATH_HTTPS = "https://";
    /**
     * Host only, with no scheme and no slashes; the scheme comes from PATH_HTTPS or PATH_HTTP and
     * the path from PATH_API_ROOT.
     */
    String PATH_BASE_URL = "backend.example";
    String PATH_API_ROOT = "/app/common.service";
    String PATH_HTTP = "http://";
    /**
     * Service names are bare operation names with no leading slash, spelled exactly as the server
     * expects, including "GetApplicationSummery".
     */
    String SERVICE_CHANGE_ORDER_STATUS = "ChangeOrderStatus";
    String SERVICE_FORGOT_PASSWORD = "ForgotPassword";
    String SERVICE_GET_RESTAURANT_ORDERS = "GetRestaurantOrders";
    String SERVICE_POS_LOGIN = "PosLogin";
    String SERVICE_LOGIN = "Login";
    String SERVICE_GET_RESTAURANT = "GetRestaurant";
    String SERVICE_GET_APPLICATION_SUMMERY = "GetApplicationSummery";
    String SERVICE_UPDATE_USER = "UpdateUser";
    String SERVICE_SAVE_ADDRESS = "SaveAddress";
    String SERVICE_DELETE_ADDRESS = "DeleteSavedAddress";
    String SERVICE_GET_SAVED_ADDRESS = "GetSavedAddress";
    String SERVICE_PLACE_ORDER = "PlaceOrder";
    String SERVICE_GET_MENU = "GetMenu";
    String SERVICE_CHECK_CONNECTION = "CheckConnection";
    String SERVICE_GET_DELIVERY_BOY = "GetDeliveryBoys";
    String SERVICE_REGISTER_GCM_ID = "RegisterGcmId";
    String SERVICE_GET_PAST_ORDERS = "GetUserPastOrders";
    String SERVICE_GET_MY_CREDITS = "GetMyCredits";
    String SERVICE_GET_LIVE_ORDERS = "GetUserLiveOrders";
    String SERVICE_APPLY_COUPON = "ApplyCoupon";
    String SERVICE_GET_OFFER_ZONE = "GetOfferZone";
    String SERVICE_GET_BUSINESS_BOUNDARIES = "GetBusinessBoundaries";
    /**
     * Credentials are plain String constants, so their text is compiled into every class that
     * refers to them.
     */
    String USER_NAME = "YOUR_SERVICE_USER";
    String USER_PASSWORD = "YOUR_SERVICE_PASSWORD";

}
