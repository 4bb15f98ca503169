package com.taobao.taolive.sdk.core;

import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.model.TBLiveDataModel;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live room engine: holds the data of the room that is open (null before a room is loaded).
 */
public class TBLiveVideoEngine {

    private static TBLiveVideoEngine sInstance;

    public TBLiveDataModel mLiveDataModel;

    public final CopyOnWriteArrayList<IVideoStatusChangeListener> mStatusListeners = new CopyOnWriteArrayList<>();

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
}
