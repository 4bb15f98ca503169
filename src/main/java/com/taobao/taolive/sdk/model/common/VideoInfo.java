package com.taobao.taolive.sdk.model.common;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A live room as its detail gives it: topic, stream and replay addresses, status, room type and how
 * many have joined.
 */
public class VideoInfo implements IMTOPDataObject {
    public String liveId;
    public String topic;
    public String liveUrl;
    public String replayUrl;
    public int status;
    public String newRoomType;
    public long joinCount;
    /** The stream's media source type, handed to the player config. */
    public String pushFeature;
}
