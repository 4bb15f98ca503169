/*
 * Converts the delete call's stream of Model into a stream of RemoveModel by mapping each emission
 * through MergeRemoveModelFunc. Used with Observable.to in RemoveItemsFunc.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.alibaba.wireless.lst.page.cargo.data.Model;

import rx.Observable;
import rx.functions.Func1;

/**
 * 收尾工作
 */
public class RemoveResultFunc implements Func1<Observable<Model>, Observable<CargoPresenter.RemoveModel>> {

    public final RemoveItemsFunc removeItemsFunc;

    public final CargoPresenter.RemoveModel removeModel;

    public RemoveResultFunc(RemoveItemsFunc removeItemsFunc,
                            CargoPresenter.RemoveModel removeModel) {
        this.removeItemsFunc = removeItemsFunc;
        this.removeModel = removeModel;
    }

    @Override
    public Observable<CargoPresenter.RemoveModel> call(Observable<Model> modelObservable) {
        // One MergeRemoveModelFunc instance maps every emitted model, and each emission updates
        // the same removeModel.
        return modelObservable.map(new MergeRemoveModelFunc(this));
    }
}
