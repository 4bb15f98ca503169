package com.taobao.message.container.common.model;

/**
 * What tapping an element does: "link" opens the URL in actionValue, "back" closes the page,
 * "custom" sends the event named by actionValue.
 */
public class Action {
    public String actionType;
    public String actionValue;
}
