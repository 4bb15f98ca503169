/*
 * Callbacks through which PlaceOrderPresenterImpl drives the order page: a busy state before each
 * request, onItems with the model and its rebuilt adapter items, and a success or error callback
 * for each kind of request.
 */
package placeorder.mvp;

import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface PlaceOrderView {
    /**
     * 开始加载
     */
    void onLoadingView();

    void onItems(PlaceOrderModel model, ArrayList<AbstractFlexibleItem> items);

    void onLoadError(Throwable throwable);

    void onPlaceOrderSuccess(String wirelessRedirectUrl);

    void onPlaceOrderError(Throwable throwable);

    /**
     * 开始下单
     */
    void onPlacingOrder();

    void onOrderChanged();

    void onOrderChangedError(Throwable throwable);

    void onOrderChanging();
}
