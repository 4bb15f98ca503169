/*
 * Wraps a singleton live-video engine and runtime so a host screen can play a live stream and get
 * all its events through one InitListener. The expected order is init (sets up the runtime with
 * login and small-window strategies and creates the network receiver), then start (stores the
 * listener, registers status and message listeners, passes params and starts the engine), resume
 * and unregisterNetReceiver around the host's lifecycle, and destroy at the end. Engine status
 * callbacks become VideoInfo objects or play and anchor events, message types 102 and 1018 become
 * user-count and raw-message callbacks, and connectivity broadcasts become NetState values. The
 * static bindNetwork wires the message kit's transport to ACCS and Mtop connections and binds its
 * environment, reading token and user id back from the runtime's login strategy.
 */
package com.alibaba.wireless.liveshow;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.accs.ACCSManager;
import com.taobao.login4android.session.SessionManager;
import com.taobao.tao.messagekit.base.network.AccsConnection;
import com.taobao.tao.messagekit.base.network.MtopConnection;
import com.taobao.tao.messagekit.base.network.NetworkManager;
import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.taobao.tao.messagekit.core.model.IResultCallback;
import com.taobao.tao.messagekit.core.utils.MsgLog;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;
import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.model.message.MessageTypeFilter;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;
import com.ut.device.UTDevice;

import app.tracking2.PageTracker;
import app.util3.NetworkUtil2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class LiveInitializer {
    /**
     * Created only by init; resume and unregisterNetReceiver use whatever value it holds, so init
     * is expected to run before either of them.
     */
    public NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Set by start and read by every callback; each callback skips its listener call while this is
     * null, so events arriving before start are dropped.
     */
    public InitListener listener;

    /**
     * Resumes the engine and registers the receiver for connectivity broadcasts; each call
     * registers again, so it pairs with unregisterNetReceiver.
     */
    public void resume(Context context) {
        TBLiveVideoEngine.getInstance().resume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkStateReceiver, intentFilter);
    }

    /**
     * Sets up the runtime with the application context and app key, then installs the login and
     * small-window strategies; the network receiver is created even when the runtime instance is
     * null.
     */
    public void init(Context context, String appKey, String relationCode) {

        TBLiveRuntime liveRuntime = TBLiveRuntime.getInstance();
        if (liveRuntime != null) {
            // The session manager is captured by the login strategy below, so nick and user id are
            // read from it at each call rather than copied now.
            SessionManager sessionManager = SessionManager.getInstance(context.getApplicationContext());
            // setUp takes an Application, so the application context is cast to one.
            liveRuntime.setUp((Application) context.getApplicationContext(), appKey);

            liveRuntime.setLoginStrategy(new ILoginStrategy() {
                @Override
                public String getNick() {
                    return sessionManager.getNick();
                }

                @Override
                public String getUserId() {
                    return sessionManager.getUserId();
                }

                @Override
                public String getSid() {
                    // No session id is supplied; bindNetwork's returnToken reads this value, so
                    // the message kit receives a null token.
                    return null;
                }
            });
            liveRuntime.setSmallWindowStrategy(new ISmallWindowStrategy() {
                @Override
                public void onSmallWindowClick(View smallWindowSurface, String seller, String payLoad) {
                    // Tapping the floating small window reopens LiveActivity; CLEAR_TOP brings an
                    // existing instance forward by finishing the activities above it instead of
                    // stacking a new copy.
                    Intent intent = new Intent(smallWindowSurface.getContext().getApplicationContext(), LiveActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    smallWindowSurface.getContext().startActivity(intent);
                }
            });

        }
        netWorkStateReceiver = new NetWorkStateReceiver();
    }

    /**
     * Values reported through onNetStateChange by NetWorkStateReceiver.
     */
    public enum NetState {
        WIFI, NO_WIFI, NONE
    }

    /**
     * Registers both listeners before setParams and start, so callbacks raised once the engine
     * starts already have a receiver.
     */
    public void start(String params, InitListener listener) {
        this.listener = listener;
        TBLiveVideoEngine.getInstance().registerStatusChangeListener(statusChangeListener);
        TBLiveVideoEngine.getInstance().registerMessageListener(messageListener, new MessageTypeFilter() {
            @Override
            public boolean filter(int type) {
                // Only types 102 and 1018 pass the filter; they are the two types messageListener
                // handles, and every other type is dropped before delivery.
                if (102 == type) {
                    return true;
                } else if (1018 == type) {
                    return true;
                }
                return false;
            }
        });
        TBLiveVideoEngine.getInstance().setParams(params, null, null, null);
        TBLiveVideoEngine.getInstance().start();
    }

    public void unregisterNetReceiver(Context context) {
        context.unregisterReceiver(netWorkStateReceiver);
    }

    /**
     * Unregisters both listeners before destroying the engine and releasing the runtime; the
     * listener field and the network receiver are left as they are, so unregisterNetReceiver is a
     * separate call.
     */
    public void destroy() {
        TBLiveVideoEngine.getInstance().unRegisterStatusChangeListener(statusChangeListener);
        TBLiveVideoEngine.getInstance().unRegisterMessageListener(messageListener);
        TBLiveVideoEngine.getInstance().destroy();
        TBLiveRuntime.getInstance().release();
    }
    // 状态变化Listener
    public IVideoStatusChangeListener statusChangeListener = new IVideoStatusChangeListener() {

        @Override
        public void onStatusChange(int status, Object dataModel) {
            // Every status change is tracked before the null-listener check, so it is logged even
            // when no listener is set.
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("LiveInitializer");
            hit.setControlName("onStatusChange");
            hit.putProperty("status", String.valueOf(status));

            hit.send();

            if (listener == null) {
                return;
            }
            // Status 1 carries the data model and yields onVideoInfo or, when toVideoInfo rejects
            // it, onPlayStop; 2 to 5 map to play start, anchor leave, anchor back and play stop;
            // any other status is only tracked.
            switch (status) {
                case 1:
                    // The model is cast without a type check, so status 1 must carry a
                    // TBLiveDataModel or null; null is handled inside toVideoInfo.
                    VideoInfo info = toVideoInfo((TBLiveDataModel) dataModel);
                    if (info == null) {
                        listener.onPlayStop();
                    } else {
                        listener.onVideoInfo(info);
                    }
                    break;
                case 3:
                    listener.onAnchorLeave();
                    break;
                case 4:
                    listener.onAnchorBack();
                    break;
                case 2:
                    listener.onPlayStart();
                    break;
                case 5:
                    listener.onPlayStop();
                    break;
            }
        }

        // Returns null, after a tracking hit, when the model or its video info is missing or when
        // both URLs are empty; otherwise copies topic and both URLs and derives streamType from
        // the status and userCount from joinCount.
        public final VideoInfo toVideoInfo(TBLiveDataModel dataModel) {
            if (dataModel == null || dataModel.mVideoInfo == null) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("LiveInitializer");
                hit.setControlName("dataModel == null || dataModel.mVideoInfo == null");
                hit.send();
                return null;
            }
            // A model with only a live URL or only a replay URL still passes; both must be empty
            // for it to be rejected.
            if (TextUtils.isEmpty(dataModel.mVideoInfo.liveUrl) && TextUtils.isEmpty(dataModel.mVideoInfo.replayUrl)) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("LiveInitializer");
                hit.setControlName("liveUrl and replayUrl both are empty");
                hit.send();
                return null;
            }
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.topic = dataModel.mVideoInfo.topic;
            videoInfo.streamUrl = dataModel.mVideoInfo.liveUrl;
            videoInfo.replayStreamUrl = dataModel.mVideoInfo.replayUrl;


            // Status 0 gives LIVE, 1 gives REPLAY, and every other value, negative ones included,
            // gives LIVE_NO_STREAMING; for example status 2 gives LIVE_NO_STREAMING.
            switch (dataModel.mVideoInfo.status) {
                case 0: {
                    videoInfo.streamType = StreamType.LIVE;
                    break;
                }
                case 1: {
                    videoInfo.streamType = StreamType.REPLAY;
                    break;
                }
                default: {
                    videoInfo.streamType = StreamType.LIVE_NO_STREAMING;
                    break;
                }
            }
            PageTracker.HitBuilder hit1 = PageTracker.newCustomHit("LiveInitializer");
            hit1.setControlName(videoInfo.streamUrl);
            hit1.send();
            videoInfo.userCount = dataModel.mVideoInfo.joinCount;
            // A join count of zero is reported as one; for example joinCount 0 gives userCount 1,
            // while 37 stays 37.
            if (videoInfo.userCount == 0) {
                videoInfo.userCount = 1;
            }

            // The network type is tracked together with the chosen URLs and stream type for each
            // successful conversion.
            String typeName = NetworkUtil2.getNetworkType();
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("LiveInitializer");
            hit.setControlName("getVideoInfo");
            hit.putProperty("netWork", typeName);
            hit.putProperty("streamUrl", videoInfo.streamUrl);
            hit.putProperty("replayStreamUrl", videoInfo.replayStreamUrl);
            hit.putProperty("streamType", videoInfo.streamType.name());
            hit.putProperty("videoInfo status", String.valueOf(dataModel.mVideoInfo.status));
            hit.send();
            return videoInfo;
        }
    };

    // 消息Listener
    public TBMessageProvider.IMessageListener messageListener = new TBMessageProvider.IMessageListener() {

        @Override
        public void onMessageReceived(int type, Object content) {
            // Type 102 is forwarded only when the content is a JoinNotify, passing its online,
            // total and page-view counts; 1018 is tracked and, for a PowerMessage with data,
            // forwarded as a string; other types return without effect.
            switch (type) {
                case 102:
                    if (content instanceof TBLiveMessage.JoinNotify && listener != null) {
                        TBLiveMessage.JoinNotify joinNotify = (TBLiveMessage.JoinNotify) content;
                        listener.onUserCountChange(joinNotify.onlineCount, joinNotify.totalCount, joinNotify.pageViewCount);
                    }
                    break;
                case 1018: {
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit("LiveInitializer");
                    hit.setControlName("powerMessage");
                    hit.putProperty("type", String.valueOf(type));
                    hit.send();
                    if (content instanceof PowerMessage) {
                        PowerMessage message = (PowerMessage) content;

                        if (message.data != null &&listener!=null) {
                            // new String decodes the bytes with the platform default charset,
                            // which on Android is UTF-8.
                            listener.onMessage(new String(message.data));
                        }
                    }
                    break;
                }
                default:
                    return;
            }
        }
    };
    
    /**
     * An inner class, so it reads the outer listener; each broadcast re-reads the current network
     * type from NetworkUtil2 instead of reading the intent extras.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (listener == null) {
                return;
            }
            String typeName = NetworkUtil2.getNetworkType();
            // Only the exact strings none and wifi are matched; any other value, null included,
            // reports NO_WIFI.
            if ("none".equals(typeName)) {
                listener.onNetStateChange(NetState.NONE);
            } else if ("wifi".equals(typeName)) {
                listener.onNetStateChange(NetState.WIFI);
            } else {
                listener.onNetStateChange(NetState.NO_WIFI);
            }
        }
    }

    /**
     * Holds what toVideoInfo extracts from the engine's data model and is handed to onVideoInfo.
     */
    public static class VideoInfo implements Parcelable {
        public String topic;
        public long userCount;
        public String streamUrl;// 直播流地址
        public String replayStreamUrl;// replay

        public StreamType streamType;

        public VideoInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeToParcel and the Parcel constructor must write and read the same fields in the
            // same order: userCount, streamUrl, topic.
            dest.writeLong(userCount);
            dest.writeString(streamUrl);
            dest.writeString(topic);
        }

        /**
         * Used by the platform to rebuild instances from a Parcel through the Parcel constructor.
         */
        public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel in) {
                return new VideoInfo(in);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };

        public VideoInfo(Parcel in) {
            userCount = in.readLong();
            streamUrl = in.readString();
            topic = in.readString();
        }
    }

    public enum StreamType {
        LIVE_NO_STREAMING, // 直播未开始
        LIVE, // 直播
        REPLAY;// 直播结束（回放）
    }

    /**
     * All events this wrapper reports to the host go through this one interface; start sets the
     * instance.
     */
    public interface InitListener {
        /**
         * 播放开始
         */
        void onPlayStart();

        /**
         * 播放结束
         */
        void onPlayStop();

        /**
         * 主播离开
         */
        void onAnchorLeave();

        /**
         * 主播返回
         */
        void onAnchorBack();

        /**
         * 网络状态改变
         */
        void onNetStateChange(NetState state);

        /**
         * 在线人数变化
         */
        void onUserCountChange(long onlineCount, long totalCount, long pageViewCount);

        /**
         * 获取到直播相信息
         */
        void onVideoInfo(VideoInfo info);

        /**
         * Receives the decoded payload of each type 1018 power message that has data.
         */
        void onMessage(String message);
    }

    /**
     * Sends each outgoing message-kit package as an ACCS request built from the current user id,
     * service id, payload bytes and data id, with the package target and, when present, its host.
     */
    public static AccsConnection accsConnection = new AccsConnection() {

        @Override
        public void sendData(DataPackage dp) {
            // ACCS
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(MsgEnvironment.getUserId() + "", dp.serviceId, dp.getBytes(),
                    dp.dataId);
            request.setTarget(dp.getTarget());
            // A malformed host is logged and the request is still sent, only without a host.
            try {
                if (!TextUtils.isEmpty(dp.host)) {
                    request.setHost(new URL(dp.host));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                MsgLog.e("AccsConnection", e);
            }
            ACCSManager.sendData(MsgEnvironment.application, request);
        }
    };

    /**
     * Binds both transports and then the environment; the IInfo callbacks read the runtime's login
     * strategy at call time, so a strategy installed later by init is still used.
     */
    public static void bindNetwork(Context context,String appKey) {

        NetworkManager.bind(accsConnection);
        NetworkManager.bind(new MtopConnection() {

            @Override
            public void request(Map<String, Object> params, final IResultCallback callback) {

                // Mtop
                MtopRequest mtopRequest = new MtopRequest();

                // Params are read by key (api, version, data, did, req, context, timeout) and
                // cast, so a value of another type throws ClassCastException.
                mtopRequest.setApiName((String) params.get("api"));
                mtopRequest.setVersion((String) params.get("version"));
                mtopRequest.setNeedEcode(false);
                mtopRequest.setNeedSession(false);
                mtopRequest.setData((String) params.get("data"));
                MtopBuilder builder = new MtopBuilder(mtopRequest, (String) params.get("did"));
                // Only the exact value post selects POST; anything else, null included, uses GET.
                builder.reqMethod(("post".equals(params.get("req"))) ? MethodEnum.POST : MethodEnum.GET);
                builder.reqContext(params.get("context"));
                builder.addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(final MtopFinishEvent mtopFinishEvent, final Object context) {
                        MtopResponse response = mtopFinishEvent.getMtopResponse();
                        // The callback gets the response code, plus a map holding the ret code
                        // under re_msg, the JSON data under result and the request context under
                        // context.
                        callback.onResult(response.getResponseCode(), new HashMap<String, Object>() {
                            {
                                put("re_msg", response.getRetCode());
                                put("result", response.getDataJsonObject());
                                put("context", context);
                            }
                        });
                    }
                });
                // timeout is given in seconds and converted to milliseconds, so 10 becomes 10000;
                // when absent the socket timeout is left unset.
                Integer timeout = (Integer) params.get("timeout");
                if (timeout != null) {
                    builder.setSocketTimeoutMilliSecond(timeout * 1000);
                }
                builder.asyncRequest();
                String logText = "RequestNet mtop send normal:" + (String) params.get("api");
            }
        });
        // Binds the application, device id and app key, with a map naming ids 1 and 2, and an
        // IInfo that supplies token and user id on demand.
        MsgEnvironment.bind((Application) context.getApplicationContext(), UTDevice.getUtdid(context.getApplicationContext()), appKey, -1, new HashMap<Integer, String>() {
            {
                put(1, "powermsg");
                put(2, "pmmonitor");
            }
        }, new MsgEnvironment.IInfo() {

            @Override
            public String returnToken() {
                ILoginStrategy strategy = TBLiveRuntime.getInstance().getLoginStrategy();
                return strategy != null ? strategy.getSid() : null;
            }

            @Override
            public String returnUserId() {
                ILoginStrategy strategy = TBLiveRuntime.getInstance().getLoginStrategy();
                return strategy != null ? strategy.getUserId() : null;
            }

            @Override
            public String returnHost() {
                return null;
            }
        });
    }
}
