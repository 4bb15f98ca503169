package com.taobao.update.framework;

import com.alibaba.fastjson.JSONObject;

/**
 * An update module that follows the app's foreground, background and exit.
 */
public abstract class UpdateLifeCycle {

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onExit() {
    }

    /** Applies the update info of the given type; true when it was applied. */
    public abstract boolean doUpdate(JSONObject updateInfo, boolean background, String type);
}
