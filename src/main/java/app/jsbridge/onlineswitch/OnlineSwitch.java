/*
 * Static entry points onto the SwitchManager singleton: register hooks a config namespace,
 * getSwitch wraps the current value, and the trigger family builds a Trigger that reads the value
 * once when built.
 */
package app.jsbridge.onlineswitch;

import android.content.Context;
import android.text.TextUtils;

/**
 * 线上开关
 */
public class OnlineSwitch {

    public String value;

    public OnlineSwitch(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Uses TextUtils.equals, so a null value equals a null expected value and matching is
     * case-sensitive, e.g. "TRUE" does not enable the switch.
     */
    public boolean equalsValue(String expected) {
        return TextUtils.equals(value, expected);
    }

    /**
     * A switch is on when its value is "true".
     */
    public boolean isEnabled() {
        return equalsValue("true");
    }

    /**
     * The switch's current value, read once.
     */
    public static OnlineSwitch getSwitch(String key) {
        return new OnlineSwitch(SwitchManager.getInstance().getValue(key));
    }

    public static void register(Context context, String configKey, SwitchManager.UserIdProvider userIdProvider) {
        SwitchManager.getInstance().register(context, configKey, userIdProvider);
    }

    /**
     * 触发
     *
     * @param key 配置key
     * @return Trigger
     */
    public static Trigger trigger(String key) {
        return new Trigger(key);
    }

    /**
     * This and the one-argument overloads below all just return trigger(key).
     */
    public static Trigger get(String key) {
        return trigger(key);
    }

    /**
     * Only builds a Trigger; unlike the three-argument register, it sets up no listener.
     */
    public static Trigger register(String key) {
        return trigger(key);
    }

    public static Trigger getTrigger(String key) {
        return trigger(key);
    }

    public static Trigger getConfig(String key) {
        return trigger(key);
    }

    public static Trigger create(String key) {
        return trigger(key);
    }

    public static Trigger of(String key) {
        return trigger(key);
    }

    public static Trigger check(String key) {
        return trigger(key);
    }
}
