/*
 * SQL function that reads a JSON string stored under a key in a registered data map and returns
 * one long field from it. Arguments are id, key, JSON field and an optional default, which is 0
 * when omitted. Exceptions while parsing or reading are logged and rethrown only in debug builds;
 * otherwise the default is returned.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class GetJsonIntegerUDF extends BaseMutilUserObject implements CustomFunction {

    public static final String TAG = "GetJsonIntegerUDF";

    public GetJsonIntegerUDF(String identifier) {
        super(identifier);
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        String jsonKey = args[2];
        // The optional default must be a decimal long; Long.valueOf throws otherwise.
        long defaultValue = Long.valueOf(args.length >= 4 ? args[3] : "0");
        Map<String, Object> data = ModuleManager.getInstance()
            .get(NodeDataManager.class, getIdentifier()).getData(Long.valueOf(id));
        long value = defaultValue;
        // For example, with data {"ext": "{\"n\":3}"} and arguments (id, "ext", "n"), the result
        // is 3.
        if (data != null && data.containsKey(key)) {
            String jsonValue = ValueUtil.getString(data, key);
            if (jsonValue != null) {
                try {
                    JSONObject jsonObj = JSON.parseObject(jsonValue);
                    if (jsonObj != null) {
                        value = jsonObj.getLong(jsonKey);
                    }
                } catch(Exception e) {
                    MessageLog.e(TAG, e.getMessage());
                    if (Env.isDebug()) {
                        throw e;
                    }
                }
            }
        }
        return new FunctionResult(value);
    }
}
