package com.taobao.taolive.sdk.core.interfaces;

/**
 * Hears the live room's status changes: 1 video info updated (data: the room's TBLiveDataModel),
 * 3 anchor left, 4 anchor back, 5 room ended.
 */
public interface IVideoStatusChangeListener {
    void onStatusChange(int status, Object data);
}
