/*
 * Chooses between two items by whether a condition item resolves to non-null, as in
 * $ternary{user.vip,'gold','normal'}. Any non-null value, even false or an empty string, picks the
 * first option.
 */
package app.brilarel.resolver;

public class TernaryResolver extends BaseResolver {

    public DataResolver dataResolver  = new DataResolver();

    @Override
    public Object evaluateValue(String expr, Object target) {

        String [] tokens = expr.split(",");
        // Needs exactly three comma parts, and they are not trimmed. Both options are resolved
        // before the choice is made.
        if (tokens.length != 3) {
            return null;
        }

        Object cond = resolveItem(tokens[0], target);
        Object option1 = resolveItem(tokens[1], target);
        Object option2 = resolveItem(tokens[2], target);

        if (cond != null) {
            return option1;
        }
        return option2;
    }


    public final Object resolveItem(String token, Object target) {

        Object object = null;
        if (token.length() >= 2 && token.charAt(0) == '\'') {
            object = token.substring(1, token.length() - 1);
        } else {
            object = dataResolver.evaluateValue(token, target);
        }
        return object;
    }
}
