/*
 * Stores and reads expression packages in one user's database and keeps four tables in step:
 * package main rows, package shop rows, expression rows and expression shop rows. Each method gets
 * its DAO from the session that DatabaseManager returns for the given userId. An insert writes the
 * main rows and reads them back by roamId to learn each pid. It then stamps that pid onto the
 * package's expressions before passing them to expressionMainDao, and passes shop entities to
 * expressionPkgShopDao. Queries build raw SQL conditions on modify time, pid and status, then
 * attach shop rows and, when asked, each package's expressions.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import android.util.Log;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionPkgMainEntityDao;
import com.taobao.message.db.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds no state besides the two helper DAL instances below.
 */
public class ExpressionPkgMainDal {

    public static final String TAG = "ExpressionPkgMainDao";

    /**
     * Handles the expression table: deletes, inserts, queries and re-statuses the expressions that
     * belong to a package.
     */
    public ExpressionMainDal expressionMainDao = new ExpressionMainDal();

    /**
     * Handles the package shop table and receives the shopEntity attached to each package.
     */
    public ExpressionPkgShopDal expressionPkgShopDao = new ExpressionPkgShopDal();

    //=========================删除整个表=========================

    public void deleteAllExpressionPkg(String userId){
        // Clears all four expression-related tables for this user with no filter, including
        // expression rows and per-expression shop rows.
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionShopEntityDao().deleteAll();
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgMainEntityDao().deleteAll();
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionMainEntityDao().deleteAll();
        DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgShopEntityDao().deleteAll();
    }

    //=========================删除表项目=========================

    /**
     * 删除一组表情包及其表情和店铺信息，按pid和roamId匹配
     */
    public void deleteExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgList) {

        // Empty input returns before any DAO lookup; a null list throws.
        if (expressionPkgList.isEmpty()) {
            return;
        }

        // The builder only combines conditions here; the one where() call comes after the loop.
        QueryBuilder<ExpressionPkgMainEntity> queryBuilder = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgMainEntityDao().queryBuilder();
        WhereCondition tempWhereCondition = null;
        ExpressionPkg expressionPkg;
        // Builds one OR chain of (pid AND roamId) pairs. For pids 1, 5 and 7 it yields (pid=5 and
        // roamId=r5) or (pid=7 and roamId=r7), and package 1 is left untouched in every table.
        for (int pos = 0; pos < expressionPkgList.size(); pos++) {
            expressionPkg = expressionPkgList.get(pos);

            //跳过pid为1、2的包
            if (expressionPkg.getPid().longValue() == 1L || expressionPkg.getPid().longValue() == 2L) {
                continue;
            }

            WhereCondition realWhereCondition = queryBuilder.and(
                    ExpressionPkgMainEntityDao.Properties.Pid.eq(expressionPkg.getPid()),
                    ExpressionPkgMainEntityDao.Properties.RoamId.eq(expressionPkg.getRoamId()));

            // The first kept package starts the chain, and each later one is OR-ed onto the
            // accumulated condition.
            if (tempWhereCondition != null) {
                realWhereCondition = queryBuilder.or(tempWhereCondition, realWhereCondition);
            }

            //清除相关表情表当中符合条件的项
            expressionMainDao.deleteAllExpressionByPackageId(userId, expressionPkg);

            //清除shop表当中相关的项
            expressionPkgShopDao.deleteExpressionPkg(userId, expressionPkg.shopEntity);

            // Child rows are removed per package inside the loop, before the main rows. If an
            // exception is thrown part-way, the main rows of every package stay in place.
            tempWhereCondition = realWhereCondition;
        }

        //没有可删除的项时不删除主表
        if (tempWhereCondition == null) {
            // Reached when every package had pid 1 or 2. Returning here keeps a delete with no
            // where clause, which would clear the whole main table, from running.
            return;
        }
        // executeDeleteWithoutDetachingEntities removes rows in SQL only; entities already cached
        // in the session keep their in-memory copies.
        queryBuilder.where(tempWhereCondition);

        //清除主表中制定的项
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    //=========================插入表项目=========================

    /**
     * 插入一组表情包，插入后按roamId回查pid，再插入表情项与店铺信息
     */
    public void insertExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgList) {

        // Empty input returns before any DAO lookup.
        if (expressionPkgList.isEmpty()) {
            return;
        }

        AbstractDao<ExpressionPkgMainEntity, ?> dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgMainEntityDao();
        // Maps roamId to the caller's package so that rows read back can be matched. A repeated
        // roamId keeps only the last package, and the earlier one never gets a pid.
        HashMap<String, ExpressionPkg> tempExpressionPkgMap = new HashMap<String, ExpressionPkg>();
        StringBuilder whereCondition = new StringBuilder();
        List<Object> whereArgs = new ArrayList<Object>();
        List<ExpressionPkgShopEntity> expressionPkgShopEntityList = new ArrayList<ExpressionPkgShopEntity>();

        ExpressionPkg expressionPkg;
        for (int pos = 0; pos < expressionPkgList.size(); pos++) {
            expressionPkg = expressionPkgList.get(pos);
            // Adds one placeholder per package, joined with " or ". For roamIds "a" and "b" the
            // text is (RoamId column=?) or (RoamId column=?) with args ["a","b"].
            whereCondition.append("(").append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName);
            whereCondition.append("=?)");
            whereArgs.add(String.valueOf(expressionPkg.getRoamId()));

            if (pos != expressionPkgList.size() - 1) {
                whereCondition.append(" or ");
            }

            tempExpressionPkgMap.put(expressionPkg.getRoamId(), expressionPkg);
        }

        //先尝试进行插入操作
        try {
            // The packages themselves are passed as main entities, since the list is copied into
            // an ArrayList of ExpressionPkgMainEntity. A failed insert is only logged, so the
            // read-back below still runs and matches any rows already stored under these roamIds.
            dao.insertInTx(new ArrayList<ExpressionPkgMainEntity>(expressionPkgList));
        } catch (Throwable e) {
            MessageLog.e("expression", Log.getStackTraceString(e));
        }

        //查询出包索引
        try {

            // Reads back every main row whose roamId matches, whether it was inserted just now or
            // earlier.
            WhereCondition realWhereCondition = new WhereCondition.StringCondition(whereCondition.toString(), whereArgs.toArray());
            List<ExpressionPkgMainEntity> expressionPkgMainEntityList = dao.queryBuilder().where(realWhereCondition).list();

            //处理索引 =========================================================================
            long pid;
            if (expressionPkgMainEntityList != null) {
                for (ExpressionPkgMainEntity expressionPkgMainEntity : expressionPkgMainEntityList) {

                    // The pid read from the stored row is copied onto the package and each of its
                    // expressions, so the expression rows link back to it.
                    pid = expressionPkgMainEntity.getPid();
                    expressionPkg = tempExpressionPkgMap.get(expressionPkgMainEntity.getRoamId());
                    if (expressionPkg != null) {

                        expressionPkg.setPid(pid);
                        //收集店铺信息 ========================
                        if (expressionPkg.shopEntity != null) {
                            // Shop entities are collected here and inserted in one batch after the
                            // loop.
                            expressionPkgShopEntityList.add(expressionPkg.shopEntity);
                        }

                        //处理表情项的索引  ================
                        for (int i = 0; i < expressionPkg.expressionList.size(); i++) {
                            // Expressions are inserted package by package inside this loop, right
                            // after their pid is set.
                            expressionPkg.expressionList.get(i).setPid(pid);
                        }

                        //最后进行表情项的插入操作  ========
                        expressionMainDao.insertExpressionList(userId, expressionPkg.expressionList);
                    }
                }
            }

            //最后进行店铺信息的插入操作
            expressionPkgShopDao.insertExpressionPkgList(userId, expressionPkgShopEntityList);
            //处理索引 =========================================================================
        } catch (Exception e) {
            //记录并抛出异常
            MessageLog.e(TAG, e);
            // Read-back and child-insert failures are logged and propagated; main rows inserted
            // above stay in place.
            throw e;
        }

    }

    //=========================更新表(存在就覆盖，不存在就插入)=========================

    /**
     * 更新表（如果存在就更新,不存在就插入），按roamId匹配已有的包
     */
    public void insertOrUpdateExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgList) {

        // Empty input returns before any query.
        if (expressionPkgList.isEmpty()) {
            return;
        }

        List<ExpressionPkgMainEntity> expressionPkgMainEntityList;
        // Insertion order is kept, so the leftover new packages are inserted in the order given. A
        // repeated roamId keeps only the last package.
        LinkedHashMap<String, ExpressionPkg> tempExpressionPkgMap = new LinkedHashMap<>();
        List<ExpressionPkg> insertExpressionPkgList = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> updateExpressionPkgList = new ArrayList<ExpressionPkg>();

        StringBuilder whereCondition = new StringBuilder();
        List<Object> whereArgs = new ArrayList<Object>();

        ExpressionPkg expressionPkg;
        for (int pos = 0; pos < expressionPkgList.size(); pos++) {
            expressionPkg = expressionPkgList.get(pos);
            // Builds the same OR chain of roamId placeholders as insertExpressionPkgList.
            whereCondition.append("(").append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName);

            whereCondition.append("=?)");
            whereArgs.add(String.valueOf(expressionPkg.getRoamId()));

            if (pos != expressionPkgList.size() - 1) {
                whereCondition.append(" or ");
            }

            tempExpressionPkgMap.put(expressionPkg.getRoamId(), expressionPkg);
        }

        try {
            AbstractDao<ExpressionPkgMainEntity, ?> dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgMainEntityDao();
            WhereCondition realWhereCondition = new WhereCondition.StringCondition(whereCondition.toString(), whereArgs.toArray());
            QueryBuilder<ExpressionPkgMainEntity> queryBuilder = dao.queryBuilder().where(realWhereCondition);

            // Finds which of the given roamIds already have a main row.
            expressionPkgMainEntityList = queryBuilder.list();

            //先查询出要更新的包索引
            if (expressionPkgMainEntityList != null) {

                ExpressionPkg expressionPkg_option;
                for (ExpressionPkgMainEntity entity : expressionPkgMainEntityList) {

                    long pid = entity.getPid();

                    // remove() leaves in the map only packages with no stored row, and those
                    // become the insert list.
                    expressionPkg_option = tempExpressionPkgMap.remove(entity.getRoamId());
                    if (expressionPkg_option != null) {

                        //包索引
                        expressionPkg_option.setPid(pid);

                        //查出该包已存在的表情，按md5映射id
                        List<Expression> entityList_option = expressionMainDao.queryExpressionByPackageId(userId, expressionPkg_option.getPid(), false);
                        // Maps md5 to the id of an existing expression. Expressions with a null or
                        // empty md5 are left out, and a repeated md5 keeps the last id.
                        Map<String, Long> stringLongMap = new HashMap<>();
                        if (entityList_option != null) {
                            for (Expression exp : entityList_option) {
                                if (exp != null && !TextUtils.isEmpty(exp.getMd5())) {
                                    stringLongMap.put(exp.getMd5(), exp.getId());
                                }
                            }
                        }

                        //设置表情索引
                        Expression expression;
                        for (int i = 0; i < expressionPkg_option.expressionList.size(); i++) {
                            expression = expressionPkg_option.expressionList.get(i);
                            expression.setPid(pid);

                            //md5匹配到已有表情时沿用其id
                            if (stringLongMap.containsKey(expression.getMd5())) {
                                // An incoming expression whose md5 matches a stored one takes over
                                // the stored id; the others keep whatever id they already carried.
                                expression.setId(stringLongMap.get(expression.getMd5()));
                            }
                        }

                        updateExpressionPkgList.add(expressionPkg_option);
                    }
                }
            }

            //分离出需要插入数据库的项
            insertExpressionPkgList.addAll(tempExpressionPkgMap.values());

            // Existing packages are updated first with their roam status copied, then their
            // package and expression roam status is set to 2. Only after that are new packages
            // sent through the full insert path.
            updateExpressionPkgList(userId, updateExpressionPkgList, true);
            updateExpressionPkgListRoamStatus(userId, updateExpressionPkgList, 2);
            insertExpressionPkgList(userId, insertExpressionPkgList);

        } catch (Exception e) {
            MessageLog.e(TAG, e);
            // The exception is logged and then rethrown, as insertExpressionPkgList also does.
            throw e;
        }
    }

    //=========================查询表=========================

    public List<ExpressionPkg> queryAllLocalPackages(String userId) {
        // 2147483647 means no pid filter, and modifyTime 0 with afterModifyTime true means
        // ModifyTime > 0. Integer.MAX_VALUE as pageSize means no practical limit; the last two
        // flags choose cascade and status-3 exclusion.
        return queryAllPackages(userId, 2147483647L, true, 0, Integer.MAX_VALUE, true, true);
    }

    /**
     * WithoutList variants pass cascade as false, so expressionList is not filled from the
     * expression table.
     */
    public List<ExpressionPkg> queryAllLocalPackagesWithoutList(String userId) {
        return queryAllPackages(userId, 2147483647L, true, 0, Integer.MAX_VALUE, false, true);
    }

    /**
     * Non-local variants keep rows whose status is 3.
     */
    public List<ExpressionPkg> queryAllPackages(String userId) {
        return queryAllPackages(userId, 2147483647L, true, 0, Integer.MAX_VALUE, true, false);
    }

    public List<ExpressionPkg> queryAllPackagesWithoutList(String userId) {
        return queryAllPackages(userId, 2147483647L, true, 0, Integer.MAX_VALUE, false, false);
    }

    public ExpressionPkg queryLocalPackageById(String userId, Long id){
        // By-id lookups reuse the list query with a pid filter. A package whose ModifyTime is not
        // above 0 is not found, and null is returned.
        List<ExpressionPkg> list = queryAllPackages(userId, id, true,0, Integer.MAX_VALUE, true, true);
        if(list == null || list.isEmpty()){
            return null;
        }else{
            return list.get(0);
        }
    }

    public ExpressionPkg queryLocalPackageByIdWithoutList(String userId, Long id){
        List<ExpressionPkg> list = queryAllPackages(userId, id, true,0, Integer.MAX_VALUE, false, true);
        if(list == null || list.isEmpty()){
            return null;
        }else{
            return list.get(0);
        }
    }

    /**
     * Same lookup without excluding status 3.
     */
    public ExpressionPkg queryPackageById(String userId, Long id){
        List<ExpressionPkg> list = queryAllPackages(userId, id, true,0, Integer.MAX_VALUE, true, false);
        if(list == null || list.isEmpty()){
            return null;
        }else{
            return list.get(0);
        }
    }

    public ExpressionPkg queryPackageByIdWithoutList(String userId, Long id){
        List<ExpressionPkg> list = queryAllPackages(userId, id, true,0, Integer.MAX_VALUE, false, false);
        if(list == null || list.isEmpty()){
            return null;
        }else{
            return list.get(0);
        }
    }

    //=========================更新表=========================

    /**
     * 更新一组表情包，按pid或roamId匹配已有的项
     */
    public void updateExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgList, boolean updateRoamStatus) {

        // Empty input returns before any DAO lookup.
        if (expressionPkgList.isEmpty()) {
            return;
        }

        AbstractDao<ExpressionPkgMainEntity, ?> dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgMainEntityDao();
        ExpressionPkg expressionPkg;
        List<ExpressionPkgMainEntity> entityList;
        List<ExpressionPkgShopEntity> expressionPkgShopEntityList = new ArrayList<ExpressionPkgShopEntity>();
        List<ExpressionPkgMainEntity> updateEntityList = new ArrayList<ExpressionPkgMainEntity>();
        for (int pos = 0; pos < expressionPkgList.size(); pos++) {

            expressionPkg = expressionPkgList.get(pos);

            //value
            String columnName1 = ExpressionPkgMainEntityDao.Properties.Pid.columnName;
            // String.valueOf turns a null pid into "null". The pid half then reads pid=null, which
            // SQL never matches, so only the roamId half can find the row.
            String columnValue1 = String.valueOf(expressionPkg.getPid());
            String columnName2 = ExpressionPkgMainEntityDao.Properties.RoamId.columnName;
            String columnValue2 = String.valueOf(expressionPkg.getRoamId());

            StringBuilder sb = new StringBuilder();
            // For pid 5 and roamId r the condition is (Pid column=5 or RoamId column=?) with "r"
            // bound. The pid is written into the text while the roamId is bound.
            sb.append("(").append(columnName1).append("=").append(columnValue1).append(" or ")
                    .append(columnName2).append("=?)");

            WhereCondition condition = new WhereCondition.StringCondition(sb.toString(), columnValue2);

            QueryBuilder<ExpressionPkgMainEntity> queryBuilder = dao.queryBuilder();

            queryBuilder.where(condition);
            entityList = queryBuilder.build().list();

            // Every matching row, possibly several per package, is merged with the package's
            // values and queued. Nothing is written until the single updateInTx after the loop.
            for (ExpressionPkgMainEntity entity : entityList) {
                updateEntityList.add(ExpressionDalHelper.updateExpressionPkgMainEntity(entity, expressionPkg, updateRoamStatus));
            }
            if (expressionPkg.shopEntity != null) {
                expressionPkgShopEntityList.add(expressionPkg.shopEntity);
            }
        }
        dao.updateInTx(updateEntityList);
        // Shop entities are updated after the main rows, matched by shopId inside
        // expressionPkgShopDao.
        expressionPkgShopDao.updateExpressionPkgList(userId, expressionPkgShopEntityList);
    }

    //=========================更新表=========================

    /**
     * 更新一组表情包及其表情的漫游状态，按pid和roamId匹配
     */
    public void updateExpressionPkgListRoamStatus(String userId, List<ExpressionPkg> expressionPkgList, int roamStatus) {

        if (expressionPkgList.isEmpty()) {
            return;
        }

        AbstractDao<ExpressionPkgMainEntity, ?> dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgMainEntityDao();

        ExpressionPkg expressionPkg;
        List<ExpressionPkgMainEntity> entityList;
        List<ExpressionPkgMainEntity> updateEntityList = new ArrayList<ExpressionPkgMainEntity>();
        for (int pos = 0; pos < expressionPkgList.size(); pos++) {

            expressionPkg = expressionPkgList.get(pos);
            // The status is set on the caller's package object first, so the caller sees the
            // change and the merge below uses this value.
            expressionPkg.setStatus(roamStatus);

            //每个包单独建查询，避免条件累加
            QueryBuilder<ExpressionPkgMainEntity> queryBuilder = dao.queryBuilder();
            queryBuilder.where(ExpressionPkgMainEntityDao.Properties.Pid.eq(expressionPkg.getPid()),
                    ExpressionPkgMainEntityDao.Properties.RoamId.eq(expressionPkg.getRoamId()));

            entityList = queryBuilder.build().list();

            for (ExpressionPkgMainEntity entity : entityList) {
                updateEntityList.add(ExpressionDalHelper.updateExpressionPkgMainEntity(entity, expressionPkg, false));
            }

            //更新表情状态
            expressionMainDao.updateExpressionListRoamStatus(userId, expressionPkg.expressionList, roamStatus);
        }
        // Main rows are written in one transaction, after every package's expressions were
        // re-statused inside the loop.
        dao.updateInTx(updateEntityList);
    }

    //=========================查询表公开接口=========================

    public List<ExpressionPkg> queryAllLocalPackages(String userId, long index, int pageSize) {
        // Paged wrappers pass index as the modifyTime bound. A page holds up to pageSize packages
        // modified after index, in ascending ModifyTime order.
        return queryAllPackages(userId, 2147483647L, true, index, pageSize, true, true);
    }

    public List<ExpressionPkg> queryAllPackages(String userId, long index, int pageSize) {
        return queryAllPackages(userId, 2147483647L, true, index, pageSize, true, false);
    }

    /**
     * 查询一段时间修改时戳的表项目,按修改时间升序
     *
     * @param pid    包id，为2147483647时不限定
     * @param modifyTime    修改时戳
     * @param afterModifyTime    一段时间修改过的条目还是一段时间没有修改过的条目
     * @param cascade    是否同时查询包内的表情
     * @param localStateOnly    是否排除status为3的项
     */
    public List<ExpressionPkg> queryAllPackages(String userId, long pid, boolean afterModifyTime, long modifyTime, int pageSize, boolean cascade, boolean localStateOnly) {

        // A fresh list, returned empty when nothing matches.
        List<ExpressionPkg> expressionPkgList = new ArrayList<>();
        // Keyed by pid and kept in insertion order, so shop rows can be attached by pid while the
        // ModifyTime order is preserved.
        LinkedHashMap<Long, ExpressionPkg> expressionPkgMap = new LinkedHashMap<>();
        AbstractDao<ExpressionPkgMainEntity, ?> dao;
        //查询一段时间修改时戳的表项目
        try {
            dao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgMainEntityDao();

            // Values are written straight into the condition text. With afterModifyTime true,
            // modifyTime 0, pid 5 and localStateOnly true, the text is ModifyTime>0 and Pid=5 and
            // Status!=3, using the DAO's column names.
            StringBuilder sb2 = new StringBuilder();
            //value
            if (afterModifyTime) {

                //搜索一段时间修改时戳的表项目
                sb2.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName)
                        .append(">")
                        .append(modifyTime);
            } else {
                sb2.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName)
                        .append("<=")
                        .append(modifyTime);
            }


            // 2147483647 is the no-filter value, so a package with that pid can never be selected
            // on its own.
            if (pid != 2147483647L) {

                //限定包id
                sb2.append(" and ")
                        .append(ExpressionPkgMainEntityDao.Properties.Pid.columnName)
                        .append("=")
                        .append(pid);
            }

            if (localStateOnly) {

                //排除status为3的项
                sb2.append(" and ")
                        .append(ExpressionPkgMainEntityDao.Properties.Status.columnName)
                        .append("!=")
                        .append(3);
            }


            WhereCondition.StringCondition condition = new WhereCondition.StringCondition(sb2.toString());

            //按修改时间升序
            List<ExpressionPkgMainEntity> entityList = dao.queryBuilder()
                    .orderAsc(ExpressionPkgMainEntityDao.Properties.ModifyTime).limit(pageSize)
                    .where(condition).list();

            ExpressionPkg expressionPkg;
            StringBuilder shopShipIdList = new StringBuilder();
            // Builds an IN list of pids, such as "Pid in (5,9,", which becomes "Pid in (5,9)" once
            // the trailing comma is dropped below.
            shopShipIdList.append(ExpressionPkgShopEntityDao.Properties.Pid.columnName).append(" in (");
            //查询出符合条件的表项目
            if (entityList != null) {
                for (ExpressionPkgMainEntity entity : entityList) {
                    expressionPkg = new ExpressionPkg(entity);
                    shopShipIdList.append(expressionPkg.getPid()).append(",");
                    expressionPkgMap.put(expressionPkg.getPid(), expressionPkg);

                    if (cascade) {
                        // With cascade on, expressions are queried one package at a time, and
                        // localStateOnly is passed on.
                        expressionPkg.expressionList.addAll(expressionMainDao.queryExpressionByPackageId(userId, expressionPkg.getPid(), localStateOnly));
                    }
                }
            }

            //如果没有符合条件的表项目便直接结束
            if (expressionPkgMap.isEmpty()) {
                // Returning here also keeps an empty "in (" from reaching the shop query.
                return expressionPkgList;
            }

            //查询出相关的shop表项目
            shopShipIdList.deleteCharAt(shopShipIdList.length() - 1).append(")");

            AbstractDao<ExpressionPkgShopEntity, ?> shopDao = DatabaseManager.Companion.getInstance(userId).getSession().getExpressionPkgShopEntityDao();
            List<ExpressionPkgShopEntity> expressionPkgShopEntityList = shopDao.queryBuilder()
                    .where(new WhereCondition.StringCondition(shopShipIdList.toString())).list();


            //把shop表项目挂到对应的包上
            if (expressionPkgShopEntityList != null) {
                for (ExpressionPkgShopEntity entity : expressionPkgShopEntityList) {

                    // If several shop rows share a pid, the last one read replaces the earlier
                    // ones.
                    ExpressionPkg pkg = expressionPkgMap.get(entity.pid);
                    if (pkg != null) {
                        pkg.shopEntity = entity;
                    }
                }
            }

            expressionPkgList.addAll(expressionPkgMap.values());
            return expressionPkgList;
        } catch (Throwable e) {
            throw e;
        }
    }

}
