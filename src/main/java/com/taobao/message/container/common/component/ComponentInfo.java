package com.taobao.message.container.common.component;

/**
 * How a page config declares a layer or component: its registered name, its id in the page, its
 * props, business data, extensions, actions and children (JSON strings), and how it is laid out.
 */
public class ComponentInfo implements Cloneable {
    public String name;
    public String bizId;
    public String props;
    public String bizData;
    public String extensions;
    public String exclusiveExtensions;
    public String actions;
    public String children;
    public String styleType;
    public String style;
    public int zIndex;
    public long delayInitTime;
    public Boolean fullScreen;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
