/*
 * Contract for a named expression evaluator: it receives the text inside the braces and the
 * context to evaluate it against.
 */
package app.brilarel.resolver;

public interface ExpressionSource {

    Object evaluate(String key, ExpressionContext expressionContext);
}
