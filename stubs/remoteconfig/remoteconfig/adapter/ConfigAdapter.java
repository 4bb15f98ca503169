package remoteconfig.adapter;

/**
 * Stand-in for the remote-config adapter interface (remoteconfig.adapter) that a config library
 * reads its values through: a namespace key lookup and a namespace's custom config text.
 */
public interface ConfigAdapter {
    String getConfig(String namespace, String key, String defaultValue);

    String getCustomConfig(String namespace, String defaultValue);
}
