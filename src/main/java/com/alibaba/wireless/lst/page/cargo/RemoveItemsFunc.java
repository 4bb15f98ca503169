/*
 * Starts a delete of cart rows. With no ids to remove it passes the model straight through.
 * Otherwise it opens a progress dialog on the main thread and sends a delete request carrying both
 * the checked ids and the ids to remove. The response is observed on the computation scheduler and
 * turned into the finished RemoveModel by RemoveResultFunc.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.alibaba.wireless.lst.page.cargo.data.CargoOptApiLoader;

import app.cart.track.ViewUtils2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RemoveItemsFunc implements Func1<CargoPresenter.RemoveModel, Observable<CargoPresenter.RemoveModel>> {

    public final CargoPresenter.RemoveItemSubscriber subscriber;

    public RemoveItemsFunc(CargoPresenter.RemoveItemSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public Observable<CargoPresenter.RemoveModel> call(CargoPresenter.RemoveModel removeModel) {
        // An empty removal list makes no server call and shows no dialog.
        if (ViewUtils2.isEmpty(removeModel.removedIds)) {
            return Observable.just(removeModel);
        }

        AndroidSchedulers.mainThread().createWorker().schedule(new RemovingStartAction(this));

        // The checked ids are sent along so the server can recalculate the remaining selection. to
        // hands the whole Observable to RemoveResultFunc, which attaches the mapping step once.
        return CargoOptApiLoader.delete(removeModel.checkedIds, removeModel.removedIds,subscriber.presenter.getCargoWay2())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .to(new RemoveResultFunc(this, removeModel));
    }
}
