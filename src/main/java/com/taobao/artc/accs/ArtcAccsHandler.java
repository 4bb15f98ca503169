/*
 * Wraps the ACCS push channel for the signaling layer and keeps all of its state in static fields
 * shared by every caller. initAccs binds the app and registers or binds the "artccrc2" service,
 * either through the default ACCSManager or through an ACCSClient looked up by tag; later sends,
 * user binds and cancels choose their route by whether accsConfigTag is empty. Outgoing messages
 * go through sendData and internalSendData, which report a monitoring event and, when enable_retry
 * is set, keep a copy in mRetry so that a timeout seen in onResponse can resend it. Responses,
 * send results and pushed data reach the handler given to setRxHander, which initAccs and
 * unInitAccs clear, so setRxHander has to be called after initAccs.
 */
package com.taobao.artc.accs;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.status.NetworkStatusHelper;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcSignalRxHander;
import com.taobao.artc.internal.ADefines;
import com.taobao.artc.internal.ArtcEngineEventProxy;
import com.taobao.artc.internal.ArtcGlobal;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.stat.AdapterAppMonitor;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcApiUT;
import com.taobao.artc.utils.ArtcLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ArtcAccsHandler {
    public final static String TAG = "ArtcAccs";

    /**
     * Set to true by bindService and to false by unbindService, even when the ACCS call inside
     * them threw.
     */
    public static AtomicBoolean isBindedArtc = new AtomicBoolean(false);
    public static final String ARTC_ACCS_SERVICE = "artccrc2";
    /**
     * Timeout value applied to every request built in internalSendData, including resends.
     */
    public static final int ACCS_TIMEOUT = 6500;
    // ACCS ERROR CODE
    public static final int ACCS_SUCCESS_CODE = 200;    //连接成功
    /**
     * When non-empty, sends, user binds, service binds and cancels go through the ACCSClient
     * registered under this tag; when empty or null, they go through ACCSManager, and cancelSend,
     * bindService and unbindService make no ACCS call. unInitAccs does not reset it.
     */
    public static String accsConfigTag;
    /**
     * mUserId and mChannelId only label monitoring events and logs; mUserId follows bindUser, not
     * the userId passed to sendData.
     */
    public static String mUserId = "";
    public static String mChannelId = "";
    // 用于推送消息接收,返回结果分发
    public static ArtcSignalRxHander mSignalRxHander = null;
    /**
     * Last config given to initAccs; setAccsSessionForbiddenInBg dereferences it, so calling that
     * method before initAccs throws NullPointerException.
     */
    public static ArtcConfig artcConfig_ = null;
    /**
     * Defaults to false, in which case sendData keeps no copies and timeouts are only forwarded.
     */
    public static boolean enable_retry;
    /**
     * Keeps at most 10 backups; once an 11th is added, the oldest is dropped.
     */
    public static ArtcAccsRetryer mRetry = new ArtcAccsRetryer(10);

    /**
     * App-level callback passed to both bindApp routes in initAccs; onBindApp with 200 sets the
     * connection flag to 1, which ends the wait in the accs_check thread, while other codes are
     * only logged and leave the flag as it is.
     */
    public static final IAppReceiver appReceiver = new IAppReceiver() {

        public Map<String, String> getAllServices() {
            return SERVICES;
        }

        public String getService(String serviceId) {
            ArtcLog.d(TAG, "getService, serviceId: " + serviceId);
            // An unknown service id yields an empty string rather than null.
            String className = SERVICES.get(serviceId);
            if (!TextUtils.isEmpty(className)) {
                return className;
            }
            return "";
        }

        public void onBindApp(int errorCode) {
            if (ACCS_SUCCESS_CODE
                    == errorCode) {
                AccsConnectionBroadcastReceiver.connected = 1;
            }
            ArtcLog.i(TAG, "appReceiver onBindApp", "errorCode", errorCode);
        }

        public void onBindUser(String userId, int errorCode) {
            ArtcLog.i(TAG, "appReceiver onBindUser", "userId", userId, "errorCode", errorCode);
        }

        public void onData(String serviceId, String user, byte[] data) {
        }

        public void onSendData(String dataId, int errorCode) {
        }

        public void onUnbindApp(int errorCode) {
        }

        public void onUnbindUser(int errorCode) {
            ArtcLog.i(TAG, "appReceiver onUnbindUser", "errorCode", errorCode);
        }
    };

    /* ACCS连接状态广播接收器 */
    public static AccsConnectionBroadcastReceiver accs_broadcast_receiver = new AccsConnectionBroadcastReceiver();
    private static Context accsReceiverContext = null;

    /**
     * Maps the one service id this class uses to the ArtcAccsService class name; getAllServices
     * hands out this same map instance.
     */
    public final static Map<String, String> SERVICES = new HashMap<String, String>() {
        public static final long serialVersionUID = 2527336442338823324L;

        {
            put(ARTC_ACCS_SERVICE, "com.taobao.artc.accs.ArtcAccsService");
        }
    };

    /**
     * Only logs; bindService calls it with the success code whatever the outcome of the bind.
     */
    public static void onBindService(String serviceId, int errorCode) {
        ArtcLog.d(TAG, "onBindService, serviceId: " + serviceId + ", errorCode:" + errorCode);
    }

    public static void onUnbindService(String serviceId, int errorCode) {
        ArtcLog.d(TAG, "onBindService, serviceId: " + serviceId + ", errorCode:" + errorCode);
    }

    /**
     * Registered on each initAccs call; it only logs and reports the new status name.
     */
    public static NetworkStatusHelper.INetworkStatusChangeListener mNetworkStatusChangeListener = new NetworkStatusHelper.INetworkStatusChangeListener() {
        @Override
        public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
            ArtcLog.e(TAG, "onNetworkTypeChanged, networkStatus: " + networkStatus.name());
            ArtcApiUT.commit("onNetworkStatusChanged, networkStatus:" + networkStatus.name());
        }
    };

    /**
     * 给accs发送数据，开启重试时备份消息
     * @param userId
     * @param serviceId 接收服务的id
     * @param data 消息上下文
     * @return 消息id
     */
    public static String sendData(String userId, String serviceId, byte[] data) {
        // dataId is null or empty when the send failed; backUp skips a null id, so such a send is
        // not kept for retry.
        String dataId = internalSendData(userId, serviceId, data);

        if(enable_retry) {
            mRetry.backUp(userId, serviceId, data, dataId);
        }

        ArtcLog.d(TAG, "sendData, userId: " + userId + ", serviceId: " + serviceId + ", dataId" + dataId);
        return dataId;
    }

    /**
     * Sends the stored payload again and replaces the backup's dataid with the new id, so that if
     * the resend also times out, fetch can find it by that id.
     */
    public static String resendData(ArtcAccsRetryer.ArtcAccsMessageBackup backupmsg)
    {
        ArtcLog.i(TAG, "resendData");
        String res= internalSendData(backupmsg.userId, backupmsg.serviceId, backupmsg.data);
        backupmsg.dataid = res;
        return res;
    }
    /**
     * 给accs发送数据
     * @param userId
     * @param serviceId 接收服务的id
     * @param data 消息上下文
     * @return 消息id
     */
    public static String internalSendData(String userId, String serviceId, byte[] data) {
        String dataId = null;

        ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(userId, serviceId, data, null);
        request.setTimeOut(ACCS_TIMEOUT);
        // Empty tag means the default ACCSManager route; otherwise the tagged client is used, and
        // a lookup or send failure leaves dataId null.
        if (TextUtils.isEmpty(accsConfigTag)) {
            dataId = ACCSManager.sendData(ArtcGlobal.context, request);
        } else {
            try {
                dataId = ACCSClient.getAccsClient(accsConfigTag).sendRequest(request);
            } catch (AccsException e) {
                ArtcLog.e(TAG, "internalSendData error: " + e.getMessage());
            }
        }

        // A failed send is still reported, with an empty "did"; both branches use mUserId and
        // mChannelId rather than the userId argument.
        if (TextUtils.isEmpty(dataId)) {
            ArtcLog.w(TAG, "internalSendData", "error, result is null");
            sendAccsUTData(mUserId, "", mChannelId, true);
        } else {
            sendAccsUTData(mUserId,dataId, mChannelId,true);
        }

        ArtcLog.d(TAG, "internalSendData, userId: " + userId + ", serviceId: " + serviceId + ", dataId" + dataId);
        return dataId;
    }

    /**
     * Builds one JSON object of string dimensions and commits it under "ArtcInfo": uid, did and
     * cid are included only when non-null, and mtp, issd ("1" or "0") and time (milliseconds since
     * the epoch) are always added. For example, userId "u1", dataId null, channelId "c1" and issd
     * true give the keys uid, cid, mtp, issd and time; HashMap does not fix the key order.
     */
    public static void sendAccsUTData(String userId, String dataId, String channelId, boolean issd) {
        Map<String, String> dimensionValues = new HashMap<>();
        long time = new Date().getTime();
        if(null != userId) {
            dimensionValues.put("uid", userId);
        }
        if(null != dataId) {
            dimensionValues.put("did", dataId);
        }
        if(null != channelId) {
            dimensionValues.put("cid", channelId);
        }

        dimensionValues.put("mtp", "acs");
        dimensionValues.put("issd", issd?"1":"0");
        dimensionValues.put("time", String.valueOf(time));
        AdapterAppMonitor.commitSuccess("ArtcInfo", JSON.toJSONString(dimensionValues));

    }
    /**
     * 消息返回结果
     * @param serviceId
     * @param dataId
     * @param errorCode
     * @param response
     */
    public static void onResponse(String serviceId, String dataId, int errorCode, byte[] response) {
        ArtcLog.e(TAG, "onResponse, dataId: " + dataId + ", errorCode: " + errorCode);
        ArtcApiUT.commit("onResponse, dataId: " + dataId + ", errorCode: " + errorCode);
        // -9 is the code logged as a send timeout and the only one that can trigger a resend;
        // every code, this one included, is still forwarded to the handler below.
        if(errorCode == -9){
            ArtcLog.i(TAG, "onResponse, send time out, dataid:"+ dataId);
            if(enable_retry) {
                // fetch removes the matching backup while the resend is in flight and returns null
                // when the id is unknown or its retries are used up, in which case nothing is
                // resent.
                final ArtcAccsRetryer.ArtcAccsMessageBackup bk=mRetry.fetch(dataId);
                if(null != bk)
                {
                    ArtcLog.i(TAG, "onResponse, will resend, len:"+bk.data.length+", dataid:"+ bk.dataid);
                    // The resend runs on the signal pool, not this callback thread; onResended
                    // then decrements the count and puts the backup back. With the default of 5, a
                    // message that keeps timing out is resent at most 5 times: 5→4→3→2→1→0, and at
                    // 0 fetch returns null.
                    AThreadPool.executeSig(new Runnable() {
                        @Override
                        public void run() {
                            resendData(bk);
                            ArtcLog.d(TAG, "onResponse, resend");
                            mRetry.onResended(bk);
                            ArtcLog.d(TAG, "onResponse, onResended");
                        }
                    });

                }
            }
        }

        // ext carries serviceId and dataId; if no handler is set, the response is dropped after
        // the retry handling above.
        if (mSignalRxHander != null) {
            Map<String, String> ext = new HashMap<>();
            ext.put("serviceId", serviceId);
            ext.put("dataId", dataId);
            mSignalRxHander.onResponse(dataId, errorCode, ext);
        }
    }

    /**
     * Called by ArtcAccsService for every send result, success codes included; nothing happens
     * when no handler is set.
     */
    public static void onSendError(String serviceId, String dataId, int errorCode) {
        if (mSignalRxHander != null) {
            Map<String, String> ext = new HashMap<>();
            ext.put("serviceId", serviceId);
            ext.put("dataId", dataId);
            mSignalRxHander.onSendError(dataId, errorCode, ext);
        }
    }

    /**
     * 消息推送
     * @param serviceId
     * @param userId
     * @param dataId
     * @param data
     */
    public static void onData(String serviceId, String userId, String dataId, byte[] data) {
        // Unlike onResponse, ext here carries userId instead of dataId, and the dataId is passed
        // as its own argument.
        if (mSignalRxHander != null) {
            Map<String, String> ext = new HashMap<>();
            ext.put("serviceId", serviceId);
            ext.put("userId", userId);
            mSignalRxHander.onData(dataId, data, ext);
        }
    }

    /**
     * 初始化accs
     * @param config
     * @param context
     * @param eventProxy
     */
    public static void initAccs(ArtcConfig config, Context context, final ArtcEngineEventProxy eventProxy) {
        // Clearing the handler here means any handler set before initAccs is lost.
        mSignalRxHander = null;
        artcConfig_ = config;
        ArtcApiUT.commit("isCheckAccsConnection: " + artcConfig_.isCheckAccsConnection());
        ArtcLog.e(TAG, "isCheckAccsConnection: " + artcConfig_.isCheckAccsConnection());
        NetworkStatusHelper.addStatusChangeListener(mNetworkStatusChangeListener);
        ArtcLog.e(TAG, "isAppBackground: " + GlobalAppRuntimeInfo.isAppBackground());
        ArtcApiUT.commit("isAppBackground: " + GlobalAppRuntimeInfo.isAppBackground());

        // Everything below runs only for the ACCS signal protocol; for other protocols, only the
        // handler reset, config store and listener registration above take effect.
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            if (artcConfig_.isCheckAccsConnection()) {
                // Connection results arrive by broadcast to AccsConnectionBroadcastReceiver. A
                // second init first unregisters the earlier registration.
                IntentFilter accf = new IntentFilter("com.taobao.accs.intent.action.CONNECTINFO");

                unregisterAccsReceiver();
                context.registerReceiver(accs_broadcast_receiver, accf);
                // Kept so that unregisterAccsReceiver unregisters with the same context it
                // registered with.
                accsReceiverContext = context;

                ArtcLog.i(TAG, "initAccs, registerReceiver");

                if (TextUtils.isEmpty(artcConfig_.getAccsCfgTag())) {
                    ACCSManager.setAppkey(ArtcGlobal.context, artcConfig_.appkey(), artcConfig_.environment());
                    ACCSManager.setMode(ArtcGlobal.context, artcConfig_.environment());
                    ACCSManager.bindApp(ArtcGlobal.context, artcConfig_.appkey(),"artc-sdk", appReceiver);
                    ArtcLog.i(TAG, "initAccs, bindApp with appReceiver callback");
                } else {
                    try {
                        String configTag = artcConfig_.getAccsCfgTag();
                        ArtcLog.i(TAG, "initAccs, bindApp with appReceiver callback, configTag: " + configTag);
                        ACCSClient.setEnvironment(ArtcGlobal.context, artcConfig_.environment());
                        AccsClientConfig accsConfig = new AccsClientConfig.Builder()
                                .setAppKey(artcConfig_.appkey())
                                .setTag(configTag)
                                .build();
                        ACCSClient.init(ArtcGlobal.context, accsConfig);
                        ACCSClient.getAccsClient(configTag).bindApp(null, appReceiver);

                        ArtcAccsHandler.setAccsConfigTag(configTag);

                    } catch (AccsException e) {
                        ArtcLog.d(TAG, e.getMessage());
                    }
                }

                // 等待连接结果后通知信令通道是否可用
                Thread checkthread = new Thread("accs_check") {
                    public void run() {
                        while (AccsConnectionBroadcastReceiver.connected == 0) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                // An interrupt is only printed; the loop keeps waiting.
                                e.printStackTrace();
                            }
                        }
                        int connected = AccsConnectionBroadcastReceiver.connected;
                        if (connected == 1) {
                            ArtcGlobal.isAccsConnectd = true;
                            if (eventProxy != null) {
                                eventProxy.onSignalChannelAvailable();
                                ArtcLog.i(TAG, "[2]onSignalChannelAvailable");
                            }
                        } else {
                            ArtcGlobal.isAccsConnectd = false;
                            if (eventProxy != null) {
                                eventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_SIGNALING_CONNECTION, 0);
                                ArtcLog.i(TAG, "[2]onError, ARTC_EVENT_SIGNALING_CONNECTION");
                            }
                        }

                    }
                };
                checkthread.start();
            }

            // The default route registers the service class by id; the tagged route binds the
            // service through the client. When the connection check is off, the tag was not stored
            // above, so it is stored here first, because bindService skips the ACCS call while the
            // tag is empty.
            if (TextUtils.isEmpty(artcConfig_.getAccsCfgTag())) {
                ACCSManager.registerSerivce(ArtcGlobal.context, ARTC_ACCS_SERVICE, "com.taobao.artc.accs.ArtcAccsService");
            } else {
                if (!artcConfig_.isCheckAccsConnection()) {
                    setAccsConfigTag(artcConfig_.getAccsCfgTag());
                }
                bindService(ARTC_ACCS_SERVICE);
            }
            ArtcLog.i(TAG, "initAccs, registerService with ", ARTC_ACCS_SERVICE);

            // Stores the ordinal of the enum value, not the enum itself.
            ArtcGlobal.isAccsInit = ADefines.AccsStatus.ARTC_ACCS_INIT.ordinal();
        }
    }

    /**
     * This only undoes what initAccs did when protocol and tag match the values used there. It
     * unregisters the broadcast receiver in any case, but does not reset accsConfigTag.
     */
    public static void unInitAccs(ArtcConfig config) {
        mSignalRxHander = null;
        unregisterAccsReceiver();

        if (config.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            if (config.isCheckAccsConnection()) {
                if (TextUtils.isEmpty(config.getAccsCfgTag())) {
                    // Only the default route unbinds the app here; a tagged client's app binding
                    // is left in place.
                    ACCSManager.unbindApp(ArtcGlobal.context);
                }
                ArtcLog.i(TAG, "unInitAccs, unbindApp");
            }
            if (TextUtils.isEmpty(config.getAccsCfgTag())) {
                ACCSManager.unregisterService(ArtcGlobal.context, ARTC_ACCS_SERVICE);
            } else {
                unbindService(ARTC_ACCS_SERVICE);
            }
            NetworkStatusHelper.removeStatusChangeListener(mNetworkStatusChangeListener);
            ArtcGlobal.isAccsInit = ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal();
            ArtcLog.i(TAG, "unInitAccs, unregisterService");
        }
    }

    /**
     * Does nothing when no receiver is registered, so initAccs and unInitAccs can both call it.
     */
    private static void unregisterAccsReceiver() {
        if (accsReceiverContext != null) {
            accsReceiverContext.unregisterReceiver(accs_broadcast_receiver);
            accsReceiverContext = null;
        }
    }

    /**
     * 绑定uid
     * @param userId
     */
    public static void bindUser(String userId) {
        // Stored before the bind is attempted, so monitoring events use this id even when the bind
        // fails.
        mUserId = userId;
        if (!TextUtils.isEmpty(accsConfigTag)) {
            try {
                ACCSClient.getAccsClient(accsConfigTag).bindUser(userId);
            } catch (AccsException e) {
                ArtcLog.e(TAG, "bindUser error: " + e.getMessage());
            }
        } else {
            ACCSManager.bindUser(ArtcGlobal.context, userId);
        }
    }

    /**
     * 解bind
     */
    public static void unbindUser() {
        if (!TextUtils.isEmpty(accsConfigTag)) {
            try {
                ACCSClient.getAccsClient(accsConfigTag).unbindUser();
            } catch (AccsException e) {
                ArtcLog.e(TAG, "bindUser error: " + e.getMessage());
            }
        } else {
            ACCSManager.unbindUser(ArtcGlobal.context);
        }
    }

    /**
     * 绑定service
     * @param serviceId
     */
    public static void bindService(String serviceId) {
        // With an empty tag, no ACCS call is made; either way the service is marked bound and
        // onBindService gets the success code, even after an AccsException.
        ArtcLog.d(TAG, "bindService", "serviceId", serviceId);

        try {
            if (!TextUtils.isEmpty(accsConfigTag)) {
                ACCSClient.getAccsClient(accsConfigTag).bindService(serviceId);
            }
        } catch (AccsException e) {
            ArtcLog.e(TAG, "bindService", e);
        }
        isBindedArtc.set(true);
        onBindService(ARTC_ACCS_SERVICE, ACCS_SUCCESS_CODE);
    }

    /**
     * 解绑service
     * @param serviceId
     */
    public static void unbindService(String serviceId) {
        // Mirrors bindService: it marks the service unbound and reports success whether or not the
        // client call ran or threw.
        ArtcLog.d(TAG, "unbindService", "serviceId", serviceId);
        try {
            if (!TextUtils.isEmpty(accsConfigTag)) {
                ACCSClient.getAccsClient(accsConfigTag).unbindService(serviceId);
            }
        } catch (AccsException e) {
            ArtcLog.e(TAG, "bindService", e);
        }
        isBindedArtc.set(false);
        onUnbindService(ARTC_ACCS_SERVICE, ACCS_SUCCESS_CODE);
    }

    public static void registerSerivce(Context context, String serviceId, String serviceClassName) {
        ACCSManager.registerSerivce(context, serviceId, serviceClassName);
    }

    public static void unregisterService(Context context, String serviceId) {
        ACCSManager.unregisterService(ArtcGlobal.context, serviceId);
    }

    /**
     * Returns false when the tag is empty, when the client throws, or when the client reports no
     * cancellation.
     */
    public static boolean cancelSend(String dataId) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(accsConfigTag)) {
                result = ACCSClient.getAccsClient(accsConfigTag).cancel(dataId);
            }
        } catch (AccsException e) {
            ArtcLog.e(TAG, "cancel", e);
        }
        return result;
    }

    /**
     * Returns the UTDevice identifier for the context.
     */
    public static String getDeviceId(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static void setRxHander(ArtcSignalRxHander handler) {
        mSignalRxHander = handler;
    }

    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public static void setAccsConfigTag(String configTag) {
        ArtcAccsHandler.accsConfigTag = configTag;
    }

    /**
     * 对特定appkey允许AMCS在后台创建session
     * @param forbide 仅用于日志
     */
    public static void setAccsSessionForbiddenInBg(int forbide) {
        // The current flag is read only for the log and report lines; only when the configured
        // appkey equals the literal below is the background-forbid flag cleared, and otherwise it
        // is left unchanged.
        boolean currentForbiddenInBg = AwcnConfig.isAccsSessionCreateForbiddenInBg();
        ArtcLog.e(TAG, "setAccsSessionForbiddenInBg, forbidde: " + forbide + ",current accs ForbiddenInBg: " + currentForbiddenInBg);
        ArtcApiUT.commit("setAccsSessionForbiddenInBg, forbidde: " + forbide + ",current accs ForbiddenInBg: " + currentForbiddenInBg);

        if (artcConfig_.appkey().equals("YOUR_APP_KEY")) {
            ArtcApiUT.commit("setAccsSessionForbiddenInBg, appkey: YOUR_APP_KEY");
            ArtcLog.e(TAG, "setAccsSessionForbiddenInBg, appkey: YOUR_APP_KEY");
            AwcnConfig.setAccsSessionCreateForbiddenInBg(false);
        }

    }
}
