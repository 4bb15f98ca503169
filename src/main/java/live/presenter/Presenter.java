/*
 * Presenter contract: view attachment, release and lifecycle callbacks.
 */
package live.presenter;

public interface Presenter<V extends BaseView> {
    void attachView(V view);
    void release(boolean cancelTask);
    void onCreate();
    void onResume();
    void onPause();
    void onDestroy();
}
