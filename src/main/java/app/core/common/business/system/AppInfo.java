package app.core.common.business.system;

import android.content.Context;

/**
 * The installed app's own facts.
 */
public class AppInfo {

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
