package com.taobao.android.behavix.node;

import java.util.HashMap;

/**
 * An exposure: a view shown on the page, with the series it belongs to, when it left the screen, the
 * largest share of it that was visible and how long at least half of it was.
 */
public class ExposeNode extends BaseNode {

    public static final String NODE_TYPE = "expose_node";

    public String exposeSeries;
    public long exposeEndTime;
    public int halfAreaDuration;

    @Override
    public String getNodeType() {
        return NODE_TYPE;
    }

    /** The columns of the expose table after bizArgKVS. */
    @Override
    public HashMap<String, Object> getSpecialData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("exposeSeries", exposeSeries);
        data.put("exposeEndTime", exposeEndTime);
        data.put("stayMaxArea", stayMaxArea);
        data.put("halfAreaDuration", halfAreaDuration);
        data.put("actionArg1", actionArg1);
        data.put("actionArg2", actionArg2);
        data.put("actionArg3", actionArg3);
        return data;
    }
}
