/*
 * Reads the package union table in one user's database and returns every row whose Key column
 * equals the given identifier.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionPkgUnionDaoEntityDao;
import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionPkgUnionDal {

    /**
     * 按key查询出符合的联合表项目
     *
     * @param unionIdentify 联合标识
     * @return 查询出的项目
     */
    public List<ExpressionPkgUnionDaoEntity> getExpressionPkgUnionDaoEntitysFromDB(String userId, String unionIdentify) {

        List<ExpressionPkgUnionDaoEntity> list = new ArrayList<ExpressionPkgUnionDaoEntity>();
        try {
            AbstractDao<ExpressionPkgUnionDaoEntity, ?> dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgUnionDaoEntityDao();
            WhereCondition condition = ExpressionPkgUnionDaoEntityDao.Properties.Key.eq(unionIdentify);

            List<ExpressionPkgUnionDaoEntity> temp = dao.queryBuilder().where(condition).list();
            if (temp != null) {
                // The result is a new list filled from the query, so callers get an empty list
                // instead of null when nothing matches.
                list.addAll(temp);
            }
        } catch (Throwable e) {
            throw e;
        }
        return list;
    }
}
