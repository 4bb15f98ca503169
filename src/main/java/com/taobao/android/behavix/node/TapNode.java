/*
 * Node for tap behavior that reports the type "tap_node" and returns null from getSpecialData,
 * adding no data of its own.
 */
package com.taobao.android.behavix.node;

import java.util.HashMap;

/**
 * 点击行为类，
 * 主要是对于用户点击的按钮进行抽象，内容包括按钮所在区域、区域内按钮、按钮所跳转的目的地和一些按钮中的文字等。
 * */
public class TapNode extends BaseNode {

    public static final String NODE_TYPE = "tap_node";

    @Override
    public String getNodeType() {
        return NODE_TYPE;
    }

    @Override
    public HashMap<String, Object> getSpecialData() {
        return null;
    }
}
