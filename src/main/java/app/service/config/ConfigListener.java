package app.service.config;

import com.alibaba.wireless.service.config.ConfigData;

/**
 * Notified of Config change.
 */
public interface ConfigListener {

    /**
     * Notifies the listeners of a config change.
     *
     * @param data the config data
     */
    void onConfigChanged(ConfigData data);
}
