package com.taobao.message.kit.tools.condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conditions that must all hold.
 */
public class AndCondition implements Condition {

    private final List<Condition> conditions = new ArrayList<>();

    @Override
    public void addCondition(Condition... condition) {
        if (condition != null) {
            conditions.addAll(Arrays.asList(condition));
        }
    }

    public List<Condition> getConditions() {
        return conditions;
    }
}
