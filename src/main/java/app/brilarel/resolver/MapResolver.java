/*
 * Looks the name up as a key in any Map, and a missing key gives null.
 */
package app.brilarel.resolver;

import java.util.Map;

public class MapResolver implements Resolver {
    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        return target instanceof Map;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {
        Map targetMap = ((Map) target);
        return targetMap.get(name);
    }
}
