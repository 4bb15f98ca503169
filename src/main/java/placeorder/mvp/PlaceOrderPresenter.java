/*
 * Contract between the order page and its presenter. subscribe and unsubscribe bracket the
 * presenter's working life. The load, submit, change and adjust methods each start a request whose
 * outcome reaches PlaceOrderView. refreshItems and highlightCargo work on what is already in hand,
 * without a request.
 */
package placeorder.mvp;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface PlaceOrderPresenter {
    void subscribe();

    void unsubscribe();

    /**
     * 加载订单
     *
     * @param orderId
     * @param toLogisticsPage
     * @param warehouseId
     * @param areaCode
     * @param isChangeOrder   是否异动下单
     */
    void loadOrder(String orderId, String toLogisticsPage, String warehouseId,
                   String areaCode, boolean isChangeOrder);

    /**
     * 直接下单
     *
     * @param context
     * @param items
     * @param model
     * @param keyToken
     * @param securityId
     */
    void submitOrder(Context context, ArrayList<AbstractFlexibleItem> items,
                     PlaceOrderModel model, String keyToken, String securityId);

    /**
     * In PlaceOrderPresenterImpl, apiMethod becomes the request's type field, and task runs only
     * when the request fails, before the view hears of the error.
     */
    void changeOrder(ArrayList<AbstractFlexibleItem> items, PlaceOrderModel model,
                     String apiMethod, Runnable task, String keyToken, String securityId);

    void adjustOrder(ArrayList<AbstractFlexibleItem> items, String template,
                     PlaceOrderModel model, String apiMethod, Runnable task, String keyToken, String securityId);

    void refreshItems(PlaceOrderModel model);

    void highlightCargo(FlexibleAdapter<AbstractFlexibleItem> adapter, RecyclerView recyclerView, String firstErrorCargoKey);
}
