/*
 * Searches conversation view map rows by a key and reports the result through a DataCallback
 * tagged with the conversation scope name. The condition matches either conversation names or
 * pinyin fields, depending on the context map. search runs the query synchronously through
 * ConversationViewMapSearchSourceImpl, times it, and wraps the rows in a SearchModelWap.
 */
package com.taobao.message.search.engine;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.kit.tools.condition.AndCondition;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.tools.condition.OrCondition;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationViewMapSearchServiceImpl extends BaseSearchServiceImpl<ConversationViewMapFts>{

    public ConversationViewMapSearchSourceImpl mConversationViewMapSearchSource;
    public Map<String, String> sourceTypeMap;

    /**
     * The data source map is kept in sourceTypeMap and is also handed to the search source object.
     */
    public ConversationViewMapSearchServiceImpl(String identity, Map<String, String> dataSoureMap) {
        super(identity, "");
        this.sourceTypeMap = dataSoureMap;
        mConversationViewMapSearchSource = new ConversationViewMapSearchSourceImpl(identity, dataSoureMap);
    }

    /**
     * Builds (name match) AND EntityType IN ("U"). In pinyin mode, Spells matches the key
     * anywhere, while PingYin matches it as a prefix for keys under six characters and anywhere
     * otherwise: "zhang" gives PingYin LIKE "zhang%", but "zhangsan" gives "%zhangsan%". Without
     * pinyin mode only ConversationName is matched, as "%key%".
     */
    public Condition getDefaultSearchCondition(String key, Map<String, String> contextMap) {
        boolean pingYinSearch = SearchKeyHighLightUtil.isPingYinSearch(contextMap);
        Condition condition = new AndCondition();
        Condition orCondition = new OrCondition();
        String searchForword  = "%" + key + "%";
        if (pingYinSearch ) {
            PropertyCondition spellCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.Spells, OperatorEnum.LIKE, searchForword);
            if (key.length() < 6) {
                String searchForwordG  = key + "%";
                PropertyCondition pingYinCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.PingYin, OperatorEnum.LIKE, searchForwordG);
                orCondition.addCondition(pingYinCondition);
                orCondition.addCondition(spellCondition);
            } else {
                PropertyCondition pingYinCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.PingYin, OperatorEnum.LIKE, searchForword);
                orCondition.addCondition(pingYinCondition);
                orCondition.addCondition(spellCondition);
            }
        } else {
            PropertyCondition conversationNameCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.ConversationName, OperatorEnum.LIKE, searchForword);
            orCondition.addCondition(conversationNameCondition);
        }
        // The entity type filter is added whichever name branch was taken, so it always narrows
        // the OR of name matches.
        List groupEntityList = new ArrayList();
        groupEntityList.add("U");
        PropertyCondition groupCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.EntityType, OperatorEnum.IN, groupEntityList);
        condition.addCondition(orCondition);
        condition.addCondition(groupCondition);
        return condition;

    }

    public String getScopeTypeName() {
        return SearchConstant.ScopeTypeName.CONVERSATION;
    }

    /**
     * Delegates to the default builder; search calls this method rather than the builder, so an
     * override here changes the query.
     */
    @Override
    public Condition getSearchCondition(String key, Map<String, String> contextMap){
        return getDefaultSearchCondition(key, contextMap);
    }

    @Override
    public void search(int page, int size, String key, Map<String, String> contextMap, final DataCallback<SearchModelWap<ConversationViewMapFts>> callback) {
        // A cancelled task still gets onComplete but never onData, so the caller sees completion
        // with no result.
        if(isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI", "cancelSearchTask " + SearchConstant.ScopeTypeName.CONVERSATION);
            if(callback != null){
                callback.onComplete();
            }
            return;
        }
        long startTime = System.currentTimeMillis();
        List<ConversationViewMapFts> contacts = mConversationViewMapSearchSource.searchConversationViewMap(size, page, key, getSearchCondition(key, contextMap));
        long useTime = System.currentTimeMillis() - startTime;
        // A null result list is logged as size 0.
        MessageLog.e("searchAPI", "search data use time is " + useTime + " size is " + (contacts == null ? 0 : contacts.size()) + "--> " + SearchConstant.ScopeTypeName.CONVERSATION);
        if(callback != null){
            // Without a callback the query still runs but its result is dropped. The result
            // context records the query time under "monitor" plus the scope name and echoes the
            // request's searchTaskId, so a reply can be matched to the task that asked for it;
            // onData always comes before onComplete.
            SearchModelWap<ConversationViewMapFts> contalistModelWap = new SearchModelWap<ConversationViewMapFts>(contacts, getScopeTypeName());
            Map contextMapResult = contalistModelWap.getContextMap();
            contextMapResult.put("monitor" + getScopeTypeName(), useTime + "");
            contextMapResult.put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            callback.onData(contalistModelWap);
            callback.onComplete();
        }
    }
}
