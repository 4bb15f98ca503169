/*
 * Shelf list screen: it shows a page of shelves, where from is the page number, one updated shelf,
 * and summed recognition counts.
 */
package app.meldenix.mvp.list;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import java.util.ArrayList;

import app.meldenix.mvp.ErrorView;

public interface ShelfListView extends ErrorView {
    void showShelfList(ArrayList<ShelfModel> shelfListModels, int from);

    void showShelfUpdated(ShelfModel shelfModel);

    void showRecognitionResult(int shelfQuantity, int productQuantity, int hitProductQuantity);
}
