package com.taobao.message.ui.biz.redpackage.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.ui.biz.redpackage.RedpackageChatFeature;
import com.taobao.message.ui.biz.redpackage.RedpackageTemplateMessageFeature;

/**
 * The Redpackage module's exported extensions (RedpackageModule): register hands each to the
 * container's extension manager, which finds it by name and, as it is a default one, attaches it to
 * every component of the type it extends (the chat input, for RedpackageChatFeature).
 */
public class RedpackageExportCRegister {

    public static void register() {
        ComponentExtensionManager.instance().addExtension(new RedpackageChatFeature());
        ComponentExtensionManager.instance().addExtension(new RedpackageTemplateMessageFeature());
    }
}
