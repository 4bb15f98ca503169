/*
 * Receives the result of the order-info query for one DeliverMainView. On empty or error it hides
 * the activity's confirm button and shows a state page whose retry handler repeats the query with
 * the stored orderId. On success it shows the button, clears the state view and binds the data.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.view.View;

import com.alibaba.wireless.lstretailer.deliver.activity.DeliverMainActivity;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderInfoResponseData;

import shared.common.framework.retail.logistics.request.DataCallback;
import app.core.base.widget.state.ViewState;

/**
 * 订单信息接口回调
 */
public class OrderInfoCallback extends DataCallback<GetOrderInfoResponseData> {

    public final DeliverMainView view;
    public final long orderId;

    public OrderInfoCallback(DeliverMainView view, long orderId){
        this.view = view;
        this.orderId = orderId;
    }

    @Override
    public void onEmpty() {
        ((DeliverMainActivity)view.mContext).getConfirmButton().setVisibility(View.GONE);
        view.loadingView.show(ViewState.EMPTY).handler(new RetryOnEmpty(this));
    }

    @Override
    public void onError() {
        ((DeliverMainActivity)view.mContext).getConfirmButton().setVisibility(View.GONE);
        view.loadingView.show(ViewState.ERROR).handler(new RetryOnError(this));
    }

    @Override
    public void onRequestSuccess(Object object, GetOrderInfoResponseData data) {
        ((DeliverMainActivity)view.mContext).getConfirmButton().setVisibility(View.VISIBLE);
        view.loadingView.dismiss();
        // A missing body or a non-positive id is treated as empty, which hides the confirm button
        // again that was just shown.
        if(data == null || data.getId() <= 0) {
            onEmpty();
        } else {
            view.bindOrderInfo(data);
        }
    }
}
