/*
 * Applies a Condition tree to a greenDAO query. build converts the tree into one WhereCondition
 * via ConditionBuilderFactory and, when the result is non-null, adds it as a where clause after
 * passing it through getCondition. A tree that converts to null adds no clause, so the query is
 * not filtered by it.
 */
package com.taobao.message.db.condition.builder;

import androidx.annotation.NonNull;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.kit.tools.condition.Condition;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ConditionBuilder {

    public static void build(@NonNull AbstractDao dao, @NonNull QueryBuilder queryBuilder, @NonNull Condition condition, String tableName) {
        WhereCondition whereCondition =
                ConditionBuilderFactory.getConditionBuilder(condition, tableName).transfer(queryBuilder);
        if (whereCondition != null) {
            queryBuilder.where(getCondition(dao, whereCondition));
        }
    }

    public static WhereCondition getCondition(AbstractDao dao,WhereCondition condition) {
        if (condition instanceof PropertyCondition) {
            PropertyCondition propertyCondition = (PropertyCondition) condition;
            propertyCondition.setKey(getProperty(dao, propertyCondition.getKey()));
        }
        return condition;
    }

    /**
     * Takes the property with the same ordinal from the given dao. The key's ordinal must lie
     * within that dao's property array, or ArrayIndexOutOfBoundsException is thrown.
     */
    public static Property getProperty(AbstractDao dao,Property key) {
        return dao.getProperties()[key.ordinal];
    }

}
