package placeorder.mvp;

import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;

import e.a.a.c.a_2;

import java.util.ArrayList;

/**
 * Callbacks the presenter uses to report load, submit and order-change progress and results.
 */
public interface PlaceOrderView {
    /**
     * 开始加载
     */
    void onLoadingView();

    void onItems(PlaceOrderModel model, ArrayList<a_2> items);

    void onLoadError(Throwable throwable);

    void onPlaceOrderSuccess(String wirelessRedirectUrl);

    void onPlaceOrderError(Throwable throwable);

    /**
     * 开始下单
     */
    void onPlacingOrder();

    /**
     * Called after onItems, once a changed order has been rendered.
     */
    void onOrderChanged();

    void onOrderChangedError(Throwable throwable);

    void onOrderChanging();
}
