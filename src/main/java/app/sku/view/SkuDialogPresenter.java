/*
 * Drives a SKU selection dialog: loads an offer's detail through a reusable polling request, lays
 * out spec tabs on a SkuDetailView, recomputes the price total on every quantity change, and
 * submits the add-to-cart call. There are two load paths: loadSku renders the offer into the cart
 * view, while loadSkuWithDelay only reports the result to the SkuView listener and shows progress
 * if the request runs past 2.5 seconds. The offer, offerId, validSkuCount and selectedSkus are
 * shared by every step, so showOffer (or setOffer) must run before calculateTotal, getMoqLimit or
 * getLogistics, which dereference offer. release cancels pending work and clears both views;
 * callbacks check the views for null, so late responses do nothing.
 */
package app.sku.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.lst.business.sku.SpecValue;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.sku.data.AddCargoLoader;
import com.alibaba.wireless.lst.page.sku.data.AddCargoResponse;
import com.alibaba.wireless.lst.page.sku.data.GetDetailLoader;
import com.alibaba.wireless.lst.page.sku.data.GetDetailResponse;
import com.alibaba.wireless.lst.page.sku.model.Offer;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import app.log.Logger2;
import app.event2.EventBus2;
import app.cart.track.CartTrack;
import app.cart.track.PollingRequest;
import app.cart.track.ViewUtils2;
import app.category.mvp.SchedulerUtils;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.util3.AppContext;
import app.cart.offersync.BackgroundScheduler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * sku dialog 逻辑控制
 */
public class SkuDialogPresenter {

    /**
     * One request object is reused across loads; each load resets it before installing new source
     * and callbacks.
     */
    public PollingRequest<GetDetailResponse.Model> detailRequest = new PollingRequest<>();
    public SkuView listener;
    public Offer offer;
    public SkuDetailView cartView;
    /**
     * Pending timer from startProgressDelayed; null when no timer is pending.
     */
    public Subscription progressSubscription = null;
    /**
     * cartSubscription holds the in-flight add-to-cart call, so a repeated add cancels the earlier
     * one.
     */
    public Subscription detailSubscription, cartSubscription;
    /**
     * Key used for SkuOptState lookups, the add-to-cart request and tracking.
     */
    public long offerId;
    public String scene;
    public String bizParam = null;

    /**
     * Count of SKUs not sold out, recounted by buildSkuMap or set to 1 for an offer without specs;
     * getMoqLimit applies the minimum order only when it is exactly 1.
     */
    public int validSkuCount = 0;

    public void setScene(String source){
        this.scene = source;
    }

    public void setBizParam(String bizParam) {
        this.bizParam = bizParam;
    }

    /**
     * SKUs with a non-zero quantity, tracked only when the offer has more than one logistics
     * entry; updateLogistics reads and filters it.
     */
    public List<Sku> selectedSkus;

    /**
     * Loads detail for the cart view; the string id goes to the loader unchanged, while the parsed
     * long is kept for state lookups.
     */
    public void loadSku(String offerId){
        this.offerId = ViewUtils2.parseLongOrZero(offerId);
        // Resetting first keeps an earlier load from running against the callbacks installed
        // below.
        detailRequest.reset();
        PollingRequest<GetDetailResponse.Model> requestTask = detailRequest;
        requestTask.setSource(GetDetailLoader.create(offerId, scene));
        requestTask.setOnNetworkType(new Action1<String>() {
            @Override
            public void call(String networkType) {
                // Loading text is shown only once the request reports a network type.
                if (cartView != null) {
                    cartView.loading("加载中");
                }
            }
        });
        requestTask.setOnSuccess(new Action1<GetDetailResponse.Model>() {
            @Override
            public void call(GetDetailResponse.Model model) {
                TLog.logi("Category", "SkuDialog", "GetDetailLoader.onSuccess... ");

                // A model and an error code can arrive together, so the offer is rendered and the
                // error is still shown; progress stops in every success case.
                if (model.model != null)
                    showOffer(model.model);
                if(model.errorCode != null){
                    if(cartView != null)
                        cartView.showError(model.errorMsg);
                }
                if(cartView != null)
                    cartView.stopProgress();
            }
        });
        requestTask.setOnTimeout(new Action1<Object>() {
            @Override
            public void call(Object o) {
                TLog.logi("Category", "SkuDialog", "GetDetailLoader.onTimeout... ");
                if(cartView == null)
                    return;
                // A timeout is turned into the WAIT_TOO_LONG error so the view shows the same
                // description and code as a server error.
                MtopError.Error error = MtopError.newError("WAIT_TOO_LONG");
                cartView.showCartAdder();
                cartView.stopProgress();
                cartView.showLoadResult(error.getErrorDesc().desc, error.getErrorDesc().code);
            }
        });
        requestTask.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TLog.loge("Category.SkuDialog", "GetDetailLoader.onError... ", throwable);
                if(cartView != null) {
                    String message = null;
                    // Errors other than MtopError reach the view with a null message and code -1.
                    int code = -1;
                    if(throwable instanceof MtopError.Error) {
                        MtopError.ErrorDesc errorDesc = ((MtopError.Error) throwable).getErrorDesc();
                        message = errorDesc.desc;
                         code = errorDesc.code;
                    }
                    cartView.showCartAdder();
                    cartView.stopProgress();
                    cartView.showLoadResult(message, code);
                    // Receives the original string id so a tap can start this same load again.
                    cartView.clickToReload(offerId);
                }
            }
        });
        requestTask.start();
    }

    /**
     * Reduces the selected SKUs' logistics to one record stored on the offer's option state: none
     * when no selected SKU has logistics, the SKU's own record for one, and a merged copy for
     * several.
     */
    public void updateLogistics(){
        // 选中的sku过滤
        selectedSkus = CollectionUtils.filter(selectedSkus, new Func1<Sku, Boolean>() {
            @Override
            public Boolean call(Sku sku) {
                return getLogistics(sku) != null;// 过滤不包含 logistics info 的 sku
            }
        });
        final int size = CollectionUtils.sizeOf(selectedSkus);

        Logistics info = null;
        if(size != 0) {
            if(size != 1) {
                // 多个选中的 sku，合并 logistics 信息
                info = JSONObject.parseObject(JSONObject.toJSONString(getLogistics(selectedSkus.get(0))), Logistics.class);
                String deliveryDesc = info.deliveryDesc;
                // Starts at 0, so the first SKU with any delivery time replaces it; the latest
                // delivery among the SKUs wins.
                long deliveryTime = 0;
                Set<String> sendAddressSet = new HashSet();
                for (Sku sku : selectedSkus) {
                    Logistics logInfo = getLogistics(sku);

                    if (logInfo == null) {
                        break;// 过滤不包含 logInfo 的 sku， 上面已经做过过滤
                    }
                    if (logInfo.sendAddress != null)
                        sendAddressSet.add(logInfo.sendAddress);
                    long logTime = logInfo.deliveryTime;
                    String logDesc = logInfo.deliveryDesc;
                    // deliveryTime 为 0 时视为最晚
                    if (logTime == 0) {
                        // Example: times 3, 0 and 5 give Long.MAX_VALUE with a null description,
                        // because the unknown time counts as latest; times 3 and 5 give 5 with the
                        // second SKU's description.
                        logTime = Long.MAX_VALUE;
                        logDesc = null;
                    }

                    if (logTime > deliveryTime) {
                        deliveryTime = logTime;
                        deliveryDesc = logDesc;
                    }
                }
                info.deliveryTime = deliveryTime;
                info.deliveryDesc = deliveryDesc;
                // The set drops duplicate addresses; HashSet order is not fixed, so the joined
                // text may list them in any order.
                info.sendAddress = new Joiner("、").join(sendAddressSet.iterator());
            }else{
                // sku 是选中的并且包含 logistics 信息
                info = getLogistics(selectedSkus.get(0));
            }
        }
        // Assigned even when null, which clears a record left by an earlier selection.
        SkuOptState.getInstance().getOrCreate(offerId).logistics = info;
    }

    /**
     * Tears down the dialog's work; after it runs, the callbacks still pending find null views and
     * return early.
     */
    public void release(){
        if(detailSubscription != null && !detailSubscription.isUnsubscribed()){
            detailSubscription.unsubscribe();
        }
        if(cartSubscription != null && !cartSubscription.isUnsubscribed()){
            cartSubscription.unsubscribe();
        }
        detailSubscription = null;
        cartSubscription = null;
        detailRequest.reset();

        cancelProgressTimer();

        // 清理超过限购的监听
        PublishSubject<SkuFlagHolder> overlimitPublishSubject = EventBus2.globalPublishSubject(SkuFlagHolder.class);
        if(overlimitPublishSubject != null){
            overlimitPublishSubject.onCompleted();
            EventBus2.removeGlobalSubjects(SkuFlagHolder.class);

            Logger2.trace("SkuPage", "remove over limit event subscription");
        }
        // Unregistering has to happen before setCartView(null), because it needs the view's
        // context.
        if(cartView != null)
            EventBus2.unregister(cartView.getContext());
        setCartView(null);
        setListener(null);
    }

    /**
     * Safe to call repeatedly; it only unsubscribes a timer that is still active.
     */
    public final void cancelProgressTimer() {
        if(progressSubscription != null && !progressSubscription.isUnsubscribed()){
            progressSubscription.unsubscribe();
        }
        progressSubscription = null;
    }

    /**显示选择后的规格信息，由回调返回*/
    public final void showSkuInfo(Offer model){
        // Without a listener the result is dropped, which is what happens after release.
        if(listener == null)
            return;
        listener.stopProgress();
        listener.showSkuInfo(model);
        // 直接回调，即结束当前逻辑
        listener.complete();
    }


    /**
     * Variant for a detail response that carries a prop group; it passes the raw group and the
     * string id instead of the model.
     */
    public final void showSkuInfoWithProps(String offerId, JSONObject propGroup){
        if(listener == null)
            return;
        listener.stopProgress();
        listener.showSkuInfo(offerId, propGroup);
        // 直接回调，即结束当前逻辑
        listener.complete();
    }


    /**显示错误信息，由回调Callback返回*/
    public final void showTipAndComplete(String tip){
        // Reports a failure as a tip and still calls complete, so the caller's flow ends either
        // way.
        if(listener == null)
            return;
        listener.stopProgress();
        listener.showTip(tip);
        listener.complete();
    }


    /**
     * Renders an offer in one of three layouts chosen by the number of spec properties: none, one,
     * or two or more; it then seeds the total.
     */
    public final void showOffer(Offer model){
        if (cartView == null) {
            return;
        }
        TLog.logi("Category", "SkuDialog", "showOffer... offerId: " + model.offerId);
        offer = model;
        List<Spec> skuProps = model.skuProps;
        int size = skuProps == null ? 0 : skuProps.size();
        // The flag tells the view whether spec tabs are needed, which is true only with two or
        // more properties.
        cartView.initViews(size > 1);
        cartView.showBrief(model);

        SkuOptState.OfferOptState optState = SkuOptState.getInstance().getOrCreate(Long.parseLong(model.offerId) );
        if(size <= 0) {
            TLog.logd("Category", "SkuDialog", "showOffer... skuPropSize <= 0 ");
            // An offer without specs is wrapped in one synthetic SKU copied from offer-level
            // fields; its id "single" matches the fallback calculateTotal uses when specId is
            // null.
            Sku sku = new Sku();
            sku.unit = model.unit;
            sku.skuId = "single";
            sku.price = model.minPrice;
            sku.sellOut = model.sellOut;
            sku.effectiveStock =model.effectiveStock ;
            sku.discountPrice = model.minDiscountPrice;
            sku.multiple = model.multiple;
            sku.multiGearPriceModelList = model.multiGearPriceModelList;
            sku.productAttrs = model.productAttrs;

            // The single synthetic SKU counts as valid, so getMoqLimit can apply the offer's
            // minimum order.
            validSkuCount = 1;

            Map<String, Sku> itemsMap = new HashMap<>();
            itemsMap.put("single", sku);

            PublishSubject<SkuOptState.SkuItemOptState> numberSubject = createSkuSubject(null, optState, Arrays.asList(sku), model.unit);
            cartView.showSkuTab(offerId, model.limitCount, model.limit, model.limitType, model.isPartOriginalPrice(), getMoqLimit(),
                null, itemsMap, null, optState, numberSubject);
            cartView.showSpec(null);
            calculateTotal(optState, Arrays.asList(sku), model.unit, null);
            return;
        }else {
            // Also recounts validSkuCount, which the getMoqLimit calls below depend on.
            Map<String, Sku>  formattedSkuMap = buildSkuMap(model);

            if (size > 0) {
                Spec spec = model.skuProps.get(0);
                if (size == 1) {
                    TLog.logd("Category", "SkuDialog", "showOffer... skuPropSize = 1 ");
                    PublishSubject<SkuOptState.SkuItemOptState> numberSubject = createSkuSubject(null, optState, model.skuInfos, model.unit);
                    cartView.showSkuTab(offerId, model.limitCount, model.limit, model.limitType, model.isPartOriginalPrice(), getMoqLimit(),
                        null, formattedSkuMap, spec, optState, numberSubject);
                    cartView.showSpec(null);
                } else {
                    TLog.logd("Category", "SkuDialog", "showOffer... skuPropSize > 1 ");
                    Spec subspec = model.skuProps.get(1);
                    // One tab for each value of the first spec, each with its own subject carrying
                    // that value's name, so quantity changes update the badge of that tab only.
                    for (SpecValue value : spec.value) {
                        PublishSubject<SkuOptState.SkuItemOptState> numberSubject = createSkuSubject(value.name, optState, model.skuInfos, model.unit);
                        cartView.showSkuTab(offerId, model.limitCount, model.limit, model.limitType, model.isPartOriginalPrice(), getMoqLimit(),
                            value.name, formattedSkuMap, subspec, optState, numberSubject);
                    }
                    cartView.showSpec(spec);
                }
            }
        }
        // Computes the starting total from whatever quantities the option state already holds for
        // this offer.
        calculateTotal(optState, model.skuInfos, model.unit, null);
    }

    /**
     * Returns the parsed moq only when exactly one SKU is valid: moq "10" with one valid SKU gives
     * 10, and with three gives 0; a parse failure is tracked and also gives 0.
     */
    public final int getMoqLimit() {
        try {
            if(offer.moq == null){
                return 0;
            }
            if(validSkuCount == 1) {
                return Integer.parseInt(offer.moq);
            }
        }catch (NumberFormatException e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("SkuPage");
            builder.setControlName("formatException");
            builder.putProperty("exception", e.getLocalizedMessage());
            builder.send2();
        }
        return 0;
    }

    /**
     * Each quantity change posted to the returned subject first updates the logistics selection
     * and then recomputes the total, passing the spec value name so the matching tab badge is
     * refreshed.
     */
    public final PublishSubject<SkuOptState.SkuItemOptState>  createSkuSubject(final String specValueName, final SkuOptState.OfferOptState optState, final List<Sku> skus, final String unit){
        PublishSubject<SkuOptState.SkuItemOptState> trigger = PublishSubject.create();
        trigger.subscribe(new Action1<SkuOptState.SkuItemOptState>() {
            @Override
            public void call(SkuOptState.SkuItemOptState skuItemOptState) {
                updateLogisticsSelection(skuItemOptState);
                calculateTotal(optState, skus , unit, specValueName);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error handler keeps an error in the subject from going unhandled.
                throwable.printStackTrace();
            }
        });
        return trigger;
    }

    /**
     * Adds a SKU when its quantity becomes non-zero and removes it at zero; the contains checks
     * keep each SKU in the list once.
     */
    public final void  updateLogisticsSelection(SkuOptState.SkuItemOptState skuItemOptState){
        // logisticsInfoMap 为 null 或只有一个商家时不需要记录
        if(this.offer != null && this.offer.logisticsInfoMap != null){
            int size = CollectionUtils.sizeOf(this.offer.logisticsInfoMap.entrySet());
            if(size <= 1){
                return ;
            }
            if(selectedSkus == null)
                selectedSkus = new ArrayList<>();
            if(skuItemOptState.num == 0){// 反选
                if(selectedSkus.contains( skuItemOptState.sku)){
                    selectedSkus.remove(skuItemOptState.sku);
                }
            }else {
                if(!selectedSkus.contains(skuItemOptState.sku))
                    selectedSkus.add(skuItemOptState.sku);
            }
        }
    }

    /**
     * Looks up the SKU's logistics by store code; a SKU with no store code is logged with its
     * details and has no logistics.
     */
    public final Logistics getLogistics(Sku sku){
        String storeCode = sku.storeCode;
        if (storeCode == null) {
            String skuText = String.valueOf(sku);
            //storeCode为null， sku信息, 用于排查问题
            Logger2.logMessage(SkuDialogPresenter.class, "storeCode null sku : " +  skuText);
        }
        if(storeCode != null && this.offer.logisticsInfoMap != null){
            Logistics logInfo = this.offer.logisticsInfoMap.get(storeCode);
            return logInfo;
        }
        return null;
    }

    /**
     * EDLP pricing applies when the limit type is "lstedlp" or a positive EDLP limit count is set.
     */
    public final boolean isEdlpLimit(Offer offer) {
        if ("lstedlp".equals(offer.limitType)) {
            return true;
        }
        if (offer.edlpLimitCount != null && offer.edlpLimitCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sums the price of every selected quantity in the option state, updates the view's total,
     * badge and cart button, and returns the total.
     */
    public final BigDecimal calculateTotal(SkuOptState.OfferOptState optState, List<Sku> skus, String unit, String skuValue){
        BigDecimal total = new BigDecimal(0);
        BigDecimal originalTotal = new BigDecimal(0);
        int totalNum = 0 ;
        int skuValueNum = 0;
        // Remaining discounted quota, shared by all items in iteration order; the EDLP count
        // replaces it when EDLP applies and that count is set.
        int limitCountBackup = offer.limitCount;
        if (isEdlpLimit(offer) && offer.edlpLimitCount != null) {
            limitCountBackup = offer.edlpLimitCount;
        }
        for(SkuOptState.SkuItemOptState itemOptState : optState.skuItemStates) {
            Sku sku = null;
            // specId 为 null 时按无规格的 single sku 匹配
            for(Sku skuInfo : skus) {
                String specId = skuInfo.specId;
                if (specId == null) {
                    specId = "single";
                }
                if (specId.equals(itemOptState.specId)) {
                    sku = skuInfo;
                    break;
                }
            }
            // States with no matching SKU or a quantity of zero or less add nothing.
            if(sku == null || itemOptState.num <= 0) {
                continue;
            }
            if(itemOptState.specName != null && itemOptState.specName.equals(skuValue)) {
                skuValueNum += itemOptState.num;
            }
            totalNum += itemOptState.num;
            String sum = sku.price;

            if(isEdlpLimit(offer) ){
                if(limitCountBackup > 0) {
                    // Example: quota 3, price "5", discount "4": an item with 2 adds 8 and leaves
                    // quota 1; the next item with 4 adds 1×4 + 3×5 = 19 and leaves -3, so later
                    // items pay full price.
                    int discountCount = Math.min(limitCountBackup, itemOptState.num);
                    int count = Math.max(0, itemOptState.num - limitCountBackup);

                    total = total.add(new BigDecimal(sum).multiply(BigDecimal.valueOf(count)));
                    // The discount price comes from the first SKU in the offer, or from the
                    // offer's minimum discount price when there are no SKUs, whichever SKU is
                    // being priced.
                    String discountPrice = !CollectionUtils.isEmptyCollection((Collection) offer.skuInfos) ? offer.skuInfos.get(0).discountPrice : offer.minDiscountPrice;
                    if (discountPrice != null) {
                        total = total.add(new BigDecimal(discountPrice).multiply(BigDecimal.valueOf(discountCount)));
                    }
                    limitCountBackup = limitCountBackup - itemOptState.num;
                }else {
                    total = total.add(new BigDecimal(sum).multiply(BigDecimal.valueOf(itemOptState.num)));
                }
            }else {
                // originalTotal is the fallback charged once the purchase limit is exceeded; it is
                // built only for a non-blocking limit with a positive count.
                if (Boolean.FALSE.equals(offer.limit)) {
                    if (offer.limitCount > 0) {
                        if (offer.isPartOriginalPrice()) {
                            if (itemOptState.num > limitCountBackup) {
                                // With part-original pricing, only the units past the limit pay
                                // the normal price; quantities within the limit add nothing here.
                                originalTotal = originalTotal.add(sku.getDiscountPrice(limitCountBackup).multiply(BigDecimal.valueOf(limitCountBackup))).add(new BigDecimal(sum).multiply(BigDecimal.valueOf(itemOptState.num - limitCountBackup)));
                            }
                        } else {
                            originalTotal = originalTotal.add(new BigDecimal(sum).multiply(BigDecimal.valueOf(itemOptState.num)));
                        }
                    }
                }

                // The tiered price for this quantity is used when the SKU has one; otherwise the
                // base price applies.
                BigDecimal discountPriceDecimal = sku.getDiscountPrice(itemOptState.num);
                if (discountPriceDecimal == null) {
                    discountPriceDecimal = new BigDecimal(sum);
                }
                total = total.add(discountPriceDecimal.multiply(BigDecimal.valueOf(itemOptState.num)));
            }
        }
        if(cartView != null) {
            if ((Boolean.FALSE.equals(offer.limit)) && (offer.limitCount > 0) ) {
                // Example: limit 5, price "2.00", 7 units ordered: totalNum 7 exceeds 5, so
                // originalTotal 14.00 replaces the discounted total for non-EDLP offers.
                if(totalNum > offer.limitCount) {
                    // 超过限购总数
                    total = isEdlpLimit(offer) ? total : originalTotal;
                    if (!offer.isPartOriginalPrice()) {
                        // Over the limit without part-original pricing, the over-limit flag is
                        // posted with the EDLP state; at or under the limit it is cleared.
                        EventBus2.getInstance(cartView.getContext()).post(SkuFlagHolder.class, new SkuFlagHolder(true, isEdlpLimit(offer)));
                    }
                }else {
                    EventBus2.getInstance(cartView.getContext()).post(SkuFlagHolder.class, new SkuFlagHolder(false));
                }
            }

            // The view gets the total even when the limit branch above does not apply.
            cartView.updateTotal(total, totalNum, unit);

            if(skuValue != null) {
                cartView.updateBadgeNum(skuValue, skuValueNum);
            }

            // The cart button is enabled only for a positive total; otherwise the message is
            // chosen by the checks below, where a later match overrides an earlier one, so sold
            // out wins.
            if (total.doubleValue() > 0) {
                // 更新加入购物车的状态
                cartView.showCartAdder();
            } else {
                String msg = "请选择商品";
                if ("limited-time-discount".equals(offer.limitType) && (offer.limit) && (offer.limitCount == 0)) {
                    msg = "已经享受过优惠活动不可购买";
                }
                if ("daily".equals(offer.limitType) && (offer.limit) && (offer.limitCount == 0)) {
                    msg = "已达今日限购量";
                }
                if ("month".equals(offer.limitType) && (offer.limit) && (offer.limitCount == 0)) {
                    msg = "已达本月限购量";
                }
                if (offer.sellOut) {
                    msg = "商品已经售罄";
                }
                cartView.disableCartMover(msg);
            }
        }


        return total;
    }

    /** key 为各规格值名称以 "/" 连接 */
    public final Map<String, Sku> buildSkuMap(Offer single){
        validSkuCount = 0;
        Map<String, Sku>  formattedSkuMap = new HashMap<>();
        for(Sku _sku : single.skuInfos){
            // A SKU without spec values gets the key ""; SKUs with the same key overwrite one
            // another, so the last one is kept.
            String skuKey = "";
            if(_sku.propValue != null){
                for(SpecValue specValue : _sku.propValue){
                    skuKey = skuKey + specValue.name + "/";
                }
            }
            if(!CollectionUtils.isEmptyCollection((Collection) _sku.propValue)){
                // The display name is the only value, or the second value when there are several,
                // which is the sub-spec value shown inside a tab.
                if(_sku.propValue.size() == 1){
                    _sku.name = _sku.propValue.get(0).name;
                }else {
                    _sku.name = _sku.propValue.get(1).name;
                }
            }
            // Unit and product attributes are copied from the offer onto each SKU so each SKU
            // carries them.
            _sku.unit = single.unit;

            _sku.productAttrs = single.productAttrs;

            if (!_sku.sellOut) {
                validSkuCount ++;
            }

            formattedSkuMap.put(skuKey, _sku);
        }
        return formattedSkuMap;
    }


    /**
     * Submits the cart add for the current offerId; cartView must be set, since it is used before
     * any null check.
     */
    public void addToCart(boolean updateLogisticsInBgThread){
        if(cartSubscription != null && !cartSubscription.isUnsubscribed()){
            cartSubscription.unsubscribe();
        }
        // Disables the button with progress text until the response restores it through
        // showCartAdder.
        cartView.disableCartMover("加入中...", null);
        // The request is subscribed on the background handler thread's looper and delivered on the
        // main thread.
        cartSubscription = SchedulerUtils.applySchedulers(AddCargoLoader.create(offerId,
            updateLogisticsInBgThread), true)
            .subscribeOn(AndroidSchedulers.from(BackgroundScheduler.getHandlerThread().getLooper()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<AddCargoResponse.Model>() {
                @Override
                public void call(AddCargoResponse.Model model) {
                    if(cartView == null)
                        return;
                    if(model.errorMsg != null){
                        cartView.showWarn(model.errorMsg);
                    }else {
                        // Clears the stored quantities only on success, so the selection stays
                        // after a failure.
                        SkuOptState.getInstance().clear(offerId);
                        cartView.showTip(AppContext.getApplication().getString(R.string.common_added_to_cargo_list));
                    }
                    cartView.showCartAdder();
                    cartView.addedToCart();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // MtopError supplies its own description; other errors fall back to the
                    // exception message.
                    String tipMsg = throwable.getMessage();
                    if(throwable instanceof MtopError.Error){
                        tipMsg = ((MtopError.Error) throwable).getErrorDesc().desc;
                    }
                    if(cartView != null) {
                        cartView.showError(tipMsg);
                        cartView.showCartAdder();
                    }

                }
            });

        // Tracking runs right after the request is subscribed, without waiting for its result.
        String pageId = null;
        if(cartView != null){
            pageId = cartView.getPageId();
        }
        // A supply flag exists only in the scan-supply scene, so it decides which tracking call to
        // use.
        final String supply = getSupplyFlag();
        if (supply == null) {
            CartTrack.trackAddCartButton(offerId, pageId, bizParam);
        } else {
            CartTrack.trackAddCartButton(offerId, pageId, supply, bizParam);
        }
    }


    /**
     * Renders an already-loaded offer without a request, taking offerId from the model.
     */
    public void setOffer(Offer model){
        offerId = ViewUtils2.parseLongOrZero(model.offerId);
        showOffer(model);
    }

    public void setCartView(SkuDetailView cartView) {
        this.cartView = cartView;
    }

    public void setListener(SkuView listener) {
        this.listener = listener;
    }

    /**
     * Loads detail for the listener rather than the cart view; progress appears only if no
     * response arrives within 2500 ms.
     */
    public void loadSkuWithDelay(final String offerId){
        startProgressDelayed(2500);
        this.offerId = ViewUtils2.parseLongOrZero(offerId);
        detailRequest.reset();
        PollingRequest<GetDetailResponse.Model> requestTask = detailRequest;
        requestTask.setSource(GetDetailLoader.create(offerId, scene));
        requestTask.setOnSuccess(new Action1<GetDetailResponse.Model>() {
            @Override
            public void call(GetDetailResponse.Model model) {
                // Cancelling the timer first keeps a late progress indicator from appearing after
                // the result.
                cancelProgressTimer();

                if(model.model == null){
                    showTipAndComplete(AppContext.getApplication().getString(R.string.common_network_error));
                }else {
                    // 显示选择后的规格信息，直接回调处理
                    if (model.model.propGroup != null && !model.model.propGroup.isEmpty()) {
                        showSkuInfoWithProps(offerId, model.model.propGroup);
                    }else {
                        showSkuInfo(model.model);
                    }

                }
            }
        });
        requestTask.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                cancelProgressTimer();
                // MtopError supplies its own description; any other error shows the generic
                // network error string.
                String descText = throwable instanceof MtopError.Error
                    ? ((MtopError.Error) throwable).getErrorDesc().desc
                    : AppContext.getApplication().getString(R.string.common_network_error);
                showTipAndComplete(descText);
            }
        });
        requestTask.start();
    }

    /**
     * Restarts the delay: an earlier pending timer is cancelled before the new one is scheduled.
     */
    public final void startProgressDelayed(long backMillis){
        cancelProgressTimer();
        progressSubscription = Observable.timer(backMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if(listener != null)
                        listener.startProgress();
                }
            });
    }


    public final boolean isScanSupplyScene(String sourceScene) {
        return TextUtils.equals("scanSupply", sourceScene);
    }

    public final boolean hasProductAttrs(Offer offer) {
        if (offer == null) {
            return false;
        }
        return !CollectionUtils.isEmptyCollection((Collection) offer.productAttrs);
    }

    /** 仅扫码补货场景返回是否带商品属性，否则返回 null */
    public String getSupplyFlag() {
        if (offer == null) {
            return null;
        }
        if (!isScanSupplyScene(offer.sourceScene)) {
            return null;
        }
        boolean hasProductAttrs = hasProductAttrs(offer);
        return hasProductAttrs ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
    }
}
