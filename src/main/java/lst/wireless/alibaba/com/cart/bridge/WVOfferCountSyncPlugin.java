/*
 * JS bridge plugin that lets a web page read and write the shared offer count cache and pushes
 * cart changes back to that page. The first execute call subscribes three event bus listeners into
 * compositeSubscription, each bound to that call's callback context. These listeners fire events
 * into the web view until onDestroy unsubscribes them. The read action replies at once with the
 * cached offers and total kinds. The write action wraps the page's offers in an OfferSyncEvent for
 * CartOfferSyncManager, tagged with the web view's hash plus a webview suffix, which is the source
 * form the count listener checks in order to skip this same web view.
 */
package lst.wireless.alibaba.com.cart.bridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.bridge.BridgeReply;
import app.rx.DefaultErrorSubscriber;
import app.log.Logger2;
import app.log.LogConfig;
import app.tracking2.PageTracker;
import app.common.lib.event.AppEventBus;
import app.jsbridge.onlineswitch.OnlineSwitch;

import addcart.offer.data.sync.core.SearchParams;
import app.cart.offersync.CartKindChangedEvent;
import app.cart.offersync.CartActivityEvent;
import app.cart.offersync.OfferCountCache;
import app.cart.offersync.OfferSyncEvent;
import app.cart.offersync.CartOfferSyncManager;
import addcart.offer.data.sync.core.AddCartIdResolver;

import java.util.List;

import lst.wireless.alibaba.com.cart.InterceptorMtopRequestStrategy;
import lst.wireless.alibaba.com.cart.OfferCheckStatusUpdateEvent;
import lst.wireless.alibaba.com.cart.OfferIdCount;

import rx.subscriptions.CompositeSubscription;

public class WVOfferCountSyncPlugin extends WVApiPlugin {
    /**
     * Holds the bus subscriptions. Its emptiness is the only check execute makes before
     * registering listeners.
     */
    public CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
    }


    /**
     * Offers are serialized with fastjson and parsed back into a JSON array, so the reply carries
     * plain JSON values rather than OfferIdCount objects; totalKinds is the cached kind string.
     */
    private void readAndCallbackOfferData(WVCallBackContext callbackContext) {
        List<OfferIdCount> offerIdCounts =
                OfferCountCache.getInstance().getOfferCounts();
        String totalKinds = OfferCountCache.getInstance().getCartKind();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("offers", JSON.parseArray(JSON.toJSONString(offerIdCounts)));
        jsonObject.put("totalKinds", totalKinds);
        // The JSON text is built for the log only when logging is enabled.
        if (LogConfig.isEnabled()) {
            Logger2.info("AddCartComponent", "回调数据:" + jsonObject.toJSONString());
        }
        BridgeReply.replySuccessJson(callbackContext, jsonObject);
    }

    /**
     * On each CartKindChangedEvent, fires AddCartTotalKindsNotification carrying only the cached
     * totalKinds; the event's own fields are not read.
     */
    private void registerCartTotalKindsChangeEvent(final WVCallBackContext callback) {
        compositeSubscription.add(
                AppEventBus.getDefault().subscribe(
                        CartKindChangedEvent.class,
                        new DefaultErrorSubscriber<CartKindChangedEvent>() {
                            @Override
                            public void onNext(CartKindChangedEvent cartKindChangedEvent) {
                                super.onNext(cartKindChangedEvent);
                                // Once the callback context has no web view, there is nothing to
                                // fire into, so the event is dropped.
                                if (callback.getWebview() == null) {
                                    return;
                                }
                                String totalKinds =
                                        OfferCountCache.getInstance().getCartKind();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("totalKinds", totalKinds);
                                IWVWebView webview = callback.getWebview();
                                webview.fireEvent("AddCartTotalKindsNotification", jsonObject.toJSONString());
                            }
                        }
                )
        );
    }

    /**
     * Forwards each OfferCheckStatusUpdateEvent as its full fastjson serialization, checked flag
     * and offers, under AddCartDataCenterNotification, the same event name used for count updates.
     */
    private void registerOfferCheckChangeEvent(final WVCallBackContext callback) {
        compositeSubscription.add(
                AppEventBus.getDefault().subscribe(
                        OfferCheckStatusUpdateEvent.class,
                        new DefaultErrorSubscriber<OfferCheckStatusUpdateEvent>() {
                            @Override
                            public void onNext(OfferCheckStatusUpdateEvent updateEvent) {
                                super.onNext(updateEvent);
                                if (callback.getWebview() == null) {
                                    return;
                                }
                                String data = JSON.toJSONString(updateEvent);
                                IWVWebView webview = callback.getWebview();
                                webview.fireEvent("AddCartDataCenterNotification", data);
                            }
                        }
                )
        );
    }

    /**
     * On each CartActivityEvent, sends the whole cached offer list as
     * AddCartDataCenterNotification, unless the interceptor switch is on and the event's source
     * shows it came from this page.
     */
    private void registerOfferCountChangeEvent(final WVCallBackContext callback) {
        compositeSubscription.add(
                AppEventBus.getDefault().subscribe(
                        CartActivityEvent.class,
                        new DefaultErrorSubscriber<CartActivityEvent>() {
                            @Override
                            public void onNext(CartActivityEvent activityEvent) {
                                // A missing activity drops the event before any other check, even
                                // when the switch is off.
                                Activity activity = BridgeReply.getActivity(callback.getWebview());
                                if (activity == null) {
                                    return;
                                }
                                // Origin filtering runs only while the
                                // addComponentNotificationInterceptor switch is enabled; otherwise
                                // every event with an activity is forwarded.
                                if (callback.getWebview() != null &&
                                        OnlineSwitch
                                                .getSwitch("addComponentNotificationInterceptor")
                                                .isEnabled()) {
                                    String source = activityEvent.source;
                                    if (source != null) {
                                        if (source.contains("activity")) {
                                            // Sources containing "activity" are resolved to a view
                                            // id. The event is dropped when that id matches the
                                            // activity's add-cart view id or the decimal string of
                                            // its hashCode.
                                            String viewId = AddCartIdResolver.getInstance()
                                                    .resolve(activityEvent.source);
                                            Logger2.info("AddCartComponent", "准备回调数据：" + viewId);
                                            if (activity instanceof SearchParams
                                                    && TextUtils.equals(viewId, ((SearchParams) activity).getAddCartViewId())) {
                                                return;
                                            }
                                            if (TextUtils.equals(viewId, String.valueOf(activity.hashCode()))) {
                                                Logger2.info("AddCartComponent", "请求是该界面发出来的：" + viewId);
                                                return;
                                            }
                                        }
                                        // Example: with a web view hashCode of 12345, the source
                                        // 12345_webview contains both "webview" and "12345", so it
                                        // is dropped. This matches the sequenceId the write action
                                        // sets.
                                        if (source.contains("webview") && source.contains(String.valueOf(callback.getWebview().hashCode()))) {
                                            return;
                                        }
                                    }
                                }
                                // The cache is read instead of the event, so the page receives the
                                // full current list.
                                List<OfferIdCount> offerIdCounts =
                                        OfferCountCache.getInstance().getOfferCounts();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("offers", JSON.parseArray(JSON.toJSONString(offerIdCounts)));
                                if (LogConfig.isEnabled()) {
                                    Logger2.info("AddCartComponent", "回调数据:" + jsonObject.toJSONString());
                                }
                                callback.getWebview().fireEvent("AddCartDataCenterNotification", jsonObject.toJSONString());
                            }
                        }
                )
        );
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // 提前注册
        if (!compositeSubscription.hasSubscriptions()) {
            // Registration runs before the action is checked, so even an unknown action registers
            // the listeners.
            registerOfferCountChangeEvent(callbackContext);
            registerOfferCheckChangeEvent(callbackContext);
            registerCartTotalKindsChangeEvent(callbackContext);
        }
        // read answers synchronously and returns true.
        if (TextUtils.equals(action, "read")) {
            readAndCallbackOfferData(callbackContext);
            return true;
        }
        if (TextUtils.equals(action, "write")) {
            try {
                if (LogConfig.isEnabled()) {
                    Logger2.info("AddCartComponent", "接收到前端事件:" + params);
                }
                // The activity is used only to decide whether to tag the event; with no activity,
                // sequenceId stays unset.
                Activity activity = BridgeReply.getActivity(callbackContext.getWebview());
                JSONObject jsonObject = JSON.parseObject(params);
                // offers must be a JSON array of objects with offerId, quantity, priority and
                // optionally checked. fastjson returns null for a missing key, and that null is
                // passed on.
                List<OfferIdCount> offerIdCounts = JSON.parseArray(
                        jsonObject.getString("offers"),
                        OfferIdCount.class);
                // The page's strategy value becomes the strategy name; every other strategy field
                // keeps its default of null, 0 or false.
                String scene = jsonObject.getString("strategy");
                InterceptorMtopRequestStrategy strategy = new InterceptorMtopRequestStrategy();
                strategy.strategy = scene;
                OfferSyncEvent syncEvent = new OfferSyncEvent(strategy, offerIdCounts);
                if (activity != null) {
                    // Example: a web view hashCode of 12345 gives the sequenceId 12345_webview.
                    syncEvent.sequenceId = callbackContext.getWebview().hashCode() + "_webview";
                }
                // true is returned once the event is handed to the sync manager.
                CartOfferSyncManager.getInstance().postOfferSyncEvent(syncEvent);
                return true;
            } catch (Exception e) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("AddCartComponent");
                hitBuilder.setControlName("OfferCountBridge");
                hitBuilder.putProperty("excep", Logger2.stackTraceOf(e));
                hitBuilder.send();
                return false;
            }
        }
        // Actions other than read and write return false, though the listeners are already
        // registered by this point.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing the composite ends all three bus listeners at once.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }
}
