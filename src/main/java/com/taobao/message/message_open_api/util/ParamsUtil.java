package com.taobao.message.message_open_api.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.bean.SubscribeOption;

/**
 * Reads the options of a subscribe call from its params ("intercept", "sticky"; both false when
 * not given).
 */
public class ParamsUtil {

    public static SubscribeOption parseSubscribeOption(JSONObject params) {
        SubscribeOption option = new SubscribeOption();
        if (params != null) {
            option.intercept = params.getBooleanValue("intercept");
            option.sticky = params.getBooleanValue("sticky");
        }
        return option;
    }
}
