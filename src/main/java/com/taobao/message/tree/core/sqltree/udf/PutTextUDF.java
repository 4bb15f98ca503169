/*
 * SQL function that stores its third argument as text under a key in the data map for a numeric id
 * and echoes that argument back as the result. When no map exists for the id, the write is skipped
 * silently.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;

import java.util.Map;

public class PutTextUDF implements CustomFunction {

    public String mIdentifier;
    
    public PutTextUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String id = args[0];
        String key = args[1];
        String value = args[2];
        Map<String, Object> data = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier).getData(Long.valueOf(id));
        if(data != null ){
            data.put(key, value);
        }
        return new FunctionResult(value);
    }

}
