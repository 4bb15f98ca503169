package com.alibaba.wireless.lst.msgcenter;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.msgcenter.msgkit.TaobaoIntentService;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.taobao.agoo.TaobaoRegister;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre: takes the push messages that TaobaoIntentService broadcasts while the app is
 * registered, has the app's NotificationHandler turn each into a notification, counts unread
 * messages by group and tells the unread and state listeners. Settings are read from preferences.
 */
public class MsgCenter {

    /** A new message arrived. */
    public static final int STATE_NEW_MESSAGE = 0;
    /** A group's messages were read. */
    public static final int STATE_GROUP_READ = 1;

    private static MsgCenter sInstance;

    public Application application;
    public String channel;
    public NotificationHandler notificationHandler;
    public UnreadListener unreadListener;
    public final List<StateListener> stateListeners = new ArrayList<>();
    /** Unread message count by group id, in arrival order of the groups. */
    public final Map<String, Integer> unreadByGroup = new LinkedHashMap<>();
    public BroadcastReceiver pushReceiver;

    public static synchronized MsgCenter getInstance() {
        if (sInstance == null) {
            sInstance = new MsgCenter();
        }
        return sInstance;
    }

    /**
     * Keeps the application and channel and names the service that receives agoo pushes.
     */
    public void init(Application application, String channel) {
        this.application = application;
        this.channel = channel;
        TaobaoRegister.setAgooMsgReceiveService(TaobaoIntentService.class.getName());
    }

    public void setNotificationHandler(NotificationHandler handler) {
        this.notificationHandler = handler;
    }

    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    public void setUnreadListener(UnreadListener listener) {
        this.unreadListener = listener;
    }

    public void addStateListener(StateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Starts taking push messages; registering again while registered changes nothing.
     */
    public synchronized void register(Application application) {
        if (pushReceiver != null) {
            return;
        }
        if (this.application == null) {
            this.application = application;
        }
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPushMessage(context, intent.getStringExtra(TaobaoIntentService.KEY_AGOO_MESSAGE_STRING),
                        intent.getStringExtra(TaobaoIntentService.KEY_AGOO_MESSAGE_ID),
                        intent.getStringExtra(TaobaoIntentService.KEY_AGOO_EXT_DATA));
            }
        };
        IntentFilter filter = new IntentFilter(
                TaobaoIntentService.MSG_CENTER_PUSH_MESSAGE_MSG_CENTER_BROADCAST_ACTION + application.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(pushReceiver, filter);
        }
    }

    /**
     * Stops taking push messages (the user signed out) and forgets the unread counts.
     */
    public synchronized void unregister(Application application) {
        if (pushReceiver != null) {
            application.unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
        unreadByGroup.clear();
        notifyUnread(false);
    }

    /**
     * A push body carries the message under "groupMsg"; a body without one is dropped.
     */
    public void onPushMessage(Context context, String body, String agooMessageId, String agooExtData) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        UserMessage message;
        try {
            JSONObject object = JSON.parseObject(body);
            message = object == null ? null : object.getObject("groupMsg", UserMessage.class);
        } catch (RuntimeException e) {
            return;
        }
        if (message == null) {
            return;
        }
        message.agooMessageId = agooMessageId;
        message.agooExtData = agooExtData;
        if (message.groupId != null) {
            Integer count = unreadByGroup.get(message.groupId);
            unreadByGroup.put(message.groupId, count == null ? 1 : count + 1);
        }
        notify(context, message, false);
        notifyState(STATE_NEW_MESSAGE, true);
        notifyUnread(false);
    }

    /**
     * Hands the message to the notification handler and posts the notification it prepares.
     */
    public void notify(final Context context, final UserMessage message, boolean silent) {
        if (notificationHandler == null) {
            return;
        }
        notificationHandler.onMessage(context, message, silent, new NotificationHandler.Callback() {
            @Override
            public void onReady(NotificationHandler.NotificationInfo info) {
                post(context, message, info);
            }
        });
    }

    public void post(Context context, UserMessage message, NotificationHandler.NotificationInfo info) {
        String channelId = info.notificationId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(info.smallIcon)
                .setContentTitle(info.title)
                .setContentText(info.content)
                .setLargeIcon(info.largeIcon)
                .setContentIntent(info.contentIntent)
                .setDeleteIntent(info.deleteIntent)
                .setAutoCancel(true);
        if (info.bigPicture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(info.bigPicture));
        }
        int id = message.messageId != null ? message.messageId.hashCode() : (int) System.currentTimeMillis();
        try {
            NotificationManagerCompat.from(context).notify(channelId, id, builder.build());
        } catch (SecurityException e) {
            // Posting notifications is not allowed.
        }
    }

    /**
     * The user opened a notification of this group: its messages count as read.
     */
    public void markGroupRead(String groupId) {
        if (groupId == null || unreadByGroup.remove(groupId) == null) {
            return;
        }
        notifyState(STATE_GROUP_READ, false);
        notifyUnread(true);
    }

    public int getUnreadCount() {
        int total = 0;
        for (Integer count : unreadByGroup.values()) {
            total += count;
        }
        return total;
    }

    public void notifyState(int type, boolean addToStateObserver) {
        int count = getUnreadCount();
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(type, count, addToStateObserver);
        }
    }

    public void notifyUnread(boolean silent) {
        if (unreadListener != null) {
            unreadListener.onUnreadChanged(getUnreadCount(), unreadByGroup.size(), silent);
        }
    }

    public interface NotificationHandler {

        void onMessage(Context context, UserMessage message, boolean silent, Callback callback);

        interface Callback {
            void onReady(NotificationInfo info);
        }

        class NotificationInfo {
            public String notificationId;
            public String title;
            public String content;
            public int smallIcon;
            public Bitmap largeIcon;
            public Bitmap bigPicture;
            public PendingIntent contentIntent;
            public PendingIntent deleteIntent;
        }
    }

    public interface UnreadListener {
        void onUnreadChanged(int unreadCount, int unreadConversations, boolean silent);
    }

    public interface StateListener {
        void onStateChanged(int type, int messageCount, boolean addToStateObserver);
    }

    /**
     * The message centre's settings, kept in the "msg_center_config" preferences.
     */
    public static class Config {

        public static boolean getBoolean(String key, boolean defaultValue) {
            Application application = getInstance().application;
            if (application == null) {
                return defaultValue;
            }
            SharedPreferences preferences = application.getSharedPreferences("msg_center_config", Context.MODE_PRIVATE);
            return preferences.getBoolean(key, defaultValue);
        }
    }
}
