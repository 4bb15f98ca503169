/*
 * Forwards activity lifecycle callbacks, each carrying a Bundle, to the LifecycleHub singleton,
 * always on the main thread. Each callback first hands its bundle to checkDispatchTime, which
 * compares the bundle's "tbProcessDispatchTime" stamp against lastDispatchTime and reports through
 * IpcStats when stamps arrive out of order. A call made on the main thread is forwarded at once; a
 * call from any other thread is posted to a main-looper Handler. Because of this, hub callbacks
 * and every read or write of lastDispatchTime happen on the main thread. The create and save-state
 * callbacks also hand the hub a null bundle when the received bundle holds the
 * "tbProcessNullBundle" key.
 */
package ipc.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ipc.api.IpcStats;
import ipc.lifecycle.LifecycleHub;
import ipc.remote.interaction.core.service.LoggerFactory2;
import ipc.util.ProcessUtils;
import process.log.Logger2;

/**
 * Implements the remote lifecycle interface, so the same seven-callback shape is used by callers
 * and by this receiver; each method differs only in which LifecycleHub method it calls.
 */
public class ActivityLifecycleDispatcher implements RemoteActivityLifecycle {
    /**
     * Highest dispatch stamp accepted so far; it only moves forward, and a stamp of 0 is never
     * stored because the check skips it.
     */
    public long lastDispatchTime = 0;

    @Override
    public void onActivityResumed(final int processIndex, final int pid, final Activity activity, final Bundle bundle) {
        // Runs before forwarding; off the main thread it posts its own Runnable first, so the main
        // looper runs the time check ahead of the forwarding Runnable posted next.
        checkDispatchTime(bundle);
        if (ProcessUtils.isMainThread()) {
            LifecycleHub.getInstance().onActivityResumed(processIndex, pid, activity);
        } else {
            // A fresh Handler on the main looper is created per call, and the parameters are final
            // so the anonymous Runnable can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleHub.getInstance().onActivityResumed(processIndex, pid, activity);
                }
            });
        }
    }

    @Override
    public void onActivityPaused(final int processIndex, final int pid, final Activity activity, final Bundle bundle) {
        checkDispatchTime(bundle);
        if (ProcessUtils.isMainThread()) {
            LifecycleHub.getInstance().onActivityPaused(processIndex, pid, activity);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleHub.getInstance().onActivityPaused(processIndex, pid, activity);
                }
            });
        }
    }

    @Override
    public void onActivityStarted(final int processIndex, final int pid, final Activity activity, final Bundle bundle) {
        checkDispatchTime(bundle);
        if (ProcessUtils.isMainThread()) {
            LifecycleHub.getInstance().onActivityStarted(processIndex, pid, activity);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleHub.getInstance().onActivityStarted(processIndex, pid, activity);
                }
            });
        }
    }

    @Override
    public void onActivityStopped(final int processIndex, final int pid, final Activity activity, final Bundle bundle) {
        checkDispatchTime(bundle);
        if (ProcessUtils.isMainThread()) {
            LifecycleHub.getInstance().onActivityStopped(processIndex, pid, activity);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleHub.getInstance().onActivityStopped(processIndex, pid, activity);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(final int processIndex, final int pid, final Activity activity, final Bundle bundle) {
        checkDispatchTime(bundle);
        // The key's presence, not its value, marks that the sender had no bundle; the hub then
        // gets null, matching an activity created without saved state, instead of this placeholder
        // bundle.
        final boolean nullBundle = bundle.containsKey("tbProcessNullBundle");
        if (ProcessUtils.isMainThread()) {
            LifecycleHub.getInstance().onActivityCreated(processIndex, pid, activity, nullBundle? null : bundle);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleHub.getInstance().onActivityCreated(processIndex, pid, activity, nullBundle? null : bundle);
                }
            });
        }
    }

    @Override
    public void onActivitySaveInstanceState(final int processIndex, final int pid, final Activity activity, final Bundle bundle) {
        checkDispatchTime(bundle);
        final boolean nullBundle = bundle.containsKey("tbProcessNullBundle");
        if (ProcessUtils.isMainThread()) {
            LifecycleHub.getInstance().onActivitySaveInstanceState(processIndex, pid, activity, nullBundle? null : bundle);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleHub.getInstance().onActivitySaveInstanceState(processIndex, pid, activity, nullBundle? null : bundle);
                }
            });
        }
    }

    @Override
    public void onActivityDestroyed(final int processIndex, final int pid, final Activity activity, final Bundle bundle) {
        checkDispatchTime(bundle);
        if (ProcessUtils.isMainThread()) {
            LifecycleHub.getInstance().onActivityDestroyed(processIndex, pid, activity);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleHub.getInstance().onActivityDestroyed(processIndex, pid, activity);
                }
            });
        }
    }

    /**
     * Tracks ordering of dispatch stamps; the check body is repeated in a posted Runnable so that
     * lastDispatchTime is only touched on the main thread.
     */
    public final void checkDispatchTime(final Bundle activityLifeCycleBundle) {
        if (ProcessUtils.isMainThread()) {
            long curDispatchTime = activityLifeCycleBundle.getLong("tbProcessDispatchTime", 0L);
            // An absent key reads as 0 and is ignored. For example, with lastDispatchTime at 100,
            // a stamp of 90 is reported as a time error and 100 is kept, while a stamp of 120
            // replaces it.
            if (curDispatchTime > 0) {
                if (lastDispatchTime > curDispatchTime) {
                    Logger2.debug("IPCLifeCycleExtension", "timeStamp error");
                    LoggerFactory2.get(IpcStats.class).reportTimeError();
                } else {
                    lastDispatchTime = curDispatchTime;
                }
            }
        } else {
            // The bundle is read later, on the main thread, so the stamp checked is whatever the
            // bundle holds when the Runnable runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    long curDispatchTime = activityLifeCycleBundle.getLong("tbProcessDispatchTime", 0L);
                    if (curDispatchTime > 0) {
                        if (lastDispatchTime > curDispatchTime) {
                            Logger2.debug("IPCLifeCycleExtension", "timeStamp error");
                            LoggerFactory2.get(IpcStats.class).reportTimeError();
                        } else {
                            lastDispatchTime = curDispatchTime;
                        }
                    }
                }
            });
        }
    }
}
