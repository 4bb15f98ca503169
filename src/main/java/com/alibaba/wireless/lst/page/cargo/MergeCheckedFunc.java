/*
 * Applies a check response to local state. For each CargoItem in the request it adds or removes
 * the skuKey in the shared CargoStateWrapper, depending on tobe. It then has the presenter refresh
 * from the returned model, attaches that model to the request and emits the request once.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.taobao.tao.log.TLog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import rx.Observable;
import rx.functions.Func1;

public class MergeCheckedFunc implements Func1<Model, Observable<? extends CargoPresenter.CheckItemModel>> {

    public final CheckItemsFunc checkItemsFunc;

    public final CargoPresenter.CheckItemModel checkModel;

    public MergeCheckedFunc(CheckItemsFunc checkItemsFunc,
                             CargoPresenter.CheckItemModel checkModel) {
        this.checkItemsFunc = checkItemsFunc;
        this.checkModel = checkModel;
    }

    @Override
    public Observable<? extends CargoPresenter.CheckItemModel> call(Model model) {
        // Repeats per item the change that CheckItemsFunc already made to the whole stored list
        // before the call.
        for (AbstractFlexibleItem item : checkModel.itemsToCheck) {
            if (item instanceof CargoItem) {
                if (checkModel.tobe) {
                    CargoStateWrapper.getInstance(checkItemsFunc.subscriber.presenter.getCargoWay2()).addCartId(((CargoItem) item).skuKey);
                } else {
                    CargoStateWrapper.getInstance(checkItemsFunc.subscriber.presenter.getCargoWay2()).removeCartId(((CargoItem) item).skuKey);
                }
            }
        }
        // Refreshes after the ids are updated, so the refresh sees the final checked set.
        checkItemsFunc.subscriber.presenter.refreshAfterCheck(model);
        // Stored on the request so whoever receives the emitted model can read the server result.
        checkModel.model = model;

        TLog.loge("Category", "CARGO", "merge checked");

        return Observable.just(checkModel);
    }
}
