/*
 * Evaluates a template expression against data: null data gives null, a null expression returns
 * the data unchanged, and otherwise the data is the expression's source.
 */
package app.dinamic.component;

import com.taobao.android.dinamic.expression.DinamicExpression;
import com.taobao.android.dinamic.model.DinamicParams;

public class ExpressionUtil {

    public static Object evaluate(String expression, Object data) {
        if (data == null) {
            return null;
        }

        if (expression == null) {
            return data;
        }

        return DinamicExpression.getValue(expression, null, new DinamicParams.Builder().withOriginalData(data).build());
    }
}
