/*
 * Defines the order list contract. The Model emits one page of orders for a tab key. The Presenter
 * reacts to click, long click, check and swipe on an item, receiving the item together with its
 * adapter. The View collects subscriptions, reports load failures and page updates, and binds
 * adapter listeners by tag.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;

import rx.Observable;
import rx.Subscription;

public class OrderListContract {
    public interface Model {
        Observable<GroupSummaryOrderModel.Model> getOrderList(String tabKey, int page);
    }

    public interface Presenter {
        /**
         * Items arrive as Object, so implementations must check the model type themselves.
         */
        void onItemClick(Object model, com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter r);

        void onItemLongClick(Object model, com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter r);

        void onItemChecked(Object model, com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter r);

        void onItemSwipe(Object model, com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter r);
    }

    public interface View{
        void addSubscription(Subscription subscription);
        void onLoadFailed(int page, Throwable t);
        void updatePage(int page);
        void bindAdapterListener(int adapterTag, com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter.Listener adapterListener);
    }
}
