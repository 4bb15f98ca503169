/*
 * Defines the order detail contract: the Model emits a list of group orders. The View shows one
 * non-null order with its adapter items, reports feedback changes for a product in an order, and
 * handles load errors and feedback errors separately.
 */
package com.alibaba.wireless.lst.page.trade.orderdetail;

import android.support.annotation.NonNull;

import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Observable;

public class OrderDetailContract {
    public interface Model {
        Observable<ArrayList<GroupOrderModel>> getOrderDetail();
    }

    public interface View {
        void onOrderDetail(@NonNull GroupOrderModel orderModel, ArrayList<AbstractFlexibleItem> items);
        void onFeedbackChanged(String feedback, String productId, String orderId);
        void onError(Throwable e);
        void onFeedbackError(Throwable e);
    }
}
