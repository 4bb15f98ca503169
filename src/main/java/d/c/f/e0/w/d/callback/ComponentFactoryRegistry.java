/*
 * Looks up the view factory registered for a component type string.
 */
package d.c.f.e0.w.d.callback;

public interface ComponentFactoryRegistry {

    ComponentViewFactory getFactory(String type);

}
