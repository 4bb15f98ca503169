// Stand-in for the Taobao audio/video SDK's playback controls
// (com.taobao.taobaoavsdk.widget.extra.PlayerController): no control bar is drawn here; it keeps
// which controls were asked for.
package com.taobao.taobaoavsdk.widget.extra;

import android.content.Context;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

public class PlayerController {
    public final Context context;
    public final TaoLiveVideoView videoView;
    public boolean defaultHolder;
    public int shownController = -1;

    public PlayerController(Context context, TaoLiveVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    public void setDefaultControllerHolder() {
        defaultHolder = true;
    }

    public void showController(int type) {
        shownController = type;
    }

    public void hideController() {
        shownController = -1;
    }
}
