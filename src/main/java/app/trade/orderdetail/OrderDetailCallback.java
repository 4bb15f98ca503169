package app.trade.orderdetail;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import e.a.a.c.a_2;

import java.util.ArrayList;

/**
 * Receives the results of loading an order's detail and of submitting buyer feedback.
 */
public interface OrderDetailCallback {

    void onOrderDetail(@NonNull GroupOrderModel orderModel, ArrayList<a_2> items);

    void onError(Throwable throwable);

    void onFeedbackChanged(String xmid, String buyerFeedback, String remainWords);

    void onFeedbackError(Throwable throwable);
}
