package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lists the conversations of every channel of the account through the channel's data SDK, keeps
 * them in the account's conversation cache and answers them in one list once every channel has
 * answered (a channel that fails or is not up adds none).
 */
public class AllConversationServiceFacade implements IAllConversationServiceFacade {
    public static final String TAG = "AllConversationService";
    public String identifier;
    public List<String> channelList;

    public AllConversationServiceFacade(String identifier, List<String> channelList) {
        this.identifier = identifier;
        this.channelList = channelList == null ? new ArrayList<String>() : new ArrayList<>(channelList);
    }

    @Override
    public void listAllConversation(Map<String, Object> bizContext, final DataCallback<List<Conversation>> dataCallback) {
        final List<Conversation> all = Collections.synchronizedList(new ArrayList<Conversation>());
        List<IDataSDKServiceFacade> services = new ArrayList<>();
        for (String channel : channelList) {
            IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channel);
            if (service != null && service.getConversationService() != null) {
                services.add(service);
            }
        }
        if (services.isEmpty()) {
            dataCallback.onData(all);
            dataCallback.onComplete();
            return;
        }
        final AtomicInteger left = new AtomicInteger(services.size());
        for (IDataSDKServiceFacade service : services) {
            service.getConversationService().listAllConversation(bizContext, new DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> data) {
                    if (data != null) {
                        all.addAll(data);
                    }
                }

                @Override
                public void onComplete() {
                    if (left.decrementAndGet() == 0) {
                        List<Conversation> result = new ArrayList<>(all);
                        ConversationCacheManager.getInstance(identifier).putConversations(result);
                        dataCallback.onData(result);
                        dataCallback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG, "listAllConversation " + errorCode + " " + errorMsg);
                    onComplete();
                }
            });
        }
    }
}
