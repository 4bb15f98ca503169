package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

/**
 * The "p2sconversation" action (a chat with a shop): opens the chat the way p2pconversation does;
 * no line tells the two apart beyond their names.
 */
public class p2sconversation extends p2pconversation {
}
