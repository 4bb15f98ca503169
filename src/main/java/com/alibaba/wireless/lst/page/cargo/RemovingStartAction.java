/*
 * Runs on the main thread when a delete begins. If a view is attached it opens the progress dialog
 * with a fixed message, and it logs the start in every case.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.taobao.tao.log.TLog;

import cart.cargo.CartView;

import rx.functions.Action0;

public class RemovingStartAction implements Action0 {

    public final RemoveItemsFunc removeItemsFunc;

    public RemovingStartAction(RemoveItemsFunc removeItemsFunc) {
        this.removeItemsFunc = removeItemsFunc;
    }

    @Override
    public void call() {
        CartView presenter = this.removeItemsFunc.subscriber.presenter.view;
        if (presenter != null) {
            presenter.startProgressDialog("删除货品中");
        }

        TLog.loge("Category", "CARGO", "start removing");
    }
}
