/*
 * SQL function that writes a long under a key in the data map registered under a numeric id and
 * returns the written value. The value comes from ValueUtil.getLong with fallback 0; if no map is
 * registered for the id, nothing is stored but the value is still returned.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class PutIntegerUDF implements CustomFunction {

    public String mIdentifier;
    
    public PutIntegerUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        long value = ValueUtil.getLong(args[2], 0L);
        Map<String, Object> data = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier).getData(Long.valueOf(id));
        if(data != null ){
            data.put(key, value);
        }
        return new FunctionResult(value);
    }

}
