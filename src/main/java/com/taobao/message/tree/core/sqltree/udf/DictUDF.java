/*
 * SQL function that parses its first argument as a JSON object, registers it with the
 * NodeDataManager for this identifier and returns the resulting long handle; when parsing yields
 * null it returns -1 instead. The other functions here look data up in the same manager by a long
 * id.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;

public class DictUDF implements CustomFunction {

    public String mIdentifier;
    
    public DictUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        JSONObject data= JSON.parseObject(args[0]);
        if (data != null) {
            long hashCode = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier).registerData(data);
            return new FunctionResult(hashCode);
        } else {
            return new FunctionResult(-1L);
        }
    }

}
