package com.taobao.message.container.common.model;

/**
 * What an element shows: its kind ("text", "image", "iconfont") and the value for that kind.
 */
public class Attr {
    public String viewType;
    public String viewValue;
}
