/*
 * Finishes a delete from the fresh cart model returned by the server. It collects the presenter's
 * items for the removed ids, refreshes the presenter, drops each removed id from the shared
 * checked-id state, and returns the RemoveModel with the new model attached. The presenter and the
 * request are reached through the RemoveResultFunc that created it.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.taobao.tao.log.TLog;

import rx.functions.Func1;

/**
 * 收尾工作
 */
public class MergeRemoveModelFunc implements Func1<Model, CargoPresenter.RemoveModel> {

    public final RemoveResultFunc removeResultFunc;


    public MergeRemoveModelFunc(RemoveResultFunc removeResultFunc) {
        this.removeResultFunc = removeResultFunc;
    }

    @Override
    public CargoPresenter.RemoveModel call(Model freshModel) {
        // Runs before refreshAfterCheck, so the lookup sees the presenter's state from before this
        // refresh.
        removeResultFunc.removeModel.removedItems = removeResultFunc.removeItemsFunc.subscriber.presenter.extractItems(removeResultFunc.removeModel.removedIds);
        removeResultFunc.removeItemsFunc.subscriber.presenter.refreshAfterCheck(freshModel);
        // Later check and update calls send the stored ids, so deleted rows must leave that list.
        for (String r : removeResultFunc.removeModel.removedIds) {
            CargoStateWrapper.getInstance(removeResultFunc.removeItemsFunc.subscriber.presenter.getCargoWay2()).removeCartId(r);
        }
        removeResultFunc.removeModel.model = freshModel;

        TLog.loge("Category", "CARGO", "merge model for removing");

        return removeResultFunc.removeModel;
    }
}
