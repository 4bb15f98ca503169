/*
 * Turns one PropertyCondition into a greenDAO WhereCondition by calling the Property method that
 * matches its operator. EQUAL, GREATER, LESS, NOT_EQUAL and LIKE map to eq, gt, lt, notEq and
 * like. Any other operator is treated as IN and needs a List value.
 */
package com.taobao.message.db.condition.builder;

import androidx.annotation.NonNull;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.util.Env;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PropertyConditionBuilder implements IConditionBuilder{

    public PropertyCondition condition;


    public PropertyConditionBuilder(PropertyCondition condition){
        this.condition = condition;
    }



    @Override
    public WhereCondition transfer(@NonNull QueryBuilder queryBuilder) {
        // Checked before the operator, so even NOT_EQUAL with a null value gives IS NULL rather
        // than IS NOT NULL.
        if(condition.getValue() == null){
            return condition.getKey().isNull();
        }
        if(OperatorEnum.EQUAL.equals(condition.getOperator())){
            return condition.getKey().eq(condition.getValue());
        }else if(OperatorEnum.GREATER.equals(condition.getOperator())){
            return condition.getKey().gt(condition.getValue());
        }else if(OperatorEnum.LESS.equals(condition.getOperator())){
            return condition.getKey().lt(condition.getValue());
        }else if(OperatorEnum.NOT_EQUAL.equals(condition.getOperator())){
            return condition.getKey().notEq(condition.getValue());
        }else if(OperatorEnum.LIKE.equals(condition.getOperator())){
            // LIKE expects a String pattern. Other values throw in debug builds, and otherwise are
            // converted with toString, returning null (no clause) if that conversion fails.
            Object obj = condition.getValue();
            if(obj instanceof String){
                return condition.getKey().like((String) condition.getValue());
            }else{
                if(Env.isDebug()){
                    throw new RuntimeException("LIKE error : "+obj);
                }
                try {
                    return condition.getKey().like(condition.getValue().toString());
                }catch (Exception e){
                    return null;
                }
            }
        }else{
            // Fallback for every remaining operator: the value is cast to List, so a non-list
            // value throws ClassCastException here.
            return condition.getKey().in((List) condition.getValue());
        }

    }


}
