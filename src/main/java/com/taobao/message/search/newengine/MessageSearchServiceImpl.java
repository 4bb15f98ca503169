package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.MessageSearchCache;
import com.taobao.message.search.engine.compose.MessageMergeProfileHelper;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Message scope of the global search: asks the message SDK of each searchable data source for the
 * messages that hold the key, groups them by conversation (one row per conversation with its
 * messages), lets the search config fill the names, and keeps the rows of a key in a cache that
 * the next pages read from.
 */
public class MessageSearchServiceImpl extends NewBaseSearchServiceImpl<MessageSearchModelWap> {
    public static final String PRE_HIGH_LIGHT_TAG = "<hl>";
    public static final String POST_HIGH_LIGHT_TAG = "</hl>";

    public List<String> mDataSourceList;
    public Map<String, String> mDataSourceMap;
    public MessageSearchCache mMessageSearchCache = new MessageSearchCache();
    public ConversationViewMapSearchSourceImpl mConversationSource;

    public MessageSearchServiceImpl(String identity, List<String> dataSourceList, Map<String, String> dataSourceMap) {
        super(identity, "");
        this.mDataSourceList = dataSourceList;
        this.mDataSourceMap = dataSourceMap;
        this.mConversationSource = new ConversationViewMapSearchSourceImpl(identity, dataSourceMap);
    }

    @Override
    public String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.MESSAGE;
    }

    public void clearAllCache() {
        mMessageSearchCache.clearCache();
    }

    public void clearCache(String searchKey) {
        mMessageSearchCache.clearCache(searchKey);
    }

    @Override
    public void search(final int page, final int size, final String key, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<MessageSearchModelWap>> callback) {
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + getSearchScopeTypeName());
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final long time = System.currentTimeMillis();
        List<MessageSearchModelWap> cached = mMessageSearchCache.getCacheData(key, page, size);
        if (cached != null && cached.size() > 0) {
            callBack(time, cached, contextMap, callback);
            return;
        }
        SearchMessageRule rule = new SearchMessageRule();
        rule.setKeyword(key);
        rule.setPageSize(size);
        rule.setCurrentPage(page);
        searchMessages(mIdentity, mDataSourceList, rule, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                List<MessageSearchModelWap> rows = groupByConversation(messages, key);
                mMessageSearchCache.setCacheData(key, size, rows);
                callBack(time, rows, contextMap, callback);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
            }
        });
    }

    private void callBack(long time, List<MessageSearchModelWap> rows, Map<String, String> contextMap,
                          final DataCallback<SearchModelWap<MessageSearchModelWap>> callback) {
        SearchModelWap<MessageSearchModelWap> data = new SearchModelWap<>(rows, getSearchScopeTypeName());
        data.getContextMap().put("monitor" + getSearchScopeTypeName(), (System.currentTimeMillis() - time) + "");
        data.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
        if (rows.isEmpty()) {
            if (callback != null) {
                callback.onData(data);
                callback.onComplete();
            }
            return;
        }
        MessageMergeProfileHelper.listMessageComposeProfileData(mIdentity, data, callback);
    }

    /** One row per conversation that its messages are in, in the order the messages came. */
    public List<MessageSearchModelWap> groupByConversation(List<Message> messages, String key) {
        Map<String, MessageSearchModelWap> rows = new LinkedHashMap<>();
        for (Message message : messages) {
            String ccode = message.getConversationCode();
            MessageSearchModelWap row = rows.get(ccode);
            if (row == null) {
                ConversationViewMapFts conversation = mConversationSource.queryConversation(ccode, null);
                if (conversation == null) {
                    conversation = new ConversationViewMapFts();
                    conversation.setConvCode(ccode);
                }
                row = new MessageSearchModelWap();
                row.setConversationViewMapFts(conversation);
                row.setMessageFtsList(new ArrayList<MessageFts>());
                rows.put(ccode, row);
            }
            row.getMessageFtsList().add(toMessageFts(message, key));
            row.setMessageCount(row.getMessageFtsList().size());
        }
        return new ArrayList<>(rows.values());
    }

    public static MessageFts toMessageFts(Message message, String key) {
        MessageFts fts = new MessageFts();
        fts.setCcode(message.getConversationCode());
        if (message.getCode() != null) {
            fts.setClientId(message.getCode().getClientId());
            fts.setMessageId(message.getCode().getMessageId());
        }
        if (message.getSender() != null) {
            fts.setSenderId(message.getSender().getTargetId());
            fts.setSenderTargetType(message.getSender().getTargetType());
        }
        fts.setMsgType(message.getMsgType());
        fts.setMessageTime(message.getSendTime());
        fts.setMessageSortTime(String.valueOf(message.getSortTimeMicrosecond()));
        fts.setContent(message.getSummary());
        fts.setSearchText(message.getSummary());
        fts.putHighLightInfo(message.getSummary(), key, PRE_HIGH_LIGHT_TAG, POST_HIGH_LIGHT_TAG, "content");
        return fts;
    }

    /**
     * Runs the rule on the message SDK of each data source and answers all found messages at once
     * (newest first) when every source has answered; a source that fails adds none.
     */
    public static void searchMessages(String identity, List<String> dataSourceList, SearchMessageRule rule,
                                      final DataCallback<List<Message>> callback) {
        final List<Message> found = Collections.synchronizedList(new ArrayList<Message>());
        if (dataSourceList == null || dataSourceList.isEmpty()) {
            callback.onData(found);
            callback.onComplete();
            return;
        }
        final AtomicInteger left = new AtomicInteger(dataSourceList.size());
        for (String dataSource : dataSourceList) {
            DataCallback<SearchMessageResult> sourceCallback = new DataCallback<SearchMessageResult>() {
                @Override
                public void onData(SearchMessageResult data) {
                    if (data != null && data.getMessages() != null) {
                        found.addAll(data.getMessages());
                    }
                }

                @Override
                public void onComplete() {
                    done();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e("searchAPI", "searchMessage error " + errorCode + " " + errorMsg);
                    done();
                }

                private void done() {
                    if (left.decrementAndGet() == 0) {
                        List<Message> result = new ArrayList<>(found);
                        Collections.sort(result, (o1, o2) -> Long.compare(o2.getSortTimeMicrosecond(), o1.getSortTimeMicrosecond()));
                        callback.onData(result);
                        callback.onComplete();
                    }
                }
            };
            try {
                MessageMgr.getInstance(identity, dataSource).getMessageService().searchMessage(rule, null, sourceCallback);
            } catch (Throwable e) {
                sourceCallback.onError("-1", String.valueOf(e), null);
            }
        }
    }
}
