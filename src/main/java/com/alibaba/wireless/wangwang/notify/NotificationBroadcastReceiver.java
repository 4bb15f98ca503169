package com.alibaba.wireless.wangwang.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.agoo.TaobaoRegister;

/**
 * Told when the user swipes away a message notification (the delete intent that the message centre
 * puts on each notification): reports the Agoo message as dismissed, with its extra data.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_DELETE = "com.alibaba.wireless.wangwang.notify.NotificationBroadcastReceiver_delete";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_DELETE.equals(intent.getAction())) {
            return;
        }
        TaobaoRegister.dismissMessage(context, intent.getStringExtra("agoo_message_id"),
                intent.getStringExtra("agoo_ext_data"));
    }
}
