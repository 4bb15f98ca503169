package com.taobao.message.db.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.AppRelationPO;
import com.taobao.message.db.model.AssociationInputConfigPO;
import com.taobao.message.db.model.ChatBackgroundPO;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.db.model.InputMenuPO;
import com.taobao.message.db.model.MessageTopicInvertedIndexPO;
import com.taobao.message.db.model.SmartMessageInfoPO;
import com.taobao.message.db.model.expression.ExpressionMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

/**
 * Holds the DAOs of the message database, in the form greenDAO's generator writes.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appRelationPODaoConfig;
    private final DaoConfig associationInputConfigPODaoConfig;
    private final DaoConfig chatBackgroundPODaoConfig;
    private final DaoConfig conversationViewMapPoDaoConfig;
    private final DaoConfig inputMenuPODaoConfig;
    private final DaoConfig messageTopicInvertedIndexPODaoConfig;
    private final DaoConfig smartMessageInfoPODaoConfig;
    private final DaoConfig expressionMainEntityDaoConfig;
    private final DaoConfig expressionPkgMainEntityDaoConfig;
    private final DaoConfig expressionPkgUnionDaoEntityDaoConfig;

    private final AppRelationPODao appRelationPODao;
    private final AssociationInputConfigPODao associationInputConfigPODao;
    private final ChatBackgroundPODao chatBackgroundPODao;
    private final ConversationViewMapPoDao conversationViewMapPoDao;
    private final InputMenuPODao inputMenuPODao;
    private final MessageTopicInvertedIndexPODao messageTopicInvertedIndexPODao;
    private final SmartMessageInfoPODao smartMessageInfoPODao;
    private final ExpressionMainEntityDao expressionMainEntityDao;
    private final ExpressionPkgMainEntityDao expressionPkgMainEntityDao;
    private final ExpressionPkgUnionDaoEntityDao expressionPkgUnionDaoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        appRelationPODaoConfig = daoConfigMap.get(AppRelationPODao.class).clone();
        appRelationPODaoConfig.initIdentityScope(type);

        associationInputConfigPODaoConfig = daoConfigMap.get(AssociationInputConfigPODao.class).clone();
        associationInputConfigPODaoConfig.initIdentityScope(type);

        chatBackgroundPODaoConfig = daoConfigMap.get(ChatBackgroundPODao.class).clone();
        chatBackgroundPODaoConfig.initIdentityScope(type);

        conversationViewMapPoDaoConfig = daoConfigMap.get(ConversationViewMapPoDao.class).clone();
        conversationViewMapPoDaoConfig.initIdentityScope(type);

        inputMenuPODaoConfig = daoConfigMap.get(InputMenuPODao.class).clone();
        inputMenuPODaoConfig.initIdentityScope(type);

        messageTopicInvertedIndexPODaoConfig = daoConfigMap.get(MessageTopicInvertedIndexPODao.class).clone();
        messageTopicInvertedIndexPODaoConfig.initIdentityScope(type);

        smartMessageInfoPODaoConfig = daoConfigMap.get(SmartMessageInfoPODao.class).clone();
        smartMessageInfoPODaoConfig.initIdentityScope(type);

        expressionMainEntityDaoConfig = daoConfigMap.get(ExpressionMainEntityDao.class).clone();
        expressionMainEntityDaoConfig.initIdentityScope(type);

        expressionPkgMainEntityDaoConfig = daoConfigMap.get(ExpressionPkgMainEntityDao.class).clone();
        expressionPkgMainEntityDaoConfig.initIdentityScope(type);

        expressionPkgUnionDaoEntityDaoConfig = daoConfigMap.get(ExpressionPkgUnionDaoEntityDao.class).clone();
        expressionPkgUnionDaoEntityDaoConfig.initIdentityScope(type);

        appRelationPODao = new AppRelationPODao(appRelationPODaoConfig, this);
        associationInputConfigPODao = new AssociationInputConfigPODao(associationInputConfigPODaoConfig, this);
        chatBackgroundPODao = new ChatBackgroundPODao(chatBackgroundPODaoConfig, this);
        conversationViewMapPoDao = new ConversationViewMapPoDao(conversationViewMapPoDaoConfig, this);
        inputMenuPODao = new InputMenuPODao(inputMenuPODaoConfig, this);
        messageTopicInvertedIndexPODao = new MessageTopicInvertedIndexPODao(messageTopicInvertedIndexPODaoConfig, this);
        smartMessageInfoPODao = new SmartMessageInfoPODao(smartMessageInfoPODaoConfig, this);
        expressionMainEntityDao = new ExpressionMainEntityDao(expressionMainEntityDaoConfig, this);
        expressionPkgMainEntityDao = new ExpressionPkgMainEntityDao(expressionPkgMainEntityDaoConfig, this);
        expressionPkgUnionDaoEntityDao = new ExpressionPkgUnionDaoEntityDao(expressionPkgUnionDaoEntityDaoConfig, this);

        registerDao(AppRelationPO.class, appRelationPODao);
        registerDao(AssociationInputConfigPO.class, associationInputConfigPODao);
        registerDao(ChatBackgroundPO.class, chatBackgroundPODao);
        registerDao(ConversationViewMapPo.class, conversationViewMapPoDao);
        registerDao(InputMenuPO.class, inputMenuPODao);
        registerDao(MessageTopicInvertedIndexPO.class, messageTopicInvertedIndexPODao);
        registerDao(SmartMessageInfoPO.class, smartMessageInfoPODao);
        registerDao(ExpressionMainEntity.class, expressionMainEntityDao);
        registerDao(ExpressionPkgMainEntity.class, expressionPkgMainEntityDao);
        registerDao(ExpressionPkgUnionDaoEntity.class, expressionPkgUnionDaoEntityDao);
    }

    public void clear() {
        appRelationPODaoConfig.clearIdentityScope();
        associationInputConfigPODaoConfig.clearIdentityScope();
        chatBackgroundPODaoConfig.clearIdentityScope();
        conversationViewMapPoDaoConfig.clearIdentityScope();
        inputMenuPODaoConfig.clearIdentityScope();
        messageTopicInvertedIndexPODaoConfig.clearIdentityScope();
        smartMessageInfoPODaoConfig.clearIdentityScope();
        expressionMainEntityDaoConfig.clearIdentityScope();
        expressionPkgMainEntityDaoConfig.clearIdentityScope();
        expressionPkgUnionDaoEntityDaoConfig.clearIdentityScope();
    }

    public AppRelationPODao getAppRelationPODao() {
        return appRelationPODao;
    }

    public AssociationInputConfigPODao getAssociationInputConfigPODao() {
        return associationInputConfigPODao;
    }

    public ChatBackgroundPODao getChatBackgroundPODao() {
        return chatBackgroundPODao;
    }

    public ConversationViewMapPoDao getConversationViewMapPoDao() {
        return conversationViewMapPoDao;
    }

    public InputMenuPODao getInputMenuPODao() {
        return inputMenuPODao;
    }

    public MessageTopicInvertedIndexPODao getMessageTopicInvertedIndexPODao() {
        return messageTopicInvertedIndexPODao;
    }

    public SmartMessageInfoPODao getSmartMessageInfoPODao() {
        return smartMessageInfoPODao;
    }

    public ExpressionMainEntityDao getExpressionMainEntityDao() {
        return expressionMainEntityDao;
    }

    public ExpressionPkgMainEntityDao getExpressionPkgMainEntityDao() {
        return expressionPkgMainEntityDao;
    }

    public ExpressionPkgUnionDaoEntityDao getExpressionPkgUnionDaoEntityDao() {
        return expressionPkgUnionDaoEntityDao;
    }

}
