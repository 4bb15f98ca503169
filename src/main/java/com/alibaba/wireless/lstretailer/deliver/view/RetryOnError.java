/*
 * On retry from the error state, dismisses the state page and queries the same order again through
 * the view.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import com.alibaba.wireless.widget.view.AlibabaNoView;

public class RetryOnError implements AlibabaNoView.NoViewCallBack {
    public final OrderInfoCallback callback;

    public RetryOnError(OrderInfoCallback callback){
        this.callback = callback;
    }

    @Override
    public void onRetry() {
        callback.view.loadingView.dismiss();
        callback.view.getOrderInfo(callback.orderId);
    }
}
