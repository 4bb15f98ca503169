/*
 * A class name provider that also exposes a ClassLoader alongside its class list.
 */
package provider;

public interface DynamicClassProvider extends ApkClassProvider {
    ClassLoader getClassLoader();
}
