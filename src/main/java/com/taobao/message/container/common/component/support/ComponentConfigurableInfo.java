package com.taobao.message.container.common.component.support;

/**
 * Configuration given to a component from outside its page config (by id): it fills the fields
 * that the component's own ComponentInfo leaves empty.
 */
public class ComponentConfigurableInfo implements java.io.Serializable {
    public String props;
    public String bizData;
    public String extensions;
    public String exclusiveExtensions;
    public String actions;
}
