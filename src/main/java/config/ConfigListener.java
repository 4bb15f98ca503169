package config;

/**
 * Notified with the key and the newly resolved value.
 */
public interface ConfigListener {

    /**
     * @param value 可能为 null
     */
    void onConfigChanged(String key, String value);
}
