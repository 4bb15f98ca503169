/*
 * Receives the push service's callbacks: bind, unbind, send-result and connect events are only
 * written to the debug log, pushed data is handed to message sync, and responses are ignored.
 */
package com.taobao.message.init.accs;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.sync_sdk.MessageSyncFacade;

/**
 * Accs消息服务Callback
 */
public class AccsReceiverCallback extends TaoBaseService {

    public static final String TAG = "AccsReceiverCallback";

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        // 服务绑定结果回调
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG,
                "IServiceReceiver.onBind|serviceId=", serviceId, ";errorCode=", errorCode,
                    ";extrainfo=", extraInfo);
        }
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        // 服务解绑结果回调
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG,
                "IServiceReceiver.onUnbind|serviceId=", serviceId, ";errorCode=", errorCode,
                    ";extrainfo=", extraInfo);
        }
    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG,
                    "IServiceReceiver.onSendData|serviceId=", s, ";dataId=", s1, ";errorCode=", i,
                            ";extrainfo=", extraInfo);
        }
    }

    /**
     * Each pushed payload is decoded with the platform default charset and passed, together with
     * the current identifier, to a passive sync. The three string arguments are not used.
     */
    @Override
    public void onData(String s, String s1, String s2, byte[] bytes, ExtraInfo extraInfo) {
        //消息推送
        MessageSyncFacade.getInstance().passiveSync(TaoIdentifierProvider.getIdentifier(),new String(bytes));
    }

    /**
     * Left empty, so response data is dropped.
     */
    @Override
    public void onResponse(String serviceId, String dataId, int code, byte[] data, ExtraInfo extraInfo) {
        //服务端请求，暂无
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IServiceReceiver.onConnected|connectInfo=", connectInfo);
        }
        // Logs first, then leaves connect handling to the base class.
        super.onConnected(connectInfo);
    }
}
