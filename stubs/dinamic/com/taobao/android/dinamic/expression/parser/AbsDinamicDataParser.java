package com.taobao.android.dinamic.expression.parser;

import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamic.model.Null;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Dinamic's function base (com.taobao.android.dinamic): splits the text between the
 * braces at its top-level commas, evaluates each argument (a nested "@..." call, a quoted
 * literal, or a data path) and calls evalWithArgs with them; missing data becomes Null.NULL.
 */
public abstract class AbsDinamicDataParser implements DinamicDataParser {

    @Override
    public Object parser(String expression, Object containerData) {
        DinamicParams params = DinamicExpressionParser.asParams(containerData);
        List<Object> args = new ArrayList<>();
        for (String arg : DinamicExpressionParser.splitArgs(expression)) {
            Object value = DinamicExpressionParser.evalOperand(arg, params);
            args.add(value == null ? Null.NULL : value);
        }
        return evalWithArgs(args, params);
    }

    public Object evalWithArgs(List args, DinamicParams containerData) {
        return null;
    }
}
