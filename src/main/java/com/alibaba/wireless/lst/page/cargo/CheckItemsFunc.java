/*
 * Turns a request to check or uncheck cart rows into an Observable that emits the same request
 * once the server has recalculated the cart. Mode 1 only applies the checked state through the
 * presenter. Other modes build the new list of checked ids from the shared CargoStateWrapper for
 * the presenter's cart way, store that list before the call, keep the earlier list on the model,
 * and may set queryToUncheck. A PreCheckNotifier is posted to the main thread so rows redraw
 * before the network call. The server result is then handed to MergeCheckedFunc.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.alibaba.wireless.lst.page.cargo.data.CargoOptApiLoader;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.taobao.tao.log.TLog;

import app.cart.track.ViewUtils2;
import app.cargo.model.CargoQuery;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckItemsFunc implements Func1<CargoPresenter.CheckItemModel, Observable<CargoPresenter.CheckItemModel>> {

    /**
     * Gives access to the presenter, its view and its cart way for this step and for the helper
     * objects it creates.
     */
    public final CargoPresenter.CheckItemSubscriber subscriber;
    /**
     * Only its sorted flag is read, by PreCheckNotifier, to decide whether to redraw early.
     */
    public final CargoQuery query;

    public CheckItemsFunc(CargoPresenter.CheckItemSubscriber subscriber, CargoQuery query) {
        this.subscriber = subscriber;
        this.query = query;
    }

    @Override
    public Observable<CargoPresenter.CheckItemModel> call(CargoPresenter.CheckItemModel checkModel) {
        List<AbstractFlexibleItem> itemsToCheck = checkModel.itemsToCheck;
        // A null item list passes the model through unchanged, with no state change and no server
        // call.
        if (itemsToCheck == null) {
            return Observable.just(checkModel);
        }

        // Mode 1 skips the id bookkeeping and the network call, and only updates row state.
        if (checkModel.mode == 1) {
            subscriber.presenter.applyCheckedState(itemsToCheck, checkModel.mode, checkModel.tobe);
            return Observable.just(checkModel);
        }


        // Starts from a fresh list holding the stored ids. For example, stored [a, b] with tobe
        // true and rows b and c gives [a, b, c], because the contains check skips b; with tobe
        // false and row b it gives [a].
        List<String> checkIds = new ArrayList<>();
        checkIds.addAll(CargoStateWrapper.getInstance(subscriber.presenter.getCargoWay2()).getCartIds());
        // Only CargoItem rows add or remove a skuKey; other item types in the list are ignored
        // here.
        for (AbstractFlexibleItem item : checkModel.itemsToCheck) {
            if (item instanceof CargoItem) {
                if (checkModel.tobe && !checkIds.contains(((CargoItem) item).skuKey)) {
                    checkIds.add(((CargoItem) item).skuKey);
                }
                if (!checkModel.tobe && checkIds.contains(((CargoItem) item).skuKey)) {
                    checkIds.remove(((CargoItem) item).skuKey);
                }
            }
        }

        // Read before setCartIds, so oldCartIds holds the list that was stored before this
        // request.
        List<String> old = CargoStateWrapper.getInstance(subscriber.presenter.getCargoWay2()).getCartIds();
        CargoStateWrapper.getInstance(subscriber.presenter.getCargoWay2()).setCartIds(checkIds);
        checkModel.oldCartIds = old;

        subscriber.presenter.applyCheckedState(checkModel.itemsToCheck, checkModel.mode, checkModel.tobe);

        // Runs only for an uncheck not yet flagged for a query with a non-empty list. Only the
        // first item is inspected, either as a single row or as an activity header.
        if (!checkModel.tobe && checkModel.mode != 1 && !checkModel.queryToUncheck && !ViewUtils2.isEmpty(checkModel.itemsToCheck)) {
            CargoItem findCargoItem = subscriber.presenter.castItem(checkModel.itemsToCheck.get(0),com.alibaba.wireless.lst.page.cargo.items.CargoItem.class);
            CargoGroupActivityItem findHeaderItem = subscriber.presenter.castItem(checkModel.itemsToCheck.get(0),com.alibaba.wireless.lst.page.cargo.items.CargoGroupActivityItem.class);

            if (findCargoItem != null) {
                findCargoItem.errorShown = false;
                // needUncheckSelfGroup is cleared by any other row in the same titled group that
                // has errorShown set. needQuery is cleared only when such a row also shares this
                // row's positive seed.
                boolean needUncheckSelfGroup = true;
                boolean needQuery = true;
                List<AbstractFlexibleItem> items = subscriber.presenter.findGroupItems(findCargoItem.getTitle());
                CargoGroupHeaderItem displayHeaderItem = null;
                for (AbstractFlexibleItem item : items) {
                    // Example: target seed 3 and another error row with seed 3 clears both flags,
                    // so no query is flagged. If that row had seed 5, needQuery stays true and the
                    // positive seed flags the query.
                    if(item instanceof CargoItem && ((CargoItem) item).errorShown && findCargoItem != ((CargoItem) item)){
                        if(needUncheckSelfGroup){
                            needUncheckSelfGroup = false;
                        }
                        if(findCargoItem.seed > 0 && needQuery && findCargoItem.seed == ((CargoItem) item).seed){
                            needQuery = false;
                        }
                    }

                    // If the group holds several headers, the last one found is kept.
                    if(item instanceof CargoGroupHeaderItem){
                        displayHeaderItem = (CargoGroupHeaderItem) item;
                    }

                }

                if(needUncheckSelfGroup || (findCargoItem.seed > 0 & needQuery)){
                    checkModel.queryToUncheck = true;
                    displayHeaderItem.checkedState = false;
                }
            }

            // For an activity header the query is flagged only when no row of that activity still
            // has errorShown set.
            if(findHeaderItem != null){
                findHeaderItem.selected = false;
                boolean uncheck = true;
                List<AbstractFlexibleItem> items = subscriber.presenter.findItemsByActivityId(findHeaderItem.offerId);
                for(AbstractFlexibleItem item : items){
                    if(item instanceof CargoItem && (((CargoItem) item).errorShown) && uncheck){
                        uncheck = false;
                    }
                }

                if(uncheck){
                    checkModel.queryToUncheck = true;
                }

            }


        }

        TLog.loge("Category", "CARGO", "pre checked items" + checkIds);

        // The redraw is scheduled separately from the check call, so it does not wait for the
        // network.
        AndroidSchedulers.mainThread().createWorker()
                .schedule(new PreCheckNotifier(this, checkModel));

        // The request runs on the io scheduler and its result is handled on computation. concatMap
        // emits the model after MergeCheckedFunc has merged the response.
        return CargoOptApiLoader.check(checkIds,subscriber.presenter.getCargoWay2())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .concatMap(new MergeCheckedFunc(this, checkModel));
    }
}
