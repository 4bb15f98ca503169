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
 * Message scope of the search inside one conversation: the messages of the conversation that hold the key, newest first.
 */
public class NewConversationRangeMessageSearchServiceImpl implements ISearchRangeDataService<MessageFts> {
    public String mIdentity;

    public NewConversationRangeMessageSearchServiceImpl(String identity) {
        this.mIdentity = identity;
    }

    public String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.MESSAGE;
    }

    /**
     * The search rule of one page; the scope name tells the SDK which kind of message to look in
     * (messages, pictures, links or goods).
     */
    public static SearchMessageRule rule(String key, int page, int size, String convCode, String scope) {
        SearchMessageRule rule = new SearchMessageRule();
        rule.setKeyword(key);
        rule.setPageSize(size);
        rule.setCurrentPage(page);
        if (convCode != null) {
            rule.setConversationCodes(Collections.singletonList(convCode));
        }
        rule.setScope(scope);
        return rule;
    }

    /** The data sources of the account that the search config lets search now. */
    public static List<String> searchableSources(String identity) {
        List<String> sources = new ArrayList<>();
        ISearchConfig config = GlobalContainer.getInstance().get(ISearchConfig.class, identity, "");
        if (config == null || config.getDataSourceMap() == null) {
            return sources;
        }
        for (String source : config.getDataSourceMap().values()) {
            if (config.checkDataSourceStatus(source) && !sources.contains(source)) {
                sources.add(source);
            }
        }
        return sources;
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
