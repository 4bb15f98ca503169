/*
 * Holds the process-wide permission state: one shared instance keeps the activity launcher, event
 * tracker, initializer and result callback that PermissionSettings reads. init stores the
 * application context in AppInfo2 and copies the collaborators from the options. It then runs the
 * initializer at most once per process, guarded by a static lock and flag. The launcher falls back
 * to a default when none was supplied, so getLauncher never returns null.
 */
package app.permission.core;

import android.content.Context;

import com.alibaba.wireless.aliprivacy.router.common.PermissionConfig;

import d.c.f.n.e.ActivityLauncher;
import d.c.f.n.e.DefaultActivityLauncher;
import d.c.f.n.e.PermissionInitializer;
import d.c.f.n.e.Tracker;
import app.permission.core.info.AppInfo2;
import app.permission.core.callback.PermissionCallback;

/**
 * permission manager
 */

public class PermissionManager2 {

    /**
     * Static, like the flag below, so the once-only guard covers every caller in the process.
     */
    public static final Object lock = new Object();
    public static volatile boolean initialized;
    public ActivityLauncher launcher;
    public Tracker tracker;
    public PermissionInitializer initializer;
    public PermissionCallback callback;

    public static final class Holder {
        /**
         * Created when Holder is first touched, which happens on the first getInstance call, so
         * Java class initialization makes creation thread-safe without an explicit lock.
         */
        public static PermissionManager2 instance = new PermissionManager2();
    }

    public static PermissionManager2 getInstance() {
        return Holder.instance;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * initialize permission manager
     *
     * @param context application context
     * @param options permission options
     */
    public void init(Context context, PermissionOptions options) {
        // AppInfo2, ConfigStore and IntentUtils all read this context later. Null options leave
        // any collaborators from an earlier init in place.
        AppInfo2.context = context.getApplicationContext();
        if (options != null) {
            tracker = options.getTracker();
            launcher = options.getLauncher();
            initializer = options.getInitializer();
        }
        ensureInitialized();
    }

    public final void ensureInitialized() {
        synchronized (lock) {
            // A null initializer returns without setting the flag, so a later init whose options
            // carry one still runs it.
            if (initialized || initializer == null) {
                return;
            }
            initializer.initialize();
            initialized = true;
        }
    }

    public Tracker getTracker() {
        return tracker;
    }

    public ActivityLauncher getLauncher() {
        // Created lazily and kept, so every later call returns the same default launcher.
        if (launcher == null) {
            launcher = new DefaultActivityLauncher();
        }
        return launcher;
    }

    public void updateConfig2(String o) {
        PermissionConfig.getInstance().updateConfig(o);
    }
}
