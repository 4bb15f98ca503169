/*
 * Maps each Condition type to its builder: AndCondition and OrCondition go to set builders over
 * their child lists, and PropertyCondition goes to a single-property builder. Set builders call
 * back into this factory for each child, so nested trees are converted recursively.
 */
package com.taobao.message.db.condition.builder;

import androidx.annotation.NonNull;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.kit.tools.condition.AndCondition;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OrCondition;

public class ConditionBuilderFactory {
    @NonNull
    public static IConditionBuilder getConditionBuilder(Condition condition,String tableName){
        // Null and unsupported types throw IllegalStateException rather than returning null, so
        // callers can chain transfer on the result directly.
        if(condition == null){
            throw new IllegalStateException("condition is null");
        }
        if(condition instanceof AndCondition){
            return new AndConditionBuilder(tableName,((AndCondition) condition).getConditions());
        }else if(condition instanceof OrCondition){
            return new OrConditionBuilder(tableName,((OrCondition)condition).getConditions());
        }else if(condition instanceof PropertyCondition){
            return new PropertyConditionBuilder((PropertyCondition) condition);
        }else{
            throw new IllegalStateException("condition is not supported, condition = "+condition.toString());
        }
    }
}
