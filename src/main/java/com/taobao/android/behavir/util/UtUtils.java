package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.TBS;

/**
 * BehaviR's UT events: an UPP event goes out as UT 19999 on the solution's page, with the event
 * name as arg1, its argument as arg2 and its values as "args=<json>".
 */
public class UtUtils {

    public static void commitUppEvent(String solutionName, String eventName, String arg, JSONObject args) {
        if (args == null) {
            TBS.Ext.commitEvent(solutionName, 19999, eventName, arg, null);
        } else {
            TBS.Ext.commitEvent(solutionName, 19999, eventName, arg, null, "args=" + args.toJSONString());
        }
    }
}
