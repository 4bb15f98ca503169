/*
 * Connects the validity model to a view. loadGoodsValidity subscribes to the model's observable,
 * wraps each returned SKU in a GoodsValidityItem and hands the list to the view, or passes the
 * error message on instead. Every subscription is collected, so unsubscribe cancels all pending
 * loads at once.
 */
package goods.validity;

import com.alibaba.wireless.lst.page.trade.goodsvalidity.GoodsValidityRequest;
import com.alibaba.wireless.lst.page.trade.model.GoodsValidityPeriodModel;

import java.util.LinkedList;
import java.util.List;

import app.rx.DefaultErrorSubscriber;
import app.trade.order.item.GoodsValidityItem;
import rx.subscriptions.CompositeSubscription;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class GoodsValidityPresenter {
    public GoodsValidityModelImpl model;
    public GoodsValidityView view;
    public CompositeSubscription subscriptions;
    public GoodsValidityPresenter(GoodsValidityView view){
        model = new GoodsValidityModelImpl();
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    public void loadGoodsValidity(GoodsValidityRequest request){
        subscriptions.add(model.getGoodsValidityInfo(request).subscribe(new DefaultErrorSubscriber<List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel>>() {
            @Override
            public void onNext(List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel> skuModels) {
                List<AbstractFlexibleItem> items = new LinkedList<>();
                // Keeps the server's order. An empty list still updates the view, with no items.
                for (GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel item : skuModels) {
                    GoodsValidityItem listItem = new GoodsValidityItem(item);
                    items.add(listItem);
                }
                view.updateContentView(items);
            }

            @Override
            public void onError(Throwable e) {
                // Runs the default error handling first, then hands only the message text to the
                // view; that message may be null.
                super.onError(e);
                view.onError(e.getMessage());
            }
        }));
    }

    /**
     * Once the CompositeSubscription is unsubscribed, any subscription added to it later is
     * unsubscribed right away, so this presenter cannot load again.
     */
    public void unsubscribe(){
        if(subscriptions != null){
            subscriptions.unsubscribe();
        }
    }
}
