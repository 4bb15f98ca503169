/*
 * Callback contract a view implements to receive a loaded group order with its list items, load
 * failures, and the outcome of submitting buyer feedback.
 */
package app.trade.orderdetail;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface OrderDetailCallback {

    void onOrderDetail(@NonNull GroupOrderModel orderModel, ArrayList<AbstractFlexibleItem> items);

    void onError(Throwable throwable);

    void onFeedbackChanged(String xmid, String buyerFeedback, String remainWords);

    void onFeedbackError(Throwable throwable);
}
