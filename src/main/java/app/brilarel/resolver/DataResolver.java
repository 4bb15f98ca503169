/*
 * Walks a property path from the expression target. For example, $data{items[0].name} resolves
 * items, then 0, then name, each step going through ResolverChain.
 */
package app.brilarel.resolver;

import android.text.TextUtils;

import java.util.StringTokenizer;

public class DataResolver extends BaseResolver {
    @Override
    public Object evaluateValue(String key, Object target) {
        if (TextUtils.isEmpty(key)) {
            return target;
        }
        // The delimiters are returned as tokens; a space is skipped like the other
        // delimiters.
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
            // Once a step gives null, every later step also gives null, because resolvePath
            // returns null for a null object.
            object = ResolverChain.resolvePath(object, token);
        }
        return object;
    }

    @Override
    public Object resolveNamed(String name, String key, Object target, Object scopeData) {
        return evaluateValue(key, target);
    }
}
