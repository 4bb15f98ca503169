/*
 * Receives push messages from the agoo SDK service and rebroadcasts them inside the app. onMessage
 * reads the body, id and extData extras, and sendPushMessageBroadcast packs them into a Bundle
 * under the KEY_AGOO_* keys. The intent's action is the fixed prefix followed by the package name.
 * Errors are only logged, and the registration callbacks do nothing.
 */
package com.alibaba.wireless.lst.msgcenter.msgkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoBaseIntentService;

import msg.log.UtLogger;

public class TaobaoIntentService extends TaobaoBaseIntentService {

    public static final String TAG = TaobaoIntentService.class.getSimpleName();
    public static final String KEY_AGOO_MESSAGE_STRING = "agoo_message_string";
    public static final String KEY_AGOO_EXT_DATA = "agoo_ext_data";
    public static final String KEY_AGOO_MESSAGE_ID = "agoo_message_id";
    /**
     * Receivers must append the app's package name to this prefix to match the action actually
     * sent.
     */
    public static final String MSG_CENTER_PUSH_MESSAGE_MSG_CENTER_BROADCAST_ACTION =
            "action.broadcast.push.message.msgcenter.lst";
    public static boolean DEBUG_ALL = false;

    public final void sendPushMessageBroadcast(String data, String id, String extData) {
        // A null or empty body produces no broadcast, so listeners never see contentless messages;
        // id and extData may still be null when a body is present.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AGOO_MESSAGE_STRING, data);
        bundle.putString(KEY_AGOO_MESSAGE_ID, id);
        bundle.putString(KEY_AGOO_EXT_DATA, extData);
        Intent intent = new Intent(MSG_CENTER_PUSH_MESSAGE_MSG_CENTER_BROADCAST_ACTION + getPackageName());
        // Setting the package limits delivery to components of this app, so other apps' receivers
        // do not get the push data.
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onError(android.content.Context context, String errorId) {
        UtLogger.error("TaobaoIntentService errorId %s", errorId);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        String msgText = intent.getStringExtra("body");
        String messageSource = intent.getStringExtra("message_source");
        String id = intent.getStringExtra("id");
        String extData = intent.getStringExtra("extData");
        UtLogger.trace("TaobaoIntentService onMessage source %s", messageSource);
        sendPushMessageBroadcast(msgText, id, extData);
    }

    @Override
    public void onRegistered(Context context, String deviceToken) {

    }

    @Override
    public void onUnregistered(android.content.Context context, String deviceToken) {

    }
}
