/*
 * Conversation-view search limited to shop conversations. It reuses the parent's default condition
 * for the typed content, adds an equality filter on identity type using the value stored under
 * "BC" in sourceTypeMap, and reports its results under the SHOP scope type name.
 */
package com.taobao.message.search.engine;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.search.api.constant.SearchConstant;

import java.util.Map;

public class ShopConversationSearchServiceImpl extends ConversationViewMapSearchServiceImpl {

    public ShopConversationSearchServiceImpl(String identity, Map<String, String> params) {
        super(identity, params);
    }

    @Override
    public String getScopeTypeName() {
        return SearchConstant.ScopeTypeName.SHOP;
    }
    @Override
    public Condition getSearchCondition(String content, Map<String, String> params) {
        Condition condition = getDefaultSearchCondition(content, params);

        condition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.IdentityType,
                OperatorEnum.EQUAL, sourceTypeMap.get("BC")));

        return condition;
    }
}
