/*
 * Presenter contract for the shelf list: listen for shelf updates, load a page of shelves, and
 * upload an edited shelf.
 */
package app.meldenix.mvp.list;

import android.content.Context;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import app.meldenix.mvp.Presenter;

public interface ShelfListPresenter extends Presenter {
    void register(Context context);

    void loadShelves(int page);

    void updateShelf(ShelfModel shelfModel);
}
