/*
 * Maintains the per-expression shop table in one user's database. It deletes rows by package pid
 * or by entity, inserts in batches, and updates rows matched on pid plus expressionId. Each write
 * is a single call on the session's DAO, and updates merge the incoming values into stored rows
 * through ExpressionDalHelper.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ExpressionShopDal {

    //=========================删除数据=========================

    public void deleteAllExpressionByPackageId(String userId, ExpressionPkgShopEntity expressionPkgShopEntity) {

        // Nothing is deleted without a package shop entity. Otherwise every row whose Pid equals
        // that entity's pid is removed in SQL, and session-cached copies are left as they are.
        if (expressionPkgShopEntity == null) {
            return;
        }
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionShopEntityDao().queryBuilder().where(
                ExpressionShopEntityDao.Properties.Pid.eq(expressionPkgShopEntity.getPid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除一组表情店铺信息
     */
    public void deleteExpressionList(String userId, List<ExpressionShopEntity> entityList) {

        if (entityList.isEmpty()) {
            return;
        }

        List<Object> expressionIdList = new ArrayList<Object>();
        for (int pos = 0; pos < entityList.size(); pos++) {
            ExpressionShopEntity entity = entityList.get(pos);
            if (entity != null) {
                expressionIdList.add(entity.expressionId);
            }
        }

        // The given entities are deleted by key in one transaction.
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionShopEntityDao().deleteInTx(entityList);
    }

    //=========================增加数据=========================

    /**
     * 插入一组表情店铺信息
     */
    public void insertExpressionList(String userId, List<ExpressionShopEntity> entityList) {

        if (entityList.isEmpty()) {
            return;
        }

        // The whole list is inserted in one transaction.
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionShopEntityDao().insertInTx(entityList);
    }

    //=========================更新数据=========================

    /**
     * 更新一组表情店铺信息，按pid和expressionId匹配已有的项
     */
    public void updateExpressionList(String userId, List<ExpressionShopEntity> entityList) {

        if (entityList.isEmpty()) {
            return;
        }

        List<ExpressionShopEntity> newEntityList = new ArrayList<ExpressionShopEntity>();
        AbstractDao<ExpressionShopEntity, ?> dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionShopEntityDao();
        for (int pos = 0; pos < entityList.size(); pos++) {
            ExpressionShopEntity entity = entityList.get(pos);

            // A stored row must match both pid and expressionId, and every such row gets the
            // incoming values merged in.
            List<ExpressionShopEntity> shopList = dao.queryBuilder().where(ExpressionShopEntityDao.Properties.Pid.eq(entity.getPid()),
                    ExpressionShopEntityDao.Properties.ExpressionId.eq(entity.getExpressionId())).build().list();

            for(ExpressionShopEntity expressionShopEntity : shopList){
                newEntityList.add(ExpressionDalHelper.updateExpressionShopEntity(expressionShopEntity, entity));
            }
        }
        // Nothing is written until this single transaction. An input with no stored match is not
        // inserted.
        dao.updateInTx(newEntityList);
    }
}
