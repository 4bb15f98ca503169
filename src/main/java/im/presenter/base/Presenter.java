/*
 * Lifecycle contract; BasePresenter2 cancels its Rx subscriptions in onDestroy.
 */
package im.presenter.base;

public interface Presenter {
    void onDestroy();
}
