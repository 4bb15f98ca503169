package app.core.base.poplayer;

import android.text.TextUtils;

import com.alibaba.poplayer.trigger.BaseConfigItem;

/**
 * Checks a pop layer config item: check() is true when the item cannot be used (no item, no uuid to
 * count and track it by, or no params for its layer to read its url from).
 */
public class ConfigValidator {

    public static boolean check(BaseConfigItem configItem) {
        return configItem == null || TextUtils.isEmpty(configItem.uuid) || TextUtils.isEmpty(configItem.params);
    }
}
