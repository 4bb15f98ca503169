package com.taobao.taolive.sdk.core;

import com.taobao.taolive.sdk.model.TBLiveDataModel;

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
}
