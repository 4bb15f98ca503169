/*
 * Builds a List from comma-separated items. Each item is trimmed and then taken as a quoted
 * literal or a data path, e.g. $list{'a', user.name} gives "a" followed by the user's name.
 */
package app.brilarel.resolver;

import java.util.ArrayList;
import java.util.List;

public class ListResolver extends BaseResolver {

    public DataResolver dataResolver  = new DataResolver();

    @Override
    public List<Object> evaluateValue(String expr, Object target) {

        String [] tokens = expr.split(",");
        // Null comes back only for an expression made of nothing but commas. An empty expression
        // gives a one-item list holding the target.
        if (tokens.length <= 0) {
            return null;
        }

        List list = new ArrayList<>();
        for (String token: tokens) {
            if (token != null) {
                Object object = resolveItem(token.trim(), target);
                list.add(object);
            }
        }

        return list;
    }

    public final Object resolveItem(String token, Object target) {

        Object object = null;
        // Checks the length before charAt(0), so an empty token, e.g. from ", ,", goes to the data resolver.
        if (token.length() >= 2 && token.charAt(0) == '\'') {
            object = token.substring(1, token.length() - 1);
        } else {
            object = dataResolver.evaluateValue(token, target);
        }
        return object;
    }
}
