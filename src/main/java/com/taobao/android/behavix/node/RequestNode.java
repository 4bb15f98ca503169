/*
 * Behavior node that reports the type "request_node"; getSpecialData returns null, so it adds no
 * type-specific data.
 */
package com.taobao.android.behavix.node;

import java.util.HashMap;

public class RequestNode extends BaseNode {

    public static final String NODE_TYPE = "request_node";

    @Override
    public String getNodeType() {
        return NODE_TYPE;
    }

    @Override
    public HashMap<String, Object> getSpecialData() {
        return null;
    }
}
