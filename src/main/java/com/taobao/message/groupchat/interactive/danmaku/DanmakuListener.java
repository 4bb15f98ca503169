package com.taobao.message.groupchat.interactive.danmaku;

import java.util.List;

/**
 * The enter and exit listeners of one danmaku view.
 */
public class DanmakuListener {

    public List<OnEnterListener> mOnEnterListeners;

    public List<OnExitListener> mOnExitListener;
}
