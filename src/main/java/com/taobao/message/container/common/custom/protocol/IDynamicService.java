package com.taobao.message.container.common.custom.protocol;

/**
 * A service that gives the class registered for a component or module name.
 */
public interface IDynamicService<T> {
    Class<? extends T> getTarget(String name);
}
