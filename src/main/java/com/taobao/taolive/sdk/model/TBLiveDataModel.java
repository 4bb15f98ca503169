package com.taobao.taolive.sdk.model;

import com.taobao.taolive.sdk.model.common.VideoInfo;

/** The data of the live room that is open: its video info. */
public class TBLiveDataModel {
    public VideoInfo mVideoInfo;
}
