/*
 * Base for builders that join a list of child conditions with one logical operator. transfer
 * converts each child through ConditionBuilderFactory and passes the results to the subclass's
 * combine. greenDAO's and/or take at least two conditions, so a single child is returned as is and
 * an empty list yields null.
 */
package com.taobao.message.db.condition.builder;

import androidx.annotation.NonNull;

import com.taobao.message.kit.tools.condition.Condition;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public abstract class AbsConditionSetBuilder implements IConditionBuilder {


    public String tableName;


    /**
     * Must not be null, since transfer reads its size directly.
     */
    public List<Condition> conditions;

    public AbsConditionSetBuilder(String tableName, List<Condition> conditions) {
        this.tableName = tableName;
        this.conditions = conditions;
    }

    @Override
    public WhereCondition transfer(@NonNull QueryBuilder queryBuilder) {
        if(conditions.size() >= 2){
            WhereCondition whereCondition1 = ConditionBuilderFactory.getConditionBuilder(conditions.get(0),tableName).transfer(queryBuilder);
            WhereCondition whereCondition2 = ConditionBuilderFactory.getConditionBuilder(conditions.get(1),tableName).transfer(queryBuilder);
            // If either of the first two children converts to null, the whole group yields null
            // and adds no clause. Later null children are only skipped.
            if(whereCondition1 == null || whereCondition2 == null){
                return null;
            }
            // Counts the non-null conditions found from the third child onward. Example: with five
            // children where the fourth yields null, the array has three slots, index ends at 2,
            // and combine gets c1, c2, c3 and c5.
            int index = 0;
            WhereCondition[] otherConditions;
            if(conditions.size() > 2){
                otherConditions = new WhereCondition[conditions.size()-2];
                for (int i = 2;i<conditions.size();i++){
                    WhereCondition whereCondition = ConditionBuilderFactory.getConditionBuilder(conditions.get(i),tableName).transfer(queryBuilder);
                    if(whereCondition != null){
                        otherConditions[index] = whereCondition;
                        index++;
                    }
                }
                // drop the unused slots left by skipped null conditions
                if(index < otherConditions.length){
                    otherConditions = Arrays.copyOf(otherConditions, index);
                }
            }else{
                otherConditions = new WhereCondition[0];
            }
            return combine(queryBuilder,whereCondition1,whereCondition2,otherConditions);
        }else if(conditions.size() == 1){
            // A single child is passed through unchanged and may itself be null.
            return ConditionBuilderFactory.getConditionBuilder(conditions.get(0),tableName).transfer(queryBuilder);
        }else{
            return null;
        }

    }

    /**
     * Called only with non-null cond1 and cond2 and with conds free of null entries.
     */
    public abstract WhereCondition combine(QueryBuilder builder, WhereCondition cond1, WhereCondition cond2, WhereCondition... conds);
}
