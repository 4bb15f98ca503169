/*
 * Loads a single shelf from ShelfManager on the io scheduler and hands it to the detail view on
 * the main thread. Failures reach showError through errorAction.
 */
package app.meldenix.mvp.detail;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import app.meldenix.mvp.BasePresenter2;
import app.shelf.repo.ShelfManager;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShelfDetailPresenterImpl extends BasePresenter2<ShelfDetailView> implements ShelfDetailPresenter {


    public ShelfDetailPresenterImpl(ShelfDetailView shelfDetailView) {
        super(shelfDetailView);
    }

    @Override
    public void loadShelfDetail(String shelfId) {
        // The subscription is kept in the base composite, so onDestroy cancels a load still in
        // flight. The model goes to the view even when it is null.
        addSubscription(ShelfManager.getInstance()
                .getShelf(shelfId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShelfModel>() {
                    @Override
                    public void call(final ShelfModel shelfModel) {
                        withView(new ViewAction<ShelfDetailView>() {
                            @Override
                            public void apply(ShelfDetailView view) {
                                view.showShelfDetail(shelfModel);
                            }
                        });
                    }
                }, errorAction()));
    }
}
