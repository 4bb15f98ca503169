package com.taobao.android.behavix.adapter;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;

/**
 * The app's default BehaviX configs, by name: the device keeps the last one the config centre gave
 * (space "behavix_default_config"); without one the name has no default (null).
 */
public class BehaviXAppAdapter {
    public static final String SPACE = "behavix_default_config";

    public static String getDefaultConfig(String name) {
        return BehaviXSwitch.BehaviXKVUtil.getString(SPACE, name, null);
    }
}
