package com.taobao.android.behavix;

import com.alibaba.fastjson.JSONObject;

/**
 * BehaviX's data service: queries over the stored user actions answer through a listener.
 */
public class BehaviXDataProvider {

    public interface BehaviXDataListener {
        /** result holds "result" (the nodes by scene and action) and, on failure, "errorMsg". */
        void onResult(boolean success, JSONObject result);
    }
}
