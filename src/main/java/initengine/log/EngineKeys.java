/*
 * Startup timing log tag, plus the preference file and key that hold privacy consent.
 */
package initengine.log;

public class EngineKeys {
    /**
     * 启动耗时日志的tag
     */
    public static String KEY_INIT_ENGINE = "INIT_ENGINE";
    public static String PRIVACY_PREF_NAME = "user_privacy";
    public static String KEY_ALLOW_PRIVACY = "allow_privacy";
}
