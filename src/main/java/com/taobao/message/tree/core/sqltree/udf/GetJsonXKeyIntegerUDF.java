/*
 * SQL function reading a long from a nested path inside a JSON string stored in a registered data
 * map. Arguments are id, key, default, the path length n, then n path keys: the first n-1 keys
 * descend into nested objects and the last names the long field. A null default or a path length
 * of 0 yields 0 without touching the data.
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

public class GetJsonXKeyIntegerUDF extends BaseMutilUserObject implements CustomFunction {

    public static final String TAG = "GetJsonTextUDF";

    public GetJsonXKeyIntegerUDF(String identifier) {
        super(identifier);
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        String defaultValue = args[2];
        int jsonKeyCount = ValueUtil.getInteger(args[3], 0);

        if (defaultValue == null || jsonKeyCount == 0) {
            return new FunctionResult(0L);
        }
    
        // Paths longer than five keys throw in debug builds and are cut to five otherwise, so
        // args[4] through args[8] are the most ever read.
        if (jsonKeyCount > 5) {
            if (Env.isDebug()) {
                throw new RuntimeException("not support! key > 5");
            } else {
                jsonKeyCount = 5;
            }
        }

        // The default must be a decimal long; it is parsed before the data lookup.
        long value = Long.valueOf(defaultValue);
        Map<String, Object> data = ModuleManager.getInstance()
            .get(NodeDataManager.class, getIdentifier()).getData(Long.valueOf(id));
        if (data != null && data.containsKey(key)) {
            String jsonValue = ValueUtil.getString(data, key);
            if (jsonValue != null) {
                try {
                    JSONObject jsonObj = JSON.parseObject(jsonValue);

                    /* 取到倒数第二个object */
                    int idx = 0;
                    // Example: n=3 with keys a, b, c descends into a, then b, then reads c from
                    // args[6] (3 + n). A null key skips that step, and a missing object leaves
                    // jsonObj null, so the final read is skipped and the default kept.
                    while (idx < jsonKeyCount - 1) {
                        if (jsonObj != null && args[4 + idx] != null) {
                            jsonObj = jsonObj.getJSONObject(args[4 + idx]);
                        }
                        idx++;
                    }

                    /* 取最后一个key */
                    if (jsonObj != null && args[3 + jsonKeyCount] != null) {
                        value = jsonObj.getLong(args[3 + jsonKeyCount]);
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
