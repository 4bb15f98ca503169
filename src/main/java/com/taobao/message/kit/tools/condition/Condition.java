package com.taobao.message.kit.tools.condition;

/**
 * A query condition: a leaf comparing one property with a value, or a set of conditions joined by
 * AND or OR.
 */
public interface Condition {
    void addCondition(Condition... condition);
}
