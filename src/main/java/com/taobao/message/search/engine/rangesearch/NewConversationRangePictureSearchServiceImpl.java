package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.ISearchRangeDataService;
import com.taobao.message.search.engine.SearchTaskManager;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.newengine.MessageSearchServiceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Picture scope of the search inside one conversation: the picture messages of the conversation that match the key.
 */
public class NewConversationRangePictureSearchServiceImpl implements ISearchRangeDataService<MessageFts> {
    public String mIdentity;

    public NewConversationRangePictureSearchServiceImpl(String identity) {
        this.mIdentity = identity;
    }

    public String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.PICTURE;
    }

    private static SearchMessageRule rule(String key, int page, int size, String convCode, String scope) {
        return NewConversationRangeMessageSearchServiceImpl.rule(key, page, size, convCode, scope);
    }

    private static List<String> searchableSources(String identity) {
        return NewConversationRangeMessageSearchServiceImpl.searchableSources(identity);
    }

    @Override
    public void search(int page, int size, final String key, String convCode, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<MessageFts>> callback) {
        if (SearchTaskManager.getInstance(mIdentity).isCancel(ValueUtil.getInteger(contextMap, "searchTaskId"))) {
            MessageLog.e("searchAPI", "cancelSearchTask " + getSearchScopeTypeName());
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final long time = System.currentTimeMillis();
        SearchMessageRule rule = rule(key, page, size, convCode, getSearchScopeTypeName());
        MessageSearchServiceImpl.searchMessages(mIdentity, searchableSources(mIdentity), rule, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                List<MessageFts> rows = new ArrayList<>();
                for (Message message : messages) {
                    rows.add(MessageSearchServiceImpl.toMessageFts(message, key));
                }
                if (callback != null) {
                    SearchModelWap<MessageFts> data = new SearchModelWap<>(rows, getSearchScopeTypeName());
                    data.getContextMap().put("monitor" + getSearchScopeTypeName(), (System.currentTimeMillis() - time) + "");
                    data.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
                    callback.onData(data);
                    callback.onComplete();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }
}
