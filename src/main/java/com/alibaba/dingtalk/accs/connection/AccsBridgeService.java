/*
 * Receives ACCS service callbacks and forwards them to the static OverAccsConnection set through
 * setConnection. Incoming data and failed sends are passed on with the tag read from the message's
 * extension header, while connect and disconnect events are passed on as they are. Until a
 * connection is set, data and send results are logged and dropped, and connection events are
 * ignored.
 */
package com.alibaba.dingtalk.accs.connection;

import androidx.annotation.Keep;

import com.taobao.accs.base.TaoBaseService;

@Keep
public class AccsBridgeService extends TaoBaseService {

    public static final String TAG = "[gaea]AccsConnection";

    /**
     * Static, so every instance of this service forwards to the same connection; null until
     * setConnection is called.
     */
    public static OverAccsConnection sConnection;

    public static void setConnection(OverAccsConnection connection) {
        sConnection = connection;
    }

    @Override
    public void onBind(String serviceId, int error, ExtraInfo extraInfo) {

    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        if (null != sConnection) {
            sConnection.onConnected();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data,
                       ExtraInfo extraInfo) {
        if (null == sConnection) {
            BridgeLogger.w(TAG, "onData AccsService in not ready %s", dataId);
            return;
        }
        String tag = ConnectionUtils.getTagFromExtraInfo(extraInfo);
        BridgeLogger.d(TAG, "onData %s tag %s data %d", dataId, tag, null == data ? 0 : data.length);
        sConnection.onReceived(tag, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        if (null != sConnection) {
            sConnection.onDisconnected();
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int code, byte[] data,
                           ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int code, ExtraInfo extraInfo) {
        if (null == sConnection) {
            BridgeLogger.w(TAG, "onSendData AccsService in not ready %s %d", dataId, code);
            return;
        }
        String tag = ConnectionUtils.getTagFromExtraInfo(extraInfo);
        // Only negative codes are forwarded, as send errors; a zero or positive code produces no
        // call and no log.
        if (code < 0) {
            sConnection.onSendDataError(tag, dataId, code);
            BridgeLogger.i(TAG, "onSendData %s %d tag %s", dataId, code, tag);
        }
    }

    @Override
    public void onUnbind(String serviceId, int error, ExtraInfo extraInfo) {

    }
}
