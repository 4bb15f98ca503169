package com.taobao.message.container.common.expression;

import android.content.Context;

import com.taobao.message.container.dynamic.expression.WVUCExpression;

/**
 * Gives the expression engine of a name: "wvuc" evaluates in a web view of the given context;
 * other names (such as "rhino") have no engine here, and callers then keep the plain string.
 */
public class ExpressionManager {

    private static final ExpressionManager sInstance = new ExpressionManager();

    /**
     * JavaScript function definitions put before every evaluated expression.
     */
    public final StringBuilder mJDFFunctions = new StringBuilder();

    public static ExpressionManager instance() {
        return sInstance;
    }

    public IExpression getExpressionEngine(String name, Context context) {
        if ("wvuc".equals(name)) {
            WVUCExpression expression = new WVUCExpression();
            if (context != null) {
                expression.init(context);
            }
            return expression;
        }
        return null;
    }

    public String getAllJDFFunc() {
        return mJDFFunctions.toString();
    }
}
