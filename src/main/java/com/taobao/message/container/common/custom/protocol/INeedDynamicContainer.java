package com.taobao.message.container.common.custom.protocol;

/**
 * An Activity or Fragment that hosts a dynamic container, so components can find their
 * OpenContext from it.
 */
public interface INeedDynamicContainer {
    OpenContext getDynamicContainer();
}
