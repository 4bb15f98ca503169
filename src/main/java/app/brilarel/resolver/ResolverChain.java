/*
 * Resolves one path step by asking the resolvers in list order and using the first that claims the
 * object. ReflectionResolver sits last and claims everything, so it is the fallback.
 */
package app.brilarel.resolver;

import java.util.ArrayList;
import java.util.List;

public class ResolverChain {

    public static List<Resolver> resolvers = new ArrayList<>(4);

    /**
     * 按顺序匹配，第一个可以解析的解析器生效
     */
    static {
        resolvers.add(new ActivityResolver());
        resolvers.add(new IntentResolver());
        resolvers.add(new ViewResolver());
        resolvers.add(new MapResolver());
        resolvers.add(new MapResolver());
        resolvers.add(new ListItemResolver());
        resolvers.add(new ArrayResolver());
        resolvers.add(new JsonResolver());
        resolvers.add(new ReflectionResolver());
    }

    public static Object resolvePath(Object target, String name) {
        if (target == null || name == null) {
            return null;
        }

        // "this" returns the current object unchanged, so $data{this} gives the target itself.
        if (name.equals("this")) {
            return target;
        }

        Class<?> clazz = target.getClass();
        for (Resolver resolver: resolvers) {
            if (resolver.canResolve(target, clazz, name)) {
                return resolver.resolve(target, clazz, name);
            }
        }
        return null;
    }
}
