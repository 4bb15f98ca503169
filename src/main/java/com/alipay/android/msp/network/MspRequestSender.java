/*
 * Sends the network requests of one trade context on a private thread pool and returns each result
 * through the request's CustomCallback. request() first lets the callback veto the config, then
 * picks a Protocol from the RequestConfig flags and packs the content with buildReqData. It then
 * submits a task that calls doSendReqData, which hands the request to the RPC v1, RPC v2/v3 or
 * HTTP fetch method. Each fetch method looks the trade context up again by bizId and returns null
 * when that context or its TradeLogicData is gone. The hasShutdown flag is set by shutdown(),
 * which also calls shutdownNow() on the pool; the worker and the RPC v2 path read it to drop
 * failures that arrive after shutdown.
 */
package com.alipay.android.msp.network;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.msp.R;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.core.context.MspTradeContext;
import com.alipay.android.msp.framework.exception.AppErrorException;
import com.alipay.android.msp.framework.exception.NetErrorException;
import com.alipay.android.msp.framework.helper.GlobalHelper;
import com.alipay.android.msp.framework.statisticsv2.ClientEndCode;
import com.alipay.android.msp.framework.statisticsv2.Vector;
import com.alipay.android.msp.framework.statisticsv2.model.StEvent;
import com.alipay.android.msp.network.http.http.PhoneCashierHttpClient;
import com.alipay.android.msp.network.model.CustomCallback;
import com.alipay.android.msp.network.model.NetRequestData;
import com.alipay.android.msp.network.model.NetResponseData;
import com.alipay.android.msp.network.model.ReqData;
import com.alipay.android.msp.network.model.RequestConfig;
import com.alipay.android.msp.network.model.ResData;
import com.alipay.android.msp.pay.TradeLogicData;
import com.alipay.android.msp.plugin.manager.PluginManager;
import com.alipay.android.msp.utils.ExceptionUtils;
import com.alipay.android.msp.utils.LogAgent;
import com.alipay.android.msp.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One sender serves one trade context, fixed at construction, and owns its own pool and shutdown
 * flag.
 */
public final class MspRequestSender {
    public static final String TAG = "MspRequestSender";

    /**
     * 主支付请求的网络耗时超过700ms时，在支付结束时关闭长连接
     */
    public static final long NET_COST_TOLERATE = 700;

    /**
     * Only shutdown() sets this, and nothing here clears it; worker tasks and
     * doMsgSourceFetchRpcV2 read it to decide whether a failure can be dropped silently.
     */
    public boolean               hasShutdown   = false;

    /**
     * The owning trade: its bizId keys the packed request, its statistics receive client end
     * codes, its submit state is released on failure, and it names the trade in rejection
     * messages.
     */
    @NonNull
    public final MspTradeContext mMspTradeContext;

    /**
     * 线程池，承载所有网络通信
     * 核心线程数为0，Idle线程存活时间设为1s。
     */
    public final ExecutorService mSourcePool = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            1, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),

            new ThreadFactory() {
                // Names each thread with the current time in milliseconds, so threads made in the
                // same millisecond share a name; threads are non-daemon, but the zero core size
                // and one-second keep-alive let idle ones exit.
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    final String name = "MspRequestSender-" + System.currentTimeMillis();
                    Thread result = new Thread(r, name);
                    result.setDaemon(false);
                    return result;
                }
            },

            new RejectedExecutionHandler() {
                // With a SynchronousQueue and an unbounded maximum size, the pool starts a thread
                // for a task whenever none is idle, so this handler runs after shutdown or when
                // the pool cannot grow; it logs the pool sizes and throws, which request()
                // catches.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    final String desc = "coreSize=" + executor.getCorePoolSize() + " activeCnt=" + executor.getActiveCount() +
                            " poolSize=" + executor.getPoolSize();
                    LogUtil.record(8, "MspRequestSender:rejectedExecution", desc);
                    throw new RejectedExecutionException("MspRequestSender:Task " +
                            r.toString() + " rejected from " +
                            mMspTradeContext);
                }
            }
    );


    /**
     * Only stores the context; the field initializer builds the pool, so each sender has a
     * separate one.
     */
    public MspRequestSender(@NonNull final MspTradeContext mspTradeContext) {
        LogUtil.record(2, TAG, "MspRequestSender", String.format("constructed with %s", mspTradeContext));
        mMspTradeContext = mspTradeContext;
    }


    //region 请求数据的生成及预处理

    public static @Nullable ReqData buildReqData(final String content, final RequestConfig requestConfig, final MspTradeContext tradeContext) throws JSONException {
        // Tests the flags in a fixed order: Pbv2 and Pbv3 share one packer, then Pbv3ForSdk, Pbv1,
        // bytes and dynamic host. A config with several flags takes the first match, and one with
        // none gets null, which request() turns into a packing end code.
        final int bizId = tradeContext.getBizId();
        LogUtil.record(15, TAG, "buildReqData", "packing data of bizId: " + bizId);

        if (requestConfig.isPbv2() || requestConfig.isPbv3()) {
            return PackUtils.packagePbv2Data(content, bizId, requestConfig);
        } else if (requestConfig.isPbv3ForSdk()) {
            return PackUtils.packagePbv3DataForSdk(content, bizId, requestConfig);
        } else if (requestConfig.isPbV1()) {
            return PackUtils.packagePbv1Data(content, bizId, requestConfig);
        } else if (requestConfig.isBytes()) {
            return PackUtils.packageBytesData(content, bizId, requestConfig);
        } else if (requestConfig.isDynamicHost()) {
            return PackUtils.packageDynamicHostData(content, bizId, requestConfig);
        } else {
            LogUtil.record(8, TAG, "buildReqData", "cannot convert to ReqData due to unknown channel.");
            return null;
        }
    }

    //endregion


    //region send request

    //region 处理网络通信

    @Nullable
    private ResData<byte[]> doMsgBraletroFetchNet(final ReqData<byte[]> reqData, final int bizId) throws Exception {
        // Looks the trade up by bizId at send time instead of using the sender's own field, then
        // sends over the trans channel with that trade's RequestConfig; a missing context or
        // TradeLogicData gives null without sending anything.
        final MspContextManager contextManager = MspContextManager.getInstance();
        final MspTradeContext tradeContext = contextManager.getTradeContextByBizId(bizId);

        final long now = SystemClock.elapsedRealtime();

        final ResData<byte[]> ret;
        if (null != tradeContext && null != tradeContext.getTradeLogicData()) {
            final RequestConfig reqInfo = tradeContext.getTradeLogicData().getRequestConfig();
            ret = PluginManager.getTransChannel().requestData(reqData, reqInfo);
        } else {
            ret = null;
        }

        return ret;
    }

    @Nullable
    private ResData<Map<String, String>> doMsgSourceFetchRpc(final ReqData<Map<String, String>> reqData, final int bizId) throws Exception {
        final long now = SystemClock.elapsedRealtime();

        ResData<Map<String, String>> ret;
        try {
            // Same lookup as the HTTP path, but sends through the PB channel's v1 call.
            MspTradeContext tradeContext = MspContextManager.getInstance().getTradeContextByBizId(bizId);
            if (null != tradeContext && null != tradeContext.getTradeLogicData()) {
                final RequestConfig reqInfo = tradeContext.getTradeLogicData().getRequestConfig();
                ret = PluginManager.getPbChannel().requestByPbv1(reqData, reqInfo);
            } else {
                ret = null;
            }
        } catch (Throwable exp) {
            // A message containing either RPC code is rethrown as an AppErrorException carrying
            // the localized gateway tip; any other Throwable, including one with a null message,
            // is rethrown unchanged.
            if (null != exp.getMessage()) {
                // 此处的错误码为rpc内部定义错误码
                if (exp.getMessage().contains("1002") || exp.getMessage().contains("1003")) {
                    throw new AppErrorException(ExceptionUtils.createExceptionMsg(
                            GlobalHelper.getInstance().getContext().getString(R.string.braletro_mobilegwerror_tips), 304));
                } else {
                    MspContextManager.getInstance().getTradeContextByBizId(bizId);
                    throw exp;
                }
            } else {
                MspContextManager.getInstance().getTradeContextByBizId(bizId);
                throw exp;
            }

        }

        return ret;
    }

    /**
     * 如果发送请求过程中引发了异常并且满足以下条件之一，则不抛异常，返回null。
     * 1、请求未指定 syncMutex，且本发送器已关闭
     * 2、请求指定了 syncMutex 为 true，且已展示同步支付结果
     */
    @Nullable
    private ResData<Map<String, String>> doMsgSourceFetchRpcV2(final ReqData<Map<String, String>> reqData, final int bizId) throws Exception {
        final long now = SystemClock.elapsedRealtime();

        final ResData<Map<String, String>> ret;
        // Declared outside the try so the catch block can still read the trade's action JSON after
        // the request fails.
        TradeLogicData tradeLogicData = null;

        // ignoreException decides whether a failure becomes a null return; needShutdown marks a
        // cashier/main call, the only kind whose slowness can close the long connection.
        boolean ignoreException = false;
        boolean needShutdown = false;
        try {
            final MspTradeContext tradeContext = MspContextManager.getInstance().getTradeContextByBizId(bizId);
            if (null != tradeContext) {
                tradeLogicData = tradeContext.getTradeLogicData();
            }

            if (null != tradeLogicData) {
                final RequestConfig reqInfo = tradeLogicData.getRequestConfig();
                // 只有主支付场景（cashier/main）才需要关闭长连接
                needShutdown = TextUtils.equals("cashier", reqInfo.getType())
                        && TextUtils.equals("main", reqInfo.getMethod());
                // Pbv3 and Pbv3ForSdk configs use the v3 call, and every other config that reaches
                // here uses v2; the config tested comes from the trade's TradeLogicData.
                if (reqInfo.isPbv3() || reqInfo.isPbv3ForSdk()) {
                    ret = PluginManager.getPbChannel().requestByPbv3(reqData, reqInfo);
                } else {
                    ret = PluginManager.getPbChannel().requestByPbv2(reqData, reqInfo);
                }
            } else {
                ret = null;
            }

        } catch (Throwable exp) {
            // Without TradeLogicData, ignoreException stays false and the failure always
            // propagates.
            if (null != tradeLogicData) {
                try {
                    // With a syncMutex key, the failure is dropped only if syncMutex is true, an
                    // MspContext exists for the config's bizId and its net handler already shows
                    // the sync pay result. Without the key, it is dropped once this sender is shut
                    // down. A parse or read error here is only logged and leaves ignoreException
                    // false.
                    final JSONObject actionJsonObject = JSON.parseObject(tradeLogicData.getRequestConfig().getActionJson());
                    if (actionJsonObject.containsKey("syncMutex")) {
                        final MspContext mspContext = MspContextManager.getInstance().getMspContextByBizId(tradeLogicData.getRequestConfig()
                                .getBizId());
                        final boolean syncMutex = actionJsonObject.getBooleanValue("syncMutex");
                        final boolean isShowSyncPayResult = ((syncMutex && (null != mspContext)) && mspContext.getMspNetHandler()
                                .isShowSyncPayResult());
                        ignoreException = isShowSyncPayResult;
                    } else {
                        ignoreException = hasShutdown;
                    }
                } catch (Throwable ex) {
                    LogUtil.printExceptionStackTrace(ex);
                }
            }

            if (ignoreException) {
                return null;
            } else if (null != exp.getMessage()) {
                // 此处的错误码为rpc内部定义错误码
                if (exp.getMessage().contains("1002") || exp.getMessage().contains("1003")) {
                    throw new AppErrorException(ExceptionUtils.createExceptionMsg(
                            GlobalHelper.getInstance().getContext().getString(R.string.braletro_mobilegwerror_tips), 304));
                } else {
                    // Failures that are neither ignored nor one of the two RPC codes release the
                    // trade's submit state before being rethrown, so a later submit is not
                    // blocked.
                    final MspTradeContext tradeContext = MspContextManager.getInstance().getTradeContextByBizId(bizId);
                    if (tradeContext != null) {
                        tradeContext.setSubmitState(false);
                    }
                    throw exp;
                }
            } else {
                final MspTradeContext tradeContext = MspContextManager.getInstance().getTradeContextByBizId(bizId);
                if (tradeContext != null) {
                    tradeContext.setSubmitState(false);
                }
                throw exp;
            }

        }

        LogAgent.onFormStart();

        // Only calls that return normally reach this point. For example, a cashier/main call
        // taking 850 ms exceeds 700 and sets the pay-end shutdown flag, while a 700 ms call or a
        // non-main call does not.
        final long cost = SystemClock.elapsedRealtime() - now;

        if (cost > NET_COST_TOLERATE && needShutdown) {
            LogUtil.record(4, TAG, "doMsgSourceFetchRpcV2", "PBV2.setNeedShotdown:true");
            PhoneCashierHttpClient.setIsNeedShutdownAtPayEnd(true);
        }

        return ret;
    }

    //endregion

    @Nullable
    private <T> ResData doSendReqData(final ReqData<T> reqData, final Protocol protocol, final int bizId, final RequestConfig requestConfig) throws Exception {
        // Records the dispatch type on the config's statistic event before sending; a null config
        // or event skips this.
        if (requestConfig != null) {
            final StEvent stEvent = requestConfig.getStatisticEvent();

            if (stEvent != null) {
                stEvent.onStatistic("actionType", requestConfig.getMiniDispatchType());
            }
        }

        final ResData<T> resData;
        // The unchecked casts depend on the protocol and the packer coming from the same config:
        // RPC protocols carry map payloads and HTTP carries bytes. HTTP also covers bytes and
        // dynamic-host configs, because protocolOfRequest sends every config without a PB flag
        // there.
        switch (protocol) {
            case RPC_V1:
                resData = (ResData<T>) doMsgSourceFetchRpc((ReqData<Map<String, String>>) reqData, bizId);
                break;
            case RPC_V2:
            case RPC_V3:
            case RPC_SDK_V3:
                resData = (ResData<T>) doMsgSourceFetchRpcV2((ReqData<Map<String, String>>) reqData, bizId);
                break;
            case HTTP:
                resData = (ResData<T>) doMsgBraletroFetchNet((ReqData<byte[]>) reqData, bizId);
                break;
            default:
                // Any Protocol constant not listed above fails with an exception instead of
                // returning null.
                throw new RuntimeException("Unknown protocol: " + protocol);
        }

        if (null != resData) {
            // Links the response to the request that produced it; a null result is returned
            // without this.
            resData.mReqData = reqData;
        }

        return resData;
    }

    //endregion


    //region 发送请求

    @NonNull
    public static Protocol protocolOfRequest(@NonNull final RequestConfig req) {
        // Checks PbV1 first, unlike buildReqData; a config with no PB flag, bytes and dynamic host
        // included, maps to HTTP, so the result is never null.
        if (req.isPbV1()) {
            return Protocol.RPC_V1;
        } else if (req.isPbv2()) {
            return Protocol.RPC_V2;
        } else if (req.isPbv3()) {
            return Protocol.RPC_V3;
        } else if (req.isPbv3ForSdk()) {
            return Protocol.RPC_SDK_V3;
        } else {
            return Protocol.HTTP;
        }
    }

    /**
     * 发送网络请求。网络请求将放到内部线程池中执行，本方法立即返回。
     */
    public void request(@NonNull final NetRequestData netReq) {

        LogUtil.record(1, TAG, "request", "NET_REQUEST: " + netReq);
        final CustomCallback callback = netReq.getCallback();

        final RequestConfig reqInfo = netReq.getConfig();

        final StEvent stEvent = netReq.getConfig().getStatisticEvent();

        final Protocol protocol;
        final ReqData reqData;
        final int bizId;
        try {
            // The callback can stop the request before anything is packed; TERMINATE returns
            // without changing the submit state or calling any other callback method.
            final CustomCallback.WhatNext whatNext = callback.onBuildRequestConfig(netReq.getConfig());
            LogUtil.record(1, TAG, "request", String.format("onBuildRequestConfig of %s returned %s", netReq, whatNext));
            if (whatNext == CustomCallback.WhatNext.TERMINATE) {
                return;
            }

            protocol = protocolOfRequest(netReq.getConfig());
            LogUtil.record(1, TAG, "request", String.format("Protocol of %s is %s", netReq, protocol));

            // Packs with this sender's trade context, while the fetch methods later look the trade
            // up by bizId; a null result records a packing end code and throws into the outer
            // catch.
            reqData = buildReqData(netReq.getContent(), netReq.getConfig(), mMspTradeContext);
            if (null != reqData) {
                bizId = mMspTradeContext.getBizId();

                LogUtil.record(2, TAG, "request", String.format("Scheduling request %s of bizId %s, reqData = %s", netReq, bizId, reqData));
            } else {
                // 打包失败，记录客户端错误码
                if (protocol == Protocol.RPC_V1 || protocol == Protocol.RPC_V2 || protocol == Protocol.RPC_V3) {
                    // RPC_SDK_V3 is not in this list, so its packing failures get the HTTP code;
                    // the unpack and network codes below split the same way.
                    mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_RPCPACKEAGE + "");
                } else {
                    mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_HTTPPACKEAGE + "");
                }
                throw new RuntimeException("ReqData is null!");
            }

            // 在线程池中执行网络请求
            mSourcePool.submit(new Runnable() {
                @Override
                public void run() {
                    ResData resData;
                    try {
                        // Sizes are recorded as strings; a null response counts as 0 received
                        // bytes and 0 server cost.
                        stEvent.onStatistic("sendMsg", reqData.getLength() + "");
                        resData = doSendReqData(reqData, protocol, bizId, netReq.getConfig());
                        stEvent.onStatistic("recvMsg", (resData == null ? 0 : resData.getLength()) + "");
                        // 服务端耗时
                        stEvent.onStatistic("serverCost", (resData != null ? resData.getServerCost() : 0) + "");

                        // 请求没有正常返回
                        if (null == resData) {

                            // 仍在支付且界面未关闭时，记录解包失败
                            if (mMspTradeContext.isPaying() && mMspTradeContext.getMspWindowClient() != null 
                            		&& mMspTradeContext.getMspWindowClient().getCurrentPresenter() != null
                            		&& !mSourcePool.isShutdown() && !hasShutdown) {
                                // A null response is recorded as an unpack failure only while the
                                // trade is paying, its window has a current presenter, and neither
                                // the pool nor the sender is shut down; otherwise it is only
                                // logged. In both cases the callback gets neither onReqEnd nor
                                // onReqException.
                                if (protocol == Protocol.RPC_V1 || protocol == Protocol.RPC_V2 || protocol == Protocol.RPC_V3) {
                                    mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_RPCUNPACKEAGE + "");
                                } else {
                                    mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_HTTPUNPACKEAGE + "");
                                }
                                LogUtil.printExceptionStackTrace(new RuntimeException("ResData should not be null!"));
                            }else{
                            	LogUtil.record(4, "MspRequestSender:request", "mMspTradeContext"+mMspTradeContext.isPaying() +" mMspTradeContext="+mMspTradeContext+" mSourcePool."+mSourcePool.isShutdown());
                            }
                            return;
                        }

                        // Pairs the original request with the response before handing both to the
                        // callback.
                        final NetResponseData resp = new NetResponseData(netReq, resData);
                        LogUtil.record(1, TAG, "request", String.format("handling response: %s", resp));
                        if (callback.onReqEnd(resp) == CustomCallback.WhatNext.TERMINATE) {
                            return;
                        }

                    } catch (Throwable e) {
                    	
                    	LogUtil.record(8, TAG, "request", "exception occurred while requesting: " +netReq+ " e"+e.toString());
                        LogUtil.printExceptionStackTrace(e);

                        // A NetErrorException whose toString equals this exact code is dropped
                        // after shutdown(), with no statistics and no callback.
                        if (e instanceof NetErrorException && TextUtils.equals("rpc_13", e.toString()) && hasShutdown) {
                            return;
                        }

                        if (protocol == Protocol.RPC_V1 || protocol == Protocol.RPC_V2 || protocol == Protocol.RPC_V3) {
                            mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.NETERROR_RPC + "");
                        } else {
                            mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.NETERROR_HTTP + "");
                        }

                        // Otherwise the network end code is recorded first, then the error goes to
                        // the UI for this bizId, then to onReqException.
                        ExceptionUtils.sendUiMsgWhenException(bizId, e);
                        callback.onReqException(e);
                    }
                }
            });

        } catch (final Throwable e) {
            // Catches failures before the task is queued: the build callback, packing, a null
            // ReqData and a rejected submit. The submit lock is released in every case, but a
            // rejection returns without calling onReqException.
            LogUtil.record(8, TAG, "request", "exception occurred while requesting: " + netReq);
            LogUtil.printExceptionStackTrace(e);

            // 释放支付锁
            mMspTradeContext.setSubmitState(false);

            if (e instanceof RejectedExecutionException) {
                return;
            }

            // 通知上层请求异常
            callback.onReqException(e);
        }
    }

    //endregion


    public void shutdown() {
        // Sets the flag before interrupting the running tasks, so failures they raise afterwards
        // can be recognized as caused by shutdown; later request() calls are rejected by the pool.
        LogUtil.record(2, TAG, "MspRequestSender:shutdown", "shutting down, ctx=" + mMspTradeContext);
        hasShutdown = true;
        mSourcePool.shutdownNow();
    }


    //region 系统方法

    @Override
    public String toString() {
        // Shows only the trade's bizId, not the pool or shutdown state.
        return String.format("<MspRequestSender of trade %s>", mMspTradeContext.getBizId());
    }

    //endregion

}
