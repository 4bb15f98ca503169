package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.compose.MessageMergeProfileHelper;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.rangesearch.NewConversationRangeMessageSearchServiceImpl;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Goods scope of the global search: the goods messages that hold the key, one row per message with
 * its conversation, names filled by the search config.
 */
public class GoodsSearchServiceImpl extends NewBaseSearchServiceImpl<GoodsSearchModelWap> {
    public List<String> mDataSourceList;
    public Map<String, String> mDataSourceMap;
    public ConversationViewMapSearchSourceImpl mConversationSource;

    public GoodsSearchServiceImpl(String identity, List<String> dataSourceList, Map<String, String> dataSourceMap) {
        super(identity, "");
        this.mDataSourceList = dataSourceList;
        this.mDataSourceMap = dataSourceMap;
        this.mConversationSource = new ConversationViewMapSearchSourceImpl(identity, dataSourceMap);
    }

    @Override
    public String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.GOODS;
    }

    @Override
    public void search(int page, int size, final String key, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<GoodsSearchModelWap>> callback) {
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + getSearchScopeTypeName());
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final long time = System.currentTimeMillis();
        SearchMessageRule rule = NewConversationRangeMessageSearchServiceImpl.rule(key, page, size, null, getSearchScopeTypeName());
        MessageSearchServiceImpl.searchMessages(mIdentity, mDataSourceList, rule, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                List<GoodsSearchModelWap> rows = new ArrayList<>();
                for (Message message : messages) {
                    GoodsSearchModelWap row = new GoodsSearchModelWap();
                    row.setMessageFts(MessageSearchServiceImpl.toMessageFts(message, key));
                    ConversationViewMapFts conversation = mConversationSource.queryConversation(message.getConversationCode(), null);
                    row.setConversationViewMapFts(conversation);
                    rows.add(row);
                }
                SearchModelWap<GoodsSearchModelWap> data = new SearchModelWap<>(rows, getSearchScopeTypeName());
                data.getContextMap().put("monitor" + getSearchScopeTypeName(), (System.currentTimeMillis() - time) + "");
                data.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
                if (rows.isEmpty()) {
                    if (callback != null) {
                        callback.onData(data);
                        callback.onComplete();
                    }
                    return;
                }
                MessageMergeProfileHelper.listGoodsComposeProfileData(mIdentity, data, callback);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
            }
        });
    }
}
