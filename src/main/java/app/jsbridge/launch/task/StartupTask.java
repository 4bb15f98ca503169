package app.jsbridge.launch.task;

/**
 * The init engine's startup task under the name its tasks import; run like any
 * initengine.task.StartupTask.
 */
public interface StartupTask extends initengine.task.StartupTask {
}
