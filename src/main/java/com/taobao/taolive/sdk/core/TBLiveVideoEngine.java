package com.taobao.taolive.sdk.core;

import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.model.TBLiveDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room engine: holds the data of the room that is open (null before a room is loaded).
 */
public class TBLiveVideoEngine {

    private static TBLiveVideoEngine sInstance;

    public TBLiveDataModel mLiveDataModel;

    public static synchronized TBLiveVideoEngine getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveVideoEngine();
        }
        return sInstance;
    }

    public TBLiveDataModel getLiveDataModel() {
        return mLiveDataModel;
    }

    /** Who hears of the room's status changes (anchor leaving and back, room end, video info). */
    public final List<IVideoStatusChangeListener> mStatusListeners = new ArrayList<>();

    public void registerStatusChangeListener(IVideoStatusChangeListener listener) {
        if (listener != null && !mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public void unRegisterStatusChangeListener(IVideoStatusChangeListener listener) {
        mStatusListeners.remove(listener);
    }
}
