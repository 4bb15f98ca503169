/*
 * Reports whether the app may post notifications, returning false if the compat check throws.
 */
package app.util3;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {

    public static boolean areNotificationsEnabled2(Application app){
        try {
            return NotificationManagerCompat.from(app).areNotificationsEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
