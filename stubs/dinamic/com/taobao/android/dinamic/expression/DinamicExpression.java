package com.taobao.android.dinamic.expression;

import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.dinamic.model.DinamicParams;

/**
 * Stand-in for Dinamic's binding evaluator (com.taobao.android.dinamic): an "@name{...}"
 * expression is evaluated against the params' data; any other text is its own value.
 */
public class DinamicExpression {

    public static Object getValue(String expression, String module, DinamicParams params) {
        if (expression == null) {
            return null;
        }
        String s = expression.trim();
        if (!s.startsWith("@")) {
            return expression;
        }
        return DinamicExpressionParser.evalCall(s, params != null ? params : new DinamicParams.Builder().build());
    }
}
