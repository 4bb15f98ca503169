/*
 * Handles a notification opened through a device-maker push channel. The base activity hands the
 * intent to onMessage, which parses the "body" extra as JSON and pulls its "groupMsg" object out
 * as a UserMessage. That message goes to MsgCenter's notification handler, and when the handler
 * reports ready, its content PendingIntent is fired. The activity then closes itself.
 */
package com.alibaba.wireless.lst.msgcenter.manufacturechannel;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.msgcenter.MsgCenter;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.taobao.agoo.BaseNotifyClickActivity;

import msg.log.UtLogger;

public class ManufactureNotificationClickActivity extends BaseNotifyClickActivity {
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            // Intents without a body are ignored but still reach finish() below.
            if (intent != null && intent.getStringExtra("body") != null) {
                String body = intent.getStringExtra("body");// 获取消息
                JSONObject object = JSON.parseObject(body);
                // A body lacking "groupMsg" yields null here and is logged as a parse error
                // together with the raw body.
                UserMessage userMessage = object.getObject("groupMsg", UserMessage.class);
                if (userMessage != null) {
                    MsgCenter.NotificationHandler notifier = MsgCenter.getInstance().getNotificationHandler();
                    if (notifier != null) {
                        notifier.onMessage(this, userMessage, true, new MsgCenter.NotificationHandler.Callback() {
                            @Override
                            public void onReady(MsgCenter.NotificationHandler.NotificationInfo data) {
                                // Nothing is launched when the handler supplies no content intent.
                                if (data.contentIntent != null) {
                                    try {
                                        data.contentIntent.send();
                                    } catch (PendingIntent.CanceledException e) {
                                        UtLogger.error("manufacturer_message_exception CanceledException %s", Log.getStackTraceString(e));
                                    }
                                }
                            }
                        });
                    }
                    // Logged whether or not a notification handler is registered.
                    UtLogger.trace("manufacturer_message_received messageId %s", userMessage.messageId);
                } else {
                    UtLogger.error("manufacturer_message_parse_error %s", body);
                }
            }
        } catch (Exception e) {
            UtLogger.error("manufacturer_message_exception %s", Log.getStackTraceString(e));
        }
        // Placed outside the try so the activity closes on every path, including parse failures
        // swallowed by the catch.
        finish();
    }
}
