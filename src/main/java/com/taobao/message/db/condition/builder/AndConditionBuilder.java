/*
 * Joins all child conditions with SQL AND through QueryBuilder.and, so a row must match every
 * child. Splitting the list and skipping null children come from AbsConditionSetBuilder.transfer.
 */
package com.taobao.message.db.condition.builder;

import com.taobao.message.kit.tools.condition.Condition;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AndConditionBuilder extends AbsConditionSetBuilder{


    public AndConditionBuilder(String tableName, List<Condition> conditions) {
        super(tableName, conditions);
    }

    @Override
    public WhereCondition combine(QueryBuilder builder, WhereCondition cond1, WhereCondition cond2, WhereCondition... conds) {
        return builder.and(cond1,cond2,conds);
    }
}
