package com.taobao.message.groupchat.interactive.danmaku;

import com.taobao.message.groupchat.interactive.danmaku.view.DanmakuView;

/** Told when a danmaku view has run its time and is taken off screen. */
public interface OnExitListener {
    void onExit(DanmakuView view);
}
