package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

/**
 * An update module, registered with UpdateDataSource under its update type.
 */
public interface UpdateListener {

    /** Told how a patch is going. */
    interface PatchListener {
    }

    void onUpdate(boolean background, JSONObject updateInfo, String type);

    void patchProcessListener(PatchListener patchListener);
}
