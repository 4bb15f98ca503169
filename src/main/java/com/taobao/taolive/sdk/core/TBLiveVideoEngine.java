package com.taobao.taolive.sdk.core;

import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.IPowerMsgService;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.detail.LiveDetailBusiness;
import com.taobao.taolive.sdk.business.detail.LiveDetailResponse;
import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.model.message.MessageTypeFilter;
import com.taobao.taolive.sdk.utils.TaoLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The live room engine: holds the data of the room that is open (null before a room is loaded).
 * start() asks for the room set by setParams; its detail goes to the status listeners (status 1,
 * with a null model when it failed), and the room's messages, through its TBMessageProvider, to the
 * message listeners whose filter takes their type. The provider's anchor leave, anchor back and live
 * end messages also go to the status listeners as 3, 4 and 5.
 */
public class TBLiveVideoEngine {

    private static final String TAG = "TBLiveVideoEngine";
    /** The PowerMsg channel that the live SDK binds to "powermsg" (TBLiveRuntime.initPowerMsgIfNeed). */
    private static final int POWER_MSG_CHANNEL = 1;

    private static TBLiveVideoEngine sInstance;

    public TBLiveDataModel mLiveDataModel;

    public final CopyOnWriteArrayList<IVideoStatusChangeListener> mStatusListeners = new CopyOnWriteArrayList<>();

    public final Map<TBMessageProvider.IMessageListener, MessageTypeFilter> mMessageListeners = new ConcurrentHashMap<>();

    public String mLiveId;
    public String mCreatorId;
    public String mVideoId;
    public String mExtendJson;
    public LiveDetailBusiness mDetailBusiness;
    public TBMessageProvider mMessageProvider;

    public static synchronized TBLiveVideoEngine getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveVideoEngine();
        }
        return sInstance;
    }

    public TBLiveDataModel getLiveDataModel() {
        return mLiveDataModel;
    }

    public void registerStatusChangeListener(IVideoStatusChangeListener listener) {
        if (listener != null) {
            mStatusListeners.addIfAbsent(listener);
        }
    }

    public void unRegisterStatusChangeListener(IVideoStatusChangeListener listener) {
        mStatusListeners.remove(listener);
    }

    /** A null filter passes every type. */
    public void registerMessageListener(TBMessageProvider.IMessageListener listener, MessageTypeFilter filter) {
        if (listener != null) {
            mMessageListeners.put(listener, filter != null ? filter : ALL_TYPES);
        }
    }

    public void unRegisterMessageListener(TBMessageProvider.IMessageListener listener) {
        if (listener != null) {
            mMessageListeners.remove(listener);
        }
    }

    /** The room that start() opens: the values of its detail request. */
    public void setParams(String liveId, String creatorId, String videoId, String extendJson) {
        mLiveId = liveId;
        mCreatorId = creatorId;
        mVideoId = videoId;
        mExtendJson = extendJson;
    }

    public void start() {
        if (mDetailBusiness != null) {
            mDetailBusiness.destroy();
        }
        mDetailBusiness = new LiveDetailBusiness(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
                TBLiveDataModel model = null;
                if (pojo instanceof LiveDetailResponse && ((LiveDetailResponse) pojo).getData() != null) {
                    model = new TBLiveDataModel();
                    model.mVideoInfo = ((LiveDetailResponse) pojo).getData();
                }
                onRoomLoaded(model);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                TaoLog.Loge(TAG, "live detail failed: " + (response == null ? null : response.getRetCode()));
                onRoomLoaded(null);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                onError(requestType, response, context);
            }
        });
        mDetailBusiness.getDetail(mLiveId, mCreatorId, mVideoId, mExtendJson, null);
    }

    private void onRoomLoaded(TBLiveDataModel model) {
        mLiveDataModel = model;
        if (model != null && model.mVideoInfo != null) {
            openMessageProvider(model.mVideoInfo.topic);
        } else {
            closeMessageProvider();
        }
        notifyStatus(1, model);
    }

    private void openMessageProvider(String topic) {
        closeMessageProvider();
        // The room type only travels to the comment request, which takes neoRoomType from the room.
        final TBMessageProvider provider = new TBMessageProvider(0, topic, mProviderListener);
        provider.enterChatRoom();
        mMessageProvider = provider;
        IPowerMsgService powerMsg = PowerMsgService.getImpl();
        if (powerMsg != null) {
            powerMsg.registerDispatcher(POWER_MSG_CHANNEL, null, new IPowerMsgDispatcher() {
                @Override
                public void onDispatch(PowerMessage message) {
                    provider.dispatchPowerMessage(message);
                }

                @Override
                public void onError(int errorCode, Object context) {
                    TaoLog.Loge(TAG, "power message error " + errorCode);
                }
            });
        }
    }

    private void closeMessageProvider() {
        if (mMessageProvider != null) {
            mMessageProvider.exitChatRoom();
            mMessageProvider.stop();
            mMessageProvider = null;
        }
    }

    public void resume() {
        if (mMessageProvider != null) {
            mMessageProvider.resumeGetNewMessage();
        }
    }

    /** Closes the room: its request, its messages and its data. */
    public void destroy() {
        if (mDetailBusiness != null) {
            mDetailBusiness.destroy();
            mDetailBusiness = null;
        }
        closeMessageProvider();
        mLiveDataModel = null;
    }

    private void notifyStatus(int status, Object data) {
        for (IVideoStatusChangeListener listener : mStatusListeners) {
            listener.onStatusChange(status, data);
        }
    }

    private final TBMessageProvider.IMessageListener mProviderListener = new TBMessageProvider.IMessageListener() {
        @Override
        public void onMessageReceived(int type, Object object) {
            if (type == TBMessageProvider.MSG_TYPE_ANCHOR_LEAVE) {
                notifyStatus(3, object);
            } else if (type == TBMessageProvider.MSG_TYPE_ANCHOR_BACK) {
                notifyStatus(4, object);
            } else if (type == TBMessageProvider.MSG_TYPE_LIVE_END) {
                notifyStatus(5, object);
            }
            for (Map.Entry<TBMessageProvider.IMessageListener, MessageTypeFilter> entry : mMessageListeners.entrySet()) {
                if (entry.getValue().filter(type)) {
                    entry.getKey().onMessageReceived(type, object);
                }
            }
        }
    };

    private static final MessageTypeFilter ALL_TYPES = new MessageTypeFilter() {
        @Override
        public boolean filter(int type) {
            return true;
        }
    };
}
