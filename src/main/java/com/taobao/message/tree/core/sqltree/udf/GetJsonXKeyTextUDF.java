/*
 * String counterpart of the nested JSON path lookup: arguments are id, key, default, path length n
 * and n path keys, with the first n-1 keys walking nested objects and the last naming a string
 * field. A null default or a path length of 0 returns "" at once. Exceptions while reading are
 * logged and rethrown only in debug builds, leaving the default otherwise. The result is capped at
 * 255 characters and is never null.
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

public class GetJsonXKeyTextUDF extends BaseMutilUserObject implements CustomFunction {

    public static final String TAG = "GetJsonTextUDF";

    public GetJsonXKeyTextUDF(String identifier) {
        super(identifier);
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        String defaultValue = args[2];
        int jsonKeyCount = ValueUtil.getInteger(args[3], 0);

        if (defaultValue == null || jsonKeyCount == 0) {
            return new FunctionResult("");
        } 

        // More than five path keys throws in debug builds; elsewhere only the first five are used,
        // e.g. n=7 reads args[4] to args[8].
        if (jsonKeyCount > 5) {
            if (Env.isDebug()) {
                throw new RuntimeException("not support! key > 5");
            } else {
                jsonKeyCount = 5;
            }
        }

        Map<String, Object> data = ModuleManager.getInstance()
            .get(NodeDataManager.class, getIdentifier()).getData(Long.valueOf(id));
        String value = defaultValue;
        if (data != null && data.containsKey(key)) {
            String jsonValue = ValueUtil.getString(data, key);
            if (jsonValue != null) {
                try {
                    JSONObject jsonObj = JSON.parseObject(jsonValue);

                    /* 取到倒数第二个object */
                    int idx = 0;
                    // With n=2 and keys "a", "b", the loop descends into "a" once, then "b" is
                    // read from args[5] (3 + n).
                    while (idx < jsonKeyCount - 1) {
                        if (jsonObj != null && args[4 + idx] != null) {
                            jsonObj = jsonObj.getJSONObject(args[4 + idx]);
                        }
                        idx++;
                    }

                    /* 取最后一个key */
                    if (jsonObj != null && args[3 + jsonKeyCount] != null) {
                        String tmp = jsonObj.getString(args[3 + jsonKeyCount]);
                        // An absent or JSON-null field keeps the default rather than replacing it.
                        if (tmp != null) {
                            value = tmp;
                        }
                    }
                } catch(Exception e) {
                    MessageLog.e(TAG, e.getMessage());
                    if (Env.isDebug()) {
                        throw e;
                    }
                }
            }
        }
        // Truncation also applies to the default: a 300-character default returns its first 255
        // characters.
        if (value != null && value.length() > 255) {
            value = value.substring(0, 255);
        }
        if (value == null) {
            value = "";
        }
        return new FunctionResult(value);
    }
}
