/*
 * Hooks the network library at two points. init installs an interceptor that records each outgoing
 * request as a "<biz>_REQUEST" stage before passing it on unchanged. The stage carries the url,
 * biz id, timeouts, method and trace header. init also adds a quality listener that sets the
 * shared NetworkStatus weak-net flag and logs the change as a stage.
 */
package com.taobao.monitor.terminator.network;

import android.text.TextUtils;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.request.Request;

import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;
import anetwork.channel.monitor.Monitor;

import com.taobao.monitor.terminator.ApmGodEye;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class TBNetworkLifeMonitor {

    public static void init() {
        InterceptorManager.addInterceptor(new NetworkLifeInterceptor());
        Monitor.addListener(new NetworkQualityChangeListener());
    }

    public static class NetworkQualityChangeListener implements INetworkQualityChangeListener {

        /**
         * Private constructor, so instances come only from init in the enclosing class.
         */
        private NetworkQualityChangeListener() {}

        @Override
        public void onNetworkQualityChanged(NetworkSpeed networkSpeed) {
            // Only NetworkSpeed.Slow counts as weak; any other speed clears the flag.
            NetworkStatus.instance().setWeakNet(networkSpeed == NetworkSpeed.Slow);
            ApmGodEye.onStage("NETWORK", "isWeakNet="+(networkSpeed == NetworkSpeed.Slow));
        }
    }

    public static class NetworkLifeInterceptor implements Interceptor {

        private NetworkLifeInterceptor() {}

        /**
         * A null or empty biz id collapses to "NoBiz", so the stage is named "NoBiz_REQUEST".
         */
        private String getSafeBiz(String bizId) {
            return TextUtils.isEmpty(bizId) ? "NoBiz" : bizId;
        }

        private void handleRequest(Request request) {
            String bizId = getSafeBiz(request.getBizId());
            HashMap<String, Object> params = new HashMap<>();
            Map<String, String> headers = request.getHeaders();
            params.put("url", request.getUrlString());
            params.put("bizId", bizId);
            params.put("readTimeout", request.getReadTimeout());
            params.put("connectTimeout", request.getConnectTimeout());
            params.put("method", request.getMethod());
            // If the request has no trace header, the map simply stores null for this key.
            params.put("x-c-traceid",headers.get("x-c-traceid"));
            ApmGodEye.onStage("NETWORK",bizId + "_REQUEST",params);
        }

        @Override
        public Future intercept(Interceptor.Chain chain) {
            final Request request = chain.request();
            Callback callback = chain.callback();
            handleRequest(request);
            // The stage is reported before proceed, so it is recorded even if proceeding then
            // throws; the original callback is passed through untouched.
            return chain.proceed(request, callback);
        }
    }

}
