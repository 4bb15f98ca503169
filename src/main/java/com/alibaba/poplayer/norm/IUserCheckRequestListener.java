package com.alibaba.poplayer.norm;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a user check: whether the popup may show, and what the check returned.
 */
public interface IUserCheckRequestListener {
    void onFinished(boolean canPop, JSONObject result);
}
