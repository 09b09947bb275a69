/*
 * Receives Firebase Cloud Messaging messages. The JSON string under the data payload's "message"
 * key is parsed with Gson into a Message, which is then stamped with the local receive time.
 * Promotional messages are stored through NotificationDataSource and then shown via
 * NotificationHelper; messages with any other action are parsed and then dropped. A notification
 * payload is only logged.
 */
package com.valnolio.b2c.notification;

import android.util.Log;

import com.pridarix.common.constants.MessagingConstants;
import com.pridarix.common.database.NotificationDataSource;
import com.pridarix.common.fcm.Message;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().get("message"));

            String msg = remoteMessage.getData().get("message");

            Gson gson = new Gson();
            Message message = gson.fromJson(msg, Message.class);
            // The time stamp is the device's receive time, formatted in the default locale's
            // date-time style, and it replaces any time stamp parsed from the JSON.
            message.setTimeStamp(DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));


            // Only promotional messages are stored and shown; order_placed and every other action
            // pass through with no effect in this method.
            if (message.getAction().equals(MessagingConstants.MSG_ACTION_PROMOTIONAL)) {
                NotificationDataSource notificationDataSource = new NotificationDataSource(getApplicationContext());
                // The insert runs before the notification is built, so the stored copy does not
                // depend on the notification being shown.
                notificationDataSource.insertNotification(message);
                NotificationHelper.sendNotification(message, MyFirebaseMessagingService.this);
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
    }
}
