/*
 * Supplies RPC proxies for the questionnaire facade. An RpcAdapter is looked up once through
 * ReflectUtil; when present it provides every proxy. Otherwise the nested resolver builds proxies
 * from an RpcFactory that its static initializer configures with an app key from AppDataProvider.
 * Proxies from that inner path carry an AppId request header holding the provider's product id,
 * and any failure there yields null, so callers receive null proxies.
 */
package com.alipay.mobile.columbus.common;

import android.text.TextUtils;

import com.alipay.mobile.columbus.AppDataProvider;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.adapter.RpcAdapter;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.transport.http.inner.CoreHttpManager;
import com.alipay.mobile.framework.service.common.impl.MpaasDefaultConfig;

public class RpcResolver {

    /**
     * Set once in the static block; null when no adapter class is declared or it cannot be
     * created.
     */
    public static RpcAdapter rpcAdapter;
    static {
        rpcAdapter = ReflectUtil.newInstance(RpcAdapter.class.getName());
    }

    /**
     * offer two method to get rpcproxy: the adapter if present, otherwise the inner rpc factory
     */
    public static <T> T getRpcProxy(Class<T> proxy) {
        return rpcAdapter != null
                ? rpcAdapter.getRpcProxy(proxy)
                : InnerRpcResolver.getRpcProxy(proxy);
    }

    public static class InnerRpcResolver {
        public static RpcFactory rpcFactory;

        static {
            // This block runs on first use of InnerRpcResolver, which happens only when there is
            // no adapter. If it fails, rpcFactory stays null and each later getRpcProxy call
            // returns null.
            try {
                MpaasDefaultConfig config = new MpaasDefaultConfig(ColumbusService.getInstance()
                        .getApplicationContext()) {

                    // Falls back to "columbus_appkey" when there is no provider or its key is
                    // empty. Each call logs the key it obtained.
                    @Override
                    public String getAppKey() {
                        AppDataProvider appDataProvider = ColumbusService.getInstance()
                                .getAppDataProvider();
                        String appkey = appDataProvider == null
                                ? null
                                : appDataProvider.getAppkey();

                        LogUtil.info("[Questionnaire]",
                                "rpcFactory从DataProvider获取到的appkey：" + appkey);

                        return !TextUtils.isEmpty(appkey)
                                ? appkey
                                : "columbus_appkey";
                    }
                };
                rpcFactory = new RpcFactory(config);
                rpcFactory.setContext(ColumbusService.getInstance().getApplicationContext());
                // Called to create the HTTP manager with the application context; the returned
                // instance is not kept.
                CoreHttpManager.getInstance(
                        ColumbusService.getInstance().getApplicationContext());
            } catch (Throwable throwable) {
                LogUtil.warn("[Questionnaire]", throwable);
            }
        }

        public static <T> T getRpcProxy(Class<T> proxy) {
            try {
                // A new proxy is fetched on each call. The AppId header is set on that proxy's
                // invoke context and is null when there is no AppDataProvider.
                T rpcProxy = rpcFactory.getRpcProxy(proxy);

                RpcInvokeContext rpcInvokeContext = rpcFactory
                        .getRpcInvokeContext(rpcProxy);
                AppDataProvider appDataProvider = ColumbusService.getInstance()
                        .getAppDataProvider();
                rpcInvokeContext.addRequestHeader("AppId",
                        appDataProvider == null
                                ? null
                                : appDataProvider.getProductId());
                return rpcProxy;
            } catch (Throwable throwable) {
                LogUtil.warn("[Questionnaire]", throwable);
            }
            return null;
        }
    }
}
