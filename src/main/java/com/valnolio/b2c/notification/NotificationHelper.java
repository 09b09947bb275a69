/*
 * Shows a Message as a system notification. sendNotification builds a text-only notification at
 * once when there is no image URL. Otherwise it starts PictureStyleNotification, an AsyncTask that
 * downloads the image on a background thread and builds a big-picture notification in
 * onPostExecute on the main thread. Both paths open NotificationActivity when tapped, play the
 * default notification sound, use the launcher icon as the large icon, and post with notification
 * id 0, so each new notification replaces the one before it.
 */
package com.valnolio.b2c.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.valnolio.b2c.NotificationActivity;
import com.valnolio.b2c.R;
import com.pridarix.common.fcm.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationHelper {


    public static void sendNotification(Message message, Context context) {
        // A null, empty or whitespace-only image string counts as no image; for example "  " trims
        // to length 0 and takes the text-only path.
        if (message.getImage() != null && message.getImage().trim().length() > 0) {
            new PictureStyleNotification(message, context).execute();
        } else {
            Intent intent = new Intent(context, NotificationActivity.class);
            // If NotificationActivity is already in the task, the activities above it are finished
            // so that it comes to the top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; both paths use request code
            // 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Bitmap icon_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Auto-cancel removes the notification when it is tapped; the small icon is the
            // status-bar drawable, and the large icon is the launcher bitmap decoded above.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getMessage())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLargeIcon(icon_bitmap)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Fixed id 0: posting again replaces the notification already shown instead of adding
            // a second one.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * doInBackground does the network I/O off the main thread, and onPostExecute then receives its
     * Bitmap on the main thread; an AsyncTask instance can be executed only once, so each message
     * gets a new instance.
     */
    public static class PictureStyleNotification extends AsyncTask<Void, Void, Bitmap> {

        private Message message;
        /**
         * Held until the notification is posted; in this code it is the messaging service that
         * received the message.
         */
        private Context context;

        public PictureStyleNotification(Message message, Context context) {
            this.message = message;
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            try {
                // A malformed URL or any I/O failure is printed and ends in a null return; other
                // runtime exceptions are not caught here.
                URL url = new URL(message.getImage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the bytes do not form a decodable image, so the
                // result can be null even without an exception.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return myBitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached only after a caught exception; null is then what onPostExecute receives.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // result may be null, after either a failed download or undecodable bytes, and is
            // passed to bigPicture unchanged.
            super.onPostExecute(result);

            Intent intent = new Intent(context, NotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Bitmap icon_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Same setup as the text-only path, plus BigPictureStyle, whose summary line shows the
            // message text under the expanded image.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLargeIcon(icon_bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(result)
                            .setSummaryText(message.getMessage()))
                    .setContentIntent(pendingIntent)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getMessage());

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Uses the same id 0 as the text-only path, so picture and text notifications replace
            // each other.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
