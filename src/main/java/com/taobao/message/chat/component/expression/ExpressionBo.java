package com.taobao.message.chat.component.expression;

/**
 * One expression as the expression service gives it: its code, type, package, description, icon
 * (resource or url), size and mime type.
 */
public class ExpressionBo {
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
