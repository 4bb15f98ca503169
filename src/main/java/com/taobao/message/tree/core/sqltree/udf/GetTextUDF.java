/*
 * SQL function returning a string stored under a key in a registered data map, looked up by
 * numeric id. Arguments are id, key and an optional default, which is "" when omitted; the default
 * is returned when the map or key is missing.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class GetTextUDF implements CustomFunction {

    public String mIdentifier;
    
    public GetTextUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        String defaultValue = args.length >= 3 ? args[2] : "";
        Map<String, Object> data = ModuleManager.getInstance()
            .get(NodeDataManager.class, mIdentifier).getData(Long.valueOf(id));
        String value = defaultValue;
        if (data != null && data.containsKey(key)) {
            value = ValueUtil.getString(data, key, defaultValue);
            // Only a value taken from the map is cut to 255 characters; a longer default is
            // returned whole.
            if (value != null && value.length() > 255) {
                value = value.substring(0, 255);
            }
        }
        return new FunctionResult(value);
    }

}
