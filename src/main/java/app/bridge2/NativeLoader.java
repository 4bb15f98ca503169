/*
 * Contract for loading a native library by key; implementations may throw UnsatisfiedLinkError or
 * SecurityException.
 */
package app.bridge2;

public interface NativeLoader {
    public void loadLibrary(String key) throws UnsatisfiedLinkError, SecurityException;
}
