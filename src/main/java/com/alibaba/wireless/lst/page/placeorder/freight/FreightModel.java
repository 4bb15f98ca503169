/*
 * Provides the freight page's data: it looks up a WarehouseEntryModel in the shared
 * WarehouseEntryCache by a hash, wrapped as an Observable with the default network timeout. The
 * hash is the value the footer item puts into the freight router URI after caching the entry.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import app.observable.NetObservables;
import placeorder.selection.WarehouseEntryCache;

import rx.Observable;
import rx.Subscriber;

public class FreightModel {

    public static Observable<WarehouseEntryModel> getModelByHash(final int hash) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<WarehouseEntryModel>() {
            @Override
            public void call(Subscriber<? super WarehouseEntryModel> subscriber) {
                WarehouseEntryModel entryModel = WarehouseEntryCache.getInstance().removeWarehouseEntry(hash);
                // A null result ends the stream with an error and no items. Otherwise exactly one
                // item is emitted, then the stream completes.
                if (entryModel == null) {
                    subscriber.onError(new Exception("没有数据"));
                } else {
                    subscriber.onNext(entryModel);
                    subscriber.onCompleted();
                }
            }
        });
    }
}
