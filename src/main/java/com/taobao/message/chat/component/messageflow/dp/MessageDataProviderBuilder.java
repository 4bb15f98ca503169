package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Fits out the message flow's data providers: each gets the load hook that has the registered
 * resource preloader (IMessageResPreLoadProvider) prepare loaded and arrived messages before they
 * are shown. A page loaded from a cursor and arrivals wait for it; the first page does not.
 */
public class MessageDataProviderBuilder {

    private static volatile MessageDataProviderBuilder sInstance;

    public static MessageDataProviderBuilder getInstance() {
        if (sInstance == null) {
            synchronized (MessageDataProviderBuilder.class) {
                if (sInstance == null) {
                    sInstance = new MessageDataProviderBuilder();
                }
            }
        }
        return sInstance;
    }

    /**
     * Gives the provider the preloading load hook.
     */
    public void setIMessageLoadHook(MessageDataProvider provider) {
        if (provider != null) {
            provider.setIMessageLoadHook(new PreLoadHook());
        }
    }

    static class PreLoadHook implements IMessageLoadHook {

        private static IMessageResPreLoadProvider preLoader() {
            IMessageResPreLoadProvider provider = GlobalContainer.getInstance().get(IMessageResPreLoadProvider.class);
            return provider == null || provider.isDowngrade() ? null : provider;
        }

        @Override
        public Message customCursor(Conversation conversation, Message cursor, List<Message> list) {
            return cursor;
        }

        @Override
        public void loadMessageAfter(Conversation conversation, Map<String, Object> map, Message cursor,
                                     List<Message> resultList, IMessageResPreLoadCallBack callBack) {
            IMessageResPreLoadProvider preLoader = preLoader();
            if (preLoader == null) {
                if (callBack != null) {
                    callBack.onMessageResLoadComplete(resultList);
                }
            } else if (cursor != null && callBack != null) {
                preLoader.syncDealMessageRes(conversation, map, resultList, callBack);
            } else {
                if (callBack != null) {
                    callBack.onMessageResLoadComplete(resultList);
                }
                preLoader.dealMessageRes(conversation, map, resultList);
            }
        }

        @Override
        public void arriveMessageAfter(Conversation conversation, Map<String, Object> map, Message message,
                                       List<Message> list, IMessageResPreLoadCallBack callBack) {
            IMessageResPreLoadProvider preLoader = preLoader();
            if (preLoader == null) {
                if (callBack != null) {
                    callBack.onMessageResLoadComplete(list);
                }
            } else {
                preLoader.syncDealMessageArrive(conversation, map, list, callBack);
            }
        }
    }
}
