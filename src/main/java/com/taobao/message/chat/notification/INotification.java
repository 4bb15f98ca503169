package com.taobao.message.chat.notification;

/**
 * An in-app notification of a new message: performNotify runs its checks and shows it.
 */
public interface INotification {
    int performNotify();
}
