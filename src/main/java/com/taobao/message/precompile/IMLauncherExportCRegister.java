/*
 * Registers component and layer classes in the shared ClassPool singleton. register() maps six
 * names to classes, and preload() passes four of those names, with the application from Env, to
 * ClassPool.preload. The same six names and classes are listed in
 * IMLauncherExportCService.getClassByName, so a new entry means changing both files to keep them
 * matched.
 */
package com.taobao.message.precompile;

import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;

import app.chat.messageflow.image.ForwardMenuPlugin;
import app.chat.messageflow.image.ImageMessageView;
import app.chat.messageflow.image.QrCodeMenuItem;
import app.chat.messageflow.image.GarsaVexViewFlowItem;
import app.chat.messageflow.image.GarsaVexFlowItem;
import app.chat.messageflow.launcher.export.component.ImChatLayer;

public class IMLauncherExportCRegister {

    /**
     * The two menu item names are not preloaded; only the flow items and the chat layer are.
     */
    public static void preload(){
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.lsttinyuiview");
        ClassPool.instance().preload(Env.getApplication(),"layer.message.chat.lstimchat");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.lstimage");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.lsttinyuiviewV2");
    }

    public static void register(){
		ClassPool.instance().put("component.message.flowItem.lsttinyuiview", GarsaVexViewFlowItem.class);
                ClassPool.instance().put("component.message.menuitem.lstqrcode", QrCodeMenuItem.class);
                ClassPool.instance().put("component.message.menuitem.lstforward", ForwardMenuPlugin.class);
                ClassPool.instance().put("layer.message.chat.lstimchat", ImChatLayer.class);
                ClassPool.instance().put("component.message.flowItem.lstimage", ImageMessageView.class);
                ClassPool.instance().put("component.message.flowItem.lsttinyuiviewV2", GarsaVexFlowItem.class);

    }
}
