package com.taobao.message.container.ui.component.triver;

import com.alibaba.fastjson.JSONObject;

/**
 * Contract of the Triver component: the props it is configured with (from the component's
 * bizData).
 */
public class TriverContract {

    /**
     * The widget URL, its data, and its size in Android layout values (0: unset, the component
     * then takes WRAP_CONTENT for the height and MATCH_PARENT for the width).
     */
    public static class Props {
        public String url;

        public JSONObject data;

        public int width;

        public int height;
    }
}
