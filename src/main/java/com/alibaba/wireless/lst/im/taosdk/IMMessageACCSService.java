/*
 * Callback service for ACCS push events. Only onData does real work: it decodes the pushed bytes
 * to a string, hands them to MessageSyncFacade for passive sync under the current identifier, and
 * then sends a local broadcast carrying the same string. The bind, unbind, send and connect
 * callbacks only log in debug builds, and onResponse does nothing.
 */
package com.alibaba.wireless.lst.im.taosdk;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.sync_sdk.MessageSyncFacade;

public class IMMessageACCSService extends TaoBaseService {

    /**
     * Receivers must append the app's package name to this prefix, since onData sends on the
     * combined action.
     */
    public static final String IM_RECEIVE_RAW_MESSAGE_BROADCAST_ACTION = "action.broadcast.receive.message.im.lst";

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d("AccsReceiverCallback", "IServiceReceiver.onBind|serviceId=", serviceId, ";errorCode=", errorCode, ";extrainfo=", extraInfo);
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }


    @Override
    public void onConnected(ConnectInfo info) {
        if (MessageLog.isDebug()) {
            MessageLog.d("AccsReceiverCallback", "IServiceReceiver.onConnected|connectInfo=", info);
        }
        // Only onConnected also calls the superclass method after logging.
        super.onConnected(info);
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, ExtraInfo extraInfo) {
        // The bytes are decoded with the platform default charset, and null bytes would throw
        // here.
        String messages = new String(bytes);
        MessageSyncFacade.getInstance().passiveSync(TaoIdentifierProvider.getIdentifier(), messages);


        // No separator is added, so for package "com.example.app" the action is
        // "action.broadcast.receive.message.im.lstcom.example.app".
        Intent intent = new Intent(IM_RECEIVE_RAW_MESSAGE_BROADCAST_ACTION + getApplicationContext().getPackageName());
        intent.putExtra("content", messages);
        // LocalBroadcastManager delivers only to receivers registered within this app's process,
        // under the "content" extra key.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d("AccsReceiverCallback", "IServiceReceiver.onSendData|serviceId=", serviceId, ";dataId=", dataId, ";errorCode=", errorCode, ";extrainfo=", extraInfo);
        }
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d("AccsReceiverCallback", "IServiceReceiver.onUnbind|serviceId=", serviceId, ";errorCode=", errorCode, ";extrainfo=", extraInfo);
        }
    }
}
