package com.taobao.message.message_open_api.api.data.param;

import com.alibaba.fastjson.JSONObject;

/**
 * The params of a data API call as the script sent them.
 */
public class JSBaseParams {
    public JSONObject params;

    public static JSBaseParams obtain(JSONObject params) {
        JSBaseParams baseParams = new JSBaseParams();
        baseParams.params = params;
        return baseParams;
    }
}
