package com.taobao.android.behavir.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.PatternMatcher;

/**
 * A rule triggered by UT events: its trigger names the "eventId" and may name the "page" and
 * "arg1"; a value matches by equality, "*" matches anything, and a value under "regex" matches as
 * a whole-text regular expression.
 */
public class BHRUTTaskConfig extends BHRTaskConfigBase {

    public BHRUTTaskConfig(JSONObject config) {
        super(config);
    }

    /** Whether a config is a UT rule: its trigger names a UT event id. */
    public static boolean isUTConfig(JSONObject config) {
        JSONObject trigger = config == null ? null : config.getJSONObject("trigger");
        return trigger != null && !TextUtils.isEmpty(trigger.getString("eventId"));
    }

    public boolean isMatch(String page, String eventId, String arg1) {
        JSONObject trigger = getTrigger();
        if (trigger == null) {
            return false;
        }
        JSONObject regex = trigger.getJSONObject("regex");
        return matches(trigger, regex, "eventId", eventId)
                && matches(trigger, regex, "page", page)
                && matches(trigger, regex, "arg1", arg1);
    }

    private static boolean matches(JSONObject trigger, JSONObject regex, String key, String value) {
        if (regex != null && regex.containsKey(key)) {
            return new PatternMatcher(regex.getString(key)).match(value);
        }
        if (!trigger.containsKey(key)) {
            return true;
        }
        String expected = trigger.getString(key);
        return "*".equals(expected) || TextUtils.equals(expected, value);
    }
}
