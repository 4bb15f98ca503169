package com.taobao.message.chat.component.forward;

/**
 * A title row between the contact rows of a picking list.
 */
public class MsgCenterForwardingTitleDataObject {
}
