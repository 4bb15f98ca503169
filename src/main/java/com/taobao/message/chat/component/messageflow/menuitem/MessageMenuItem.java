package com.taobao.message.chat.component.messageflow.menuitem;

/**
 * One item of the message long-press menu: its id (sent back with the click event) and its label.
 */
public class MessageMenuItem {

    public int itemId;

    public String itemName;
}
