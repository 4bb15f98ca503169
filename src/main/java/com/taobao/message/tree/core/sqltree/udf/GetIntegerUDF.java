/*
 * SQL function returning a long stored under a key in the data map registered under a numeric id.
 * Arguments are id, key and an optional default, which is 0 when omitted; the default is returned
 * when the map or key is missing.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class GetIntegerUDF implements CustomFunction {

    public String mIdentifier;
    
    public GetIntegerUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        // Both the default and the id must parse as longs, or Long.valueOf throws
        // NumberFormatException.
        long defaultValue = Long.valueOf(args.length >= 3 ? args[2] : "0");
        Map<String, Object> data = ModuleManager.getInstance()
            .get(NodeDataManager.class, mIdentifier).getData(Long.valueOf(id));
        long value = defaultValue;
        if (data != null && data.containsKey(key)) {
            value = ValueUtil.getLong(data, key, defaultValue);
        }
        return new FunctionResult(value);
    }

}
