package app.core.lib.platform.launch.job;

import android.app.Application;

/**
 * A startup job: a job set creates it from its class and starts it once with the application.
 */
public interface LaunchJob {
    void start(Application application);
}
