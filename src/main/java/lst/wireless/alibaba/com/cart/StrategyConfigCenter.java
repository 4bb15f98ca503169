/*
 * Supplies the interception strategy table and pushes each later change to subscribers. On
 * subscribe it reads the strategy key of the addcartComponent namespace from OrangeConfig. When
 * that value is empty it falls back to the bundled strategyTable.json asset, then parses the text
 * with fastjson and emits the table. It then registers a config listener that re-reads, parses and
 * emits the table on each qualifying update. The listener is removed when the subscription is
 * disposed, and no path calls onComplete.
 */
package lst.wireless.alibaba.com.cart;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.tracking2.PageTracker;

import app.bridge.IoUtils2;
import app.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.io.InputStream;
import java.util.List;

/**
 * 读取拦截策略
 */
public class StrategyConfigCenter {


    @Keep
    public static class InterceptorMtopRequestStrategyTable {
        public List<InterceptorMtopRequestStrategy> config;
        public boolean failRetry;
    }

    /**
     * Work runs separately for each subscriber. Exceptions thrown from subscribe, such as a
     * missing asset or unparsable JSON, reach the subscriber as onError because Observable.create
     * routes them there.
     */
    public static Observable<InterceptorMtopRequestStrategyTable> loadStrategyTable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<InterceptorMtopRequestStrategyTable>() {
            @Override
            public void subscribe(final ObservableEmitter<InterceptorMtopRequestStrategyTable> emitter) throws Exception {
                // The empty default makes a missing key fall through to the bundled asset.
                String strategyJsonStr = OrangeConfig.getInstance().getConfig("addcartComponent", "strategy", "");
                if (TextUtils.isEmpty(strategyJsonStr)) {
                    // The finally block closes the asset stream even when reading fails.
                    InputStream open = context.getAssets().open("strategyTable.json");
                    try {
                        // The bytes are collected first and decoded once with the platform charset.
                        strategyJsonStr = new String(IoUtils2.readAllBytes(open));
                    } finally {
                        open.close();
                    }
                }
                // This parse is not wrapped, so a malformed table ends the stream with onError
                // before any listener is registered.
                InterceptorMtopRequestStrategyTable strategyTable =
                        JSON.parseObject(strategyJsonStr, InterceptorMtopRequestStrategyTable.class);
                // Only exceptions thrown while delivering to downstream are caught here. They are
                // sent as a tracking hit, so the update listener below is still registered.
                try {
                    emitter.onNext(strategyTable);
                } catch (Exception e) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("AddCartComponent");
                    hitBuilder.setControlName("diaptchStrategyTable");
                    hitBuilder.putProperty("excep", Logger2.stackTraceOf(e));
                    hitBuilder.send();
                }
                // Registered on every subscription, so each subscriber adds another listener for
                // the same namespace; it is unregistered when that subscription is disposed.
                final String[] namespaces = {"addcartComponent"};
                final OrangeConfigListenerV1 listener =
                        new OrangeConfigListenerV1() {
                            @Override
                            public void onConfigUpdate(String s, boolean b) {
                                // Updates flagged true are skipped; only calls with false re-read
                                // the config.
                                if (b) {
                                    return;
                                }
                                // There is no asset fallback on updates, so the current config
                                // text is parsed as it stands.
                                String strategy = OrangeConfig.getInstance().getConfig("addcartComponent", "strategy", "");
                                try {
                                    Logger2.info("AddCartComponent", "接收到策略变更:" + strategy);
                                    InterceptorMtopRequestStrategyTable strategyTable =
                                            JSON.parseObject(strategy, InterceptorMtopRequestStrategyTable.class);
                                    // Parse or delivery failures are reported with the offending
                                    // strategy text, and the listener stays registered for later
                                    // updates.
                                    emitter.onNext(strategyTable);
                                } catch (Exception e) {
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("StrategyConfigCenter");
                                    hitBuilder.setControlName("updateConfig");
                                    hitBuilder.putProperty("strategy", strategy);
                                    hitBuilder.putProperty("excep", Logger2.stackTraceOf(e));
                                    hitBuilder.send();
                                }
                            }
                        };
                OrangeConfig.getInstance().registerListener(namespaces, listener);
                // The same namespaces array and listener instance are passed to unregister as were
                // passed to register.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        OrangeConfig.getInstance().unregisterListener(namespaces, listener);
                    }
                });
            }
        });
    }
}
