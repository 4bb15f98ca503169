package com.taobao.taolive.sdk.core.interfaces;

/**
 * Told by the live engine when the room changes: 1 video info (a TBLiveDataModel), 2 play start,
 * 3 anchor leave, 4 anchor back, 5 room end.
 */
public interface IVideoStatusChangeListener {
    void onStatusChange(int status, Object data);
}
