/*
 * Reads the switches that gate recommendation loading: a remote flag suppressing the empty
 * callback, a stored global switch, and the deep-mix state.
 */
package app.recommend.offer;

import app.config.OnlineSwitch;
import app.core.SharedPrefsUtils;
import app.prefetch.PrefetchManager;

public class RecommendSwitches {
    public static boolean isCallbackEnabled() {
        return !isNoCallbackWhenOff();
    }

    public static boolean isNoCallbackWhenOff() {
        return OnlineSwitch.getInstance().isEnabled("recommend_no_callback_when_off");
    }

    public static boolean shouldSkipRecommend() {
        boolean isDeepMixEnabled = PrefetchManager.getInstance().isDeepMixEnabled();
        if (!isRecommendSwitchOn() || isDeepMixEnabled) {
            return true;
        }
        return false;
    }

    public static boolean isRecommendSwitchOn() {
        // A missing preference defaults to on; any stored value other than a case-insensitive true
        // turns recommendations off.
        return "true".equalsIgnoreCase(SharedPrefsUtils.getPrefStringOr("sharepreferences_key_garsavex_file", "lst_global_recommend_switch", "true"));
    }
}
