/*
 * Keeps every created activity, oldest first, as soft references by acting as the application's
 * lifecycle callback: creation appends and destruction removes. finishActivities walks the list
 * from the newest end to finish a chosen range, skipping given classes.
 */
package app.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    public static final ActivityStack instance;
    /**
     * Entries can be cleared by the garbage collector before their activity is destroyed, so get()
     * may return null.
     */
    public List<SoftReference<Activity>> activityRefs;

    static {
        instance = new ActivityStack();
    }

    public ActivityStack() {
        this.activityRefs = new ArrayList();
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public final void removeActivity(Activity activity) {
        List<SoftReference<Activity>> removes = new ArrayList<>();
        for (SoftReference<Activity> ref : activityRefs) {
            // A reference matches when it points at the given activity or is already cleared, so
            // each removal also drops dead entries.
            boolean matchReference = (ref.get() != null && ref.get() != activity) ? false : true;
            if (matchReference) {
                removes.add(ref);
            }
        }
        // Matches are removed after the loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        activityRefs.removeAll(removes);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    public final void addActivity(Activity activty) {
        this.activityRefs.add(new SoftReference(activty));
    }

    public void finishActivities(int ingoreCount, int takeCount, Class<? extends Activity>... ignoreActivities) {
        int i;
        List<Activity> finishActivities = new ArrayList<>();

        // 从尾往前数的第ignoreCount个Activity之前的数据开始算take还是ignore的
        for (i = (activityRefs.size() - ingoreCount) - 1; i >= 0 && takeCount > 0; i--) {
            // takeCount is spent on every slot visited, including cleared references and ignored
            // classes. Example: five entries, ingoreCount 1, takeCount 2 visits indices 3 and 2,
            // never the newest at 4.
            takeCount--;
            Activity activity = activityRefs.get(i).get();
            if (activity != null) {
                if (ignoreActivities == null || ignoreActivities.length == 0) {
                    finishActivities.add(activity);
                } else {
                    boolean ignore = false;
                    for (Class<? extends Activity> c : ignoreActivities) {
                        // isAssignableFrom also skips subclasses of each listed class, and null
                        // entries are passed over.
                        if (c != null && c.isAssignableFrom(activity.getClass())) {
                            ignore = true;
                            break;
                        }
                    }
                    if (!ignore) {
                        finishActivities.add(activity);
                    }
                }
            }
        }

        for (Activity activity : finishActivities) {
            activity.finish();
        }
    }
}
