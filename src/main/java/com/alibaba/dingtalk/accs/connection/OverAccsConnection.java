/*
 * Keeps a connection state for the ACCS channel, learns of connects and disconnects from the ACCS
 * client, and passes those events on to registered listeners. The constructor picks one source of
 * state changes depending on OrangeAdapter.isConnectStateListenerEnable: a connect-state listener
 * registered on the ACCS client, or a broadcast receiver for the connect-info action. Both sources
 * ignore connections that are not in-app, and they call onConnected or onDisconnected, which
 * update mStatus before notifying listeners. isConnected reads mStatus, and sendData wraps
 * ACCSManager.sendData. onReceived and onSendDataError only forward to listeners, and nothing in
 * this class calls them.
 */
package com.alibaba.dingtalk.accs.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.accs.utl.UtilityImpl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基于OverAccs实现的Connection.
 */
public class OverAccsConnection implements Connection {

    public static final String TAG = "[gaea]AccsConnection";

    /**
     * Volatile because the connection callbacks write it and isConnected reads it, possibly on
     * different threads; it leaves INIT only once a connect or disconnect event arrives.
     */
    public volatile Status mStatus;

    /**
     * A copy-on-write list, so the notification loops iterate over a snapshot and listeners may
     * register or unregister during a callback; the same listener added twice is notified twice.
     */
    public CopyOnWriteArrayList<Listener> mListener = new CopyOnWriteArrayList<>();

    public Context mContext;
    public String mServiceId;

    /**
     * 构造方法.
     * @param context context
     * @param serviceId accs 业务服务
     */
    public OverAccsConnection(Context context, String serviceId) {
        // Keeps the application context, so holding it for this object's lifetime does not pin an
        // activity.
        mContext = context.getApplicationContext();
        mServiceId = serviceId;
        AccsBridgeService.setConnection(this);
        mStatus = Status.INIT;
        BridgeLogger.e(TAG, "mStatus init, accsStatus=%b", ACCSManager.isAccsConnected(mContext));
        registerAccsReceiver(mContext);
    }

    /**
     * 注册连接状态监听
     * @param context context
     */
    private void registerAccsReceiver(Context context) {
        // Only one source of connection events is registered: the client listener when this check
        // passes, otherwise the broadcast receiver. If getting the client throws, the error is
        // only logged, neither source is registered, and mStatus stays INIT.
        if (OrangeAdapter.isConnectStateListenerEnable(context)) {
            OverAccsConnectStateListener connectStateListener = new OverAccsConnectStateListener();
            try {
                ACCSClient.getAccsClient().registerConnectStateListener(connectStateListener);
            } catch (AccsException e) {
                BridgeLogger.e(TAG, "getAccsClient exception, e=%s", e.getMessage());
            }
        }
        else {
            AccsBroadcastReceiver accsBroadcastReceiver = new AccsBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
            context.registerReceiver(accsBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 监听rpc通道具体状态的接口
     */
    public class OverAccsConnectStateListener implements AccsConnectStateListener {

        @Override
        public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
            try {
                if (connectInfo != null && connectInfo.isInapp) {
                    BridgeLogger.e(TAG, "receive connect status connected callback, %b code %d %s", connectInfo.connected, connectInfo.errorCode, connectInfo.errordetail);
                    OverAccsConnection.this.onConnected();
                }
            } catch (Throwable t) {
                BridgeLogger.e(TAG, "receive connect info error %s", t.getMessage());
            }
        }

        @Override
        public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
            try {
                if (connectInfo != null && connectInfo.isInapp) {
                    BridgeLogger.e(TAG, "receive connect status disconnected callback, %b code %d %s", connectInfo.connected, connectInfo.errorCode, connectInfo.errordetail);
                    if (!connectInfo.connected) {
                        OverAccsConnection.this.onDisconnected();
                    }
                }
            } catch (Throwable t) {
                BridgeLogger.e(TAG, "receive connect info error %s", t.getMessage());
            }
        }
    }

    public class AccsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            try {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                TaoBaseService.ConnectInfo connectInfo = (TaoBaseService.ConnectInfo) bundle.get("connect_info");
                if (connectInfo != null && connectInfo.isInapp) {
                    BridgeLogger.e(TAG, "receive connect status %b code %d %s", connectInfo.connected, connectInfo.errorCode, connectInfo.errordetail);
                    if (connectInfo.connected) {
                        onConnected();
                    } else {
                        onDisconnected();
                    }
                }
            } catch (Throwable t) {
                BridgeLogger.e(TAG, "receive connect info error %s", t.getMessage());
            }
        }
    }

    /**
     * Once a connect has been reported, returns true without asking ACCS. After a disconnect it
     * asks ACCS live, so a reconnect that has not been reported yet still counts. Before any event
     * (INIT) it estimates: true if either the network or ACCS reports connected, and also true if
     * that check throws.
     */
    public boolean isConnected () {
        if (mStatus == Status.INIT) {
            // 未回调通知时，返回经验值
            boolean accsStatus;
            try {
                accsStatus = (UtilityImpl.isNetworkConnected(mContext) || ACCSManager.isAccsConnected(mContext));
            } catch (Exception ex) {
                BridgeLogger.e(TAG, "isConnected exception accsStatus=%s", ex.getMessage());
                accsStatus = true;
            }
            if (!accsStatus) {
                BridgeLogger.e(TAG, "connected status, accsStatus=%b", ACCSManager.isAccsConnected(mContext));
            }
            return accsStatus;
        }
        else if (mStatus == Status.DISCONNECTED) {
            return ACCSManager.isAccsConnected(mContext);
        }
        return true;
    }

    @Override
    public void registerListener(Listener listener) {
        BridgeLogger.i(TAG, "register listener %s", listener);
        if (listener != null) {
            mListener.add(listener);
        }
    }

    @Override
    public void unregisterListener(Listener listener) {
        BridgeLogger.i(TAG, "unregister listener %s", listener);
        if (listener != null) {
            mListener.remove(listener);
        }
    }

    /**
     * Returns the result of ACCSManager.sendData, or an empty string when the network is
     * unreachable or any throwable occurs, so an empty result means nothing was sent. dataId
     * becomes the request tag.
     */
    @Override
    public String sendData(String dataId, byte[] data) {
        try {
            BridgeLogger.d(TAG, "sendData start %s data %d", dataId, (null == data) ? 0 : data.length);
            if (!ACCSManager.isNetworkReachable(mContext)) {
                BridgeLogger.w(TAG, "sendData network is not reachable %s", dataId);
                return "";
            }
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, mServiceId, data, null);
            request.setTag(dataId);

            // Times only the sendData call. For example, a start at 1000 ms and a return at 1250
            // ms gives api_cost 250, which is above the 200 ms limit, so a slow-call warning is
            // logged.
            long t = System.currentTimeMillis();
            String res = ACCSManager.sendData(mContext, request);
            long api_cost = System.currentTimeMillis() - t;
            if (api_cost > 200) {
                BridgeLogger.w(TAG, "sendData too slow %s, api_cost=%d, len=%d", dataId, api_cost, (null == data) ? 0 : data.length);
            }
            return res;
        } catch (Throwable t) {
            BridgeLogger.e(TAG, "sendData error %s %s", dataId, t.getMessage());
            return "";
        }
    }


    /**
     * Sets the state before notifying, so a listener that calls isConnected from its callback
     * already sees CONNECTED and gets true.
     */
    public void onConnected() {
        mStatus = Status.CONNECTED;
        BridgeLogger.e(TAG, "onConnected, accsStatus=%b", ACCSManager.isAccsConnected(mContext));
        for (Listener listener : mListener) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    /**
     * Sets DISCONNECTED before notifying, so a listener that calls isConnected from its callback
     * gets the result of a live ACCS query.
     */
    public void onDisconnected() {
        mStatus = Status.DISCONNECTED;
        BridgeLogger.e(TAG, "onDisconnected, accsStatus=%b", ACCSManager.isAccsConnected(mContext));
        for (Listener listener : mListener) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Passes the same data array to every listener in registration order. When no listener is
     * registered it only logs, and the data is dropped.
     */
    public void onReceived(String dataId, byte[] data) {
        for (Listener listener : mListener) {
            if (listener != null) {
                listener.onReceived(dataId, data);
            }
        }
        if (mListener.isEmpty()) {
            BridgeLogger.i(TAG, "no listener recv");
        }
    }

    /**
     * Forwards a send failure to each listener; nothing here changes mStatus.
     */
    public void onSendDataError(String dataId, String host, int errCode) {
        for (Listener l: mListener) {
            if (l != null) {
                l.onSendDataError(dataId, host, errCode);
            }
        }
    }
}
