/*
 * Evaluates a "$" key by wrapping the target in a fresh ExpressionContext and passing both to
 * ExpressionParser, then turns the result into a String. A null key comes back as null. Any
 * exception is reported as a "brilarel" custom hit carrying the stack trace, and the key itself is
 * returned.
 */
package app.brilarel;

import app.log.Logger2;
import app.tracking2.PageTracker;
import app.brilarel.resolver.ExpressionContext;
import app.brilarel.resolver.ExpressionParser;

public class ExpressionEvaluator {
    /**
     * Created eagerly; getInstance always returns this object.
     */
    public static final ExpressionEvaluator instance = new ExpressionEvaluator();

    public static ExpressionEvaluator getInstance() {
        return instance;
    }

    /**
     * 以"$"开头的key按表达式解析，其它原样返回
     */
    public String evaluate(String key, Object target) {
        if (key == null) {
            return key;
        }
        if (!key.startsWith("$")) {
            return key;
        }
        try {
            ExpressionContext.ContextBuilder builder = new ExpressionContext.ContextBuilder();
            builder.setTarget(target);
            Object result = ExpressionParser.parse(key, builder.build());
            // A null parse result comes back as the text "null" here.
            return String.valueOf(result);
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("brilarel");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send2();
        }
        return key;
    }
}
