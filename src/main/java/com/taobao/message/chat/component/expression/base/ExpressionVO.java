package com.taobao.message.chat.component.expression.base;

/**
 * One expression of the panel: its text value and type, package id, description, and the icon
 * shown for it (a resource or a URL) with its size and mime type.
 */
public class ExpressionVO {
    public String value;
    public int type;
    public long pid;
    public String description;
    public int iconRes;
    public String iconUrl;
    public int width;
    public int height;
    public String mineType;
}
