/*
 * Returns the text inside the braces unchanged, so $const{home} evaluates to "home" whatever the
 * target.
 */
package app.brilarel.resolver;

public class ConstResolver extends BaseResolver {

    @Override
    public Object evaluateValue(String expr, Object target) {
        return expr;
    }

    @Override
    public Object resolveNamed(String name, String key, Object target, Object scopeData) {
        Object object = evaluateValue(key, target);
        return key;
    }
}
