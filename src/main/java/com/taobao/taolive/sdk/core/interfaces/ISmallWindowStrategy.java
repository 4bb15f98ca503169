package com.taobao.taolive.sdk.core.interfaces;

import android.view.View;

/**
 * What the app does when the floating live window is tapped: open the live room.
 */
public interface ISmallWindowStrategy {

    void onSmallWindowClick(View smallWindowSurface, String liveId, String bizType);
}
