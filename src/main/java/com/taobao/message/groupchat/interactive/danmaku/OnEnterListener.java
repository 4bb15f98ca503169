package com.taobao.message.groupchat.interactive.danmaku;

import com.taobao.message.groupchat.interactive.danmaku.view.DanmakuView;

/** Told when a danmaku view is put on screen. */
public interface OnEnterListener {
    void onEnter(DanmakuView view);
}
