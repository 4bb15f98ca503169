package app.jsbridge.onlineswitch;

/**
 * 匹配器
 */
public interface Matcher2 {

    /**
     * 是否匹配
     *
     * @param key 配置值
     */
    boolean matches(String key);

}
