package com.alibaba.wireless.lst.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.wireless.lst.msgcenter.manufacturechannel.ManufactureNotificationClickActivity;
import com.alibaba.wireless.lst.msgcenter.msgkit.TaobaoIntentService;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;

import app.message.manager.MessageCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages reach the app's notification handler: a manufacturer-channel tap shows the message
 * silently and fires its click intent; a push broadcast while registered counts as unread until
 * its group is opened, and nothing is taken after unregistering.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

    private final List<UserMessage> handled = new ArrayList<>();
    private final List<Boolean> silentFlags = new ArrayList<>();
    private final List<Integer> unreadCounts = new ArrayList<>();

    private MsgCenter.NotificationHandler handler(final Intent click) {
        return new MsgCenter.NotificationHandler() {
            @Override
            public void onMessage(Context context, UserMessage message, boolean silent, Callback callback) {
                handled.add(message);
                silentFlags.add(silent);
                NotificationInfo info = new NotificationInfo();
                info.notificationId = "test_channel";
                info.title = message.title;
                info.content = message.content;
                info.smallIcon = android.R.drawable.ic_dialog_info;
                info.contentIntent = PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_IMMUTABLE);
                callback.onReady(info);
            }
        };
    }

    /** An earlier test may leave the singleton registered on another application. */
    @Before
    public void forgetEarlierRegistration() {
        MsgCenter center = MsgCenter.getInstance();
        center.pushReceiver = null;
        center.application = null;
        center.unreadByGroup.clear();
    }

    @After
    public void reset() {
        MsgCenter center = MsgCenter.getInstance();
        center.unregister(RuntimeEnvironment.getApplication());
        center.setNotificationHandler(null);
        center.setUnreadListener(null);
    }

    @Test
    public void manufacturerChannelTapShowsTheMessageSilentlyAndFiresItsClickIntent() {
        Intent click = new Intent("test.msgcenter.click");
        MsgCenter.getInstance().setNotificationHandler(handler(click));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManufactureNotificationClickActivity.class);
        intent.putExtra("body", "{\"groupMsg\":{\"messageId\":\"m1\",\"groupId\":\"g1\",\"title\":\"Order shipped\"}}");

        ManufactureNotificationClickActivity activity = Robolectric.buildActivity(ManufactureNotificationClickActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handled.size());
        assertEquals("m1", handled.get(0).messageId);
        assertTrue(silentFlags.get(0));
        boolean clicked = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            clicked |= "test.msgcenter.click".equals(sent.getAction());
        }
        assertTrue(clicked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushesCountAsUnreadUntilTheirGroupIsOpened() {
        Application app = RuntimeEnvironment.getApplication();
        MsgCenter center = MsgCenter.getInstance();
        center.init(app, "test");
        center.setNotificationHandler(handler(new Intent("test.msgcenter.click")));
        center.setUnreadListener(new MsgCenter.UnreadListener() {
            @Override
            public void onUnreadChanged(int unreadCount, int unreadConversations, boolean silent) {
                unreadCounts.add(unreadCount);
            }
        });
        center.register(app);

        push(app, "{\"groupMsg\":{\"messageId\":\"m1\",\"groupId\":\"g1\",\"content\":\"a\"}}");
        push(app, "{\"groupMsg\":{\"messageId\":\"m2\",\"groupId\":\"g1\",\"content\":\"b\"}}");
        push(app, "{\"other\":1}");

        assertEquals(2, handled.size());
        assertFalse(silentFlags.get(0));
        assertEquals(2, center.getUnreadCount());

        center.markGroupRead("g1");
        assertEquals(0, center.getUnreadCount());
        assertEquals(Integer.valueOf(0), unreadCounts.get(unreadCounts.size() - 1));

        center.unregister(app);
        push(app, "{\"groupMsg\":{\"messageId\":\"m3\",\"groupId\":\"g2\"}}");
        assertEquals(2, handled.size());
    }

    @Test
    public void aMalformedPushIsDroppedAndANumericGroupIdIsTaken() {
        Application app = RuntimeEnvironment.getApplication();
        MsgCenter center = MsgCenter.getInstance();
        center.init(app, "test");
        center.setNotificationHandler(handler(new Intent("test.msgcenter.click")));
        center.register(app);
        final List<UserMessage> received = new ArrayList<>();
        MessageCenter.instance = null;
        try {
            // The message tab's centre takes the same broadcast.
            MessageCenter.getInstance().init(app, "test", new MessageCenter.MessageListener() {
                @Override
                public void onMessageReceived(UserMessage message) {
                    received.add(message);
                }

                @Override
                public void onUnreadCountChanged(int unreadCount) {
                }
            });

            push(app, "{\"groupMsg\":{\"messageId\":");
            push(app, "{\"groupId\":7,\"groupMsg\":{\"messageId\":\"m1\",\"groupId\":\"7\"}}");

            assertEquals(1, handled.size());
            assertEquals(1, received.size());
            assertEquals("7", received.get(0).groupId);
        } finally {
            MessageCenter.instance = null;
        }
    }

    private void push(Application app, String body) {
        Intent intent = new Intent(TaobaoIntentService.MSG_CENTER_PUSH_MESSAGE_MSG_CENTER_BROADCAST_ACTION + app.getPackageName());
        intent.putExtra(TaobaoIntentService.KEY_AGOO_MESSAGE_STRING, body);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
