package com.taobao.message.chat.api.component.messageflow;

/**
 * Contract of the message menu plugins.
 */
public interface BaseMenuPluginContract {

    /**
     * Props a menu plugin is mounted with.
     */
    class BaseMenuPluginProps {
    }
}
