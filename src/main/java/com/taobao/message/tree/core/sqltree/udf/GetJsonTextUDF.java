/*
 * SQL function like the JSON integer lookup but returning a string field, with an optional default
 * of "" as the fourth argument. A missing map, key, JSON value or field leaves the default in
 * place; exceptions are logged and rethrown only in debug builds. The result is cut to at most 255
 * characters and is never null.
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

public class GetJsonTextUDF extends BaseMutilUserObject implements CustomFunction {

    public static final String TAG = "GetJsonTextUDF";

    public GetJsonTextUDF(String identifier) {
        super(identifier);
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        String jsonKey = args[2];
        String defaultValue = args.length >= 4 ? args[3] : "";
        Map<String, Object> data = ModuleManager.getInstance()
            .get(NodeDataManager.class, getIdentifier()).getData(Long.valueOf(id));
        String value = defaultValue;
        if (data != null && data.containsKey(key)) {
            String jsonValue = ValueUtil.getString(data, key);
            if (jsonValue != null) {
                try {
                    JSONObject jsonObj = JSON.parseObject(jsonValue);
                    if (jsonObj != null) {
                        // A field that is absent or JSON null yields null here, so the default is
                        // kept rather than replaced.
                        String tmp = jsonObj.getString(jsonKey);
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
        // Truncation applies to the default too: a 300-character value comes back as its first 255
        // characters.
        if (value != null && value.length() > 255) {
            value = value.substring(0, 255);
        }
        // A null passed as the fourth argument becomes the empty string here.
        if (value == null) {
            value = "";
        }
        return new FunctionResult(value);
    }
}
