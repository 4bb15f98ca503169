package app.core.framework.platform.launch.job;

import app.core.lib.platform.launch.job.LaunchJob;

/**
 * The startup job type under the name that its jobs import; started like every LaunchJob.
 */
public interface StartupJob extends LaunchJob {
}
