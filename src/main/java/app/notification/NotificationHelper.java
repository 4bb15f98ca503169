/*
 * Posts one notification per call. Null title and text become empty strings, a high-importance
 * channel is created on Android 8 and later, and the builder gets the icon, text, intents, a fixed
 * color, all defaults and max priority. An avatar becomes the large icon, and an image switches
 * the notification to the big-picture style. The id comes from the clock, so separate calls
 * normally show separate notifications.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import msg.log.UtLogger;

public class NotificationHelper {

    public static void showNotification(Context context, int iconResId, Bitmap avatar, Bitmap image,
                                        String title, String text, PendingIntent clickIntent,
                                        PendingIntent dismissIntent) {
        if (title == null) {
            title = "";
        }

        if (text == null) {
            text = "";
        }

        String channelId = "channelId_notification";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Keeps the low 32 bits of the millisecond clock and takes the absolute value; two calls
        // in the same millisecond get the same id, and the later one replaces the earlier.
        int NOTIFICATION_ID = Math.abs(Long.valueOf(System.currentTimeMillis()).intValue());

        // Channels exist only from API 26; creating the same channel id on every call is allowed
        // and does not reset an existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "消息通知",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setTicker(text)
                .setColor(Color.parseColor("#FF7300"))
                .setContentIntent(clickIntent)
                .setDeleteIntent(dismissIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX);

        if (avatar != null) {
            builder.setLargeIcon(avatar);
        }

        // The expanded view repeats title and text as the big title and summary around the
        // picture.
        if (image != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(text);
            style.bigPicture(image);
            builder.setStyle(style);
        }

        Notification notification = builder.build();

        // A null result is only logged, and nothing is posted.
        if (notification != null) {
            manager.notify(NOTIFICATION_ID, notification);
        } else {
            UtLogger.error("notification is null");
        }
    }
}
