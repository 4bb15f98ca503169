package com.taobao.message.container.ui.component.weex;

import java.io.Serializable;
import java.util.Map;

/**
 * What a Weex component renders: the bundle URL, the page name (the URL stands in when null), the
 * initial JSON data, render options, and the size in Weex units (negative: leave that side as it
 * is).
 */
public class WeexVO implements Serializable {

    public String wxUrl;
    public String pageName;
    public String data;
    public Map<String, Object> opt;
    public int width = -1;
    public int height = -1;
}
