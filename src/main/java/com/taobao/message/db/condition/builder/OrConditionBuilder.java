/*
 * Joins child conditions with SQL OR through QueryBuilder.or, so a row matches if any child
 * matches. List handling and skipping of null children come from AbsConditionSetBuilder.transfer.
 */
package com.taobao.message.db.condition.builder;

import com.taobao.message.kit.tools.condition.Condition;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class OrConditionBuilder extends AbsConditionSetBuilder{

    public OrConditionBuilder(String tableName, List<Condition> conditions) {
        super(tableName, conditions);
    }

    @Override
    public WhereCondition combine(QueryBuilder builder, WhereCondition cond1, WhereCondition cond2, WhereCondition... conds) {
        return builder.or(cond1,cond2,conds);
    }
}
