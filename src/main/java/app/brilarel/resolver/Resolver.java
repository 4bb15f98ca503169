/*
 * One step of a path lookup: canResolve claims an object, and resolve reads the named member from
 * it.
 */
package app.brilarel.resolver;

public interface Resolver {
    boolean canResolve(Object target, Class<?> clazz, String name);

    Object resolve(Object target, Class<?> clazz, String name);
}
