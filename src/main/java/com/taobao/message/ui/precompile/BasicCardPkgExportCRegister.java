package com.taobao.message.ui.precompile;

import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;

import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.component.composeinput.dynamic.DynamicInputFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.chat.component.mergeforward.MessageListLayer;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.chat.component.quoteinput.TextQuoteMenuPlugin;
import com.taobao.message.chat.message.audio.menu.AudioTurnTextMenuPlugin;
import com.taobao.message.chat.message.text.QuoteTextMessageView;
import com.taobao.message.chat.message.text.TextMessageView;

/**
 * The BasicCardPkg module's exported components (BasicCardPkgModule): register binds the names of
 * the components marked {@code register = true} to their classes (and the module's extensions to
 * their names), preload warms those marked {@code preload = true}.
 */
public class BasicCardPkgExportCRegister {

    public static void preload(){
        ClassPool.instance().preload(Env.getApplication(),"component.message.chat.flow");
        ClassPool.instance().preload(Env.getApplication(),"component.message.chat.input");
        ClassPool.instance().preload(Env.getApplication(),"component.message.chat.recentImage");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.quoteText");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.text");
        ClassPool.instance().preload(Env.getApplication(),"component.message.chat.audioRecord");
        ClassPool.instance().preload(Env.getApplication(),"layer.message.list.chat");
        ClassPool.instance().preload(Env.getApplication(),"component.message.official.brand.card");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.template");
    }

    public static void register(){
        ClassPool.instance().put("component.message.chat.flow", MessageFlowComponent.class);
        ClassPool.instance().put("component.message.menuitem.textquote", TextQuoteMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.audioturntext", AudioTurnTextMenuPlugin.class);
        ClassPool.instance().put("component.message.flowItem.quoteText", QuoteTextMessageView.class);
        ClassPool.instance().put("component.message.flowItem.text", TextMessageView.class);
        ClassPool.instance().put("component.message.chat.audioRecord", AudioRecordComponent.class);
        ComponentExtensionManager.instance().addExtension(new DynamicInputFeature());
        ClassPool.instance().put("layer.message.list.chat", MessageListLayer.class);
        ClassPool.instance().put("component.message.official.brand.card", OfficialBrandCardMessageView.class);
        ClassPool.instance().put("component.message.flowItem.template", TemplateMessageView.class);
    }
}
