package com.taobao.message.chat.notification;

/**
 * Configures the in-app notifications of new messages; the host sets it on
 * NotificationProviderManager.
 */
public interface INotificationConfigProvider {
}
