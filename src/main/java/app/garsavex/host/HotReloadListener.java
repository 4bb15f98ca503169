/*
 * Callback target for hot reload, identified by a path.
 */
package app.garsavex.host;

public interface HotReloadListener {
    String getPath();

    void reload();
}
