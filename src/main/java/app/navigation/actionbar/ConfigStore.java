/*
 * Declares reading, writing and removing string configuration values by key, with a Context passed
 * to each call.
 */
package app.navigation.actionbar;

import android.content.Context;

public interface ConfigStore {
    /**
     * 是否存在配置项
     * @param key
     * @return true，存在，false，不存在
     */
    boolean removeConfig(Context context,String key);
    String getConfigValue(Context context,String key);
    boolean setConfigValue(Context context,String key,String value);
}
