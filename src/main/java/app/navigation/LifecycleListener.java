/*
 * Contract for objects told of destroy, pause and resume events.
 */
package app.navigation;

public interface LifecycleListener {
    void onDestroy();

    void onPause();

    void onResume();
}
