/*
 * Mediates between an order-detail view and the group order repository: it fetches an order or
 * submits buyer feedback, subscribes to the returned observable and forwards each result or error
 * to the callback. Every subscription goes into one composite so detach can drop the view and
 * cancel pending work together. Each callback checks view first, so results arriving after detach
 * are ignored.
 */
package app.trade.orderdetail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.trade.model.BuyerFeedbackVO;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import app.util3.NullableHolder;
import trade.order.GroupOrderRepository;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailPresenter {
    public OrderDetailCallback view;
    /**
     * Holds every repository subscription; once unsubscribed in detach, an RxJava
     * CompositeSubscription unsubscribes anything added later at once, so the presenter is not
     * reusable after detach.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public OrderDetailPresenter(OrderDetailCallback callback) {
        NullableHolder.requireNonNull(callback);
        this.view = callback;
    }

    /**
     * Fetches the order by id and hands it to the view with a new empty item list; onCompleted
     * does nothing and errors go to view.onError.
     */
    public void loadOrderDetail(String orderId) {
        NullableHolder.requireNonNull(orderId);

        subscriptions.add(GroupOrderRepository.getInstance()
                                              .getOrderDetail(orderId)
                                              .subscribe(new Subscriber<GroupOrderModel>() {
                                                  @Override
                                                  public void onCompleted() {

                                                  }

                                                  @Override
                                                  public void onError(Throwable e) {
                                                      if (view != null) {
                                                          view.onError(e);
                                                      }
                                                  }

                                                  @Override
                                                  public void onNext(GroupOrderModel orderModel) {
                                                      ArrayList<AbstractFlexibleItem> items = new ArrayList<>();

                                                      if (view != null) {
                                                          view.onOrderDetail(orderModel, items);
                                                      }
                                                  }
                                              }));
    }

    /**
     * Same hand-off as a successful load, for an order the caller already holds, with no
     * repository call.
     */
    public void deliverOrderDetail(@NonNull GroupOrderModel orderModel) {
        ArrayList<AbstractFlexibleItem> items = new ArrayList<>();

        if (view != null) {
            view.onOrderDetail(orderModel, items);
        }
    }

    /**
     * Sends feedback for the order ids in xmid; on success the view gets xmid back with the
     * returned feedback text and remaining word count, the same arguments
     * OrderDetailItemBuilder.updateFeedback takes.
     */
    public void submitFeedback(final String xmid, String feedback) {
        subscriptions.add(GroupOrderRepository.getInstance()
                                              .addFeedback(xmid, feedback)
                                              .subscribe(new Subscriber<BuyerFeedbackVO>() {
                                                  @Override
                                                  public void onCompleted() {

                                                  }

                                                  @Override
                                                  public void onError(Throwable e) {
                                                      if (view == null) {
                                                          return;
                                                      }

                                                      // An error with no message goes to the general error
                                                      // path, while one carrying a message goes to
                                                      // onFeedbackError.
                                                      if (TextUtils.isEmpty(e.getMessage())) {
                                                          view.onError(e);
                                                      } else {
                                                          view.onFeedbackError(e);
                                                      }
                                                  }

                                                  @Override
                                                  public void onNext(BuyerFeedbackVO feedbackVO) {
                                                      if (view == null) {
                                                          return;
                                                      }

                                                      view.onFeedbackChanged(xmid, feedbackVO.buyerFeedback, feedbackVO.remainWords);
                                                  }
                                              }));
    }

    /**
     * Clearing the view first means any callback that still runs returns without touching it.
     */
    public void detach() {
        if (view != null) {
            this.view = null;
        }
        subscriptions.unsubscribe();
    }
}
