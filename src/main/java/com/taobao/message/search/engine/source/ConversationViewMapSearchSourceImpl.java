package com.taobao.message.search.engine.source;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.condition.builder.ConditionBuilder;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.engine.module.ConversationViewMapFts;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the conversations of one account from its view-map table (the names, spellings and entity
 * types the conversation search matches), newest first, one page at a time.
 */
public class ConversationViewMapSearchSourceImpl {
    public static final String TAG = "searchAPI";
    public static final String PRE_HIGH_LIGHT_TAG = "<hl>";
    public static final String POST_HIGH_LIGHT_TAG = "</hl>";

    public String mIdentity;
    public Map<String, String> mDataSourceMap;

    public ConversationViewMapSearchSourceImpl(String identity, Map<String, String> dataSourceMap) {
        this.mIdentity = identity;
        this.mDataSourceMap = dataSourceMap;
    }

    /** Page is 1-based; the name of each hit carries the ranges that match the key. */
    public List<ConversationViewMapFts> searchConversationViewMap(int size, int page, String key, Condition condition) {
        List<ConversationViewMapFts> result = new ArrayList<>();
        DaoSession session = DatabaseManager.Companion.getInstance(mIdentity).getSession();
        if (session == null) {
            MessageLog.e(TAG, "searchConversationViewMap no database " + mIdentity);
            return result;
        }
        ConversationViewMapPoDao dao = session.getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> queryBuilder = dao.queryBuilder();
        if (condition != null) {
            ConditionBuilder.build(dao, queryBuilder, condition, ConversationViewMapPoDao.TABLENAME);
        }
        queryBuilder.orderDesc(ConversationViewMapPoDao.Properties.LastMessageTime);
        queryBuilder.offset(Math.max(page - 1, 0) * size).limit(size);
        for (ConversationViewMapPo po : queryBuilder.list()) {
            result.add(convert(po, key));
        }
        return result;
    }

    /** The conversation of this code from the view-map table, or null. */
    public ConversationViewMapFts queryConversation(String convCode, String key) {
        List<ConversationViewMapFts> list = searchConversationViewMap(1, 1, key,
                new PropertyCondition(ConversationViewMapPoDao.Properties.ConvCode, OperatorEnum.EQUAL, convCode));
        return list.isEmpty() ? null : list.get(0);
    }

    public static ConversationViewMapFts convert(ConversationViewMapPo po, String key) {
        ConversationViewMapFts fts = new ConversationViewMapFts();
        fts.setConvCode(po.getConvCode());
        fts.setConversationName(po.getConversationName());
        fts.setCvsType(po.getCvsType());
        fts.setEntityType(po.getEntityType());
        fts.setIdentifierType(po.getIdentityType());
        fts.setSpell(po.getSpells());
        fts.setBizType(po.getBizType());
        fts.setTargetId(po.getTargetId());
        fts.setTargetType(po.getTargetType());
        fts.setAvatarURL(po.getAvatarURL());
        fts.setSearchTag(po.getSearchTag());
        fts.setLastMessageTime(po.getLastMessageTime());
        if (po.getExtMap() != null) {
            for (Map.Entry<String, Object> entry : po.getExtMap().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    fts.getExtMap().put(entry.getKey(), entry.getValue());
                }
            }
        }
        fts.putHighLightInfo(po.getConversationName(), key, PRE_HIGH_LIGHT_TAG, POST_HIGH_LIGHT_TAG, "conversationName");
        return fts;
    }
}
