/*
 * Sends a NetRequest synchronously through the superclass and then routes the result to registered
 * listeners and filters. syncRequestWithWua builds an MtopRequest from the request's data object
 * by reflection and passes it to handleResult. It then runs the result through each ResultFilter
 * in list order. handleResult looks up listeners in the static map, first by error code when the
 * API failed and then by an "apiName-version" key.
 */
package net.misalin;

import com.alibaba.wireless.net.support.NetServiceSupport;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.observable.ResponseParser;
import app.observable.ResultCallback;
import app.service3.ServiceManager;
import mtopsdk.mtop.domain.MtopRequest;

public class MtopNetService extends NetServiceSupport {
    /**
     * Static, so every instance shares one registry. Its keys are either error codes or
     * "apiName-version" strings.
     */
    public static Map<String, ResultListener> listeners = new HashMap<>();

    public ArrayList<ResultFilter> interceptors = new ArrayList<ResultFilter>();


    @Override
    public NetResult syncRequestWithWua(NetRequest netRequest, ResponseParser parser, boolean isNeedWua) {
        MtopRequest mtopRequest = ReflectUtil2.buildRequest(netRequest.getRequestDO());
        NetResult netResult = handleResult(mtopRequest, netRequest, parser, isNeedWua);

        // Each filter receives the previous filter's output. The last output is returned as it
        // stands.
        for (ResultFilter interceptor : interceptors) {
            netResult = interceptor.filter(netResult);
        }

        return netResult;
    }

    public final NetResult handleResult(MtopRequest mtopRequest, NetRequest netRequest, ResponseParser parser, boolean isNeedWua) {

        NetResult netResult = super.syncRequestWithWua(netRequest, parser, isNeedWua);

        // If either value is null, no listener or callback is called and the result is returned
        // unchanged.
        if (mtopRequest != null && netResult != null) {
            if (!netResult.isApiSuccess()) {
                //先通过错误码分发给特定的回调
                String retCode = netResult.getErrCode();
                // A listener registered for the error code takes over the failure. The global
                // ResultCallback and the per-API listener are both skipped.
                ResultListener listener = listeners.get(retCode);
                if (listener != null) {
                    listener.onFailure(mtopRequest, netResult);
                    return netResult;
                }

                // Without an error-code listener, the global callback sees the failure first, and
                // the per-API listener below still receives onFailure.
                ServiceManager.get(ResultCallback.class).onResult(netResult);

            }

            // For API name "a.b.get" and version "1.0", the key is "a.b.get-1.0".
            String key = mtopRequest.getApiName() + "-" + mtopRequest.getVersion();

            ResultListener listener = listeners.get(key);
            if (listener != null) {
                if (netResult.isApiSuccess()) {
                    listener.onSuccess(mtopRequest, netResult);
                } else {
                    listener.onFailure(mtopRequest, netResult);
                }

            }
        }

        return netResult;
    }



}
