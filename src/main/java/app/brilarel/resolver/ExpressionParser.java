/*
 * Scans a format string for $name{data} segments and evaluates each through the ExpressionSource
 * registered under that name, left to right. For example, "$data{title}$const{none}" falls back to
 * "none" when title is null or empty. Text outside segments is skipped. If no segment gives
 * non-empty text, the last value produced is returned, which may be null or an empty value.
 */
package app.brilarel.resolver;

import android.text.TextUtils;

public class ExpressionParser {

    /**
     * 解析形如 $name{data} 的表达式，返回第一个非空结果
     */
    public static Object parse(String format, ExpressionContext context) {
        if (context == null || context.getTarget() == null) {
            return null;
        }
        if (format == null) {
            return null;
        }
        char [] textChars = format.toCharArray();

        StringBuffer key = new StringBuffer();
        StringBuffer data = new StringBuffer();

        String expressionName = null;

        boolean readExpression = false;
        boolean readData = false;
        Object o = null;

        int i = 0;
        while (i < textChars.length) {
            char c = textChars[i];
            // A "$" anywhere, even inside braces, drops the segment being read and starts a new
            // name.
            if ('$' == c) {
                readExpression = true;
                readData = false;
                key = new StringBuffer();
                data = new StringBuffer();
            } else if( '{' == c && readExpression ) {
                readExpression = false;
                readData = true;
                expressionName = key.toString();
                // An unregistered name turns both flags off. Its data and closing brace are then
                // ignored, and the previous result is kept.
                if (!ResolverRegistry.isRegistered(expressionName)) {
                    readData = false;
                }
            } else if( '}' == c && readData ) {
                readData = false;
                String dataString = data.toString();
                // Empty braces, as in $data{}, give the target without calling any source.
                if (TextUtils.isEmpty(dataString)) {
                    o = context.getTarget();
                } else {
                    ExpressionSource expressionSource = ResolverRegistry.find(expressionName);
                    if (expressionSource != null) {
                        // A source that throws leaves o at its earlier value.
                        try {
                            o = expressionSource.evaluate(dataString, context);
                        } catch (Throwable e) {

                        }
                    }
                }

                if (o != null && !TextUtils.isEmpty(o.toString())) {
                    return o;
                } else {
                    readData = false;
                }

            } else if (readExpression) {
                key.append(c);
            } else if (readData) {
                data.append(c);
            }

            i ++;
        }

        return o;
    }
}
