/*
 * Reads a List element by treating the name as an index. A non-numeric name or an index out of
 * range gives null.
 */
package app.brilarel.resolver;

import java.util.List;

public class ListItemResolver implements Resolver {
    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        return target instanceof List;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {
        List targetList = (List) target;
        try {
            return targetList.get(Integer.parseInt(name));
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
}
