/*
 * Process-wide holder for the notification config provider. The single instance is created through
 * the holder class, and its provider stays null until setNotifyProvider is called.
 * getNotifyProvider returns whatever was last set.
 */
package com.taobao.message.chat.notification;

public class NotificationProviderManager {
    public INotificationConfigProvider notifyProvider;
    public static class SingletonHolder {
        public static NotificationProviderManager instance = new NotificationProviderManager();
    }

    private NotificationProviderManager(){

    }

    public static synchronized NotificationProviderManager getInstance() {
        return SingletonHolder.instance;
    }

    public INotificationConfigProvider getNotifyProvider() {
        return notifyProvider;
    }

    public void setNotifyProvider(INotificationConfigProvider notifyProvider) {
        this.notifyProvider = notifyProvider;
    }
}
