/*
 * Picks the config source callers get: the cached one when useLocal is true, otherwise the remote
 * one, which is the default.
 */
package app.userconfig;

public class UserConfigProvider {

    public static UserConfigProvider instance;

    public static UserConfigProvider getInstance() {
        if (instance == null) {
            instance = new UserConfigProvider();
        }
        return instance;
    }

    public boolean useLocal = false;

    public UserConfigSource getConfigSource() {
        return useLocal ? CachedUserConfigSource.getInstance() : RemoteUserConfigSource.getInstance();
    }
}
