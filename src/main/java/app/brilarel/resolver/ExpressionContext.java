/*
 * Carries what an expression is evaluated against: a name, a target object, a context object and a
 * scope. The constructor copies them from a ContextBuilder. Only the target has a setter, so name
 * stays "default" and context and scope stay null unless the builder's public fields are assigned
 * directly.
 */
package app.brilarel.resolver;

public class ExpressionContext {

    /**
     * Start object for SubdataResolver paths.
     */
    public Object context;
    /**
     * Passed on to resolveNamed; none of the resolveNamed overrides here read it.
     */
    public Object scope;
    /**
     * The object DataResolver paths start from. ExpressionParser returns null at once when it is
     * null.
     */
    public Object target;
    public String name = "default";

    public ExpressionContext(ContextBuilder contextBuilder) {
        this.name = ContextBuilder.nameOf(contextBuilder);
        this.context = ContextBuilder.contextOf(contextBuilder);
        this.scope = ContextBuilder.scopeOf(contextBuilder);
        this.target = ContextBuilder.targetOf(contextBuilder);
    }

    public Object getContext() {
        return context;
    }

    public Object getScope() {
        return scope;
    }

    public Object getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }

    public static final class ContextBuilder {
        public Object scope;
        public Object target;
        public Object context;
        public String name = "default";

        public ContextBuilder() {

        }

        public static String nameOf(final ContextBuilder contextBuilder) {
            return contextBuilder.name;
        }

        public static Object scopeOf(final ContextBuilder contextBuilder) {
            return contextBuilder.scope;
        }

        public static Object targetOf(final ContextBuilder contextBuilder) {
            return contextBuilder.target;
        }

        public static Object contextOf(final ContextBuilder contextBuilder) {
            return contextBuilder.context;
        }

        public ContextBuilder setTarget(Object target) {
            this.target = target;
            return this;
        }

        public ExpressionContext build() {
            return new ExpressionContext(this);
        }
    }

}
