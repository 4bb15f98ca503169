/*
 * Keeps cart offer counts in sync by listening for offer sync events and either running one full
 * network fetch or forwarding a local refresh event to subscribers. init must run first, because
 * it creates the background handler thread that fetching and dispatching schedule on, and it
 * registers both listeners. A full fetch runs only while dataLoaded is false and the feature is
 * enabled; a successful, session-valid response sets dataLoaded and broadcasts an
 * OfferCountRefreshEvent that overwrites all counts. "refresh" strategies may refetch a limited
 * number of times per API name and version, tracked in offerCounts. The logout listener clears
 * offerCounts and dataLoaded so that the next sync event starts a full fetch again.
 */
package app.cart.offersync;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.session.SessionManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.tracking2.PageTracker;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.status.IntValue;
import app.log.LogConfig;
import app.util2.CollectionUtils;

import lst.wireless.alibaba.com.cart.InterceptorMtopRequestStrategy;
import lst.wireless.alibaba.com.cart.OfferCountRefreshEvent;
import lst.wireless.alibaba.com.cart.OfferDataSyncReponse;
import lst.wireless.alibaba.com.cart.OfferIdCount;
import lst.wireless.alibaba.com.cart.OfferRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * offer数据同步管理
 */
public class OfferDataSyncManager {

    /**
     * Application context stored by init; the session filter in requestOfferData reads it, so it
     * is null until init runs.
     */
    public Context context;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile OfferDataSyncManager instance;
    /**
     * Created and started by init; its looper backs the handler and the schedulers used for
     * fetching and dispatching.
     */
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * 商品同步次值记录
     */
    public Hashtable<String, Integer> offerCounts = new Hashtable<String, Integer>();
    /**
     * 数据已同步
     */
    public volatile boolean dataLoaded = false;
    /**
     * 是否启用
     */
    public boolean enabled = true;

    /**
     * Each call starts another thread and registers both listeners again, so this is meant to run
     * once, after getInstance.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.handlerThread = new HandlerThread("offerDataSyncManager");
        this.handlerThread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, which is
        // why start comes first.
        this.handler = new Handler(handlerThread.getLooper());
        registerListeners();
    }

    /**
     * The constructor does no setup, so a caller still has to call init on the returned instance.
     */
    public static OfferDataSyncManager getInstance() {
        if (instance == null) {
            synchronized (OfferDataSyncManager.class) {
                if (instance == null) {
                    instance = new OfferDataSyncManager();
                }
            }
        }

        return instance;
    }

    /**
     * 设置功能是否可用
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void registerListeners() {
        registerLogoutListener();
        registerOfferListener();
    }

    public final void registerOfferListener() {
        EventBus2.getInstance((Object) OfferSyncEvent.class)
                .subscribe2(OfferSyncEvent.class, new DefaultErrorSubscriber<OfferSyncEvent>() {
                    @Override
                    public void onNext(OfferSyncEvent offerSyncEvent) {
                        try {
                            if (!CollectionUtils.isEmptyCollection((Collection) offerSyncEvent.offers)) {
                                String sb =
                                        "offer数量" + offerSyncEvent.offers.size();
                                // Sorting uses the natural order of OfferIdCount; the loop below
                                // then keeps only the first entry for each offerId and removes
                                // later ones from the event's own list.
                                Collections.sort(offerSyncEvent.offers);
                                // 按offerId去重，保留排序后的第一个
                                Map<String, String> maps = new HashMap();
                                Iterator iter = offerSyncEvent.offers.iterator();

                                while (iter.hasNext()) {
                                    OfferIdCount offerIdCount = (OfferIdCount) iter.next();
                                    if (maps.containsKey(offerIdCount.offerId)) {
                                        iter.remove();
                                    } else {
                                        maps.put(offerIdCount.offerId, offerIdCount.offerId);
                                    }
                                }
                            }

                            LogConfig.isEnabled();

                            // A full fetch takes priority; otherwise only an event that carries a
                            // strategy is acted on, so an event without one is dropped once data
                            // is loaded or the feature is disabled.
                            if (shouldSync(offerSyncEvent)) {
                                // "startup" is used as the scene when the event has no strategy.
                                String scene = "startup";
                                if (null != offerSyncEvent.strategy) {
                                    scene = offerSyncEvent.strategy.scene;
                                }
                                // Subscribing starts the request; the emitted response is not used
                                // here because the map step in requestOfferData already sets
                                // dataLoaded and dispatches the refresh event.
                                fetchOfferData(scene).subscribe(new DefaultErrorSubscriber());
                            } else if (offerSyncEvent.strategy != null) {
                                if (isRefreshRequest(offerSyncEvent)) {
                                    syncIfNeeded(offerSyncEvent);
                                } else {
                                    postRefreshEvent(offerSyncEvent);
                                }
                            }
                        } catch (Throwable e) {
                            // Exceptions are reported as a tracking hit and not rethrown, so they
                            // never reach the subscriber's error path.
                            PageTracker.HitBuilder hit = PageTracker.newCustomHit("AddCartComponent");
                            hit.setControlName("OfferDataSync");
                            hit.putProperty("excep", Log.getStackTraceString(e));
                            hit.send2();
                        }
                    }
                }, false);
    }

    public final boolean isRefreshRequest(OfferSyncEvent event) {
        if (event.strategy == null) {
            return false;
        } else {
            // TextUtils.equals treats a null strategy string as unequal to "refresh" rather than
            // throwing.
            return TextUtils.equals(event.strategy.strategy, "refresh");
        }
    }

    public final boolean isOverwritten(OfferSyncEvent event) {
        if (event.strategy == null) {
            return false;
        } else {
            return TextUtils.equals(event.strategy.strategy, "overwritten");
        }
    }

    public final void syncIfNeeded(OfferSyncEvent event) {
        // A count of 0 is rewritten to 1 on the event itself, so such a strategy allows one fetch.
        if (event.strategy.count == 0) {
            event.strategy.count = 1;
        }

        // The counter key joins apiName and version, for example apiName "cartNum" with version 2
        // gives "cartNum_2".
        String k = String.format("%s_%s", new Object[]{event.strategy.apiName,
                String.valueOf(event.strategy.version)});
        Integer val = this.offerCounts.get(k);
        int v;
        if (val == null) {
            v = 0;
        } else {
            v = val.intValue();
        }
        // count为-1表示不限次数
        int requestCount = event.strategy.count;
        // With count 3 and 3 fetches already recorded this returns; with count -1 it always
        // fetches.
        if (requestCount != -1 && v >= requestCount) {
            return;
        } else {
            fetchAndCount(event.strategy.scene, k, v);
        }
    }

    /**
     * The counter advances only when a response is emitted, so a failed request or one dropped by
     * the session filter does not use up an allowed fetch.
     */
    public final void fetchAndCount(String scene, final String key, final int count) {
        requestOfferData(scene, System.currentTimeMillis())
                .subscribeOn(HandlerScheduler.from(handler))
                .subscribe(new DefaultErrorSubscriber<OfferDataSyncReponse>() {
                    @Override
                    public void onNext(OfferDataSyncReponse currReponse) {
                        // Stores the count that was read before the request plus one, rather than
                        // reading the map again.
                        OfferDataSyncManager.this.offerCounts.put(key, Integer.valueOf(count + 1));
                        OfferDataSyncManager.this.cancelPendingSync();
                    }
                });
    }

    public final void cancelPendingSync() {
        // A null token removes every pending callback and message on this handler, not only those
        // posted by this class.
        handler.removeCallbacksAndMessages((Object) null);
    }

    /**
     * 发送刷新事件
     *
     * @param event
     */
    public final void postRefreshEvent(OfferSyncEvent event) {
        // Passes the strategy's delta, sets overwrite only for the "overwritten" strategy, and
        // forwards the already deduplicated offers.
        OfferCountRefreshEvent refreshEvent = new OfferCountRefreshEvent(event.strategy.delta,
                TextUtils.equals(event.strategy.strategy, "overwritten"), event.offers);
        refreshEvent.activityId = event.sequenceId;
        dispatchRefreshEvent(refreshEvent);
    }

    public final boolean shouldSync(OfferSyncEvent event) {
        // "overwritten" events never trigger a network fetch; postRefreshEvent applies them
        // instead.
        return !this.dataLoaded && this.enabled && !this.isOverwritten(event);
    }

    public final Observable<OfferDataSyncReponse> fetchOfferData(final String scene) {
        // The start time is taken when the Observable is built, so the latency reported later also
        // includes any wait before subscription.
        final long time = System.currentTimeMillis();
        return Observable.just("readyFetch").filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // dataLoaded is checked again at subscription time, so a fetch that was queued
                // before another one finished is skipped.
                return !OfferDataSyncManager.this.dataLoaded;
            }
        }).flatMap(new Func1<String, Observable<OfferDataSyncReponse>>() {
            @Override
            public Observable<OfferDataSyncReponse> call(String s) {
                return requestOfferData(scene, time);
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()));
    }

    /**
     * The request times out after 9000 ms. Errors are reported as a tracking hit and still passed
     * downstream. A response is dropped if the session is no longer valid, and otherwise the map
     * step records latency, sets dataLoaded and broadcasts the cart offers as a full overwrite.
     */
    public final Observable<OfferDataSyncReponse> requestOfferData(final String scene, final long time) {
        return Services.getNetService()
                .getService(OfferRequest.class)
                .getOfferData(scene)
                .timeout(9000, TimeUnit.MILLISECONDS)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("QueryCartCount");
                        hit.setControlName("excep");
                        hit.putProperty("excep", Log.getStackTraceString(throwable));
                        hit.send2();
                    }
                }).filter(new Func1<OfferDataSyncReponse, Boolean>() {
            @Override
            public Boolean call(OfferDataSyncReponse offerDataSyncReponse) {
                SessionManager sessionManager = SessionManager
                        .getInstance(OfferDataSyncManager.this.context);
                if (!sessionManager.checkSessionValid()) {
                    return false;
                }else {
                    return true;
                }
            }
        }).map(new Func1<OfferDataSyncReponse, OfferDataSyncReponse>() {
                    @Override
                    public OfferDataSyncReponse call(OfferDataSyncReponse offerDataSyncReponse) {
                        long now = System.currentTimeMillis();
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("QueryCartCount");
                        hit.setControlName("time");
                        hit.putProperty("time", String.valueOf(now - time));
                        hit.send2();
                        LogConfig.isEnabled();

                        // Set only after the session filter has passed, so a response for a
                        // logged-out user leaves a later full fetch possible.
                        OfferDataSyncManager.this.dataLoaded = true;
                        // The arguments are delta false and overwrite true, so subscribers replace
                        // their counts with the server's cart offers.
                        OfferCountRefreshEvent refreshEvent =
                                new OfferCountRefreshEvent(false, true,
                                        offerDataSyncReponse.model.cartOffers);
                        OfferDataSyncManager.this.dispatchRefreshEvent(refreshEvent);
                        return offerDataSyncReponse;
                    }
                });

    }

    /**
     * dispatch数据变化事件，分发到各个订阅组件
     */
    public final void dispatchRefreshEvent(OfferCountRefreshEvent refreshEvent) {
        if (LogConfig.isEnabled()) {
            String message = "sendDataChangeEvent:" + JSON.toJSONString(refreshEvent);
        }

        // Posting happens on the handler thread, so subscribers receive refresh events in the
        // order they were queued on that looper.
        Observable.just(refreshEvent).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .subscribe(new DefaultErrorSubscriber<OfferCountRefreshEvent>() {
                    @Override
                    public void onNext(OfferCountRefreshEvent offerCountRefreshEvent) {
                        EventBus2.getInstance((Object) OfferCountRefreshEvent.class)
                                .post(OfferCountRefreshEvent.class, offerCountRefreshEvent);
                    }
                });
    }

    /**
     * 注册登录退出事件
     */
    public final void registerLogoutListener() {
        EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                super.onNext(intValue);
                // Only the value 4 resets state; clearing both offerCounts and dataLoaded lets
                // refresh limits and the one full fetch start over.
                if (intValue.value == 4) {
                    OfferDataSyncManager.this.offerCounts.clear();
                    OfferDataSyncManager.this.dataLoaded = false;
                }
            }
        });
    }
}
