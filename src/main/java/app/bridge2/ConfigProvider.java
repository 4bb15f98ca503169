/*
 * Callback contract returning a config string for a key, a context and the previous config.
 */
package app.bridge2;

public interface ConfigProvider {
    public String getConfig(String key, String context, String lastConfig);
}
