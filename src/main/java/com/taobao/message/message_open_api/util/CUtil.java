package com.taobao.message.message_open_api.util;

import android.content.Context;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Finds what an open API call works on: the page container of the call's context (an OpenContext
 * in the context map, or the container of a Context there) and the chat components in its chat
 * layer by id (the chat, its input and its message flow; no id means the page's default one).
 */
public class CUtil {
    public static final String LAYER_CHAT = "layer.message.chat.chat";
    public static final String ID_CHAT = "DefaultChatComponent";
    public static final String ID_CHAT_INPUT = "DefaultChatInputComponent";
    public static final String ID_MESSAGE_FLOW = "DefaultMessageFlowComponent";

    public static OpenContext getOpenContextFromContext(Map<String, Object> context) {
        if (context == null) {
            return null;
        }
        for (Object value : context.values()) {
            if (value instanceof OpenContext) {
                return (OpenContext) value;
            }
            if (value instanceof Context) {
                OpenContext openContext = MDCUtil.getOpenContextFromContext((Context) value);
                if (openContext != null) {
                    return openContext;
                }
            }
        }
        return null;
    }

    public static DynamicContainer getContainerFromContext(Map<String, Object> context) {
        OpenContext openContext = getOpenContextFromContext(context);
        return openContext instanceof DynamicContainer ? (DynamicContainer) openContext : null;
    }

    public static Observable<ChatContract.IChat> getChatComponent(OpenContext openContext, String id) {
        return findInChatLayer(openContext, TextUtils.isEmpty(id) ? ID_CHAT : id).ofType(ChatContract.IChat.class);
    }

    public static Observable<InputContract.IInput> getChatInput(OpenContext openContext, String id) {
        return findInChatLayer(openContext, TextUtils.isEmpty(id) ? ID_CHAT_INPUT : id).ofType(InputContract.IInput.class);
    }

    public static Observable<MessageFlowContract.IMessageFlow> getMessageFlow(OpenContext openContext, String id) {
        return findInChatLayer(openContext, TextUtils.isEmpty(id) ? ID_MESSAGE_FLOW : id).ofType(MessageFlowContract.IMessageFlow.class);
    }

    private static Observable<IComponentized> findInChatLayer(OpenContext openContext, final String id) {
        if (openContext == null || openContext.getLayerManager() == null) {
            return Observable.empty();
        }
        return openContext.getLayerManager().findLayerByName(LAYER_CHAT).ofType(AbsComponentGroup.class)
                .flatMap(new Function<AbsComponentGroup, ObservableSource<IComponentized>>() {
                    @Override
                    public ObservableSource<IComponentized> apply(AbsComponentGroup layer) {
                        return layer.observeComponentById(id);
                    }
                });
    }
}
