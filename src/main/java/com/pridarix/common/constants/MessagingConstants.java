/*
 * Constants for Firebase Cloud Messaging: two server keys, topic name suffixes, and action values;
 * MSG_ACTION_PROMOTIONAL is the action the messaging service checks incoming messages against.
 */
package com.pridarix.common.constants;

public interface MessagingConstants {

    String API_KEY_BIZ = "YOUR_FCM_SERVER_KEY_BIZ";


    // Fcm Notification Constants
    String API_KEY_VALNOLIO = "YOUR_FCM_SERVER_KEY";
    String TOPIC_PROMOTIONAL = "_promotional";
    String MSG_ACTION_PROMOTIONAL = "promotional";
    String MSG_ACTION_ORDER_PLACED = "order_placed";
    String TOPIC_ORDER_STATUS = "_order_status";
}
