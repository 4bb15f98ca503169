/*
 * Drives a shopping-cart page: it queries the cart model from the server, flattens it into an
 * ordered list of adapter items and pushes totals, tips and mode changes to the attached
 * CargoPageView. setFilter starts a polling QUERY whose result goes through loadModel, buildItems
 * and renderModel/applyModel, while check, quantity, delete, mode-switch, settle, badge and
 * collect actions arrive as event-bus events wired up by initSubscriptions. Cart operations go
 * through requestCargoAction, which runs on one HandlerThread so requests are handled one at a
 * time, delivers on the main thread and uses a main-thread Handler to show and hide a progress
 * dialog. The items list, the per-way-type CargoStateWrapper sets of checked and unchecked cart
 * ids, and uiState are shared by all handlers and are rebuilt after each server response. destroy
 * drops the view, the event handlers, pending posts and the network thread.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.ApplyCoupon;
import com.alibaba.wireless.lst.page.newcargo.data.CalCargoApi;
import com.alibaba.wireless.lst.page.newcargo.data.CalCargoResponse;
import com.alibaba.wireless.lst.page.newcargo.data.CargoActionData;
import com.alibaba.wireless.lst.page.newcargo.data.CargoGroup;
import com.alibaba.wireless.lst.page.newcargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.newcargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.newcargo.data.HeaderTip;
import com.alibaba.wireless.lst.page.newcargo.data.Model;
import com.alibaba.wireless.lst.page.newcargo.data.NewCargoOptApiLoader;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoDxBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoEndItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;
import com.alibaba.wireless.lst.page.preset.PurchaseRequest;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import app.account.UserManager;
import app.event2.EventBus2;
import app.core.base.net.NetService;
import app.status.IntValue;
import app.cart.track.CartTrack;
import app.cart.track.PollingRequest;
import app.cart.track.ViewUtils2;
import cargo.page.CargoItemBuilder;
import cargo.page.CargoItemUtil;
import cargo.page.CargoListPopup;
import cargo.page.CargoPageView;
import cargo.page.CargoPresenter2;
import cargo.page.FreightTipDialog;
import cargo.page.PayClickListener;
import cargo.page.SupplierTypes;
import cargo.dx.model.EmptyEvent;
import cargo.dx.model.EmptyMarker;
import cargo.dx.model.FlagHolder;
import cargo.dx.model.FreightParams;
import cargo.dx.model.JsonHolder;
import cargo.dx.model.KeyValuePair;
import cargo.dx.model.ModelTagHolder;
import cargo.dx.model.StringHolder;
import cargo.dx.model.TextHolder;
import app.component.callback.CargoActionItem;
import app.cargo.freight.DividerItem;
import app.component.callback.TagProvider;
import app.component.callback.TransparentDividerItem;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.prefetch.PrefetchManager;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.util2.CollectionUtils;
import app.core.biz.api.cart.CartApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import lst.wireless.alibaba.com.cart.OfferCheckStatusUpdateEvent;
import lst.wireless.alibaba.com.cart.OfferIdCount;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Most state lives in public fields that the event handlers read and write; items is read on the
 * computation thread in buildCheckModel and buildInvalidGroupModel and rewritten on the main
 * thread after responses.
 */
public class NewCargoPresenter implements CargoPresenter2 {

    /**
     * Action strings handed to requestCargoAction: QUERY is used by setFilter, CHECK by
     * checkCartsRequest, DELETE by removeCartsRequest and UPDATE by subscribeQuantityChange.
     */
    public enum CargoActionEnum {
        QUERY("QUERY"),
        CHECK("CHECK"),
        DELETE("DELETE"),
        UPDATE("UPDATE");

        public final String action;

        CargoActionEnum(String action) {
            this.action = action;
        }
    }

    /**
     * Cart type string sent with every cart request; it also selects which CargoStateWrapper
     * instance holds the checked ids.
     */
    public enum CargoWayTypeEnum {
        COUNTYCAEGO("LST_COUNTY_CART"),
        PURCHASECARGO("CART"),
        RECOMMANDCARGO("RECOMMENDATION_CART");

        public final String cargoWay;

        CargoWayTypeEnum(String cargoWay) {
            this.cargoWay = cargoWay;
        }

        /**
         * Returns the same string as the cargoWay field; callers below use either one.
         */
        public String getType() {
            return cargoWay;
        }
    }

    public Context context;
    /**
     * Switches getCargoWayType between the county cart and the purchase cart, and with it the
     * request type and the CargoStateWrapper instance in use.
     */
    public boolean countyCargo = false;
    /**
     * Event-bus handlers; null means none are registered. initSubscriptions creates and fills it,
     * onResume cancels it and sets it back to null.
     */
    public CompositeSubscription subscriptions;
    /**
     * Network calls made by removeCarts, uncheckCarts and checkInvalidCarts; cancelled in destroy.
     */
    public CompositeSubscription requestSubscriptions;
    /**
     * Holds the preset-summary query from refresh; replaced with a new group before reuse, because
     * an unsubscribed CompositeSubscription at once cancels anything added later.
     */
    public CompositeSubscription purchaseSubscriptions;
    /**
     * Holds the refresh-event listener; subscribeRefreshEvent checks hasSubscriptions so the
     * listener is added only once.
     */
    public CompositeSubscription badgeSubscriptions;

    /**
     * Flat list in display order: for each shop a header, optional activity items, cargo items and
     * dividers, then an optional end item, then the invalid group tagged "-1". findGroupItems
     * relies on each group's items being contiguous.
     */
    public List<AbstractFlexibleItem> items = new LinkedList<>();
    /**
     * Replaced wholesale by resetState, so handlers must read it through the field rather than
     * keep a reference.
     */
    public UiState uiState;
    /**
     * Configured with source and callbacks in setFilter; its success callback feeds loadModel.
     */
    public PollingRequest<CalCargoResponse> cargoRequest = new PollingRequest<>(); // 查询购物车
    /**
     * Copied from model.checkedSummary in applyModel and set to null when the model has no checked
     * summary; settle and getSettleCartIds read it.
     */
    public JSONArray settleScenes; // checked settle scene
    /**
     * Holds a "model" object whose keys are offer ids of invalid items and whose values are "true"
     * or "false"; filled by removeCarts or mergeModelJson and pushed onto the items by
     * applyModelJson.
     */
    public JSONObject modelJson;
    /**
     * Set by subscribeModeSwitch and copied into every new CargoItem's status by addCargoItems;
     * notifyItemsChanged passes it to applyGroupCheck.
     */
    public int cartMode = 2; // 1 编辑模式, 2 普通模式

    public CargoPageView view;
    /**
     * Main-thread handler used only for the progress dialog; removeCallbacksAndMessages(null) on
     * it drops every pending post at once.
     */
    public Handler mainHandler;
    /**
     * Its Looper is the scheduler for requestCargoAction and deleteInvalidCarts, so those requests
     * run one after another on this single thread.
     */
    public HandlerThread networkThread;
    /**
     * Taken from the last applied model; when set, onPause shows the free-shipping dialog instead
     * of going straight to settlement.
     */
    public Model.FreeShipingTip freeShippingTip;

    /**
     * subscriptions stays null here; handlers are registered later by attachView or setFilter. The
     * network thread is started now so its Looper exists before the first request is scheduled on
     * it.
     */
    public NewCargoPresenter(Context context) {
        this.purchaseSubscriptions = new CompositeSubscription();
        this.requestSubscriptions = new CompositeSubscription();
        this.badgeSubscriptions = new CompositeSubscription();
        this.uiState = new UiState();
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.context = context;
        this.networkThread = new HandlerThread("cargoNetworkRequestThread"); // 单独的线程采用串行队列
        this.networkThread.start();
    }

    @Override
    public void attachView(CargoPageView view) {
        // The view is stored before initSubscriptions because subscribeScrollToItem and
        // subscribeSettle subscribe on EventBus2.getInstance(view), the bus bound to this view.
        this.view = view;
        initSubscriptions();
    }

    @Override
    public void start2() {
        // Only marks the page as loaded; loading itself is started by setFilter.
        uiState.loaded = true;
    }

    @Override
    public void destroy() {
        // onResume is reused to cancel every event handler and null out subscriptions; then
        // pending progress posts are dropped and the network thread's Looper stops.
        if (items != null) {
            items.clear();
        }
        onResume();
        EventBus2.unregister(view);
        view = null;

        mainHandler.removeCallbacksAndMessages(null);
        if (networkThread != null) {
            networkThread.quit();
        }

        badgeSubscriptions.unsubscribe();
        requestSubscriptions.unsubscribe();
    }

    public void setCountyCargo(boolean countyCargo) {
        this.countyCargo = countyCargo;
    }

    /**
     * County cart when countyCargo is set, purchase cart otherwise.
     */
    public CargoWayTypeEnum getCargoWayType() {
        return countyCargo ? CargoWayTypeEnum.COUNTYCAEGO : CargoWayTypeEnum.PURCHASECARGO;
    }

    /**
     * True when any settle-scene entry that is a JSONObject has a settleType other than "common";
     * non-object entries are skipped. Example: [{settleType:"common"}, {settleType:"X"}] gives
     * true, [{settleType:"common"}] gives false, and null or empty gives false.
     */
    public final boolean hasSeparateSettle() {
        if (settleScenes == null || settleScenes.size() == 0) {
            return false;
        }

        for (int i = 0; i < settleScenes.size(); i++) {
            if (!(settleScenes.get(i) instanceof JSONObject)) {
                continue;
            }
            JSONObject settleScene = (JSONObject) settleScenes.get(i);
            if (!TextUtils.equals(settleScene.getString("settleType"), "common")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Opens the free-shipping dialog for the given tip on the current view.
     */
    public final void showFreeShippingTip(Model.FreeShipingTip freeShippingTip){
        FreightTipDialog dialog = new FreightTipDialog();
        dialog.showFreightTipDialog(context,freeShippingTip,view);
    }

    @Override
    public void setFilter(boolean reset, boolean refreshItems, boolean showProgress, boolean forceRefresh) {
        subscribeRefreshEvent();
        if (!app.service3.ServiceManager.getOrCreate(UserManager.class).isLogin()) { // 未登录, 直接返回
            return;
        }

        // Re-registers handlers in case onResume cancelled them; it does nothing when they are
        // still registered.
        initSubscriptions();

        // reset asks the polling request to start over before the new source is set.
        if (reset) {
            cargoRequest.reset();
        }
        if (showProgress && view != null) {
            view.startProgressDialog("");
        }

        // The source is a QUERY with no action data, so the server returns the current cart
        // unchanged.
        cargoRequest.setSource(requestCargoAction(getCargoWayType().getType(), CargoActionEnum.QUERY.action, null));

        cargoRequest.setOnSuccess(new Action1<CalCargoResponse>() {
            @Override
            public void call(CalCargoResponse response) {
                // Every successful poll rebuilds and renders the whole list through loadModel.
                loadModel(response.model, forceRefresh);
            }
        });

        cargoRequest.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TLog.loge("Category.CARGO", "加载失败", throwable);

                if (view != null) {
                    showLoadError(throwable);
                }
            }
        });

        // On timeout a reload prompt replaces the page only when nothing has been shown yet; with
        // items on screen only the pull-to-refresh spinner stops.
        cargoRequest.setOnTimeout(new Action1<String>() {
            @Override
            public void call(String s) {
                if (view != null) {
                    // 超时且无数据时显示重新加载
                    if (ViewUtils2.isEmpty(items)) {
                        MtopError.ErrorInfo errorInfo = MtopError.fromCode("FAIL_SYS_SERVICE_TIMEOUT");
                        if (errorInfo != null) {
                            view.showNetResult(errorInfo.message, errorInfo.imageRes);
                        }
                        view.clickToReload("FAIL_SYS_SERVICE_TIMEOUT");
                    }
                    view.stopRefresh();
                }
            }
        });

        cargoRequest.load(true);
    }

    /**
     * Rebuilds items from a fresh query. Checked ids are cleared first because addCargoItems adds
     * back each item whose hasError flag is set, so afterwards the wrapper holds exactly the
     * server's checked set.
     */
    public void loadModel(Model model, boolean forceRefresh) {
        clearCartIdState();

        // 创建数据
        List<AbstractFlexibleItem> newItems = buildItems(model, false);

        // buildItems above looks up old items in the current list to reuse them, so the list may
        // only be cleared after it returns.
        items.clear();
        items.addAll(newItems);
        // This list now holds the ids re-added by addCargoItems during buildItems.
        List<String> checkedCartIds = CargoStateWrapper.getInstance(getCargoWayType()).getCheckedCartIds();
        // Outside edit mode, checked ids are published as a FreightParams event so
        // CheckRequestHandler recomputes check state and the summary from them.
        if (!checkedCartIds.isEmpty() && uiState.mode != 1) {
            // 加载时通过选中状态计算选中项
            EventBus2.globalPublishSubject(FreightParams.class)
                    .onNext(new FreightParams(checkedCartIds, uiState.mode, true, true));
            // When the "close_cargo_query_refresh" switch is "true", rendering is left to the
            // check handler's result instead of being done here as well.
            if (!TextUtils.equals("true", OnlineSwitch.get("close_cargo_query_refresh").getValue())) {
                renderModel(model);
            }
        } else { // 根据返回的 model 状态设置
            // With nothing checked, or in edit mode, group check boxes are derived from the items
            // as built and the model is rendered directly.
            CargoItemUtil.applyGroupCheck(newItems, uiState.mode, uiState);
            renderModel(model);
        }


        // Invalid items still waiting for an arrival reminder: with no modelJson yet they are sent
        // to removeCarts under "COLLECTED", whose response supplies modelJson; otherwise the
        // stored modelJson is reapplied to the rebuilt items.
        List<String> cartIds = collectReminderCartIds();
        if (modelJson == null && !CollectionUtils.isEmptyCollection(cartIds)) {
            removeCarts(cartIds, "COLLECTED");
        } else if (modelJson != null) {
            applyModelJson(modelJson);
        }
    }

    /**
     * Empties both the checked and unchecked id sets of the current cart type.
     */
    public final void clearCartIdState() {
        CargoStateWrapper.getInstance(getCargoWayType()).clearCheckedCartIds();
        CargoStateWrapper.getInstance(getCargoWayType()).clearUnCheckedCartIds();
    }

    @Override
    public void refresh() {
        // Only the purchase cart fetches the preset summary; the query runs on the io scheduler
        // and the result is shown on the main thread.
        if(getCargoWayType() == CargoWayTypeEnum.PURCHASECARGO) {
            // 拉取补货申请汇总数据
            if(purchaseSubscriptions.hasSubscriptions()) {
                // A previous summary query still registered is cancelled, and a new group replaces
                // the dead one so the next add is not cancelled immediately.
                purchaseSubscriptions.unsubscribe();
                purchaseSubscriptions = new CompositeSubscription();
            }
            purchaseSubscriptions.add(NetService.getInstance().create(PurchaseRequest.class).summaryQuery()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<PresetRecordSummary>(){
                        @Override
                        public void onNext(PresetRecordSummary presetRecordSummary) {
                            view.showPreset(presetRecordSummary);
                        }
                    }));
        }
    }

    /**
     * Called after each successful delete; it has no body here.
     */
    public void onReset() {

    }

    @Override
    public void onPause() {
        // With the "goSettleNeedCheckCargoWayType" switch on, the free-shipping tip is shown only
        // for the purchase cart and the county cart settles at once; with it off, any stored tip
        // is shown first. Settling means posting EmptyMarker to the view bus, which
        // subscribeSettle turns into settle().
        if ("true".equals(OnlineSwitch.get("goSettleNeedCheckCargoWayType").getValue())) {
            if (getCargoWayType() == CargoWayTypeEnum.PURCHASECARGO && freeShippingTip != null) {
                showFreeShippingTip(freeShippingTip);
            } else {
                EventBus2.getInstance(view).post(EmptyMarker.class, new EmptyMarker());
            }
        } else {
            if (freeShippingTip == null) {
                EventBus2.getInstance(view).post(EmptyMarker.class, new EmptyMarker());
            } else {
                showFreeShippingTip(freeShippingTip);
            }
        }

    }


    /**
     * Sends the ids to deleteCarts under the given cart type; a response with a "model" object
     * becomes modelJson and is applied at once, and one without it is ignored.
     */
    public final void removeCarts(List<String> cartIds, String cargoType) {
        requestSubscriptions.add(NetService.getInstance().create(CartApi.class).deleteCarts(JSON.toJSONString(cartIds), cargoType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject modelJson) {
                        if(modelJson.getJSONObject("model") != null) {
                            NewCargoPresenter.this.modelJson = modelJson;
                            applyModelJson(modelJson);
                        }
                    }
                }));
    }

    /**
     * After setCartsChecked succeeds, each id is recorded as "false" in modelJson locally (the
     * response body is not read) and the result is reapplied to the items.
     */
    public final void uncheckCarts(final List<String> cartIds, String cargoType) {
        requestSubscriptions.add(NetService.getInstance().create(CartApi.class).setCartsChecked(JSON.toJSONString(cartIds), cargoType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject modelJson) {
                        JSONObject addJson = new JSONObject();
                        for (String cartId : cartIds) {
                            addJson.put(cartId, "false");
                        }
                        mergeModelJson(addJson);
                        applyModelJson(NewCargoPresenter.this.modelJson);
                    }
                }));
    }

    /**
     * Like uncheckCarts, but calls markCarts with "CART_INVALID" and records each id as "true".
     */
    public final void checkInvalidCarts(final List<String> cartIds, String cargoType) {
        requestSubscriptions.add(NetService.getInstance().create(CartApi.class).markCarts(JSON.toJSONString(cartIds),
                cargoType, "CART_INVALID")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject modelJson) {
                        JSONObject addJson = new JSONObject();
                        for (String cartId : cartIds) {
                            addJson.put(cartId, "true");
                        }
                        mergeModelJson(addJson);
                        applyModelJson(NewCargoPresenter.this.modelJson);
                    }
                }));
    }
    /**
     * With no modelJson, the given object becomes its "model". Otherwise each key is copied as a
     * string into the existing "model", overwriting duplicates; if modelJson has no "model" entry
     * nothing is merged. Example: {"model":{"11":"false"}} merged with {"11":"true","12":"true"}
     * gives {"model":{"11":"true","12":"true"}}.
     */
    public final void mergeModelJson(JSONObject jsonObject) {
        if (this.modelJson == null) {
            this.modelJson = new JSONObject();
            this.modelJson.put("model", jsonObject);
        } else {
            if (this.modelJson.get("model") != null) {
                for (String key : jsonObject.keySet()) {
                    this.modelJson.getJSONObject("model").put(key, jsonObject.getString(key));
                }

            }
        }
    }

    @Override
    public void onResume() {
        // Cancels every event handler and sets the field to null, so the next initSubscriptions
        // call registers them all again.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
            TLog.loge("Category", "CARGO", "subscription is unsubed");
        }
    }


    /**
     * Returns the cart ids for one settle choice. Without a choice or without scenes, all checked
     * ids. For a non-common scene, that scene's "cartIds". For the common scene, the checked ids
     * minus every id listed by non-common scenes. Example: checked [a,b,c] and scenes [{common},
     * {X, cartIds [c]}] give [a,b] for the common choice.
     */
    public List<String> getSettleCartIds(JSONObject cartIdsInfo) {
        if (cartIdsInfo == null || settleScenes == null || settleScenes.isEmpty()) {
            return CargoStateWrapper.getInstance(getCargoWayType()).getCheckedCartIds();
        }

        if (!TextUtils.equals(cartIdsInfo.getString("settleType"), "common")) {
            // Serializing and parsing again turns whatever the "cartIds" value holds into a
            // List<String>.
            return JSON.parseArray(JSON.toJSONString(cartIdsInfo.get("cartIds")), String.class);
        } else {
            List<String> checkedCartIdList = CargoStateWrapper.getInstance(getCargoWayType()).getCheckedCartIds();
            for (int i = 0; i < settleScenes.size(); i++) {
                JSONObject settleObject = settleScenes.getJSONObject(i);
                if (TextUtils.equals(settleObject.getString("settleType"), "common")) {
                    continue;
                }
                List<String> cartIdList = JSON.parseArray(JSON.toJSONString(settleObject.get("cartIds")), String.class);
                checkedCartIdList.removeAll(cartIdList);
            }
            return checkedCartIdList;
        }
    }

    /**
     * Does nothing without a view. Items are shown before applyModel so the bottom bar's error
     * item refers to items already on screen. An empty list in edit mode publishes
     * FlagHolder(false), which subscribeModeSwitch handles by going back to normal mode.
     */
    public final void renderModel(Model model) {
        if (view == null) {
            return;
        }

        view.showCargoComponent(model.extend);
        view.showAllCargo(items);
        notifyItemsChanged();
        applyModel(model);
        view.stopProgressDialog();
        view.stopRefresh();

        if (ViewUtils2.isEmpty(items) && uiState.mode == 1) {
            EventBus2.globalPublishSubject(FlagHolder.class).onNext(new FlagHolder(false));
        }
    }

    /**
     * Copies the summary into uiState, posts a badge map on the "cargo_badge" bus for
     * subscribeBadge, recomputes the bottom tip, chooses the global tip and renders. A null model
     * leaves everything unchanged.
     */
    public final void applyModel(Model model) {
        if (model == null) {
            return;
        }
        freeShippingTip = model.freeShippingTip;
        // Values are kept as the server strings; only count and kindCount are parsed to int for
        // uiState.
        Map<String, String> summaryMap = new HashMap<>();
        if (model.checkedSummary != null) {
            summaryMap.put("count", model.checkedSummary.quantity);
            summaryMap.put("amount", model.checkedSummary.price);
            settleScenes = model.checkedSummary.settleScenes;
            this.uiState.count = ViewUtils2.parseIntOrZero(model.checkedSummary.quantity);
            this.uiState.priceTip = model.checkedSummary.priceTip;
            this.uiState.priceText = model.checkedSummary.price;
        } else {
            settleScenes = null;
        }

        // Always present in the badge map, even when the model has no summaries.
        summaryMap.put("isCargoCountry", String.valueOf(countyCargo));
        if (model.allSummary != null) {
            summaryMap.put("kinds", model.allSummary.kind);
            this.uiState.kindCount = ViewUtils2.parseIntOrZero(model.allSummary.kind);
        }

        EventBus2.getInstance("cargo_badge").post2(Map.class, summaryMap);
        uiState.model = model;

        if (model.header != null) {
            uiState.headerTip = model.header.headerTip;
        } else {
            uiState.headerTip = null;
        }
        // Must run before the error branch below, because the quantity-limit error overwrites the
        // errorMessage that updateOrderTip sets.
        updateOrderTip();

        // Global tip precedence: a model error with a message, then a header tip with a non-empty
        // message, else none. The supplier quantity-limit code goes to the bottom bar's
        // errorMessage instead of the global tip.
        if (model.error != null && model.error.message != null) {
            uiState.globalTipType = model.error.type;
            if ("PURCASE_SUPPLIER_QUANTITY_OVER_THE_LIMIT".equals(model.error.code)) {
                uiState.globalTip = null;
                uiState.errorMessage = model.error.message;
            } else {
                uiState.globalTip = model.error.message;
                uiState.tipIsTip = "TIP".equals(model.error.type);
            }
        } else if (uiState.headerTip != null && !TextUtils.isEmpty(uiState.headerTip.message)) {
            uiState.globalTip = uiState.headerTip.message;
            uiState.tipIsTip = "TIP".equals(uiState.headerTip.type);
            uiState.globalTipType = uiState.headerTip.type;

            // The two capacity scenes are only tracked; the tip text itself comes from the header.
            if ("CARGO_CAPACITY_NEAR_FULL".equals(uiState.headerTip.scene)) {
                CartTrack.trackVolumnFull01();
            } else if ("CARGO_CAPACITY_IS_FULL".equals(uiState.headerTip.scene)) {
                CartTrack.trackVolumnFull02();
            }
        } else {
            uiState.globalTip = null;
        }
        uiState.render(view);
    }

    /**
     * Broadcasts every CargoItem's offer id and defaultQuantity on the default bus; each offer's
     * checked flag is copied from hasError. Called after each CHECK response.
     */
    public final void publishCheckStatus() {
        OfferCheckStatusUpdateEvent event = new OfferCheckStatusUpdateEvent();
        event.checked = true;
        event.offers = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(items)) {
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    OfferIdCount offer = new OfferIdCount();
                    CargoItem cargoItem = (CargoItem) item;
                    offer.quantity = cargoItem.defaultQuantity;
                    offer.checked = cargoItem.hasError;
                    offer.offerId = String.valueOf(cargoItem.offerId);
                    event.offers.add(offer);
                }
            }
        }
        EventBus2.getDefault().post(OfferCheckStatusUpdateEvent.class, event);
    }

    // 底部提示文案
    public final void updateOrderTip() {
        // Sums defaultQuantity over all CargoItems and keeps the first blocking reason found in
        // list order, together with its item for the view to point at. Example: item A quantity 2
        // fine and item B quantity 3 with hasError and errorText "X" give quantity 5, tip "X" and
        // errorItem B, unless B's extraInfo changes the text below.
        String tip = null;
        int quantity = 0;
        AbstractFlexibleItem errorItem = null;
        if (items != null) {
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    quantity += cargoItem.defaultQuantity;
                    // An item's own error is tried before its unavailable text, so an item with
                    // both reports the error; highlighted items never report their error.
                    boolean showError = cargoItem.hasError && cargoItem.errorText != null && !cargoItem.highlighted;
                    if (tip == null && showError) {
                        tip = cargoItem.errorText;
                        errorItem = item;
                    }
                    boolean unavailable = cargoItem.unavailable && cargoItem.unavailableText != null;
                    if (tip == null && unavailable) {
                        tip = cargoItem.unavailableText;
                        errorItem = item;
                    }
                }
                // A group header with hashSalt 3 contributes its title, but only when
                // secondaryText is one of the two listed codes; any other header reason is
                // replaced by the generic message.
                if (tip == null && item instanceof CargoGroupHeaderItem) {
                    CargoGroupHeaderItem header = (CargoGroupHeaderItem) item;
                    if (header.hashSalt == 3) {
                        CharSequence title = header.title;
                        if(title != null) {
                            tip = title.toString();
                            if(!"PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(header.secondaryText)
                                    && !"PURCASE_ONE_SUPPLIER_ORDER_QUANTITY_OVER_THE_LIMIT".equals(header.secondaryText)) {
                                tip = "部分商品未符合下单要求，无法下单!";
                            }
                            errorItem = item;
                        }
                    }
                }
            }
        }
        // For a cargo item the same two codes are read from extraInfo; any other reason becomes
        // the generic message.
        if (errorItem instanceof CargoItem){
            CargoItem cargoItem = (CargoItem) errorItem;
            if(!"PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(cargoItem.extraInfo)
                    && !"PURCASE_ONE_SUPPLIER_ORDER_QUANTITY_OVER_THE_LIMIT".equals(cargoItem.extraInfo)) {
                tip = "部分商品未符合下单要求，无法下单!";
            }
        }
        // A non-null errorMessage disables the settle action in UiState.render.
        uiState.errorItem = errorItem;
        uiState.errorMessage = tip;
        uiState.quantity = quantity;

    }

    public final void notifyItemsChanged() {
        // Group check boxes use cartMode, the mode set by the last mode-switch event.
        CargoItemUtil.applyGroupCheck(items, cartMode, uiState);
        if (view != null) {
            view.itemChanged();
        }
    }

    public final void subscribeCouponApply() {
        // Listens for JsonHolder on the default bus; applies the coupon for the "CART" scene with
        // the payload's uuid, then reruns a reset query with progress shown. A failed apply shows
        // the load error.
        subscriptions.add(EventBus2.getDefault().subscribe3(JsonHolder.class, new DefaultErrorSubscriber<JsonHolder>() {
            @Override
            public void onNext(JsonHolder jsonHolder) {
                if (jsonHolder == null || !isApplicable(jsonHolder)) {
                    return;
                }
                NetService.getInstance().create(ApplyCoupon.class).applyCoupon("CART",
                        jsonHolder.json.getString("uuid"))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject jsonObject) {
                                // 刷新
                                setFilter(true, true, true, true);
                            }


                            @Override
                            public void onError(Throwable e) {
                                showLoadError(e);
                            }
                        });
            }

            public final boolean isApplicable(JsonHolder jsonHolder) {
                JSONObject jsonObject = jsonHolder.json;
                if (jsonObject == null) {
                    return false;
                }
                // Only a payload with canApply "true" and status "1" is applied; a null payload or
                // JSON is ignored.
                return TextUtils.equals(String.valueOf(jsonObject.getString("canApply")), "true")
                        && TextUtils.equals(jsonHolder.json.getString("status"), "1");
            }
        }));
    }


    public final void subscribeQuantityChange() {
        // Only the last CargoChangedEvent in each 300 ms quiet period is handled, whichever item
        // it belongs to. The UPDATE carries the check state of every item plus the changed item as
        // checked with its new quantity.
        Subscription changeSub = EventBus2.globalPublishSubject(CargoNumPickerHandler.CargoChangedEvent.class)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CargoNumPickerHandler.CargoChangedEvent>() {
                    @Override
                    public void call(final CargoNumPickerHandler.CargoChangedEvent changedEvent) {
                        final CargoItem item = changedEvent.item;

                        CargoActionData updateData = new CargoActionData();
                        updateData.updateItems = CargoStateWrapper.getInstance(getCargoWayType()).getAllCheckActionData();
                        updateData.updateItems.add(new CargoActionData.CheckItemData(item.itemKey, true, String.valueOf(item.getQuantity())));
                        requestCargoAction(getCargoWayType().getType(), CargoActionEnum.UPDATE.action, updateData)
                                .subscribe(new Action1<CalCargoResponse>() {
                                    @Override
                                    public void call(CalCargoResponse response) {
                                        // On success the item joins the checked set, pending
                                        // unchecks are cleared, and the response model goes to
                                        // subscribeUpdate as a ModelTagHolder keyed by the item.
                                        CargoStateWrapper.getInstance(getCargoWayType()).addCartId(item.itemKey);
                                        CargoStateWrapper.getInstance(getCargoWayType()).clearUnCheckedCartIds();

                                        item.hasError = true;
                                        ModelTagHolder tagHolder = new ModelTagHolder(response.model, item.itemKey);
                                        EventBus2.globalPublishSubject(ModelTagHolder.class).onNext(tagHolder);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        TLog.loge("Category.CARGO", "操作更新", throwable);
                                        // 还原数量
                                        item.setQuantity(item.defaultQuantity);
                                        // After reverting the quantity, a StringHolder triggers
                                        // subscribeItemChanged to redraw the list.
                                        EventBus2.globalPublishSubject(StringHolder.class).onNext(new StringHolder(item.itemKey));
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    // Errors from the event stream itself are ignored.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        subscriptions.add(changeSub);
    }

    public final void subscribeCheckRequest() {
        // FreightParams events come from checkbox taps and from loadModel.
        Subscription subscription = EventBus2.globalPublishSubject(FreightParams.class)
                .subscribe(new CheckRequestHandler());
        subscriptions.add(subscription);
    }


    /**
     * Handles one FreightParams event: on the computation thread it finds the targeted items, then
     * either applies an edit-mode selection locally or sends a CHECK request, and applies the
     * result on the main thread.
     */
    public class CheckRequestHandler implements Action1<FreightParams> {

        @Override
        public void call(final FreightParams params) {
            // 计算线程获取结果(包括网络), 主线程最后应用结果
            Observable.just(params)
                    .observeOn(Schedulers.computation())
                    .map(new Func1<FreightParams, CheckItemModel>() {
                        @Override
                        public CheckItemModel call(FreightParams params) {
                            return buildCheckModel(params);
                        }
                    })
                    .flatMap(new Func1<CheckItemModel, Observable<CheckItemModel>>() {
                        @Override
                        public Observable<CheckItemModel> call(CheckItemModel model) {
                            List<AbstractFlexibleItem> itemsToCheck = model.itemsToCheck;
                            // No matching items: the stream completes without emitting, so nothing
                            // on screen changes.
                            if (itemsToCheck == null) {
                                return Observable.empty();
                            }
                            int mode = model.mode;
                            if (mode == 1) { // 编辑仅勾选
                                // Edit-mode selection never reaches the server and leaves model
                                // null, which applyCheckResult treats as a local redraw.
                                CargoItemUtil.applyCheckState(itemsToCheck, mode, model.tobe, items, uiState);
                                return Observable.just(model);
                            }

                            // buildCheckData updates the wrapper and the items optimistically
                            // before the request is sent.
                            CargoActionData actionData = buildCheckData(model, params);
                            return checkCartsRequest(model, actionData);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CheckItemModel>() {
                        @Override
                        public void call(CheckItemModel mergedModel) {
                            if (view != null) {
                                applyCheckResult(mergedModel);
                            }
                            TLog.loge("Category.", "CARGO", "update checked views");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            TLog.loge("Category.CARGO", "勾选失败", throwable);
                            if (view != null) {
                                onCheckFailed(throwable);
                            }
                            TLog.loge("Category", "CARGO", "update failed checked views");
                        }
                    });
        }
    }

    public final void applyCheckResult(CheckItemModel mergedModel) {
        // model is null for edit-mode selections: only the select-all box and the list are
        // redrawn.
        if (mergedModel.model == null) {
            uiState.updateCheckAll(view);
            view.showAllCargo(items);
            view.itemChanged();
            view.stopProgressDialog();
        } else if (mergedModel.refreshAlongWithCheck) {
            onItemChecked(mergedModel.model);
        } else {
            applyModel(mergedModel.model);
            view.itemChanged();
            view.stopProgressDialog();
        }
    }

    /**
     * A NetError supplies its retMsg as detail; any other error shows only the title.
     */
    public final void onCheckFailed(Throwable throwable) {
        String msg = null;
        if (throwable instanceof NetError) {
            msg = ((NetError) throwable).retMsg;
        }

        view.itemChanged();
        view.showNetErrorToast("勾选不成功", msg);
    }

    public final void onItemChecked(Model model) {
        TLog.logd("Category", "CARGO", "check item after refresh");
        renderModel(model);
        TLog.logd("Category", "CARGO", "checked item after refresh");
    }

    @NonNull
    public final CheckItemModel buildCheckModel(FreightParams params) {
        final CheckItemModel checkItemModel = new CheckItemModel();

        List<AbstractFlexibleItem> itemsToCheck = null;
        boolean isSelectAll = "all".equals(params.title);
        if (isSelectAll) { // 全选
            itemsToCheck = items;
        } else if (params.items != null) {
            itemsToCheck = filterItemsByCartIds(items, params.items);
        } else if (params.title != null) {
            itemsToCheck = findGroupItems(params.title);
        } else if (params.timestamp > 0) {
            itemsToCheck = findActivityItems(params.timestamp);
        }
        if (itemsToCheck == null || itemsToCheck.isEmpty()) {
            return checkItemModel;
        }
        // queryToUncheck is set only outside edit mode when unchecking all items or a whole group.
        // Example: title "all", count 2, free false gives queryToUncheck true, tobe false, mode 2.
        if (params.count != 1 && !params.free) {
            checkItemModel.queryToUncheck = isSelectAll || (params.title != null && params.items == null);
        }
        checkItemModel.itemsToCheck = itemsToCheck;
        checkItemModel.tobe = params.free;
        checkItemModel.mode = params.count;
        checkItemModel.refreshAlongWithCheck = params.enabled;
        TLog.loge("Category", "CARGO", "get all checked item");
        return checkItemModel;
    }

    @NonNull
    public final CargoActionData buildCheckData(final CheckItemModel checkItemModel, final FreightParams params) {
        final List<String> checkedCartIds = new ArrayList<>(CargoStateWrapper.getInstance(getCargoWayType()).getCheckedCartIds());
        final List<String> uncheckedCartIds = new ArrayList<>(CargoStateWrapper.getInstance(getCargoWayType()).getUnCheckedCartIds());
        final List<AbstractFlexibleItem> itemsToCheck = checkItemModel.itemsToCheck;
        for (AbstractFlexibleItem item : itemsToCheck) {
            if (!(item instanceof CargoItem)) {
                continue;
            }
            if (checkItemModel.tobe) {
                CargoItem cargoItem = (CargoItem) item;
                // The contains check keeps each id at most once in the checked list.
                if (!checkedCartIds.contains(cargoItem.itemKey)) {
                    checkedCartIds.add(cargoItem.itemKey);
                }
            } else {
                CargoItem cargoItem = (CargoItem) item;
                checkedCartIds.remove(cargoItem.itemKey);
                if (!uncheckedCartIds.contains(cargoItem.itemKey)) {
                    uncheckedCartIds.add(cargoItem.itemKey);
                }
            }
        }

        CargoStateWrapper.getInstance(getCargoWayType()).setCheckedCartIds(checkedCartIds);
        CargoStateWrapper.getInstance(getCargoWayType()).setUnCheckedCartIds(uncheckedCartIds);
        CargoItemUtil.applyCheckState(itemsToCheck, checkItemModel.mode, checkItemModel.tobe, items, uiState);
        // This runs on the computation thread, so the early redraw is scheduled on the main
        // thread; it is skipped when a full render will follow anyway.
        Action0 action0 = new Action0() {
            @Override
            public void call() { // 预更新
                if (view != null && !params.enabled) {
                    view.itemChanged();
                }
                TLog.loge("Category", "CARGO", "pre checked");
            }
        };
        AndroidSchedulers.mainThread().createWorker().schedule(action0);

        CargoActionData data = new CargoActionData();
        // The request carries the check state of every item, not only the changed ones.
        data.updateItems = CargoStateWrapper.getInstance(getCargoWayType()).getAllCheckActionData();
        return data;
    }

    public final Observable<CheckItemModel> checkCartsRequest(final CheckItemModel checkItemModel, CargoActionData actionData) {
        // After the CHECK response, pending unchecks are cleared and items are rebuilt with
        // freshest true; the returned list is not assigned, so items keeps its objects, and the
        // intended check state is applied to them again before the model is stored.
        return requestCargoAction(getCargoWayType().cargoWay, CargoActionEnum.CHECK.action, actionData)
                .concatMap(new Func1<CalCargoResponse, Observable<? extends CheckItemModel>>() {
                    @Override
                    public Observable<? extends CheckItemModel> call(CalCargoResponse response) {
                        CargoStateWrapper.getInstance(getCargoWayType()).clearUnCheckedCartIds();
                        buildItemsFromModel(response.model);
                        CargoItemUtil.applyCheckState(checkItemModel.itemsToCheck, checkItemModel.mode, checkItemModel.tobe, items, uiState);
                        checkItemModel.model = response.model;
                        TLog.loge("Category", "CARGO", "merge checked");
                        publishCheckStatus();
                        return Observable.just(checkItemModel);
                    }
                });
    }

    /**
     * Returns null for an empty source list, otherwise the CargoItems whose itemKey is in cartIds,
     * in list order.
     */
    public final List<AbstractFlexibleItem> filterItemsByCartIds(List<AbstractFlexibleItem> items, List<String> cartIds) {
        List<AbstractFlexibleItem> filter = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoItem) {
                CargoItem cargoItem = (CargoItem) item;
                if (cartIds.contains(cargoItem.itemKey)) {
                    filter.add(cargoItem);
                }
            }
        }
        return filter;
    }

    /**
     * Collects the contiguous run of TagProvider items tagged groupId, stopping at the first
     * TagProvider with another tag after a match; items without TagProvider neither join nor end
     * the run. Example: tags A, A, B, A searched for A give the first two. groupId must not be
     * null.
     */
    public final List<AbstractFlexibleItem> findGroupItems(String groupId) {
        boolean assigned = false;
        List<AbstractFlexibleItem> groupItems = new ArrayList<>();
        for (AbstractFlexibleItem item : items) {
            if (item instanceof TagProvider) { // 分组 ID
                if (groupId.equals(((TagProvider) item).getTag())) {
                    assigned = true;
                    groupItems.add(item);
                } else if (assigned) { // 已越过该组的连续元素
                    break;
                }
            }
        }
        return groupItems;
    }

    /**
     * Returns the activity item with this id plus every CargoItem whose hashShift equals it;
     * addCargoItems sets hashShift to the activity id, or -1 without an activity.
     */
    public final List<AbstractFlexibleItem> findActivityItems(long activityId) {
        List<AbstractFlexibleItem> activityItems = new ArrayList<>();
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoGroupActivityItem) {
                if (((CargoGroupActivityItem) item).activityId == activityId) {
                    activityItems.add(item);
                }
                continue;
            }
            if (item instanceof CargoItem && ((CargoItem) item).hashShift == activityId) {
                activityItems.add(item);
            }
        }
        return activityItems;
    }

    /**
     * First CargoItem whose itemKey equals cartId; null for an empty list or no match.
     */
    public CargoItem findCargoItem(List<AbstractFlexibleItem> items, String cartId) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoItem) {
                CargoItem cargoItem = (CargoItem) item;
                if (cargoItem.itemKey.equals(cartId)) {
                    return cargoItem;
                }
            }
        }
        return null;
    }

    public final void subscribeRemoveInvalid() {
        // On EmptyEvent, collects invalid items' cart ids on the computation thread; with none,
        // the model passes through with removeItems null and handleRemoveInvalidResult shows a
        // toast instead of reloading. Otherwise progress is shown, deleteInvalidCarts runs, and a
        // reset query without progress follows.
        Subscription subscription = EventBus2.globalPublishSubject(EmptyEvent.class)
                .observeOn(Schedulers.computation())
                .map(new Func1<EmptyEvent, RemoveInvalidGroupModel>() {
                    @Override
                    public RemoveInvalidGroupModel call(EmptyEvent emptyEvent) {
                        return buildInvalidGroupModel();
                    }
                })
                .flatMap(new Func1<RemoveInvalidGroupModel, Observable<RemoveInvalidGroupModel>>() {
                    @Override
                    public Observable<NewCargoPresenter.RemoveInvalidGroupModel> call(RemoveInvalidGroupModel invalidGroupModel) {
                        if (ViewUtils2.isEmpty(invalidGroupModel.invalidCartIds)) {
                            return Observable.just(invalidGroupModel);
                        }
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                if (view != null) {
                                    view.startProgressDialog("删除无效货品中");
                                }
                            }
                        });
                        return deleteInvalidCarts(invalidGroupModel);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RemoveInvalidGroupModel>() {
                    @Override
                    public void call(RemoveInvalidGroupModel invalidGroupModel) {
                        if (view == null || handleRemoveInvalidResult(invalidGroupModel)) {
                            return;
                        }

                        setFilter(true, true, false, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.CARGO", "删除失败", throwable);
                        if (view == null) {
                            return;
                        }
                        showRemoveError(throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    @NonNull
    public final RemoveInvalidGroupModel buildInvalidGroupModel() {
        RemoveInvalidGroupModel invalidGroupModel = new RemoveInvalidGroupModel();
        if (ViewUtils2.isEmpty(items)) {
            return invalidGroupModel;
        }
        List<String> removeItemPosition = new ArrayList<>();
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoDxBriefItem) {
                String cartId = ((CargoDxBriefItem) item).key;
                if(cartId != null) {
                    removeItemPosition.add(cartId);
                }
            }
        }
        CartTrack.trackOfferUnableDelete(removeItemPosition);
        invalidGroupModel.invalidCartIds = removeItemPosition;
        return invalidGroupModel;
    }

    public final Observable<RemoveInvalidGroupModel> deleteInvalidCarts(final RemoveInvalidGroupModel invalidGroupModel) {
        // The delete runs on the network thread; on the main thread every CargoDxBriefItem and the
        // CargoActionItem tagged "-1" are then removed from items.
        return NetService.getInstance().create(CalCargoApi.class).deleteInvalidCargo(getCargoWayType().cargoWay,
                JSON.toJSONString(invalidGroupModel.invalidCartIds))
                .subscribeOn(AndroidSchedulers.from(networkThread.getLooper())) // 网络请求所在线程
                .observeOn(AndroidSchedulers.mainThread()) // 状态更新在主线程
                .concatMap(new Func1<JSONObject, Observable<RemoveInvalidGroupModel>>() {
                    @Override
                    public Observable<RemoveInvalidGroupModel> call(JSONObject object) {
                        List<AbstractFlexibleItem> removeItems = new ArrayList<>();
                        // Iterator.remove lets the list shrink during the walk.
                        Iterator<AbstractFlexibleItem> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            AbstractFlexibleItem item = iterator.next();
                            if (item instanceof CargoDxBriefItem) {
                                removeItems.add(item);
                                iterator.remove();
                            }
                            if (item instanceof CargoActionItem && "-1".equals(((CargoActionItem) item).getTag())) {
                                removeItems.add(item);
                                iterator.remove();
                            }
                        }
                        invalidGroupModel.removeItems = removeItems;
                        return Observable.just(invalidGroupModel);
                    }
                });
    }

    /**
     * Returns true when no delete was made (toast shown, caller skips the reload) and false after
     * redrawing the trimmed list, which the caller follows with a reload.
     */
    public final boolean handleRemoveInvalidResult(RemoveInvalidGroupModel invalidGroupModel) {
        if (invalidGroupModel.removeItems == null) {
            view.stopProgressDialog();
            view.showNetErrorToast("没有失效商品");
            return true;
        }

        view.stopProgressDialog();
        view.showAllCargo(items);
        view.itemChanged();
        return false;
    }

    @Pojo
    public static class RemoveInvalidGroupModel {
        public List<String> invalidCartIds;
        public List<AbstractFlexibleItem> removeItems;
    }

    public final void subscribeRemoveRequest() {
        Subscription removeSub = EventBus2.globalPublishSubject(KeyValuePair.class)
                .subscribe(new RemoveRequestHandler());
        subscriptions.add(removeSub);
    }


    /**
     * Carries one delete through RemoveRequestHandler: the ids to delete, the checked ids that
     * remain after them, and the server model returned by DELETE.
     */
    public static class RemoveModel {
        public List<String> removedIds;
        public Model model;
        public List<String> checkedIds;
        public List<AbstractFlexibleItem> removedItems;
    }

    public final void subscribeModeSwitch() {
        // flag true switches to edit mode (1), false to normal (2). The mode is copied into each
        // cargo item, its own header, group headers and activity items, and adjustItemState clears
        // edit selections when returning to normal mode before group checks and the bottom bar are
        // redrawn.
        Subscription subscription = EventBus2.globalPublishSubject(FlagHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FlagHolder>() {
                    @Override
                    public void call(FlagHolder flagHolder) {
                        boolean editable = flagHolder.flag;
                        cartMode = 2;
                        if (editable) {
                            cartMode = 1;
                        }
                        for (AbstractFlexibleItem item : items) {
                            if (item instanceof CargoItem) {
                                ((CargoItem) item).status = cartMode;
                                if (((CargoItem) item).getHeader() != null && ((CargoItem) item).getHeader() instanceof CargoGroupHeaderItem) {
                                    ((CargoGroupHeaderItem) ((CargoItem) item).getHeader()).groupType = cartMode;
                                }
                            }
                            if (item instanceof CargoGroupHeaderItem) {
                                ((CargoGroupHeaderItem) item).groupType = cartMode;
                            }
                            if (item instanceof CargoGroupActivityItem) {
                                ((CargoGroupActivityItem) item).checkMode = cartMode;
                            }
                            adjustItemState(item);
                        }
                        if (view != null) {
                            notifyItemsChanged();
                            uiState.switchMode(view, cartMode);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.CARGO", "模式切换失败", throwable);
                        if (view != null) {
                            view.showNetErrorToast(throwable.getMessage());
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    public final void subscribeScrollToItem() {
        // TextHolder text is a group id matched against header extra; the list scrolls to that
        // header when found.
        subscriptions.add(EventBus2.getInstance(view).subscribe3(TextHolder.class,
                new DefaultErrorSubscriber<TextHolder>() {
                    @Override
                    public void onNext(TextHolder textHolder) {
                        super.onNext(textHolder);
                        if (textHolder != null && !TextUtils.isEmpty(textHolder.text)) {
                            AbstractFlexibleItem item = findGroupHeaderById(textHolder.text);
                            if (item != null) {
                                view.scrollerToItem(item);
                            }
                        }
                    }
                }));
    }

    /**
     * First CargoGroupHeaderItem whose extra equals groupId, or null.
     */
    public final AbstractFlexibleItem findGroupHeaderById(String groupId) {
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoGroupHeaderItem && TextUtils.equals(((CargoGroupHeaderItem) item).extra, groupId)) {
                return item;
            }
        }
        return null;
    }

    public final void subscribeItemChanged() {
        // Any StringHolder triggers a redraw; its content is not read.
        Subscription itemChangedSub = EventBus2.globalPublishSubject(StringHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StringHolder>() {
                    @Override
                    public void call(StringHolder stringHolder) {
                        // 响应状态更新
                        if (view != null) {
                            view.itemChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (view != null) {
                            view.showNetErrorToast("更新状态失败");
                        }
                    }
                });

        subscriptions.add(itemChangedSub);
    }

    /**
     * Looks up an activity item by id in the given list so buildItems can reuse it.
     */
    public final CargoGroupActivityItem findActivityItem(List<AbstractFlexibleItem> items, long activityId) {
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoGroupActivityItem) {
                CargoGroupActivityItem activityItem = (CargoGroupActivityItem) item;
                if (activityItem.activityId == activityId) {
                    return activityItem;
                }
            }
        }
        return null;
    }

    /**
     * Builds the delete set on the computation thread; an empty set skips the request and
     * applyRemove shows a nothing-selected toast, otherwise DELETE runs and the result is rendered
     * on the main thread.
     */
    public class RemoveRequestHandler implements Action1<KeyValuePair> {

        @Override
        public void call(final KeyValuePair keyValuePair) {
            Observable.just(keyValuePair)
                    .observeOn(Schedulers.computation())
                    .map(new Func1<KeyValuePair, RemoveModel>() {
                        @Override
                        public RemoveModel call(KeyValuePair keyValuePair) {
                            return buildRemoveModel(keyValuePair);
                        }
                    })
                    .flatMap(new Func1<RemoveModel, Observable<RemoveModel>>() {
                        @Override
                        public Observable<RemoveModel> call(RemoveModel removeModel) {
                            if (ViewUtils2.isEmpty(removeModel.removedIds)) {
                                return Observable.just(removeModel);
                            }
                            return removeCartsRequest(removeModel);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RemoveModel>() {
                        @Override
                        public void call(RemoveModel removeModel) {
                            TLog.loge("Category", "CARGO", "update view for removing");

                            applyRemove(removeModel);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            TLog.loge("Category", "CARGO", "update view for failed removing");
                            TLog.loge("Category.CARGO", "删除失败", throwable);
                            onRemoveFailed(throwable);
                        }
                    });
        }
    }

    public final void applyRemove(RemoveModel removeModel) {
        if (view == null) {
            return;
        }

        view.stopProgressDialog();
        // removedIds was the input, so an empty list means the user picked nothing.
        if (ViewUtils2.isEmpty(removeModel.removedIds)) {
            view.showNetErrorToast("没有选择货品删除");
            return;
        }

        // Edit-mode select-all is cleared once no CargoItem remains.
        if (uiState.editAllChecked && !CargoItemUtil.containsItemOfClass(items, CargoItem.class)) {
            uiState.editAllChecked = false;
        }
        // items was already replaced in removeCartsRequest, so this renders the server's
        // post-delete list.
        renderModel(removeModel.model);
        view.showNetErrorToast("删除成功");
        onReset();
    }

    public final Observable<RemoveModel> removeCartsRequest(final RemoveModel removeModel) {
        // DELETE carries the check state of every item together with the ids to delete.
        CargoActionData d = new CargoActionData();
        d.updateItems = CargoStateWrapper.getInstance(getCargoWayType()).getAllCheckActionData();
        d.deleteItems = removeModel.removedIds;
        return requestCargoAction(getCargoWayType().cargoWay, CargoActionEnum.DELETE.action, d)
                .to(new Func1<Observable<CalCargoResponse>, Observable<RemoveModel>>() {
                    @Override
                    public Observable<RemoveModel> call(Observable<CalCargoResponse> responseObservable) {
                        return responseObservable.map(new Func1<CalCargoResponse, RemoveModel>() {
                            @Override
                            public RemoveModel call(CalCargoResponse response) {
                                // Items are rebuilt as in loadModel and replace the list, so
                                // deleted items disappear.
                                List<AbstractFlexibleItem> newItems = buildItems(response.model, false);
                                items.clear();
                                items.addAll(newItems);
                                CargoStateWrapper.getInstance(getCargoWayType()).clearUnCheckedCartIds();
                                removeModel.model = response.model;
                                TLog.loge("Category.", "CARGO", "merge model for removing");
                                return removeModel;
                            }
                        });
                    }
                });
    }

    @NonNull
    public final RemoveModel buildRemoveModel(KeyValuePair keyValuePair) {
        String key = keyValuePair.key;
        List<String> removedIds = new ArrayList<>();
        String value = keyValuePair.value;
        if ("all".equals(key)) { // 构造批量删除项
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    if (cargoItem.selected) {
                        removedIds.add(cargoItem.itemKey);
                    }
                }
            }
        } else if (value != null) {
            removedIds.add(value);
        }

        List<String> checkedCartIds = CargoStateWrapper.getInstance(getCargoWayType()).getCheckedCartIds();
        List<String> checkedCartIdsNot = new ArrayList<>();
        checkedCartIdsNot.addAll(checkedCartIds);
        checkedCartIdsNot.removeAll(removedIds);

        RemoveModel cargoRemoveModel = new RemoveModel();
        cargoRemoveModel.checkedIds = checkedCartIdsNot;
        cargoRemoveModel.removedIds = removedIds;
        TLog.loge("Category.", "CARGO", "pre remove model");
        return cargoRemoveModel;
    }

    public final void subscribeSettle() {
        // EmptyMarker is posted on the view bus by onPause; settle only runs while a view is
        // attached.
        Subscription settleSub = EventBus2.getInstance(view).subscribe3(EmptyMarker.class, new DefaultErrorSubscriber<EmptyMarker>() {
            @Override
            public void onNext(EmptyMarker emptyMarker) {
                super.onNext(emptyMarker);
                if (view == null) {
                    return;
                }

                settle();
            }

            @Override
            public void onError(Throwable th) {
                TLog.loge("Category.CARGO", "failed to settled", th);
                if (view != null) {
                    view.showNetErrorToast("结算失败，请重试");
                }
            }
        });
        subscriptions.add(settleSub);
    }

    /**
     * Without a separate scene, settles with the first scene or null, which navigateToSettle
     * treats as "common". A single non-common scene settles directly. Otherwise a popup lists the
     * scenes and the chosen one is settled.
     */
    public final void settle() {
        if (!hasSeparateSettle()) { // 仅一种结算
            navigateToSettle(settleScenes != null && settleScenes.size() >= 1 ? settleScenes.getJSONObject(0) : null);
        } else if (settleScenes.size() == 1) {
            navigateToSettle(settleScenes.getJSONObject(0));
        } else {
            CargoListPopup settleListPopup = new CargoListPopup();
            settleListPopup.show(new PayClickListener() {
                @Override
                public void onPayClick(JSONObject cartIdsInfo) {
                    navigateToSettle(cartIdsInfo);
                }
            }, view.getActivity(), "请分开结算以下商品", settleScenes);
        }
    }

    public final void subscribeBadge() {
        // Reads "kinds" from the map applyModel posts; a missing value counts as 0. A parse
        // failure is swallowed and leaves the title unchanged.
        subscriptions.add(EventBus2.getInstance("cargo_badge").subscribe3(Map.class, new DefaultErrorSubscriber<Map>() {
            @Override
            public void onNext(Map map) {
                super.onNext(map);
                try {
                    Object kinds = map.get("kinds");
                    if (kinds != null) {
                        uiState.badgeKinds = Integer.parseInt(kinds.toString());
                    } else {
                        uiState.badgeKinds = 0;
                    }
                    view.updateTitle("进货单", uiState.badgeKinds);
                } catch (Exception e) {
                }
            }
        }));
    }

    /**
     * Prefers the MtopError description over the raw exception message for the toast detail.
     */
    public final void showRemoveError(Throwable throwable) {
        view.stopProgressDialog();
        String msg = throwable.getMessage();
        if (throwable instanceof MtopError.Error) {
            msg = ((MtopError.Error) throwable).getErrorDesc().message;
        }
        view.showNetErrorToast("删除失败", msg);
    }

    /**
     * Same message choice as showRemoveError, but does nothing once the view is gone.
     */
    public final void onRemoveFailed(Throwable throwable) {
        if (view == null) {
            return;
        }

        String msg = throwable.getMessage();
        if (throwable instanceof MtopError.Error) {
            msg = ((MtopError.Error) throwable).getErrorDesc().message;
        }
        view.stopProgressDialog();
        view.showNetErrorToast("删除失败", msg);
    }

    public final void subscribeCollectRequest() {
        // collectAll marks every invalid item still waiting for a reminder via checkInvalidCarts;
        // markInvalid marks only the given ids; otherwise the ids are unchecked. Errors and
        // completion are ignored.
        final Subscriber<CollectEvent> subscriber = new Subscriber<CollectEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CollectEvent event) {
                if (event.collectAll) {
                    checkInvalidCarts(collectReminderCartIds(), "COLLECTED");
                } else if (event.markInvalid) {
                    checkInvalidCarts(event.cartIds, "COLLECTED");
                } else {
                    uncheckCarts(event.cartIds, "COLLECTED");
                }

            }
        };
        subscriptions.add(EventBus2.getInstance(CollectEvent.class).subscribe3(CollectEvent.class, subscriber));
    }

    /**
     * Builds the order request: scene from settleType ("common" when null), cartType and
     * orderCenterData in extParams, and one goods entry per checked cart id that belongs to this
     * settle and still has a CargoItem. An empty goods list shows a toast instead of navigating.
     */
    public final void navigateToSettle(JSONObject settleObject) {
        List<String> cartIds = getSettleCartIds(settleObject);
        JSONObject param = new JSONObject();
        JSONObject orderParams = new JSONObject();
        param.put("service", "orderMutilViewService");
        // orderParams is nested by reference, so goodsParams added later still appears in param.
        param.put("param", orderParams);
        JSONObject extParams = new JSONObject();
        if (uiState != null && uiState.model != null && uiState.model.extend != null) {
            // orderCenterData is stored as a JSON string, not as a nested object.
            extParams.put("orderCenterData", JSON.toJSONString(uiState.model.extend.get("orderCenterData")));
        }
        if (settleObject != null) {
            param.put("scene", settleObject.getString("settleType"));
            extParams.put("cartType", settleObject.getString("cartType"));
        } else {
            param.put("scene", "common");
        }
        param.put("extParams", extParams);

        orderParams.put("client", "wireless");
        JSONArray itemsArray = new JSONArray();
        List<String> checkedCartIds = CargoStateWrapper.getInstance(getCargoWayType()).getCheckedCartIds();
        for (String cartId : checkedCartIds) {
            // 已勾选但不在本次结算中
            if (!cartIds.contains(cartId)) {
                continue;
            }
            CargoItem cargoItem = findCargoItem(items, cartId);
            if (cargoItem != null) {
                JSONObject cargoJson = new JSONObject();
                cargoJson.put("cartId", cargoItem.itemKey);
                cargoJson.put("offerId", cargoItem.offerId);
                if (cargoItem.remark != null) {
                    cargoJson.put("specId", cargoItem.remark);
                }
                // A non-positive current quantity falls back to defaultQuantity. Example: checked
                // [a,b], settle ids [a], item a at quantity 0 with default 3 gives one goods entry
                // for a with quantity 3.
                int cargoCount = cargoItem.getQuantity();
                if (cargoCount <= 0) {
                    cargoCount = cargoItem.defaultQuantity;
                }
                cargoJson.put("quantity", cargoCount);
                cargoJson.put("flow", "retail");
                itemsArray.add(cargoJson);
            }
        }
        if (itemsArray.isEmpty()) {
            view.showNetErrorToast("请选择商品");
        } else {
            orderParams.put("goodsParams", itemsArray);
            view.navToSettlePage(param.toJSONString());
        }
    }

    public final void applyModelJson(JSONObject modelJson) {
        // Keys are offer ids of invalid items; each match gets isSetted from the key's boolean
        // value and showSetButton "false" with deep mix on, "true" otherwise. Keys with no
        // matching item are skipped. Example: {"101":"true","102":"false"} sets 101 to "true" and
        // 102 to "false".
        JSONObject json = modelJson.getJSONObject("model");
        for (String key : json.keySet()) {
            CargoDxBriefItem dxBriefItem = findDxItemByOfferId(key);
            if (dxBriefItem == null || dxBriefItem.offerCargo == null) {
                continue;
            }
            if(PrefetchManager.getInstance().isDeepMixEnabled()) {
                dxBriefItem.offerCargo.put("showSetButton", "false");
            } else {
                dxBriefItem.offerCargo.put("showSetButton", "true");
            }
            dxBriefItem.offerCargo.put("isSetted", String.valueOf(json.getBooleanValue(key)));
        }

        // The invalid group's action item shows the set button when any invalid item still has
        // isSetted "false", except with deep mix on, where it is always hidden.
        List<AbstractFlexibleItem> invalidItems = findGroupItems("-1");
        if (!CollectionUtils.isEmptyCollection(invalidItems)) {
            CargoActionItem actionItem = null;
            boolean isButtonVisible = false;
            for (AbstractFlexibleItem item : invalidItems) {
                if (item instanceof CargoActionItem) {
                    actionItem = (CargoActionItem) item;
                } else if (item instanceof CargoDxBriefItem) {
                    JSONObject offerCargo = ((CargoDxBriefItem) item).offerCargo;
                    if (offerCargo != null && "false".equals(offerCargo.getString("isSetted"))) {
                        isButtonVisible = true;
                        break;
                    }
                }
            }
            if (actionItem != null) {
                if(PrefetchManager.getInstance().isDeepMixEnabled()) {
                    actionItem.defaultData.put("showSetButton", String.valueOf(false));
                } else {
                    actionItem.defaultData.put("showSetButton", String.valueOf(isButtonVisible));
                }
            }
        }

        // Redraws so the changed flags appear.
        notifyItemsChanged();
    }

    /**
     * Finds an old invalid item by cart id for reuse; a null cartId never matches.
     */
    public final CargoDxBriefItem findDxItemByCartId(List<AbstractFlexibleItem> items, String cartId) {
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoDxBriefItem && cartId != null) {
                CargoDxBriefItem dxBriefItem = (CargoDxBriefItem) item;
                if (cartId.equals(dxBriefItem.key)) {
                    return dxBriefItem;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the invalid group "-1", comparing the offer id as a string.
     */
    public final CargoDxBriefItem findDxItemByOfferId(String offerId) {
        List<AbstractFlexibleItem> invalidItems = findGroupItems("-1");
        if (!CollectionUtils.isEmptyCollection(invalidItems)) {
            for (AbstractFlexibleItem item : invalidItems) {
                if (item instanceof CargoDxBriefItem && offerId != null) {
                    CargoDxBriefItem dxBriefItem = (CargoDxBriefItem) item;
                    if (offerId.equals(String.valueOf(dxBriefItem.offerId))) {
                        return dxBriefItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns offer ids, as strings, of invalid items whose error has arrivalReminder "true" and
     * whose isSetted is not "true".
     */
    public final List<String> collectReminderCartIds() {
        List<String> cartIds = new ArrayList<>();
        List<AbstractFlexibleItem> invalidItems = findGroupItems("-1");
        for (AbstractFlexibleItem item : invalidItems) {
            if(item instanceof CargoDxBriefItem) {
                CargoDxBriefItem dxBriefItem = (CargoDxBriefItem) item;
                OfferCargo offerCargo = dxBriefItem.offerCargo;
                if(offerCargo != null && offerCargo.getError() != null
                        && "true".equals(offerCargo.getError().getString("arrivalReminder"))
                        && !"true".equals(dxBriefItem.offerCargo.getString("isSetted"))) {
                    cartIds.add(String.valueOf(dxBriefItem.offerCargo.getOfferId()));
                }
            }
        }
        return cartIds;
    }

    /**
     * freshest true is the variant used after CHECK and UPDATE responses.
     */
    public final List<AbstractFlexibleItem> buildItemsFromModel(Model model) {
        return buildItems(model, true);
    }

    /**
     * Builds the flat list from a model. Each effective group with a company gets a header, then
     * per sub-group an optional activity item and its cargo items, transparent dividers between
     * sub-groups and a divider at the end; then an end item from the first activity name; last,
     * the first invalid group. Old items are looked up in the current list, so items must still
     * hold the previous list.
     */
    public final List<AbstractFlexibleItem> buildItems(Model model, boolean freshest) {
        List<AbstractFlexibleItem> resultList = new ArrayList<>();
        if (model.effectiveGroup != null) {
            int section = 0;
            for (CompanyCargoGroup group : model.effectiveGroup) {
                if (group.company == null) { // 没店铺的商品组不显示
                    continue;
                }
                // section counts only shown groups, starting at 1.
                section += 1;
                List<AbstractFlexibleItem> groupItems = new ArrayList<>();
                String groupId = group.getId();
                List<AbstractFlexibleItem> oldGroupItems = findGroupItems(groupId);
                CargoGroupHeaderItem oldHeader = null;
                if (!ViewUtils2.isEmpty(oldGroupItems)) {
                    AbstractFlexibleItem oldItem = oldGroupItems.get(0);
                    if (oldItem instanceof CargoGroupHeaderItem) {
                        oldHeader = (CargoGroupHeaderItem) oldItem;
                    }
                }

                // The old header is passed for reuse; spmC tags the company for tracking by
                // supplier type.
                CargoGroupHeaderItem groupHeaderItem = CargoItemBuilder.buildGroupHeader(oldHeader, group);
                if (groupHeaderItem.company != null) {
                    groupHeaderItem.company.put("spmC", SupplierTypes.resolveSupplierType(group.getUserId()));
                }
                groupItems.add(groupHeaderItem);
                if (group.groups != null && !group.groups.isEmpty()) {
                    int row = 1;
                    for (int i = 0; i < group.groups.size(); i++) {
                        CargoGroup cargoGroup = group.groups.get(i);
                        // Only an activity with a positive id gets an activity item; other
                        // sub-groups are added with activity id -1.
                        if (cargoGroup.activity != null && cargoGroup.activity.getId() > 0) {
                            // 组活动头部
                            cargoGroup.activity.put("spmC", SupplierTypes.resolveSupplierType(group.getUserId()));
                            CargoGroupActivityItem activityItem = CargoItemBuilder.buildActivityItem(findActivityItem(oldGroupItems, cargoGroup.activity.getId()),
                                    groupId, cargoGroup.activity);
                            groupItems.add(activityItem);

                            addCargoItems(groupItems, oldGroupItems, groupId, cargoGroup.cargoes, cargoGroup.activity.getId(), freshest,
                                    SupplierTypes.resolveSupplierType(group.getUserId()), section, row, group.getUserId());
                        } else {
                            addCargoItems(groupItems, oldGroupItems, groupId, cargoGroup.cargoes, -1, freshest,
                                    SupplierTypes.resolveSupplierType(group.getUserId()), section, row, group.getUserId());
                        }
                        // Dividers go between sub-groups only, not after the last one.
                        if (i != group.groups.size() - 1) {
                            groupItems.add(new TransparentDividerItem());
                        }
                        // row is the 1-based start row of the next sub-group. Example: sub-groups
                        // of 2 and 3 cargoes start at rows 1 and 3.
                        row += cargoGroup.cargoes.size();
                    }
                } else if (group.cargoes != null) { // 无活动组
                    addCargoItems(groupItems, oldGroupItems, groupId, group.cargoes, -1, freshest,
                            SupplierTypes.resolveSupplierType(group.getUserId()), section, 1, group.getUserId());
                }

                if (!groupItems.isEmpty()) {
                    // With freshest the header is applied to the old group items, which remain the
                    // ones in items; otherwise to the new ones.
                    if (freshest) {
                        CargoItemUtil.applyGroupHeader(oldGroupItems, groupHeaderItem);
                    } else {
                        CargoItemUtil.applyGroupHeader(groupItems, groupHeaderItem);
                    }

                    groupItems.add(new DividerItem());
                    resultList.addAll(groupItems);
                }
            }

            if (!ViewUtils2.isEmpty(resultList)
                    && !ViewUtils2.isEmpty(model.activitys)) {
                Activity activity = model.activitys.get(0);
                if (activity.getName() != null) {
                    // An existing end item is reused and only its text updated.
                    CargoEndItem endItem = findEndItem();
                    if (endItem == null) {
                        endItem = new CargoEndItem(activity.getName());
                    }
                    endItem.text = activity.getName();
                    resultList.add(endItem);
                }
            }
        }

        // 失效商品组
        if (!ViewUtils2.isEmpty(model.invalidGroup)) {
            // Only the first invalid group is shown; its items carry the "-1" tag that
            // findGroupItems searches for.
            CompanyCargoGroup group = model.invalidGroup.get(0);
            if (!ViewUtils2.isEmpty(group.cargoes)) {
                List<AbstractFlexibleItem> invalidItems = new ArrayList<>();
                List<AbstractFlexibleItem> oldInvalidItems = findGroupItems("-1");
                invalidItems.add(new CargoActionItem());

                addInvalidItems(invalidItems, group.cargoes, oldInvalidItems);

                resultList.addAll(invalidItems);
            }
        }
        return resultList;
    }

    /**
     * Appends one dx item per invalid cargo, numbered from 1; the last cargo is flagged for bottom
     * rounding. A divider follows when the list is non-empty.
     */
    public final void addInvalidItems(List<AbstractFlexibleItem> items, List<OfferCargo> cargoes, List<AbstractFlexibleItem> oldItems) {
        if (cargoes == null || cargoes.isEmpty()) {
            return;
        }
        int index = 0;
        for (OfferCargo product : cargoes) {
            index += 1;
            String message = null;
            if (product.getError() != null) {
                message = product.getError().getString("message");
            } else if (product.getMessage() != null) {
                message = product.getMessage();
            }
            CargoDxBriefItem briefItem = CargoItemBuilder.buildDxBriefItem(findDxItemByCartId(oldItems, product.getCartId()), product.getCartId(), product.getOfferId(),
                    ViewUtils2.fixImageUrl(product.getImageUrl()), product.getTitle(), null, message, "失效", product, index);
            items.add(briefItem);

            if (index == cargoes.size()) { // 底部圆角
                product.put("showBottomRadius", "true");
            }
        }

        int startIndex = items.size();
        if (startIndex > 0) {
            items.add(new DividerItem());
        }
        // startIndex is the size before the divider, so this reads the last dx item. Example:
        // action item plus 3 dx items gives startIndex 4 and restyles the item at index 3 when it
        // is a CargoBriefItem.
        if (startIndex > 1) {
            AbstractFlexibleItem item = items.get(startIndex - 1);
            if (item instanceof CargoBriefItem) {
                ((CargoBriefItem) item).style = 1;
            }
        }
    }

    /**
     * First CargoEndItem in items, or null.
     */
    public final CargoEndItem findEndItem() {
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoEndItem) {
                return (CargoEndItem) item;
            }
        }
        return null;
    }

    /**
     * Tags each cargo JSON for tracking with section, startRow (the same for every cargo of one
     * call), company user id, activity id unless -1, and spm. Items are built or reused, get the
     * current mode and activity id, and those with hasError join the checked set. Null cargoes are
     * skipped.
     */
    public final void addCargoItems(List<AbstractFlexibleItem> items, List<AbstractFlexibleItem> oldItems, String tagId, List<OfferCargo> cargoes, long activityId, boolean freshest, String spm,
                               int section, int startRow, String userId) {
        if (cargoes == null || cargoes.isEmpty()) {
            return;
        }
        for (int i = 0; i < cargoes.size(); i++) {
            OfferCargo cargo = cargoes.get(i);
            if (cargo == null) {
                continue;
            }
            cargo.put("section", String.valueOf(section));
            cargo.put("row", String.valueOf(startRow));
            cargo.put("companyuserId", String.valueOf(userId));// 埋点
            if (activityId != -1) {
                cargo.put("nativeactivityId", String.valueOf(activityId));
            }
            cargo.put("spmC", spm);

            CargoItem item = CargoItemBuilder.buildCargoItem(findCargoItem(oldItems, cargo.getCartId()), tagId,
                    cargo, freshest, cargoes.size(), i);
            item.status = cartMode;
            item.hashShift = activityId;
            if (item.hasError) {
                CargoStateWrapper.getInstance(getCargoWayType()).addCartId(item.itemKey);
            }

            applyRadius(item.count, activityId, item.positionIndex, cargo);
            items.add(item);
        }
    }


    /**
     * startIndex carries the activity id; -1 means no activity item sits above. The top corner is
     * rounded only for the first cargo without an activity and the bottom corner for the last.
     * Example: count 3 without activity rounds index 0 top and index 2 bottom.
     */
    public final void applyRadius(int count, long startIndex, int currentIndex, OfferCargo cargo) {
        if (startIndex == -1 && currentIndex == 0) { // 无活动顶部圆角
            cargo.put("showTopRadius", true);
        } else {
            cargo.put("showTopRadius", false);
        }
        if (currentIndex == count - 1) { // 底部圆角
            cargo.put("showBottomRadius", true);
        } else {
            cargo.put("showBottomRadius", false);
        }
    }

    /**
     * A non-null subscriptions means the handlers are already registered, so repeated calls from
     * attachView and setFilter never add duplicates.
     */
    public void initSubscriptions() {
        if (subscriptions == null) {
            TLog.loge("Category", "CARGO", "subscription is subed");
            subscriptions = new CompositeSubscription();

            subscribeModeSwitch();
            subscribeScrollToItem();
            subscribeCheckRequest();
            subscribeUpdate();
            subscribeQuantityChange();
            subscribeRemoveRequest();
            subscribeRemoveInvalid();
            subscribeItemChanged();
            subscribeSettle();
            subscribeBadge();
            subscribeCouponApply();
            subscribeCollectRequest();
        }

    }

    /**
     * Registered once; IntValue 4 empties the list and state and shows the empty list.
     */
    public final void subscribeRefreshEvent() {
        if(!badgeSubscriptions.hasSubscriptions()) {
            badgeSubscriptions.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
                @Override
                public void onNext(IntValue intValue) {
                    super.onNext(intValue);
                    if(intValue != null && intValue.value == 4) {
                        resetState();
                        view.showAllCargo(items);
                    }
                }
            }));
        }

    }

    /**
     * Clears items, replaces uiState, forgets the tip and returns to normal mode.
     */
    public final void resetState() {
        items.clear();
        uiState = new UiState();
        freeShippingTip = null;
        cartMode = 2;
    }

    public final void subscribeUpdate() {
        // Handles ModelTagHolder from quantity updates: items are updated with freshest true, the
        // tagged item is forced checked with mode 2, and the list and summary are redrawn.
        Subscription updateSub = EventBus2.globalPublishSubject(ModelTagHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ModelTagHolder>() {
                    @Override
                    public void call(ModelTagHolder modelTagHolder) {
                        Model model = modelTagHolder.model;
                        buildItemsFromModel(model);
                        // 修改勾选状态
                        CargoItem newItem = findCargoItem(items, modelTagHolder.tag);
                        if (newItem != null) {
                            // The single item is wrapped in a list; the outer list is passed
                            // explicitly because the local name hides the field.
                            List<AbstractFlexibleItem> items = Arrays.asList((AbstractFlexibleItem) newItem);
                            CargoItemUtil.applyCheckState(items, 2, true, NewCargoPresenter.this.items, uiState);
                        }
                        if (view != null) {
                            view.itemChanged();
                            applyModel(model);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.CARGO", "更新失败", throwable);
                        if (view != null) {
                            view.showNetErrorToast("更新错误", throwable instanceof MtopError.Error ? ((MtopError.Error) throwable).getErrorDesc().message : throwable.getMessage());
                        }
                    }
                });
        subscriptions.add(updateSub);
    }

    /**
     * Only on return to normal mode are edit-mode selection flags cleared on cargo, activity and
     * header items.
     */
    public final void adjustItemState(AbstractFlexibleItem item) {
        if (cartMode == 2) {
            if (item instanceof CargoItem) {
                ((CargoItem) item).selected = false;
            }
            if (item instanceof CargoGroupActivityItem) {
                ((CargoGroupActivityItem) item).manualSelected = false;
            }
            if (item instanceof CargoGroupHeaderItem) {
                ((CargoGroupHeaderItem) item).checked = false;
            }
        }
    }

    public final Observable<CalCargoResponse> requestCargoAction(final String cargoWay, final String action, final CargoActionData updateData) {
        // Adds a 20 s timeout, subscribes on the network thread's Looper and delivers on the main
        // thread; the progress dialog is posted on subscribe and hidden on error or completion.
        return NewCargoOptApiLoader.request(cargoWay, action, updateData)
                .timeout(20, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.from(networkThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<CalCargoResponse, Observable<CalCargoResponse>>() {
                    @Override
                    public Observable<CalCargoResponse> call(CalCargoResponse response) {
                        // Drops every pending post on the handler, including a progress show that
                        // has not run yet, so a fast response never flashes the dialog.
                        mainHandler.removeCallbacksAndMessages(null);
                        return Observable.just(response);
                    }
                })
                .doOnSubscribe(new Action0() { // UI 展示在主线程
                    @Override
                    public void call() {
                        // Posted through the handler because subscription may happen off the main
                        // thread, such as from the computation thread in CheckRequestHandler.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.startProgressDialog("请求中");
                                }
                            }
                        }, 0L);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        stopProgress();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        stopProgress();
                    }
                });
    }

    /**
     * Clears pending posts first, so a queued progress show cannot run after the hide.
     */
    public final void stopProgress() {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.stopProgressDialog();
                }
            }
        });
    }

    /**
     * NetError gives its retCode and retMsg; any other throwable a generic message and
     * "UNKOWN_ERROR". With no items a full-page error appears, linking to a page only when both
     * pageTitle and pageUrl are set and otherwise offering reload; with items shown only a toast
     * appears.
     */
    public final void showLoadError(Throwable th) {
        String pageUrl = "UNKOWN_ERROR";
        MtopError.ErrorInfo errorInfo;
        if (th instanceof NetError) {
            NetError netError = (NetError) th;
            pageUrl = netError.retCode;
            errorInfo = new MtopError.ErrorInfo();
            errorInfo.setMessage(netError.retMsg);
            errorInfo.setImageRes(com.alibaba.wireless.lst.page.category.R.drawable.lst_load_error);
        } else {
            errorInfo = new MtopError.ErrorInfo();
            errorInfo.setPageUrl(pageUrl);
            errorInfo.setMessage("页面出现异常");
            errorInfo.setImageRes(com.alibaba.wireless.lst.page.category.R.drawable.lst_load_error);
        }

        if (ViewUtils2.isEmpty(items)) {
            if (!TextUtils.isEmpty(errorInfo.pageTitle) && !TextUtils.isEmpty(errorInfo.pageUrl)) {
                view.showNetResult(errorInfo.title, errorInfo.imageRes);
                view.clickToPage(errorInfo.pageUrl, errorInfo.pageTitle);
            } else {
                view.showNetResult(errorInfo.message, errorInfo.imageRes);
                view.clickToReload(pageUrl);
            }
            uiState.render(view);
        } else { // 显示 toast
            view.showNetErrorToast(errorInfo.message);
        }
        view.stopRefresh();
    }

    /**
     * State of the title, bottom bar and global tip; render pushes it to the view. mode 1 is edit
     * mode, any other value normal mode.
     */
    public static class UiState {
        public boolean allChecked;
        public int count;
        public String priceText;
        public String priceTip;
        public int kindCount;

        public boolean editAllChecked;

        public int mode;

        public int badgeKinds;
        public HeaderTip headerTip;
        public boolean loaded;

        public String globalTip;
        public String globalTipType;

        public AbstractFlexibleItem errorItem;

        public boolean tipIsTip;
        public Model model;
        public String errorMessage;
        public int quantity;

        /**
         * Stores the mode and redraws at once.
         */
        public void switchMode(CargoPageView view, int mode) {
            this.mode = mode;
            render(view);
        }

        /**
         * Edit mode shows editAllChecked, normal mode allChecked.
         */
        public void updateCheckAll(CargoPageView view) {
            if (view == null) {
                return;
            }
            if (mode == 1) {
                view.updateCheckAllStatus(editAllChecked);
            } else {
                view.updateCheckAllStatus(allChecked);
            }
        }

        /**
         * Edit mode hides totals and offers batch delete. Normal mode shows totals and enables
         * settle only when errorMessage is null and count is positive, showing the error bar when
         * errorMessage is non-empty. Example: count 3 with no error enables settle; count 0
         * disables it.
         */
        public void render(CargoPageView view) {
            if (view == null) {
                return;
            }
            String modeName;
            String actionName;
            if (mode == 1) {
                modeName = "完成";
                actionName = "批量删除";
                view.hideTotalDesc();
                view.updateTitle("进货单", badgeKinds);
                view.updateCheckAllStatus(editAllChecked);
                view.setEditAction(true);
                view.showTotalReduceView(model);
            } else {
                modeName = "编辑";
                actionName = "结算";
                boolean enabled = errorMessage == null && count > 0;
                view.setTotal(kindCount, count, priceText, priceTip);
                view.updateCheckAllStatus(allChecked);
                view.updateTitle("进货单", badgeKinds);

                if (!TextUtils.isEmpty(errorMessage)) {
                    view.showErrorNav(errorMessage, errorItem, model);
                } else {
                    view.showTotalReduceView(model);
                }

                // Activates the server-side test tracking string when the model carries
                // "dataTracks".
                if (model != null && model.extend != null && !TextUtils.isEmpty(model.extend.getString("dataTracks"))) {
                    UTABTest.activateServer(model.extend.getString("dataTracks"));
                }


                view.setNormalAction(enabled);
                CartTrack.trackUpdateShoppingCart(kindCount, count, priceText, errorMessage, enabled);
            }

            view.setModeName(modeName);
            view.setActionName(actionName);

            if (globalTip == null) {
                view.hideGlobalTip();
            } else {
                view.showGlobalTip(globalTip, tipIsTip, globalTipType);
            }
        }
    }

    /**
     * Passed through CheckRequestHandler: the targets, the wanted state tobe, the mode, the CHECK
     * response model and whether a full render follows.
     */
    public static class CheckItemModel {
        public List<AbstractFlexibleItem> itemsToCheck;
        public boolean tobe;
        public int mode;
        public Model model;
        public boolean refreshAlongWithCheck;
        public boolean queryToUncheck = false;
    }

    /**
     * collectAll takes precedence over markInvalid; with neither set, cartIds are unchecked.
     */
    public static class CollectEvent {
        public List<String> cartIds;
        public boolean markInvalid;
        public boolean collectAll;
    }

}
