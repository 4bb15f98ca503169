/*
 * Defines the order collection Model: a list of order states, and an Observable order summary for
 * a given tab key.
 */
package com.alibaba.wireless.lst.page.trade.ordercollection;

import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;

import java.util.List;

import trade.order.OrderStatus;

import rx.Observable;

public class OrderCollectionContract {
    public interface Model {
        List<OrderStatus> getOrderStateList();

        Observable<GroupSummaryOrderModel> getOrderSummary(String tabKey);
    }
}
