/*
 * Presents the order page. Each request method first puts the view into a busy state, builds a
 * JSON body with a new PlaceOrderParamBuilder and sends it through PlaceOrderService. On a result
 * it rebuilds the adapter items from the returned model with buildItems and hands both to the
 * view, while failures are logged and routed to the matching error callback. The request methods
 * share the subscriptions container, which exists only between subscribe and unsubscribe.
 * buildItems also writes back to the model: it caches each SKU and records the first SKU whose
 * status is false.
 */
package placeorder.mvp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.lst.page.placeorder.items.FeedbackItem;
import com.alibaba.wireless.lst.page.placeorder.items.SummeryItem;
import com.alibaba.wireless.lst.page.placeorder.items.WarehouseFooterItem;
import com.alibaba.wireless.lst.page.placeorder.items.WarehouseHeaderItem;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseGroupModel;
import com.alibaba.wireless.model.CornerStyleType;

import app.ui.detail.MarginLineItem;
import app.placeorder.detail.AmountDetailSection;
import app.placeorder.detail.PaymentDetailSection;
import app.placeorder.detail.PromotionItem;
import app.placeorder.detail.ReceiverInfoItem;
import app.placeorder.detail.SectionDividerItem;
import app.placeorder.detail.SkuOrderItem;
import app.placeorder.detail.TradeMethodItem;
import placeorder.selection.SelectedModelFinder;
import app.rx.DefaultErrorSubscriber;
import app.log.Logger2;
import app.util2.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.subscriptions.CompositeSubscription;

public class PlaceOrderPresenterImpl implements PlaceOrderPresenter {
    /**
     * Null before subscribe and after unsubscribe; the request methods add to it without a check,
     * so calling them outside that window throws. It is set to null after unsubscribing because an
     * unsubscribed CompositeSubscription at once unsubscribes anything added later, so subscribe
     * must create a fresh one.
     */
    public CompositeSubscription subscriptions;
    public final PlaceOrderView view;

    public PlaceOrderPresenterImpl(PlaceOrderView view) {
        this.view = view;
    }

    @Override
    public void subscribe() {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void unsubscribe() {
        if (this.subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void loadOrder(String orderId, String toLogisticsPage,
                          String warehouseId, String areaCode, final boolean isChangeOrder) {
        // The flag picks the busy state now and the error callback later. Success always delivers
        // items, and for a change it also calls onOrderChanged.
        if (isChangeOrder) {
            this.view.onOrderChanging();
        } else {
            this.view.onLoadingView();
        }
        subscriptions.add(PlaceOrderService.getInstance().placeOrderRetry(orderId, toLogisticsPage, warehouseId, areaCode)
                .subscribe(
                        new DefaultErrorSubscriber<PlaceOrderModel>() {
                            @Override
                            public void onNext(PlaceOrderModel model) {
                                view.onItems(model, buildItems(model));
                                if (isChangeOrder) {
                                    view.onOrderChanged();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.logError(PlaceOrderPresenterImpl.class, "", e);
                                if (isChangeOrder) {
                                    view.onOrderChangedError(e);
                                } else {
                                    view.onLoadError(e);
                                }
                            }
                        }));
    }

    @Override
    public void submitOrder(Context context,
                            ArrayList<AbstractFlexibleItem> items, final PlaceOrderModel model,
                            String keyToken, String securityId) {
        PlaceOrderParamBuilder builder = new PlaceOrderParamBuilder();
        // The body comes from buildRequestJson, so it carries per-SKU cargo lists and either
        // lastViewData or the simplify flag.
        this.view.onPlacingOrder();
        this.subscriptions.add(
                //订单创建
                PlaceOrderService.getInstance().placeOrderSilently("orderMutilCommitService", builder.buildRequestJson(model), keyToken, securityId).subscribe(
                        new DefaultErrorSubscriber<PlaceOrderModel>() {
                            @Override
                            public void onNext(PlaceOrderModel m) {
                                // Only a response flagged as succeeded leaves the page through its
                                // redirect URL; otherwise the returned model is rendered again in
                                // place.
                                if (m.succeed) {
                                    view.onPlaceOrderSuccess(m.wirelessRedirectUrl);
                                } else {
                                    view.onItems(m, buildItems(m));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.logError(PlaceOrderPresenterImpl.class, "", e);
                                view.onPlaceOrderError(e);
                            }
                        }));
    }

    @Override
    public void changeOrder(ArrayList<AbstractFlexibleItem> items, PlaceOrderModel model, String type, final Runnable task,
                            String keyToken, String securityId) {
        // Here the interface's apiMethod parameter arrives as type and is sent as the body's type
        // field, with cargo lists attached.
        PlaceOrderParamBuilder builder = new PlaceOrderParamBuilder();
        this.view.onOrderChanging();
        this.subscriptions.add(
                //订单异动
                PlaceOrderService.getInstance().placeOrder("orderChangedService", builder.buildRequestJsonWithType(model, type), keyToken, securityId).subscribe(new DefaultErrorSubscriber<PlaceOrderModel>() {
                    @Override
                    public void onNext(PlaceOrderModel model) {
                        view.onItems(model, buildItems(model));
                        view.onOrderChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logError(PlaceOrderPresenterImpl.class, "", e);
                        // The caller's task runs only on failure, and always before
                        // onOrderChangedError; a null task is allowed.
                        if (task != null) {
                            task.run();
                        }
                        view.onOrderChangedError(e);
                    }
                })
        );
    }

    @Override
    public void adjustOrder(ArrayList<AbstractFlexibleItem> items, String template, final PlaceOrderModel model,
                            String apiMethod, final Runnable task, String keyToken, String securityId) {
        // Same flow as changeOrder, but the body is built from the template with apiMethod as its
        // type and no cargo lists, and it goes through placeOrderDefault.
        PlaceOrderParamBuilder builder = new PlaceOrderParamBuilder();
        view.onOrderChanging();
        subscriptions.add(
                PlaceOrderService.getInstance().placeOrderDefault("orderAdjustedService", builder.buildJsonFromTemplate(model, template, apiMethod), keyToken, securityId).subscribe(new DefaultErrorSubscriber<PlaceOrderModel>() {
                    @Override
                    public void onNext(PlaceOrderModel model) {
                        view.onItems(model, buildItems(model));
                        view.onOrderChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logError(PlaceOrderPresenterImpl.class, "", e);
                        if (task != null) {
                            task.run();
                        }
                        view.onOrderChangedError(e);
                    }
                })
        );
    }

    @Override
    public void refreshItems(PlaceOrderModel mO2ORealPlaceOrderResult) {
        // Rebuilds and redelivers items for a model already in hand, without any request; this
        // also resets and recomputes the model's firstErrorCargoKey.
        view.onItems(mO2ORealPlaceOrderResult, buildItems(mO2ORealPlaceOrderResult));
    }

    @Override
    public void highlightCargo(FlexibleAdapter<AbstractFlexibleItem> adapter, RecyclerView recyclerView, String firstErrorCargoKey) {
        // Scrolls to the first SkuOrderItem whose cargo key matches; the loop stops there. With no
        // matching SKU item nothing scrolls.
        final int count = adapter.getItemCount();
        int index = -1;
        for (int i = 0; i < count; i++) {
            final AbstractFlexibleItem flexibleItem = adapter.getItem(i);
            if (flexibleItem instanceof SkuOrderItem
                    && ((SkuOrderItem) flexibleItem).isCargoKey(firstErrorCargoKey)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The cast requires the list to use a LinearLayoutManager; offset 0 puts the matched
            // row at the top edge.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * Items come out in page order: receiver, warehouse sections, trade method, selectable money
     * items, payment detail, optional amount detail, then a closing divider. A null model gives an
     * empty list.
     */
    public final ArrayList<AbstractFlexibleItem> buildItems(PlaceOrderModel model) {
        ArrayList<AbstractFlexibleItem> items = new ArrayList<>();
        if (model != null) {
            // Cleared first so that addWarehouseItems records the first failing SKU of this build,
            // not one left from an earlier build.
            model.firstErrorCargoKey = null;

            if (model.receiveAddress != null) {
                items.add(new ReceiverInfoItem(model.receiveAddress));
            }
            if (!CollectionUtils.isEmptyCollection(model.warehouseViewAdaptModelList)) {
                for (WarehouseGroupModel warehouseGroup : model.warehouseViewAdaptModelList) {
                    boolean aliDelivery = warehouseGroup.isAliDelivery();
                    //仓家订单信息
                    if (!CollectionUtils.isEmptyCollection(warehouseGroup.warehouseEntryViewAdaptModelList)) {
                        //构建仓库订单信息
                        addWarehouseItems(model, items, warehouseGroup.warehouseEntryViewAdaptModelList, aliDelivery);
                    }
                    // A group where isAliDelivery() is true gets a single footer, summary and
                    // divider after all its entries, filled from group totals. Other groups get
                    // these per entry inside addWarehouseItems.
                    if (aliDelivery) {
                        WarehouseFooterItem.ChildViewModel footerChildViewModel = new WarehouseFooterItem.ChildViewModel();
                        footerChildViewModel.aliDelivery = true;
                        footerChildViewModel.sumCarriage = warehouseGroup.sumCarriage;
                        footerChildViewModel.promotionAdaptModelList = warehouseGroup.promotionAdaptModelList;
                        items.add(new WarehouseFooterItem(footerChildViewModel));
                        SummeryItem.ChildViewModel summeryChildViewModel = new SummeryItem.ChildViewModel();
                        summeryChildViewModel.cargoCount = warehouseGroup.cargoCount;
                        summeryChildViewModel.cargoQuantitySum = warehouseGroup.cargoQuantitySum;
                        summeryChildViewModel.sumPayment = warehouseGroup.sumPayment;
                        items.add(new SummeryItem(summeryChildViewModel));

                        items.add(new SectionDividerItem());
                    }
                }
            }
            // dividerRequired tracks whether the previous section drew anything, so dividers
            // appear only between sections that exist. Example: a trade mode plus a money list
            // with no selectable items adds one divider after the trade item and none after the
            // empty promotion block.
            boolean dividerRequired = false;
            TradeModeAdaptModel tradeMode = SelectedModelFinder.getInstance().getSelectedTradeMode(model.tradeAdaptModelList);
            if (tradeMode != null) {
                items.add(new TradeMethodItem(model.tradeAdaptModelList));
                dividerRequired = true;
            }
            if (model.pageMoneyItemAdaptModelList != null) {
                if (dividerRequired) {
                    items.add(new SectionDividerItem());
                }
                //多优惠
                dividerRequired = false;
                ArrayList<PayMoneyItemModel> promotions = model.pageMoneyItemAdaptModelList;
                boolean first = true;
                for (int i = 0; i < promotions.size(); i++) {
                    PayMoneyItemModel promotion = promotions.get(i);
                    if (promotion.canSelected) {
                        // A margin line separates consecutive shown items but never comes before
                        // the first one.
                        if (first) {
                            first = false;
                        } else {
                            items.add(new MarginLineItem());
                        }
                        // Corners follow the index in the whole list, not the position among shown
                        // items. Example: with three items, index 0 gets ONLY_TOP, index 2 gets
                        // ONLY_BOTTOM and index 1 gets NO_CORNER; a single-item list gets
                        // ALL_CORNER.
                        CornerStyleType cornerStyle = CornerStyleType.NO_CORNER;
                        if (i == 0) {
                            cornerStyle = promotions.size() == 1 ? CornerStyleType.ALL_CORNER : CornerStyleType.ONLY_TOP;
                        } else if (i == promotions.size() - 1){
                            cornerStyle = CornerStyleType.ONLY_BOTTOM;
                        }
                        items.add(new PromotionItem(promotion, cornerStyle));
                        dividerRequired = true;
                    }
                }
            }

            if (dividerRequired) {
                items.add(new SectionDividerItem());
            }
            // The payment section is fully rounded unless an amount detail section follows it, in
            // which case only its top is rounded.
            CornerStyleType cornerStyleForPayment = CollectionUtils.isEmptyCollection(model.rightItemAdaptModelList) ? CornerStyleType.ALL_CORNER : CornerStyleType.ONLY_TOP;
            // Added even when the money item list is null; the null is passed to
            // PaymentDetailSection as is.
            items.add(new PaymentDetailSection(model.pageMoneyItemAdaptModelList, cornerStyleForPayment));
            if (!CollectionUtils.isEmptyCollection(model.rightItemAdaptModelList)) {
                items.add(new AmountDetailSection(model.rightItemAdaptModelList));
            }

            items.add(new SectionDividerItem());
        }

        return items;
    }

    /**
     * For each entry, appends a header followed by one row per SKU across its logistics groups,
     * skipping null groups, empty groups and null SKUs.
     */
    public final void addWarehouseItems(PlaceOrderModel model, @NonNull ArrayList<AbstractFlexibleItem> items,
                                           @NonNull ArrayList<WarehouseEntryModel> warehouseEntryViewAdaptModelList, boolean aliDelivery) {
        for (WarehouseEntryModel warehouseEntryViewAdaptModel : warehouseEntryViewAdaptModelList) {
            //仓库信息header
            items.add(new WarehouseHeaderItem(warehouseEntryViewAdaptModel));

            if (!CollectionUtils.isEmptyCollection(warehouseEntryViewAdaptModel.offerCargoGroupedByLogisticsAdaptModelList)) {
                for (LogisticsOfferGroup logisticsOfferGroup : warehouseEntryViewAdaptModel.offerCargoGroupedByLogisticsAdaptModelList) {
                    if (logisticsOfferGroup == null
                            || CollectionUtils.isEmptyCollection(logisticsOfferGroup.offerCargoAdaptModelList)) {
                        continue;
                    }

                    for (SKUOrderModel skuOrder : logisticsOfferGroup.offerCargoAdaptModelList) {
                        if (skuOrder == null) {
                            continue;
                        }
                        // Every non-null SKU is passed to model.cache. The first SKU in list order
                        // whose status is false sets firstErrorCargoKey, and later SKUs leave it
                        // alone. Example: entries A (one valid SKU) and B (two failing SKUs)
                        // record the key of B's first SKU.
                        model.cache(skuOrder);
                        if (model.firstErrorCargoKey == null && !skuOrder.status) {
                            model.firstErrorCargoKey = skuOrder.cargoKey;
                        }
                        items.add(new SkuOrderItem(skuOrder));
                    }
                }
            }

            // Entries outside isAliDelivery groups close with their own footer (linked to the
            // entry), feedback item, summary from entry totals and a divider. For isAliDelivery
            // groups, buildItems adds a footer, summary and divider once per group instead.
            if (!aliDelivery) {
                WarehouseFooterItem.ChildViewModel footerChildViewModel = new WarehouseFooterItem.ChildViewModel();
                footerChildViewModel.aliDelivery = false;
                footerChildViewModel.sumCarriage = warehouseEntryViewAdaptModel.sumCarriage;
                footerChildViewModel.promotionAdaptModelList = warehouseEntryViewAdaptModel.promotionAdaptModelList;
                footerChildViewModel.warehouseEntryModel = warehouseEntryViewAdaptModel;
                items.add(new WarehouseFooterItem(footerChildViewModel));

                FeedbackItem.ChildViewModel feedbackChildViewModel = new FeedbackItem.ChildViewModel();
                feedbackChildViewModel.warehouseEntryModel = warehouseEntryViewAdaptModel;
                items.add(new FeedbackItem(feedbackChildViewModel));

                SummeryItem.ChildViewModel summeryChildViewModel = new SummeryItem.ChildViewModel();
                summeryChildViewModel.cargoCount = warehouseEntryViewAdaptModel.cargoCount;
                summeryChildViewModel.cargoQuantitySum = warehouseEntryViewAdaptModel.cargoQuantitySum;
                summeryChildViewModel.sumPayment = warehouseEntryViewAdaptModel.sumPayment;
                items.add(new SummeryItem(summeryChildViewModel));

                items.add(new SectionDividerItem());
            }
        }
    }
}
