/*
 * Contract for turning one condition into a greenDAO WhereCondition; callers here treat a null
 * result as no clause.
 */
package com.taobao.message.db.condition.builder;

import androidx.annotation.NonNull;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public interface IConditionBuilder {
    WhereCondition transfer(@NonNull QueryBuilder queryBuilder);
}
