package app.location.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Starts navigation to a point in a map app on the device (a geo: view intent); the callback hears
 * whether a map app took it.
 */
public class NavigationHelper {

    public interface NavigationCallback {
        void onSuccess();

        void onError(String error);
    }

    public void startNavigation(Activity activity, String lat, String lon, NavigationCallback callback) {
        if (activity == null) {
            callback.onError("no activity");
            return;
        }
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            callback.onError("lat and lon are required");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onError("no map app");
            return;
        }
        activity.startActivity(intent);
        callback.onSuccess();
    }
}
