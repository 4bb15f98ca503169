package com.taobao.message.tree;

import static org.junit.Assert.assertEquals;

import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.core.sqltree.udf.DictUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonXKeyTextUDF;
import com.taobao.message.tree.core.sqltree.udf.GetTextUDF;
import com.taobao.message.tree.core.sqltree.udf.PutTextUDF;

import org.junit.Test;

/**
 * The tree's SQL functions share node data through the account's NodeDataManager: dict registers a
 * JSON row and hands back its id, put/get change and read it, and the nested JSON reader walks a
 * path, falling back to the default.
 */
public class NodeDataUdfTest {

    @Test
    public void dictThenPutGetAndNestedJson() {
        String account = "udf-user";
        ModuleManager.getInstance().register(NodeDataManager.class, account, new NodeDataManager());

        FunctionResult id = new DictUDF(account).callback(
                new String[]{"{\"name\":\"shop\",\"ext\":\"{\\\"a\\\":{\\\"b\\\":\\\"deep\\\"}}\"}"});
        String ptr = String.valueOf(id.longValue);
        assertEquals(-1L, new DictUDF(account).callback(new String[]{"null"}).longValue);

        assertEquals("shop", new GetTextUDF(account).callback(new String[]{ptr, "name"}).textValue);
        assertEquals("dflt", new GetTextUDF(account).callback(new String[]{ptr, "none", "dflt"}).textValue);
        new PutTextUDF(account).callback(new String[]{ptr, "name", "store"});
        assertEquals("store", new GetTextUDF(account).callback(new String[]{ptr, "name"}).textValue);

        GetJsonXKeyTextUDF json = new GetJsonXKeyTextUDF(account);
        assertEquals("deep", json.callback(new String[]{ptr, "ext", "x", "2", "a", "b"}).textValue);
        assertEquals("x", json.callback(new String[]{ptr, "ext", "x", "2", "a", "c"}).textValue);
        assertEquals("", json.callback(new String[]{ptr, "ext", "x", "0"}).textValue);
    }
}
