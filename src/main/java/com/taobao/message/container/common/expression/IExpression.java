package com.taobao.message.container.common.expression;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import io.reactivex.Observable;

/**
 * An engine that evaluates the expressions embedded in config strings with the page params.
 */
public interface IExpression {

    String bindParamWithExpression(String content, Bundle params);

    Observable<String> bindParamWithExpressionAsync(String content, Bundle params);

    Observable<Object> evalAsync(String expression, Map<String, Object> params);

    Object eval(String expression, Map<String, Object> params);

    void init(Context context);
}
