package com.taobao.message.chat.compat;

import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;

/**
 * The app-wide customisation of the chat pages: an extension added here is attached to every chat
 * ("DefaultChatComponent", ChatComponent) as it is created, as a default extension of the
 * container's extension manager.
 */
public class GlobalCustomFacade {

    private static final GlobalCustomFacade INSTANCE = new GlobalCustomFacade();

    public static GlobalCustomFacade getInstance() {
        return INSTANCE;
    }

    public void addChatExtension(IComponentExtension extension) {
        ComponentExtensionManager.instance().addDefaultExtension(ChatComponent.class.getName(), extension);
    }
}
