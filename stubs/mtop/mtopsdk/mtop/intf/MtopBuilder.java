// Stand-in for mtopsdk.mtop.intf.MtopBuilder (Alibaba MTOP SDK): one request being set up (method,
// headers, query parameters, timeouts, context, listener) and sent: syncRequest() answers on the
// calling thread, asyncRequest() calls the MtopFinishListener on the given handler or on the
// stand-in's callback thread. Answers come from MtopStandIn, through the instance's filters.
package mtopsdk.mtop.intf;

import android.os.Handler;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.stat.MtopMonitor;
import mtopsdk.mtop.util.MtopStatistics;
import mtopsdk.network.domain.NetworkStats;
import mtopsdk.network.domain.Response;

public class MtopBuilder {
    protected final Mtop mtopInstance;
    public final MtopRequest request;
    protected String ttid;
    protected MethodEnum method = MethodEnum.GET;
    protected final Map<String, String> requestHeaders = new HashMap<String, String>();
    protected final Map<String, String> queryParameters = new HashMap<String, String>();
    protected MtopListener listener;
    protected Object requestContext;
    protected Handler handler;
    protected int socketTimeout;
    protected int connectionTimeout;
    protected int retryTimes;
    protected boolean useWua;
    protected String userInfo;
    protected String customDomain;
    protected int bizId;
    protected String reqBizExt;

    public MtopBuilder(MtopRequest request, String ttid) {
        this(Mtop.instance(null, (android.content.Context) null), request, ttid);
    }

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        if (key != null && value != null) {
            queryParameters.put(key, value);
        }
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        socketTimeout = timeout;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        connectionTimeout = timeout;
        return this;
    }

    public MtopBuilder retryTime(int times) {
        retryTimes = times;
        return this;
    }

    public MtopBuilder useWua() {
        useWua = true;
        return this;
    }

    public MtopBuilder reqContext(Object context) {
        requestContext = context;
        return this;
    }

    public MtopBuilder handler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public MtopBuilder setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public MtopBuilder setCustomDomain(String domain) {
        customDomain = domain;
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder setReqBizExt(String bizExt) {
        reqBizExt = bizExt;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends the request and waits for its answer. */
    public MtopResponse syncRequest() {
        return answer().mtopResponse;
    }

    /** Sends the request; the listener gets the answer later, never before this returns. */
    public ApiID asyncRequest() {
        final MtopContext context = answer();
        final ApiID apiID = new ApiID(null, context.seqNo);
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (!apiID.isCancelled()) {
                    deliver(context);
                }
            }
        };
        if (handler != null) {
            handler.post(deliver);
        } else {
            apiID.setFuture(MtopStandIn.CALLBACKS.submit(deliver));
        }
        return apiID;
    }

    /** Calls the listener with the finished request's answer, on the current thread. */
    protected void deliver(MtopContext context) {
        if (listener instanceof MtopCallback.MtopFinishListener) {
            MtopFinishEvent event = new MtopFinishEvent(context.mtopResponse);
            event.seqNo = context.seqNo;
            ((MtopCallback.MtopFinishListener) listener).onFinished(event, requestContext);
        }
    }

    /** Runs the before filters, has MtopStandIn answer, then runs the after filters. */
    protected MtopContext answer() {
        long start = SystemClock.elapsedRealtime();
        MtopContext context = new MtopContext();
        context.mtopInstance = mtopInstance;
        context.seqNo = mtopInstance.createSeqNo();
        context.mtopRequest = request;
        context.stats = new MtopStatistics();
        HashMap<String, String> stat = new HashMap<String, String>();
        stat.put("api", request == null ? null : request.getApiName());
        stat.put("v", request == null ? null : request.getVersion());
        stat.put("seqNo", context.seqNo);
        MtopMonitor.commit(MtopMonitor.TYPE_REQUEST, stat);
        if (mtopInstance.getMtopConfig().filterManager.start(context)) {
            MtopStandIn.Call call = new MtopStandIn.Call(request, method, requestHeaders, queryParameters,
                    mtopInstance, ttid != null ? ttid : mtopInstance.getTtid(), userInfo, requestContext);
            context.mtopResponse = MtopStandIn.answer(call);
        } else {
            context.mtopResponse = new MtopResponse(request == null ? null : request.getApiName(),
                    request == null ? null : request.getVersion(), "ANDROID_SYS_MTOP_APICALL_ASYNC_CANCELED",
                    "request stopped by a filter");
        }
        MtopResponse response = context.mtopResponse;
        byte[] body = response.getBytedata();
        context.networkResponse = new Response(response.getResponseCode(), response.getHeaderFields(), body);
        MtopStatistics stats = context.stats;
        stats.retCode = response.getRetCode();
        stats.mappingCode = response.getMappingCode();
        stats.statusCode = response.getResponseCode();
        stats.domain = customDomain;
        NetworkStats networkStats = new NetworkStats();
        networkStats.recvSize = body == null ? 0 : body.length;
        stats.setNetworkStats(networkStats);
        stats.totalTime = SystemClock.elapsedRealtime() - start;
        stats.getRbStatData().mtopReqTime = stats.totalTime;
        response.setMtopStat(stats);
        stat.put("retCode", response.getRetCode());
        stat.put("retMsg", response.getRetMsg());
        stat.put("statusCode", String.valueOf(response.getResponseCode()));
        MtopMonitor.commit(response.isApiSuccess() ? MtopMonitor.TYPE_RESPONSE : MtopMonitor.TYPE_ERROR_RESPONSE, stat);
        mtopInstance.getMtopConfig().filterManager.callback(context);
        return context;
    }

}
