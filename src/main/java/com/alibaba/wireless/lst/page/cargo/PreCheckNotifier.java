/*
 * Runs on the main thread while the check request is still in flight. It asks the view to redraw
 * the rows being checked so the change shows at once.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.taobao.tao.log.TLog;

import cart.cargo.CartView;

import rx.functions.Action0;

/**
 * 通知界面预先自己显示
 */
public class PreCheckNotifier implements Action0 {

    public final CheckItemsFunc checkItemsFunc;

    public final CargoPresenter.CheckItemModel checkModel;

    public PreCheckNotifier(CheckItemsFunc checkItemsFunc,
                            CargoPresenter.CheckItemModel checkModel) {
        this.checkItemsFunc = checkItemsFunc;
        this.checkModel = checkModel;
    }

    @Override
    public void call() {
        CartView presenter = this.checkItemsFunc.subscriber.presenter.view;
        // The early redraw is skipped when no view is attached or when the query is sorted. The
        // log line is written in every case.
        if (presenter != null && !checkItemsFunc.query.sorted) {
            presenter.itemChanged(checkModel.itemsToCheck);
        }

        TLog.loge("Category", "CARGO", "pre checked");
    }
}
