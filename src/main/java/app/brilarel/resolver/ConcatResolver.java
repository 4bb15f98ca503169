/*
 * Joins comma-separated items into one string. For example, $concat{'id=',item.id} with item.id 7
 * gives "id=7".
 */
package app.brilarel.resolver;

public class ConcatResolver extends BaseResolver {

    public DataResolver dataResolver  = new DataResolver();

    @Override
    public Object evaluateValue(String expr, Object target) {

        // Tokens are not trimmed, and an item that resolves to null is appended as "null". An
        // expression made only of commas splits into no tokens and gives an empty string.
        String [] tokens = expr.split(",");
        if (tokens.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String token: tokens) {
            builder.append(String.valueOf(resolveItem(token, target)));
        }

        return builder.toString();
    }

    public final Object resolveItem(String token, Object target) {

        Object object = null;
        // A quoted literal loses its first and last characters, whatever the last one is.
        if (token.length() >= 2 && token.charAt(0) == '\'') {
            object = token.substring(1, token.length() - 1);
        } else if (!token.isEmpty()) {
            object = dataResolver.evaluateValue(token, target);
        }
        return object;
    }
}
