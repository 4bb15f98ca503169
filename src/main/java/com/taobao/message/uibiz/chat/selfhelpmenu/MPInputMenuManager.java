package com.taobao.message.uibiz.chat.selfhelpmenu;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.view.MPInputMenuItemView;

/**
 * Process-wide holder of the render pool the self-help menu's item views take their pre-inflated
 * layouts from: made on first use (on the UI thread, as the pool asks), with the item layout
 * registered under the item view's name.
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
            renderPool.register(MPInputMenuItemView.NAME, MessageViewRenderType.NONE, R.layout.mp_input_menu_item);
        }
        return renderPool;
    }
}
