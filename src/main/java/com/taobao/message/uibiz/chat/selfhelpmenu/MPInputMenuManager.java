package com.taobao.message.uibiz.chat.selfhelpmenu;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;

/**
 * Process-wide holder of the render pool the self-help menu's item views take their pre-inflated
 * layouts from (created on first use).
 */
public class MPInputMenuManager {

    public static final MPInputMenuManager sInstance = new MPInputMenuManager();

    public MessageViewRenderPool renderPool;

    public static MPInputMenuManager getInstance() {
        return sInstance;
    }

    public synchronized MessageViewRenderPool getRenderPool() {
        if (renderPool == null) {
            renderPool = new MessageViewRenderPool();
        }
        return renderPool;
    }
}
