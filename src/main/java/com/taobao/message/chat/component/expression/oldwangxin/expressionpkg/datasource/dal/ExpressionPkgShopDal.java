/*
 * Deletes, batch-inserts and updates rows of the package shop table in one user's database;
 * ExpressionPkgMainDal hands it the shopEntity carried by each package. Updates look up stored
 * rows by shopId, merge the incoming values through ExpressionDalHelper and write them back in one
 * batch.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ExpressionPkgShopDal {
    //=========================删除表项目=========================

    /**
     * 删除一个表情包的店铺信息，为空时不处理
     */
    public void deleteExpressionPkg(String userId, ExpressionPkgShopEntity shopEntity) {

        // A package without shop info is skipped; otherwise delete() removes the row matching the
        // entity's key.
        if (shopEntity == null) {
            return;
        }
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgShopEntityDao().delete(shopEntity);
    }


    //=========================插入表项目=========================

    /**
     * 插入一组表情包店铺信息
     */
    public void insertExpressionPkgList(String userId, List<ExpressionPkgShopEntity> entityList) {

        // Empty input returns before any DAO lookup; the whole list is inserted in one
        // transaction.
        if (entityList.isEmpty()) {
            return;
        }

        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgShopEntityDao().insertInTx(entityList);
    }


    //=========================更新表=========================

    /**
     * 更新一组表情包店铺信息，按shopId匹配已有的项
     */
    public void updateExpressionPkgList(String userId, List<ExpressionPkgShopEntity> expressionPkgShopEntityList) {

        if (expressionPkgShopEntityList.isEmpty()) {
            return;
        }

        List<ExpressionPkgShopEntity> newEntityList = new ArrayList<ExpressionPkgShopEntity>();
        AbstractDao<ExpressionPkgShopEntity, ?> dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgShopEntityDao();
        ExpressionPkgShopEntity expressionPkgShopEntity;
        List<ExpressionPkgShopEntity> entityList;
        for (int pos = 0; pos < expressionPkgShopEntityList.size(); pos++) {

            expressionPkgShopEntity = expressionPkgShopEntityList.get(pos);

            // Every stored row with this shopId gets the incoming values merged in, so several
            // packages that share a shop are all updated.
            entityList = dao.queryBuilder().where(ExpressionPkgShopEntityDao.Properties.ShopId.eq(expressionPkgShopEntity.getShopId())).build().list();
            for (ExpressionPkgShopEntity entity : entityList) {
                newEntityList.add(ExpressionDalHelper.updateExpressionPkgShopEntity(entity, expressionPkgShopEntity));
            }
        }

        // Nothing is written until this single transaction. An input whose shopId has no stored
        // row is not inserted.
        dao.updateInTx(newEntityList);
    }

}
