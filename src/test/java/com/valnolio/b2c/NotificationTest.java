/*
 * Feeds push messages to MyFirebaseMessagingService.onMessageReceived as a RemoteMessage whose
 * "message" data is a Gson-encoded Message, then checks what the shadow NotificationManager
 * received and what the NotificationDataSource holds. The service, the test and
 * NotificationActivity all open the same store through the application context, so rows the test
 * inserts directly appear on the list screen beside those the service stored. Tapping a posted
 * notification is followed by building NotificationActivity from the notification's saved content
 * intent. The second test stamps one message three days old and checks that the list screen
 * removes it from the store.
 */
package com.valnolio.b2c;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.pridarix.common.database.NotificationDataSource;
import com.pridarix.common.fcm.Message;
import com.valnolio.b2c.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.DateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message received, and the local notification store. */
public class NotificationTest extends AppTest {

    @Test
    public void promotionalPushIsStoredShownAndListed() throws Exception {
        // setupService creates the service and runs its onCreate before messages are delivered.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // a message of another action is neither stored nor shown
        service.onMessageReceived(push(message("Order update", "order_placed", null)));
        settle();
        assertEquals(0, notifications.size());
        assertTrue(new NotificationDataSource(app).getAllNotifications().isEmpty());

        // The image URL points at the test's local server so that the picture can be fetched.
        Message promo = message("Weekend feast", "promotional", "http://127.0.0.1:" + server.getPort() + "/appimages/promotions/weekend_feast.png");
        promo.setCode("FLAT50");
        service.onMessageReceived(push(promo));
        // Polls until exactly one notification has been posted.
        waitUntil(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Weekend feast", shown.extras.getString(Notification.EXTRA_TITLE));
        // A message with an image is posted in big-picture style; the width of 64 is the served
        // image's.
        assertEquals("android.app.Notification$BigPictureStyle", shown.extras.getString(Notification.EXTRA_TEMPLATE));
        Bitmap picture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());

        // a message with no title, code or image
        Message plain = message(null, "promotional", null);
        // Stamped with the current time so the list screen keeps it.
        plain.setTimeStamp(DateFormat.getDateTimeInstance().format(new Date()));
        new NotificationDataSource(app).insertNotification(plain);

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        settle();
        String listed = texts(screen.findViewById(R.id.recycler_view));
        // The code is listed as "CODE : " followed by the code.
        assertTrue(listed, listed.contains("Weekend feast") && listed.contains("Flat 50 off this weekend") && listed.contains("CODE : FLAT50"));
        assertFalse(listed.contains("Order update"));

        // the promotion's row bound again to the plain message keeps nothing of the promotion
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View row = rowWith(list, "Weekend feast");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        RecyclerView.Adapter adapter = list.getAdapter();
        // With two rows, 1 - position is the other row, so the promotion's holder is bound to the
        // plain message; nothing of the promotion may remain, the image included.
        adapter.bindViewHolder(holder, 1 - holder.getAdapterPosition());
        String rebound = texts(row);
        assertFalse(rebound, rebound.contains("Weekend feast") || rebound.contains("CODE"));
        assertNull(((ImageView) row.findViewById(R.id.img_promotion)).getDrawable());
    }

    /** The list screen drops the notifications isValidDeleteInterval calls old. */
    @Test
    public void listScreenDropsOldNotifications() throws Exception {
        NotificationDataSource store = new NotificationDataSource(app);
        Message old = message("Old deal", "promotional", null);
        // Stamped three days ago, in the same date-time format as the fresh one.
        old.setTimeStamp(DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L)));
        Message fresh = message("Fresh deal", "promotional", "http://127.0.0.1:" + server.getPort() + "/appimages/promotions/pizza_fest.png");
        fresh.setTimeStamp(DateFormat.getDateTimeInstance().format(new Date()));
        store.insertNotification(old);
        store.insertNotification(fresh);

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        settle();
        String listed = texts(screen.findViewById(R.id.recycler_view));
        assertTrue(listed, listed.contains("Fresh deal"));
        assertFalse(listed, listed.contains("Old deal"));
        // The old row is deleted from the store, not just left out of the list.
        assertEquals(1, store.getAllNotifications().size());
    }

    /**
     * Every test message carries the same body; title, action and image may be null.
     */
    private static Message message(String title, String action, String image) {
        Message message = new Message();
        message.setTitle(title);
        message.setMessage("Flat 50 off this weekend");
        message.setAction(action);
        message.setImage(image);
        return message;
    }

    /**
     * The Gson JSON of the Message goes under the "message" key of the data bundle the
     * RemoteMessage is built from.
     */
    private static RemoteMessage push(Message message) {
        Bundle data = new Bundle();
        data.putString("message", new Gson().toJson(message));
        return new RemoteMessage(data);
    }
}
