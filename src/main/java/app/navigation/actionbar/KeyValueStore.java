package app.navigation.actionbar;

/**
 * 通用Key/Value获取
 *
 */
public interface KeyValueStore {
    /**
     * 获取int value
     */
    int getIntValue(String key);

    /**
     * 按着 key 删除 缓存的值
     */
    void removeKey(String key);
}
