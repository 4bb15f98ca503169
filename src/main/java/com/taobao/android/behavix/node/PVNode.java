/*
 * Node for page-view behavior; it reports the type "pv_node", returns null from getSpecialData,
 * and defines a TAG constant.
 */
package com.taobao.android.behavix.node;

import java.util.HashMap;

/**
 * 页面PV行为类
 * 通常会由2个最基础的行为组成，enter和leave
 * > enter：进入这个页面的行为
 * > leave：离开这个页面的行为
 * */
public class PVNode extends BaseNode {

    public static final String TAG = "PVNode";

    public static final String NODE_TYPE = "pv_node";

    @Override
    public String getNodeType() {
        return NODE_TYPE;
    }

    @Override
    public HashMap<String, Object> getSpecialData() {
        return null;
    }
}
