/*
 * Turns a generic request map into MTOP network calls, in an asynchronous form that reports
 * through a listener and a blocking form that returns a map. Both read the same keys: apiName,
 * apiVersion, needEcode, needSession, requestData, requestMode and requestContext. Both build a
 * request with a TTID chosen by debug mode and attach the account's user id in seller apps.
 * Results come back as maps holding the MTOP return code, the HTTP response code and the data JSON
 * as a string.
 */
package com.taobao.message.launcher.connect;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBuilder;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.network.MtopConnectionAdapter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopConnectionImpl extends MtopConnectionAdapter {

    public static final String TAG = "MtopConnectionImpl";

    @Override
    public void onAsyncRequest(String identifier, Map<String, Object> requestData, final IResultListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName((String) requestData.get("apiName"));
        request.setVersion((String) requestData.get("apiVersion"));
        // The flag is applied only when the map holds a real Boolean; a missing key or a string
        // such as "true" leaves the request default.
        Object needEcode = requestData.get("needEcode");
        if (needEcode != null && needEcode instanceof Boolean) {
            request.setNeedEcode((Boolean) needEcode);
        }
        Object needSession = requestData.get("needSession");
        if (needSession != null && needSession instanceof Boolean) {
            request.setNeedSession((Boolean) needSession);
        }
        request.setData((String) requestData.get("requestData"));
        /**
         * Builder
         */
        final MtopBuilder mtopBuilder;

         // Debug builds send a fixed TTID string instead of the one from Env.
         if (ConfigManager.getInstance().getEnvParamsProvider().isDebug()) {
            MessageLog.e(TAG, "set  TTID is 600000@taobao_android_5.4.3.2");
            mtopBuilder = new CMMtopBuilder(request, "600000@taobao_android_5.4.3.2");
        } else {
            mtopBuilder = new CMMtopBuilder(request, Env.getTTID());
        }
        if (identifier != null) {
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            // The user id is attached only when the identifier resolves to an account and the app
            // runs as a seller app.
            if (account != null && Env.isSellerApp()) {
                mtopBuilder.setUserInfo(String.valueOf(account.getUserId()));
            }
        }

        final long beginTime = TimeStamp.getCurrentTimeStamp();
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "beginAsyncRequest(" + requestData + ")");
        }
        Object requestMode = requestData.get("requestMode");
        // Only the exact string "post" selects POST; a missing key or any other value, including
        // "POST", gives GET.
        mtopBuilder.reqMethod("post".equals(requestMode) ? MethodEnum.POST : MethodEnum.GET).reqContext(requestData.get("requestContext"));
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                final MtopResponse mtopResponse = event.getMtopResponse();
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onFinish("
                            + requestData + ", " + mtopResponse
                            +"), cause " + (TimeStamp.getCurrentTimeStamp() - beginTime));
                }
                // The second callback argument is the context passed in through reqContext, so
                // callers get their own requestContext back in the result map.
                final Object requestContext = o;
                // Code 200 means the API succeeded, and 2000 covers every other outcome.
                // responseData is present only when the response carried a data JSON object.
                listener.onResult(event.getMtopResponse().isApiSuccess() ? 200 : 2000, new HashMap<String, Object>() {{
                    put("retCode", mtopResponse.getRetCode());
                    put("responseCode", mtopResponse.getResponseCode());
                    if (mtopResponse.getDataJsonObject() != null) {
                        put("responseData", mtopResponse.getDataJsonObject().toString());
                    }
                    put("requestContext", requestContext);
                }});
                // The listener is called before monitoring, so a listener that throws also skips
                // the rate and cost statistics.
                if (event.getMtopResponse().isApiSuccess()) {
                    MsgMonitor.commitSuccess("im", "mtop_request_rate");
                    Map<String, String> dimensionValues = new HashMap<>();
                    dimensionValues.put("apiName", request.getApiName());
                    dimensionValues.put("apiVersion", request.getVersion());
                    Map<String, Double> measureValues = new HashMap<>();
                    // The elapsed time runs from beginTime, taken before the request was sent, to
                    // the finish callback. For example, a start at 1000 ms and a finish at 1250 ms
                    // records 250.
                    measureValues.put("timeCost", (double) (TimeStamp.getCurrentTimeStamp() - beginTime));
                    MsgMonitor.commitStat("im", "mtop_request_cost", dimensionValues, measureValues);
                } else {
                    MsgMonitor.commitFail("im", "mtop_request_rate",
                            event.getMtopResponse().getRetCode(),
                            event.getMtopResponse().getRetMsg());
                }
            }
        });
        // The value is read as seconds and must be an Integer, since the cast fails on other
        // types. For example, 15 becomes a 15000 ms socket timeout.
        Object timeOut = requestData.get("requestTimeOut");
        if (timeOut != null) {
            mtopBuilder.setSocketTimeoutMilliSecond((Integer) timeOut * 1000);
        }
        // The timeout and listener must already be set here, because this call sends the request.
        mtopBuilder.asyncRequest();
    }

    @Override
    public Map<String, Object> onSyncRequest(String identifier, Map<String, Object> requestData) {
        Map<String, Object> resultData = new HashMap<>();
        TimeStamp.getCurrentTimeStamp();
        MtopRequest request = new MtopRequest();
        request.setApiName((String) requestData.get("apiName"));
        request.setVersion((String) requestData.get("apiVersion"));
        Object needEcode = requestData.get("needEcode");
        if (needEcode != null && needEcode instanceof Boolean) {
            request.setNeedEcode((Boolean) needEcode);
        }
        Object needSession = requestData.get("needSession");
        if (needSession != null && needSession instanceof Boolean) {
            request.setNeedSession((Boolean) needSession);
        }
        request.setData((String) requestData.get("requestData"));
        /**
         * Builder
         */
        final MtopBuilder mtopBuilder;

        if (ConfigManager.getInstance().getEnvParamsProvider().isDebug()) {
            MessageLog.e(TAG, "set  TTID is 600000@taobao_android_5.4.3.2");
            mtopBuilder = new CMMtopBuilder(request, "600000@taobao_android_5.4.3.2");
        } else {
            mtopBuilder = new CMMtopBuilder(request, Env.getTTID());
        }
        if (identifier != null) {
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            if (account != null && Env.isSellerApp()) {
                mtopBuilder.setUserInfo(String.valueOf(account.getUserId()));
            }
        }
        // Builds the same kind of request as the async path, then calls syncRequest on it, which
        // waits for the response.
        MtopResponse mtopResponse = mtopBuilder.reqMethod("post".equals(requestData.get("requestMode")) ? MethodEnum.POST : MethodEnum.GET).reqContext(requestData.get("requestContext")).syncRequest();
        /**
         * Response
         */
        if (mtopResponse != null) {
            // A null response leaves resultData empty, so callers must check for resultCode before
            // reading it; the status code goes into the map as "resultCode", whereas the async
            // path passes it separately.
            resultData.put("resultCode", mtopResponse.isApiSuccess() ? 200 : 2000);
            resultData.put("retCode", mtopResponse.getRetCode());
            resultData.put("responseCode", mtopResponse.getResponseCode());
            if (mtopResponse.getDataJsonObject() != null) {
                resultData.put("responseData", mtopResponse.getDataJsonObject().toString());
            }
        }
        return  resultData;
    }
}
