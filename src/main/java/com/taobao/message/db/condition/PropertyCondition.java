/*
 * A leaf query condition holding a greenDAO Property, a comparison operator and a value, which
 * PropertyConditionBuilder turns into a greenDAO WhereCondition. It has no children, so
 * addCondition always throws.
 */
package com.taobao.message.db.condition;

import androidx.annotation.NonNull;

import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;

import org.greenrobot.greendao.Property;

public class PropertyCondition implements Condition {

    public PropertyCondition(@NonNull Property key, @NonNull OperatorEnum operator, Object value) {
        this.key = key;
        this.operator = operator;
        this.value = value;
    }

    @NonNull
    public Property key;
    @NonNull
    public OperatorEnum operator;

    /**
     * A null value makes PropertyConditionBuilder emit an IS NULL test whatever the operator. For
     * an operator with no specific branch, the value must be a List.
     */
    public Object value;



    @Override
    public void addCondition(@NonNull Condition... condition) {
        // A leaf cannot hold nested conditions; combine leaves under AndCondition or OrCondition
        // instead.
        throw new IllegalStateException("not impl");
    }

    @NonNull
    public Property getKey() {
        return key;
    }

    @NonNull
    public OperatorEnum getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(@NonNull Property key) {
        this.key = key;
    }

    public void setOperator(@NonNull OperatorEnum operator) {
        this.operator = operator;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
