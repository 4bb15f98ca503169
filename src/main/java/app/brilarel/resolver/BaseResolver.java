/*
 * Base for the named expression sources. evaluate unpacks the context and calls resolveNamed,
 * which by default ignores the name and scope and evaluates the key against the target through
 * evaluateValue.
 */
package app.brilarel.resolver;

public abstract class BaseResolver implements ExpressionSource {

    @Override
    public Object evaluate(String key, ExpressionContext expressionContext) {
        return resolveNamed(expressionContext.getName(),
            key,
            expressionContext.getTarget(),
            expressionContext.getScope());
    }

    public Object resolveNamed(String name, String key, Object target, Object scopeData) {
        return evaluateValue(key, target);
    }

    public abstract Object evaluateValue(String expr, Object target);
}
