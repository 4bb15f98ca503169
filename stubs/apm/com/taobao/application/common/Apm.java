// Stand-in for the Taobao APM SDK (com.taobao.application.common): its listener types.
package com.taobao.application.common;

import android.app.Activity;
import android.os.Bundle;

public interface Apm {

    /** Told the launch type (0 cold, 1 hot) and its status (4 when the launch finished). */
    interface OnAppLaunchListener {
        void onLaunchChanged(int launchType, int launchStatus);
    }

    interface OnApmEventListener extends IApmEventListener {
    }

    interface OnActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }
}
