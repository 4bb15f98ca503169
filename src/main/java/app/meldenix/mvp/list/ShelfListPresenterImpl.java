/*
 * Drives the shelf list screen. loadShelves merges cached shelves with one network page and
 * reports summed totals, and updateShelf uploads a shelf and shows the returned copy. A local
 * broadcast receiver refreshes either one shelf or the whole list when shelves change. register
 * must be called with a context before broadcasts can arrive, and onDestroy undoes it after the
 * base class cancels every pending request.
 */
package app.meldenix.mvp.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfListModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import java.util.ArrayList;
import java.util.List;

import app.meldenix.mvp.BasePresenter2;
import app.shelf.repo.ShelfManager;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShelfListPresenterImpl extends BasePresenter2<ShelfListView> implements ShelfListPresenter {

    /**
     * Application context saved by register. It stays null until then, which tells onDestroy
     * whether there is a receiver to unregister.
     */
    private Context context;
    /**
     * Reacts to broadcasts matching the filter built in register. The shelf_id extra picks between
     * a full reload of page 0 and a refresh of a single shelf.
     */
    private BroadcastReceiver shelfUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String shelfId = intent.getStringExtra("shelf_id");
            if (TextUtils.isEmpty(shelfId)) {
                //如果货架id为空，那么为要触发全部的刷新
                loadShelves(0);
            } else {
                // Refetches only the named shelf and replaces it in the view. A null result is
                // ignored instead of being passed to showShelfUpdated.
                addSubscription(
                        ShelfManager.getInstance()
                                .getShelf(shelfId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ShelfModel>() {
                                    @Override
                                    public void call(final ShelfModel shelfModel) {
                                        withView(new ViewAction<ShelfListView>() {
                                            @Override
                                            public void apply(ShelfListView view) {
                                                if (shelfModel != null) {
                                                    view.showShelfUpdated(shelfModel);
                                                }
                                            }
                                        });
                                    }
                                }, errorAction())
                );
            }
        }
    };


    public ShelfListPresenterImpl(ShelfListView shelfListView) {
        super(shelfListView);
    }


    @Override
    public void updateShelf(ShelfModel shelfModel) {
        // Uploads on the io scheduler. The callback's parameter shadows the method argument, so
        // the view receives the model returned by uploadShelf rather than the one passed in.
        addSubscription(
                ShelfManager.getInstance()
                        .uploadShelf(shelfModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ShelfModel>() {
                            @Override
                            public void call(final ShelfModel shelfModel) {
                                withView(new ViewAction<ShelfListView>() {
                                    @Override
                                    public void apply(ShelfListView view) {
                                        view.showShelfUpdated(shelfModel);
                                    }
                                });
                            }
                        }, errorAction()));
    }

    @Override
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.meldenix.image.upload.progress");
        // The same stored context is used in onDestroy to reach the LocalBroadcastManager the
        // receiver was registered with.
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(this.context)
                .registerReceiver(shelfUpdateReceiver, intentFilter);
    }

    /**
     * concat runs the cache source to completion and only then subscribes to the network page, so
     * toList receives the cached model first and the network model second, and the merged result
     * is shown once both have finished. A failure in either source shows showError(null) and is
     * replaced by an empty stream, so the other source still counts.
     */
    @Override
    public void loadShelves(final int page) {
        addSubscription(
                Observable
                        .concat(
                                ShelfManager.getInstance()
                                        .getCachedShelves()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(new Func1<ArrayList<ShelfModel>, ShelfListModel>() {
                                            @Override
                                            public ShelfListModel call(final ArrayList<ShelfModel> arrShelfModel) {
                                                // An empty or null cache becomes a null element
                                                // rather than no element; the final loop skips it.
                                                if (arrShelfModel == null || arrShelfModel.isEmpty()) {
                                                    return null;
                                                }
                                                ShelfListModel shelfListModel = new ShelfListModel();
                                                // Only on page 0 are the cached shelves shown at
                                                // once, before the network answers, and carried on
                                                // for merging. On other pages the cached model
                                                // carries only its count.
                                                if (page == 0) {
                                                    withView(new ViewAction<ShelfListView>() {
                                                        @Override
                                                        public void apply(ShelfListView view) {
                                                            view.showShelfList(arrShelfModel, 0);
                                                        }
                                                    });
                                                    shelfListModel.arrShelfModel = arrShelfModel;
                                                }
                                                // This size is set on every page, so it is added to
                                                // the shelf total even when the cached shelves
                                                // themselves are not merged into the list.
                                                shelfListModel.shelfQuantity = arrShelfModel.size();
                                                return shelfListModel;
                                            }
                                        })
                                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends ShelfListModel>>() {
                                            @Override
                                            public Observable<? extends ShelfListModel> call(Throwable throwable) {
                                                // A cache error becomes one showError(null) and an
                                                // empty stream, so concat still proceeds to the
                                                // network page.
                                                withView(new ViewAction<ShelfListView>() {
                                                    @Override
                                                    public void apply(ShelfListView view) {
                                                        view.showError(null);
                                                    }
                                                });
                                                return Observable.empty();
                                            }
                                        }),
                                ShelfManager.getInstance()
                                        .getShelfPage(page)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends ShelfListModel>>() {
                                            @Override
                                            public Observable<? extends ShelfListModel> call(Throwable throwable) {
                                                // A network error likewise shows showError(null) and
                                                // ends empty, keeping whatever the cache produced
                                                // for the merge.
                                                withView(new ViewAction<ShelfListView>() {
                                                    @Override
                                                    public void apply(ShelfListView view) {
                                                        view.showError(null);
                                                    }
                                                });
                                                return Observable.empty();
                                            }
                                        })
                        )
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ShelfListModel>>() {
                            @Override
                            public void call(final List<ShelfListModel> shelfListModels) {
                                withView(new ViewAction<ShelfListView>() {
                                    @Override
                                    public void apply(ShelfListView view) {
                                        // This is reached only when neither source emitted. If the
                                        // cache emitted null and the network failed, the list
                                        // holds one null, which ends in an empty list being shown
                                        // and totals of zero.
                                        if (shelfListModels == null || shelfListModels.isEmpty()) {
                                            return;
                                        }
                                        ArrayList<ShelfModel> arrShelfModels = new ArrayList<>();
                                        int shelfQuantities = 0;
                                        int productQuantities = 0;
                                        int hitProductQuantities = 0;
                                        for (int i = 0; i < shelfListModels.size(); i++) {
                                            ShelfListModel shelfListModel = shelfListModels.get(i);
                                            if (shelfListModel == null) {
                                                continue;
                                            }
                                            if (shelfListModel.arrShelfModel != null) {
                                                // A network shelf that the cache already holds is
                                                // kept once and counted once.
                                                for (ShelfModel shelfModel : shelfListModel.arrShelfModel) {
                                                    boolean cached = false;
                                                    // The search runs over shelves already collected, so
                                                    // a shelfId repeated within a single list is also
                                                    // dropped and subtracted.
                                                    for (ShelfModel shown : arrShelfModels) {
                                                        if (TextUtils.equals(shown.shelfId, shelfModel.shelfId)) {
                                                            cached = true;
                                                            break;
                                                        }
                                                    }
                                                    // Example on page 0: the cache has 3 shelves, and
                                                    // the network returns 5 with shelfQuantity 5, 2 of
                                                    // them already cached. The total becomes 3, then 3 -
                                                    // 2 + 5 = 6, matching the 6 shelves in the list.
                                                    if (cached) {
                                                        shelfQuantities--;
                                                    } else {
                                                        arrShelfModels.add(shelfModel);
                                                    }
                                                }
                                            }
                                            // The product counts are summed as given. The cached
                                            // model built above does not set them, so they come
                                            // from whatever the network model holds, and
                                            // newProductQuantity is reported as the hit count.
                                            shelfQuantities += shelfListModel.shelfQuantity;
                                            productQuantities += shelfListModel.productQuantity;
                                            hitProductQuantities += shelfListModel.newProductQuantity;
                                        }
                                        // On page 0 this list contains the cached shelves, then
                                        // the network shelves that are not cached.
                                        view.showShelfList(arrShelfModels, page);
                                        view.showRecognitionResult(shelfQuantities, productQuantities, hitProductQuantities);
                                    }
                                });
                            }
                        }, errorAction()));
    }

    @Override
    public void onDestroy() {
        // Pending loads are cancelled first. The receiver is unregistered only if register stored
        // a context.
        super.onDestroy();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(shelfUpdateReceiver);
        }
    }
}
