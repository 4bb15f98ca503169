/*
 * Reads and writes one user's expression rows through greenDAO, matching rows by package id plus
 * md5, and keeps the companion shop table in step through ExpressionShopDal. Each write on the
 * main table is followed by the matching shop-side call, which gets the shop entities gathered
 * from the same expressions. Inserts re-read the new rows so database ids can be copied back onto
 * the expressions, and insertOrUpdate splits a batch into updates and inserts by first looking up
 * which (pid, md5) pairs already exist. Package queries return rows newer than a modify time in
 * ascending order and attach shop entities by expression id.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionMainEntityDao;
import com.taobao.message.db.dao.ExpressionShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionMainEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionMainDal {
    /**
     * Shop-table counterpart that receives every shop entity collected by the delete, insert and
     * update methods here, always after the main-table change has run.
     */
    public ExpressionShopDal expressionShopDao = new ExpressionShopDal();

    /**
     * Escapes single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // Doubles each quote, so "a'b" becomes "a''b" and cannot close the literal early; a null
        // md5 stays null and StringBuilder then appends the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void deleteAllExpressionByPackageId(String userId, ExpressionPkg pkg) {
        // Rows are only removed when the package id equals Integer.MAX_VALUE; a null package or
        // any other pid makes the call do nothing.
        if (pkg != null && pkg.getPid() == Integer.MAX_VALUE) {
            // Deletes straight in SQL without detaching entities already held in the session's
            // identity scope, so cached objects for these rows are not touched.
            DatabaseManager.Companion.getInstance(userId).getSession().getExpressionMainEntityDao().queryBuilder()
                .where(ExpressionMainEntityDao.Properties.Pid.eq(pkg.getPid())).buildDelete()
                .executeDeleteWithoutDetachingEntities();
            // Shop rows are removed using the package's own shop entity, after the main rows are
            // gone.
            expressionShopDao.deleteAllExpressionByPackageId(userId, pkg.shopEntity);
        }
    }

    public void deleteExpressionList(String userId, List<Expression> list) {
        // An empty list returns here because the loop below would leave no condition to pass to
        // where.
        if (list.isEmpty()) {
            return;
        }

        List<ExpressionShopEntity> exList = new ArrayList<>();
        AbstractDao<ExpressionMainEntity, Long> dao = DatabaseManager.Companion.getInstance(userId).getSession()
            .getExpressionMainEntityDao();
        QueryBuilder<ExpressionMainEntity> queryBuilder = dao.queryBuilder();
        WhereCondition where = null;
        for (int i = 0; i < list.size(); i++) {
            Expression expression = list.get(i);
            // Each expression adds (pid = p AND md5 = m), OR-ed onto the previous ones, so two
            // expressions give (pid=1 AND md5=a) OR (pid=2 AND md5=b) and one delete statement
            // removes all of them.
            WhereCondition whereCondition = queryBuilder.and(ExpressionMainEntityDao.Properties.Pid.eq(expression.getPid()),
                ExpressionMainEntityDao.Properties.Md5.eq(expression.getMd5()));
            if (where != null) {
                where = queryBuilder.or(where, whereCondition);
            } else {
                where = whereCondition;
            }

            // Only expressions carrying a shop entity add to the shop delete list; the others are
            // removed from the main table alone.
            if (expression.shopEntity != null) {
                exList.add(expression.shopEntity);
            }
        }
        queryBuilder.where(where);
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        expressionShopDao.deleteExpressionList(userId, exList);
    }

    public void insertExpressionList(String userId, List<Expression> list) {
        if (list.isEmpty()) {
            return;
        }
        AbstractDao<ExpressionMainEntity, Long> dao = DatabaseManager.Companion.getInstance(userId).getSession()
            .getExpressionMainEntityDao();
        Map<String, Expression> map = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Expression expression = list.get(i);
            // Builds a raw SQL filter of the same pairs as the delete, for example (<pid column>=5
            // and <md5 column>='ab') or (<pid column>=6 and <md5 column>='cd'), used to re-read
            // the rows after inserting them.
            builder.append("(");
            builder.append(ExpressionMainEntityDao.Properties.Pid.columnName);
            builder.append("=");
            builder.append(expression.getPid());
            builder.append(" and ");
            builder.append(ExpressionMainEntityDao.Properties.Md5.columnName);
            builder.append("='");
            builder.append(escapeSql(expression.getMd5()));
            builder.append("'");
            builder.append(")");
            if (i != list.size() - 1) {
                builder.append(" or ");
            }
            // Rows re-read after the insert are matched back by pid and md5, so two expressions in
            // one call with the same md5 in different packages each get their own id.
            map.put(expression.getPid() + "_" + expression.getMd5(), expression);
            // The id is cleared before inserting so the database assigns a fresh key instead of
            // reusing one the expression already held.
            expression.setId(null);
        }
        try {
            // All expressions go in one transaction; the re-read below then fetches every row
            // matching the built filter, including any rows with the same pid and md5 that were
            // there before.
            dao.insertInTx(list);
            List<ExpressionShopEntity> exList = new ArrayList<>();
            WhereCondition whereCondition = new WhereCondition.StringCondition(builder.toString());
            List<ExpressionMainEntity> entities = dao.queryBuilder().where(whereCondition).list();
            if (entities != null) {
                for (ExpressionMainEntity entity : entities) {
                    long id = entity.getId();
                    // When several rows share a pid and md5, each one overwrites the expression's
                    // id in turn, so the last matching row in result order decides it.
                    Expression expression = map.get(entity.getPid() + "_" + entity.getMd5());
                    if (expression != null) {
                        expression.setId(id);
                        if (expression.shopEntity != null) {
                            exList.add(expression.shopEntity);
                        }
                    }
                }
            }
            // Shop rows are inserted only for expressions that were matched back, and only after
            // their ids have been set.
            expressionShopDao.insertExpressionList(userId, exList);
        } finally {
        }
    }

    /**
     * 插入或者更新表情信息
     */
    public void insertOrUpdateExpressionList(String userId, List<Expression> list) {
        if (list.isEmpty()) {
            return;
        }
        //插入或修改逻辑，根据md5和pid查询是否存在，如果存在则修改否则新增
        Map<String, Expression> updateMap = new LinkedHashMap<>();
        List<Expression> insertExList = new ArrayList<>();
        List<Expression> updateExList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Expression expression = list.get(i);
            builder.append("(");
            builder.append(ExpressionMainEntityDao.Properties.Md5.columnName);
            builder.append("='");
            builder.append(escapeSql(expression.getMd5()));
            builder.append("'");
            builder.append(" and ");
            builder.append(ExpressionMainEntityDao.Properties.Pid.columnName);
            builder.append("=");
            builder.append(expression.getPid());
            builder.append(")");
            if (i != list.size() - 1) {
                builder.append(" or ");
            }
            // Key is pid + "_" + md5; if the list holds the same pair twice, the later expression
            // replaces the earlier one and only it is updated or inserted.
            updateMap.put(expression.getPid() + "_" + expression.getMd5(), expression);
        }
        AbstractDao<ExpressionMainEntity, Long> dao = DatabaseManager.Companion.getInstance(userId).getSession()
            .getExpressionMainEntityDao();
        WhereCondition whereCondition = new WhereCondition.StringCondition(builder.toString());
        List<ExpressionMainEntity> entities = dao.queryBuilder().where(whereCondition).list();
        // If the lookup returns null, neither updates nor inserts are made for this batch.
        if (entities != null) {
            for (ExpressionMainEntity entity : entities) {
                String md5 = entity.getMd5();
                long id = entity.getId();
                // Removing the match leaves only unmatched expressions in updateMap, and those
                // become the insert list. The key is pid and md5, so a row only claims the
                // expression of its own package.
                Expression expression = updateMap.remove(entity.getPid() + "_" + md5);
                if (expression != null) {
                    // 存在则更新, 不存在则插入
                    expression.setId(id);
                    updateExList.add(expression);
                }
            }
            // LinkedHashMap keeps the caller's order, so unmatched expressions are inserted in the
            // order they were given.
            insertExList.addAll(updateMap.values());
            // Updates run before inserts; insertExpressionList then re-reads its own rows by pid
            // and md5 to assign their ids.
            updateExpressionList(userId, updateExList);
            insertExpressionList(userId, insertExList);
        }
    }

    /**
     * Returns true when at least one listed pid and md5 pair has a row whose status is not 3; rows
     * with status 3 are ignored.
     */
    public boolean isExpressionExist(String userId, List<Expression> list) {
        AbstractDao<ExpressionMainEntity, Long> dao = DatabaseManager.Companion.getInstance(userId).getSession()
            .getExpressionMainEntityDao();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append("(");
            builder.append(ExpressionMainEntityDao.Properties.Md5.columnName);
            builder.append("='");
            builder.append(escapeSql(list.get(i).getMd5()));
            builder.append("' and ");
            builder.append(ExpressionMainEntityDao.Properties.Pid.columnName);
            builder.append("=");
            builder.append(list.get(i).getPid());
            builder.append(" and ");
            builder.append(ExpressionMainEntityDao.Properties.Status.columnName);
            builder.append("!=");
            builder.append(3);
            builder.append(")");
            if (i != list.size() - 1) {
                builder.append(" or ");
            }
        }
        WhereCondition whereCondition = new WhereCondition.StringCondition(builder.toString());
        // A count of the OR-ed conditions is enough, since a single matching row makes the answer
        // true.
        long count = dao.queryBuilder().where(whereCondition).count();
        return count > 0;
    }

    public List<Expression> queryExpressionByPackageId(String userId, long pid, boolean excludeDeleted) {
        // Uses modify time 0 and Integer.MAX_VALUE as the limit, so every row of the package with
        // a modify time above 0 is returned.
        return queryExpressionByPackageId(userId, pid, 0, Integer.MAX_VALUE, excludeDeleted);
    }

    public void updateExpressionList(String userId, List<Expression> list) {
        if (list.isEmpty()) {
            return;
        }
        AbstractDao<ExpressionMainEntity, Long> dao = DatabaseManager.Companion.getInstance(userId).getSession()
            .getExpressionMainEntityDao();
        List<ExpressionShopEntity> exList = new ArrayList<>();
        List<ExpressionMainEntity> updateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Expression expression = list.get(i);

            // One query per expression; every row with its md5 and pid gets the expression's
            // fields copied by the helper, and all changed rows are written together in one
            // transaction below.
            List<ExpressionMainEntity> entities = dao.queryBuilder().where(
                ExpressionMainEntityDao.Properties.Md5.eq(expression.getMd5()),
                ExpressionMainEntityDao.Properties.Pid.eq(expression.getPid())
            ).build().list();
            for (ExpressionMainEntity entity : entities) {
                entity = ExpressionDalHelper.updateExpressionMainEntity(entity, expression);
                updateList.add(entity);
            }
            if (expression.shopEntity != null) {
                exList.add(expression.shopEntity);
            }
        }
        dao.updateInTx(updateList);
        // Shop updates run only after the main-table transaction, with shop entities from every
        // expression in the list, whether or not any rows matched.
        expressionShopDao.updateExpressionList(userId, exList);
    }

    public void updateExpressionListRoamStatus(String userId, List<Expression> list, int roamStatus) {
        if (list.isEmpty()) {
            return;
        }
        AbstractDao<ExpressionMainEntity, Long> dao = DatabaseManager.Companion.getInstance(userId).getSession()
            .getExpressionMainEntityDao();
        List<ExpressionMainEntity> updateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Expression expression = list.get(i);
            // Expressions without an id are skipped entirely, so they keep their old status.
            if (expression.getId() == null) {
                continue;
            }
            // The new status is set on the caller's expression itself before being copied onto its
            // rows; no shop rows are updated here.
            expression.setStatus(roamStatus);
            List<ExpressionMainEntity> entities = dao.queryBuilder().where(
                ExpressionMainEntityDao.Properties.Md5.eq(expression.getMd5()),
                ExpressionMainEntityDao.Properties.Pid.eq(expression.getPid())
            ).build().list();
            for (ExpressionMainEntity entity : entities) {
                entity = ExpressionDalHelper.updateExpressionMainEntity(entity, expression);
                updateList.add(entity);
            }
        }
        dao.updateInTx(updateList);
    }

    public List<Expression> queryExpressionByPackageId(String userId, long pid, long modifyTime, int limit,
                                                       boolean excludeDeleted) {
        List<Expression> list = new ArrayList<>();
        Map<Long, Expression> map = new HashMap<>();

        try {
            StringBuilder builder = new StringBuilder();
            builder.append(ExpressionMainEntityDao.Properties.Pid.columnName);
            builder.append("=");
            builder.append(pid);
            builder.append(" and ");
            // The filter reads pid=P and modifyTime>T, plus status!=3 when excludeDeleted is set;
            // for pid 8 and time 100 only rows of package 8 changed after 100 qualify.
            builder.append(ExpressionMainEntityDao.Properties.ModifyTime.columnName);
            builder.append(">");
            builder.append(modifyTime);
            if (excludeDeleted) {
                builder.append(" and ");
                builder.append(ExpressionMainEntityDao.Properties.Status.columnName);
                builder.append("!=");
                builder.append(3);
            }

            AbstractDao<ExpressionMainEntity, Long> dao = DatabaseManager.Companion.getInstance(userId).getSession()
                .getExpressionMainEntityDao();
            WhereCondition whereCondition = new WhereCondition.StringCondition(builder.toString());
            // Rows come back in ascending modify time and at most limit of them, so a page holds
            // the oldest qualifying changes first.
            List<ExpressionMainEntity> entities = dao.queryBuilder().orderAsc(ExpressionMainEntityDao.Properties.ModifyTime)
                .limit(limit).where(whereCondition).list();

            StringBuilder insql = new StringBuilder();
            insql.append(ExpressionShopEntityDao.Properties.ExpressionId.columnName);
            insql.append(" in (");

            if (entities != null) {
                for (ExpressionMainEntity entity : entities) {
                    Expression expression = new Expression(entity);
                    // Each id is added with a trailing comma, so ids 4 and 7 give "<expressionId
                    // column> in (4,7," until the last comma is replaced by ")" below.
                    insql.append(expression.getId()).append(",");
                    map.put(expression.getId(), expression);
                    list.add(expression);
                }
            }
            // Returning here keeps deleteCharAt from removing the opening parenthesis when no ids
            // were added.
            if (list.isEmpty()) {
                return list;
            }
            insql.deleteCharAt(insql.length() - 1).append(")");


            AbstractDao<ExpressionShopEntity, Long> shopDao = DatabaseManager.Companion.getInstance(userId).getSession()
                .getExpressionShopEntityDao();
            whereCondition = new WhereCondition.StringCondition(insql.toString());
            // The same limit is applied to the shop query, which matches shop rows on the
            // collected expression ids.
            List<ExpressionShopEntity> shopEntities = shopDao.queryBuilder().limit(limit).where(whereCondition).list();

            if (shopEntities != null) {
                for (ExpressionShopEntity shopEntity : shopEntities) {
                    // Shop rows are attached by expression id; one with no matching expression is
                    // ignored, and if several share an id the last one read stays attached.
                    Expression expression = map.get(shopEntity.expressionId);
                    if (expression != null) {
                        expression.shopEntity = shopEntity;
                    }
                }
            }
        } finally {

        }

        return list;
    }

}
