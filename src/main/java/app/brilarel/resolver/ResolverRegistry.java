/*
 * Maps the name in $name{...} to its expression source. ExpressionParser ignores any segment whose
 * name is missing here, and find returns null for such a name. Names are exact, case-sensitive
 * keys.
 */
package app.brilarel.resolver;

import java.util.HashMap;
import java.util.Map;

public class ResolverRegistry {

    public static Map<String, BaseResolver> resolvers = new HashMap<>();

    static {
        resolvers.put("data", new DataResolver());
        resolvers.put("const", new ConstResolver());
        resolvers.put("subdata", new SubdataResolver());
        resolvers.put("list", new ListResolver());
        resolvers.put("ternary", new TernaryResolver());
        resolvers.put("concat", new ConcatResolver());
    }

    public static ExpressionSource find(String key) {
        return resolvers.get(key);
    }

    public static boolean isRegistered(String key) {
        return resolvers.containsKey(key);
    }
}
