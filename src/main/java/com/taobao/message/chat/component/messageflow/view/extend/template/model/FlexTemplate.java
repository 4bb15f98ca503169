package com.taobao.message.chat.component.messageflow.view.extend.template.model;

/**
 * The content of a template card message (type 503, the flow item "component.message.flowItem.template"):
 * the type that CardUtil reads such a message's view object as.
 */
public class FlexTemplate {
}
