package app.services.config;

/**
 * Remote configuration read by group and key, or a whole custom group.
 */
public interface ConfigService {

    String getConfig(String group, String key, String defaultValue);

    String getCustomConfig(String group, String defaultValue);
}
