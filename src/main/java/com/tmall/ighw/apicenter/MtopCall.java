/*
 * Runs one service method invocation as a single Mtop request, either blocking through execute or
 * asynchronously through enqueue with a Callback2. Both paths mark the call executed, build the
 * MtopBusiness lazily from the ApiRequest and arguments, and turn a build failure into a synthetic
 * error response rather than an exception thrown to the caller. A successful response goes through
 * the response converter into an APIResponse, and each outcome is logged by sendStatistics using
 * the time since startTime. The executed flag and the business field are guarded by the instance
 * lock, and cloneCall yields a fresh, unexecuted call with the same request, arguments and
 * converter.
 */
package com.tmall.ighw.apicenter;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import app.logger.LogManager;

import net.ellazo.ApiCall;
import net.ellazo.ApiRequest;
import net.ellazo.Callback2;
import net.ellazo.Converter2;
import net.ellazo.Utils2;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopStatistics;
import mtopsdk.network.domain.NetworkStats;

public final class MtopCall<T> implements ApiCall<T> {
    public static final String TAG;
    public final ApiRequest serviceMethod;
    public final Object[] args;
    public final Converter2<MtopResponse, T> responseConverter;
    public MtopBusiness business;
    /**
     * Set once by execute or enqueue; any later attempt on the same object throws, so reuse has to
     * go through clone.
     */
    public boolean executed;
    /**
     * Elapsed realtime in milliseconds at request start; sendStatistics subtracts it to report the
     * duration.
     */
    public long startTime;

    static {
        TAG = "MtopCall";
    }

    public MtopCall(ApiRequest serviceMethod, Object[] args, Converter2<MtopResponse, T> responseConverter) {
        this.serviceMethod = serviceMethod;
        this.args = args;
        this.responseConverter = responseConverter;
    }

    @Override
    public void cancel() {
        // Only the field read is locked, and cancelRequest runs outside the lock. Nothing happens
        // if the request was never built.
        MtopBusiness business;
        synchronized (this) {
            business = this.business;
        }
        if (business != null && business.onBgFinishTime == 0L) { // 仅在请求尚未结束时取消
            business.cancelRequest();
        }
    }

    @Override
    public ApiCall cloneCall() {
        return clone();
    }

    @Override
    public MtopCall<T> clone() {
        // Shares the request, the arguments array and the converter, but starts with no business
        // and executed false, so it can be run again.
        return new MtopCall<T>(serviceMethod, args, responseConverter);
    }

    @Override
    public void enqueue(final Callback2<T> callback) {
        Utils2.checkNotNull(callback, "callback == null");

        MtopBusiness business;
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            startTime = SystemClock.elapsedRealtime();

            business = this.business;
            if (business == null) {
                business = buildBusiness();
                this.business = business;
            }
        }
        // A build failure is reported through onFailure with a ResponseException over a synthetic
        // response and is never thrown to the caller. The api name is added when known so that
        // statistics can name it.
        if (business == null) {
            MtopResponse errorResponse = new MtopResponse("ANDROID_SYS_BUILD_PROTOCOL_PARAMS_ERROR", "组装MTOP协议参数错误");
            if (serviceMethod != null) {
                errorResponse.setApi(serviceMethod.apiName);
            }

            sendStatistics(errorResponse);
            callback.onFailure(this, new ResponseException(errorResponse));
            return;
        }
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo mtopBaseOutDo, Object o) {
                try {
                    recordResponse(MtopCall.this, response);
                    // Conversion errors, and exceptions thrown by onSuccess itself, are caught and
                    // sent to onFailure. A callback whose onSuccess throws therefore also receives
                    // onFailure.
                    APIResponse<T> apiResponse = parseResponse(MtopCall.this, response);
                    callback.onSuccess(MtopCall.this, apiResponse);
                } catch (Throwable t) {
                    callFailure(t);
                }

            }

            @Override
            public void onError(int requestType, MtopResponse response, Object o) {
                recordResponse(MtopCall.this, response);
                callFailure(new ResponseException(response));

            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object o) {
                recordResponse(MtopCall.this, response);
                callFailure(new ResponseException(response));
            }

            // Exceptions thrown by the caller's onFailure are logged and swallowed, so they do not
            // propagate into the Mtop listener.
            private void callFailure(Throwable throwable) {
                try {
                    callback.onFailure(MtopCall.this, throwable);
                } catch (Throwable t) {
                    LogManager.logError(APICenter.TAG, MtopCall.getTag(), t.getMessage(), t);
                }
            }
        });
        // Reset right before starting, so the reported duration covers the request itself rather
        // than listener setup.
        startTime = SystemClock.elapsedRealtime();
        business.startRequest();
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public APIResponse<T> execute() throws ResponseException {
        MtopBusiness business;
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            startTime = SystemClock.elapsedRealtime();

            business = this.business;
            if (business == null) {
                business = buildBusiness();
                this.business = business;
            }
        }
        if (business == null) {
            MtopResponse errorResponse = new MtopResponse("ANDROID_SYS_BUILD_PROTOCOL_PARAMS_ERROR", "组装MTOP协议参数错误");
            if (serviceMethod != null) {
                errorResponse.setApi(serviceMethod.apiName);
            }

            sendStatistics(errorResponse);
            // Unlike enqueue, a build failure here returns a response with a null body instead of
            // throwing, so callers must check isSuccessful.
            return new APIResponse<>(errorResponse, null);
        }
        startTime = SystemClock.elapsedRealtime();
        MtopResponse mtopResponse = business.syncRequest();
        sendStatistics(mtopResponse);

        // Any response that is not an API success becomes a ResponseException; only successful
        // responses reach the converter.
        if (!mtopResponse.isApiSuccess()) {
            throw new ResponseException(mtopResponse);
        }
        return convertResponse(mtopResponse);
    }

    public final MtopBusiness buildBusiness() {
        MtopBusiness business = null;
        try {
            // Any non-fatal exception while building, for example from toMtopRequest, is logged
            // and can leave business null. execute and enqueue treat a null business as a protocol
            // build error, while errors that rethrowIfFatal rethrows propagate.
            Mtop mtop = Mtop.instance(null, serviceMethod.center.getContext(), "");
            MtopRequest mtopRequest = this.serviceMethod.toMtopRequest(args);
            business = MtopBusiness.build(mtop, mtopRequest);
            // POST is used when the ApiRequest specifies no method.
            business.reqMethod(serviceMethod.method == null ? MethodEnum.POST : serviceMethod.method);
            LogManager.logDebug(APICenter.TAG, TAG, mtopRequest.toString());
        } catch (Throwable t) {
            Utils2.rethrowIfFatal(t);
            LogManager.logError(APICenter.TAG, TAG, t.getMessage(), t);
        }
        return business;
    }

    /**
     * Static bridge that lets the anonymous listener reach this call's converter.
     */
    public static APIResponse parseResponse(MtopCall tMtopCall, MtopResponse mtopResponse) throws ResponseException {
        return tMtopCall.convertResponse(mtopResponse);
    }

    public final APIResponse<T> convertResponse(MtopResponse mtopResponse) throws ResponseException {
        T responseObject = responseConverter.convert(mtopResponse);
        return new APIResponse<>(mtopResponse, responseObject);
    }

    public static void recordResponse(MtopCall call, MtopResponse mtopResponse) {
        call.sendStatistics(mtopResponse);

    }

    public final void sendStatistics(MtopResponse response) {
        Map<String, Object> params = new HashMap<>();
        try {
            String api = "";
            String reqParam = "";
            String tag = APICenter.TAG;
            String event = "send";
            int code = 19999;

            // Request fields are available only once business exists. If building failed, only the
            // api name from the ApiRequest is known and reqParam stays empty.
            if (business != null && business.request != null) {
                MtopRequest request = business.request;
                api = request.getApiName();
                reqParam = request.getData();
                params.put("apiName", request.getApiName());
                params.put("version", request.getVersion());
                params.put("reqParams", request.getData());
                params.put("needEcode", request.isNeedEcode());
                params.put("needSession", request.isNeedSession());
            } else if (serviceMethod != null) {
                api = serviceMethod.apiName;
            }

            String uuid = "";
            // A null response still logs an event, carrying just the request fields and the
            // duration.
            if (response == null) {
                params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                LogManager.logEventDefault(tag, event, code, api, reqParam, uuid, params);
                return;
            }
            // The raw body bytes are decoded with the platform default charset.
            params.put("bytedata", response.getBytedata() != null ? new String(response.getBytedata()) : "");
            params.put("headerFields", response.getHeaderFields());
            MtopStatistics stat = response.getMtopStat();
            // Timing and tracing fields are added only when the response carries MtopStatistics;
            // the network and rb sub-statistics are each optional.
            if (stat != null) {
                params.put("ret", stat.retCode);
                params.put("retType", stat.retType);
                params.put("mappingCode", stat.mappingCode);

                params.put("httpResponseStatus", stat.statusCode);
                params.put("domain", stat.domain);

                params.put("cacheSwitch", stat.cacheSwitch);
                params.put("cacheHitType", stat.cacheHitType);

                params.put("refer", stat.pageUrl);

                params.put("clientTraceId", stat.clientTraceId);
                params.put("serverTraceId", stat.serverTraceId);
                params.put("pageName", stat.pageName);
                params.put("pageUrl", stat.pageUrl);

                params.put("backGround", stat.backGround);


                params.put("totalTime", stat.totalTime);
                params.put("networkExeTime", stat.netTotalTime);
                params.put("cacheCostTime", stat.cacheCostTime);
                params.put("cacheResponseParseTime", stat.cacheResponseParseTime);

                params.put("waitExecuteTime", stat.waitExecuteTime);
                params.put("waitCallbackTime", stat.waitCallbackTime);
                // 客户端 签名耗时
                params.put("signTime", stat.computeSignTime);
                params.put("wuaTime", stat.computeWuaTime);
                params.put("miniWuaTime", stat.computeMiniWuaTime);

                // 标准网络耗时情况
                NetworkStats ns = stat.getNetworkStats();
                if (ns != null) {
                    params.put("connType", ns.connectionType);
                    params.put("isSSL", ns.isSSL);
                    params.put("retryTimes", ns.retryTimes);
                    params.put("ip_port", ns.ip_port);
                    params.put("firstDataTime", ns.firstDataTime);
                    params.put("recDataTime", ns.recDataTime);
                    params.put("oneWayTime_ANet", ns.oneWayTime_ANet);
                    params.put("serverRT", ns.serverRT);
                    params.put("revSize", ns.recvSize);
                    params.put("dataSpeed", ns.dataSpeed);
                }
                MtopStatistics.RbStatisticData rb = stat.getRbStatData();
                if (rb != null) {
                    //客户端指标
                    params.put("rbReqTime", rb.rbReqTime);
                    params.put("toMainThTime", rb.toMainThTime);
                    params.put("mtopJsonParseTime", rb.jsonParseTime);
                    params.put("mtopReqTime", rb.mtopReqTime); // mtop总耗时
                }
            }

            // Duration is elapsed milliseconds as a string: startTime 1000 and a current time of
            // 1350 give "350".
            params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime));

            // retCode, retMsg and responseCode are packed into a JSON string, which is sent in the
            // uuid argument of the log event.
            JSONObject object = new JSONObject();
            object.put("retCode", response.getRetCode());
            object.put("retMsg", response.getRetMsg());
            object.put("responseCode", response.getResponseCode());
            uuid = object.toJSONString();

            // The api logged here is the one the response reports, not the locally computed api.
            LogManager.logEventDefault(tag, event, code, response.getApi(), reqParam, uuid, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
