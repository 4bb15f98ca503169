/*
 * Presenter contract paired with CargoPageView: attach a view, start loading, react to settle,
 * refresh and filter changes, follow the host's resume and pause, and release everything on
 * destroy.
 */
package cargo.page;

public interface CargoPresenter2 {

    void attachView(CargoPageView view);

    void start2();

    void settle();

    void refresh();

    void setFilter(boolean all, boolean supplyPrice, boolean directFold, boolean groupPriceDown);

    void destroy();

    void onResume();

    void onPause();
}
