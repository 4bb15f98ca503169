/*
 * Holds one shared StringPairChecker in a public static field, and getInstance returns that field.
 */
package app.core.framework.lib.gallery.zoom.text;

public final class ImplHolder {
    public static StringPairChecker checker = new StringPairCheckerImpl();

    public static StringPairChecker getInstance() {
        return checker;
    }
}
