// Stand-in for the Taobao audio/video SDK's player config
// (com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig): who plays, how it renders.
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig {
    public String mBusinessId;
    public String mUserId;
    public int mRenderType;
    public String mSubBusinessType;
    public String mDeviceLevel;
    /** 0 live, 1 replay, 2 short video. */
    public int mScenarioType;
    public String mMediaSourceType;

    public TaoLiveVideoViewConfig(String businessId) {
        this.mBusinessId = businessId;
    }

    public TaoLiveVideoViewConfig(String businessId, String userId) {
        this.mBusinessId = businessId;
        this.mUserId = userId;
    }
}
