package com.taobao.android.behavix.node;

import java.util.HashMap;

/**
 * A scroll: when it ended and its speed on each axis.
 */
public class ScrollNode extends BaseNode {

    public static final String NODE_TYPE = "scroll_node";

    @Override
    public String getNodeType() {
        return NODE_TYPE;
    }

    /** The columns of the scroll table after bizArgKVS. */
    @Override
    public HashMap<String, Object> getSpecialData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("scrollEndTime", scrollEndTime);
        data.put("scrollSpeedX", scrollSpeedX);
        data.put("scrollSpeedY", scrollSpeedY);
        data.put("actionArg1", actionArg1);
        data.put("actionArg2", actionArg2);
        data.put("actionArg3", actionArg3);
        return data;
    }
}
