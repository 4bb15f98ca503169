package com.taobao.message.chat.notification;

/**
 * Keys and pages of the in-app notifications.
 */
public class NotificationConstant {
    /**
     * The extra that carries the push body to the opened page; the push hands its body as "body".
     */
    public static final String NOTIFY_CONTENT_INTENT_BODY = "body";

    /**
     * The app's message box, opened when a push names no page.
     */
    public static final String NAV_URL_MSG_CENTER_CATEGORY = "router://lst_page_message_box";
}
