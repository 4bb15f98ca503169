/*
 * View that shows one shelf's details and, through ErrorView, error messages.
 */
package app.meldenix.mvp.detail;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import app.meldenix.mvp.ErrorView;

public interface ShelfDetailView extends ErrorView {
    void showShelfDetail(ShelfModel shelfModel);
}
