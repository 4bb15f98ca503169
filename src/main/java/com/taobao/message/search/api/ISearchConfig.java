package com.taobao.message.search.api;

import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * The search settings of one account, registered in the GlobalContainer under the identifier: its
 * data sources (source name such as "CC", "BC" or "IMBA" to the data source type) and the profile
 * lookups that fill the conversations of message hits.
 */
public interface ISearchConfig {
    Map<String, String> getDataSourceMap();

    /** Whether the data source of this type is up and may be searched. */
    boolean checkDataSourceStatus(String dataSourceType);

    /** Fills the names and avatars of single-chat conversations; results are written into the keys. */
    void composeProfileListData(Map<ConversationViewMapFts, List<MessageFts>> listMap,
                                DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback);

    /** Fills the sender names of group-chat messages; results are written into the values. */
    void composeGroupMemberListData(Map<ConversationViewMapFts, List<MessageFts>> listGroupMap,
                                    DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback);
}
