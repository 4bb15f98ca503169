/*
 * Maps a component or layer name to its class through a string switch; the six cases mirror the
 * put calls in IMLauncherExportCRegister.register.
 */
package com.taobao.message.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;

public class IMLauncherExportCService extends ExportComponentService {
    /**
     * Any name outside the six cases returns null, which the caller has to handle. componentName
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String componentName) {
        Class tagClass;
        switch (componentName){
            
                case "component.message.flowItem.lsttinyuiview":
                    tagClass = app.chat.messageflow.image.GarsaVexViewFlowItem.class;
                    break;
                
                case "component.message.menuitem.lstqrcode":
                    tagClass = app.chat.messageflow.image.QrCodeMenuItem.class;
                    break;
                
                case "component.message.menuitem.lstforward":
                    tagClass = app.chat.messageflow.image.ForwardMenuPlugin.class;
                    break;
                
                case "layer.message.chat.lstimchat":
                    tagClass = app.chat.messageflow.launcher.export.component.ImChatLayer.class;
                    break;
                
                case "component.message.flowItem.lstimage":
                    tagClass = app.chat.messageflow.image.ImageMessageView.class;
                    break;
                
                case "component.message.flowItem.lsttinyuiviewV2":
                    tagClass = app.chat.messageflow.image.GarsaVexFlowItem.class;
                    break;
                            default:
                tagClass = null;
        }
        return tagClass;
    }
}
