// Stand-in for com.taobao.tao.remotebusiness.MtopBusiness (Alibaba MTOP remote business): an
// MtopBuilder whose startRequest() answers the request (through MtopStandIn) and then calls the
// registered IRemoteListener on the main looper (or the set handler): onSuccess with the response
// mapped onto the output class, onSystemError for system errors when the listener takes them,
// else onError. A cancelled request calls nothing.
package com.taobao.tao.remotebusiness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Map;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class MtopBusiness extends MtopBuilder {
    private static Handler mainHandler;

    protected int requestType;
    protected Class<?> outputClass;
    private volatile boolean cancelled;
    private boolean showLoginUI = true;
    /** When the answer was ready (elapsed realtime, ms); 0 while the request has not finished. */
    public long onBgFinishTime;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject inputDo, String ttid) {
        return new MtopBusiness(mtop, MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject inputDo) {
        return build(mtop, inputDo, null);
    }

    public static MtopBusiness build(MtopRequest request, String ttid) {
        return build(Mtop.instance((Context) null), request, ttid);
    }

    public static MtopBusiness build(MtopRequest request) {
        return build(Mtop.instance((Context) null), request, null);
    }

    public static MtopBusiness build(IMTOPDataObject inputDo, String ttid) {
        return build(Mtop.instance((Context) null), inputDo, ttid);
    }

    public static MtopBusiness build(IMTOPDataObject inputDo) {
        return build(Mtop.instance((Context) null), inputDo, null);
    }

    public MtopBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** The old spelling of registerListener, still called. */
    public MtopBusiness registeListener(MtopListener listener) {
        return registerListener(listener);
    }

    public MtopBusiness showLoginUI(boolean show) {
        showLoginUI = show;
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public MtopBusiness addHttpQueryParameter(String key, String value) {
        super.addHttpQueryParameter(key, value);
        return this;
    }

    @Override
    public MtopBusiness setSocketTimeoutMilliSecond(int timeout) {
        super.setSocketTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness setConnectionTimeoutMilliSecond(int timeout) {
        super.setConnectionTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness reqContext(Object context) {
        super.reqContext(context);
        return this;
    }

    @Override
    public MtopBusiness setUserInfo(String userInfo) {
        super.setUserInfo(userInfo);
        return this;
    }

    @Override
    public MtopBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    @Override
    public MtopBusiness handler(Handler handler) {
        super.handler(handler);
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    public void startRequest(int requestType, Class<?> outputClass) {
        this.requestType = requestType;
        this.outputClass = outputClass;
        cancelled = false;
        onBgFinishTime = 0L;
        final MtopContext context = answer();
        onBgFinishTime = SystemClock.elapsedRealtime();
        Handler target = handler;
        if (target == null) {
            synchronized (MtopBusiness.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                target = mainHandler;
            }
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    deliver(context);
                }
            }
        });
    }

    public void cancelRequest() {
        cancelled = true;
    }

    public boolean isTaskCanceled() {
        return cancelled;
    }

    public int getRequestType() {
        return requestType;
    }

    @Override
    protected void deliver(MtopContext context) {
        MtopResponse response = context.mtopResponse;
        if (listener instanceof IRemoteListener) {
            IRemoteListener remote = (IRemoteListener) listener;
            if (response.isApiSuccess()) {
                BaseOutDo out = outputClass == null ? null : MtopConvert.mtopResponseToOutputDO(response, outputClass);
                remote.onSuccess(requestType, response, out, requestContext);
            } else if (remote instanceof IRemoteBaseListener && (response.isSystemError()
                    || response.isNetworkError() || response.isExpiredRequest() || response.isMtopSdkError())) {
                ((IRemoteBaseListener) remote).onSystemError(requestType, response, requestContext);
            } else {
                remote.onError(requestType, response, requestContext);
            }
        } else if (listener instanceof MtopCallback.MtopFinishListener) {
            MtopFinishEvent event = new MtopFinishEvent(response);
            event.seqNo = context.seqNo;
            ((MtopCallback.MtopFinishListener) listener).onFinished(event, requestContext);
        }
    }
}
