/*
 * Walks a dotted or bracketed path the same way DataResolver does. Here, though, evaluate starts
 * from the context's context object instead of its target, so $subdata{a.b} reads a and then b
 * from that object. When the context object is null, an empty path gives null and any other path
 * also gives null.
 */
package app.brilarel.resolver;

import android.text.TextUtils;

import java.util.StringTokenizer;

public class SubdataResolver extends BaseResolver {


    @Override
    public Object evaluateValue(String key, Object target) {
        if (TextUtils.isEmpty(key)) {
            return target;
        }
        StringTokenizer tokenizer = new StringTokenizer(key, " .[]", true);
        Object object = target;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.length() == 1) {
                char t = token.charAt(0);
                if ('['==t || ']'==t || '.'==t || ' '==t) {
                    continue;
                }
            }
            object = ResolverChain.resolvePath(object, token);
        }
        return object;
    }

    @Override
    public Object resolveNamed(String name, String key, Object target, Object scopeData) {
        return evaluateValue(key, target);
    }

    @Override
    public Object evaluate(String key, ExpressionContext expressionContext) {
        return resolveNamed(expressionContext.getName(),
            key,
            expressionContext.getContext(),
            expressionContext.getScope());
    }
}
