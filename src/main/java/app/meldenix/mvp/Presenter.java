/*
 * Lifecycle hook that the owner calls to release a presenter's work.
 */
package app.meldenix.mvp;

public interface Presenter {
    void onDestroy();
}
