/*
 * Fans out activity-destroyed notifications from the Application to a static list of
 * DestroyListener objects. registerWatcher acts only when given an Application instance; any other
 * context is ignored and installs nothing.
 */
package app.garsavex.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.garsavex.bridge.ActivityLifecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityWatcher {
    /**
     * Each registerWatcher call installs another lifecycle callback, so two calls make every
     * listener fire twice for each destroyed activity.
     */
    public static List<DestroyListener> listeners = new ArrayList<>();

    public interface DestroyListener {
        void onDestroyed(Activity activity);
    }

    public static List getListeners() {
        return listeners;
    }

    public static void registerWatcher(Context context) {
        if (context instanceof Application) {
            ((Application) context)
                    .registerActivityLifecycleCallbacks(
                            new ActivityLifecycleAdapter() {
                                @Override
                                public void onActivityDestroyed(Activity activity) {
                                    super.onActivityDestroyed(activity);
                                    // The size is read again on each pass, so a listener added
                                    // during dispatch is also called in the same round.
                                    for (int i = 0; i < getListeners().size(); i++) {
                                        ((DestroyListener) getListeners().get(i)).onDestroyed(activity);
                                    }
                                }
                            });
        }
    }

    public static void addDestroyListener(ActivityWatcher.DestroyListener listener) {
        listeners.add(listener);
    }
}
