/*
 * Reads an element of any array, primitive or object, by treating the name as an index. A
 * non-numeric name or an index out of range yields null.
 */
package app.brilarel.resolver;

import java.lang.reflect.Array;

public class ArrayResolver implements  Resolver {
    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        return clazz.isArray();
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {
        try {
            int index = Integer.parseInt(name);
            return Array.get(target, index);
        } catch (Exception e) {
            return null;
        }
    }
}
