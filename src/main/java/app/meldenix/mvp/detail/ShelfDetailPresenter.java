/*
 * Presenter contract for loading one shelf by its id for display.
 */
package app.meldenix.mvp.detail;

import app.meldenix.mvp.Presenter;

public interface ShelfDetailPresenter extends Presenter {
    void loadShelfDetail(String shelfId);
}
