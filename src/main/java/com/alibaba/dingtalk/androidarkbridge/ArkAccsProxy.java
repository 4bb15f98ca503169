/*
 * Bridges connection events from the DtAccsManager singleton to a native peer object identified by
 * an address. Native code passes that address to init, which also registers this proxy as a
 * listener, and onDestroy unregisters it. Each listener callback forwards to a native method only
 * when the address is non-zero, so events that arrive before init are dropped. The static methods
 * and sendData let native code query network state and send data through the manager.
 */
package com.alibaba.dingtalk.androidarkbridge;

import androidx.annotation.Keep;

import com.alibaba.dingtalk.accs.Connection;
import com.alibaba.dingtalk.accs.DtAccsManager;

@Keep
public class ArkAccsProxy implements Connection.Listener {
    public ArkAccsProxy() {

    }

    @Keep
    public void init(long peerAddr) {
        mNativeArkAccsProxy = peerAddr;
        DtAccsManager.getInstance().registerListener(this);
    }

    @Keep
    public void onDestroy() {
        DtAccsManager.getInstance().unregisterListener(this);
    }

    @Keep
    static public boolean isNetworkAvailable() {
        return DtAccsManager.getInstance().isNetworkAvailable();
    }

    @Keep
    static public int netType() {
        // Returns the enum's ordinal, so the number native code sees depends on the declaration
        // order of the network type enum.
        return DtAccsManager.getInstance().getNetworkType().ordinal();
    }

    @Keep
    public String sendData(String req, byte[] data) {
        return DtAccsManager.getInstance().sendData(req, data);
    }

    @Override
    public void onReceived(String dataId, byte[] data) {
        if (mNativeArkAccsProxy != 0) {
            nativeOnRecv(mNativeArkAccsProxy, dataId, data);
        }
    }

    @Override
    public void onConnected() {
        if (mNativeArkAccsProxy != 0) {
            nativeOnAccsStatusChanged(mNativeArkAccsProxy, true);
        }
    }

    @Override
    public void onDisconnected() {
        if (mNativeArkAccsProxy != 0) {
            nativeOnAccsStatusChanged(mNativeArkAccsProxy, false);
        }
    }

    @Override
    public void onSendDataError(String dataId, String host, int errCode) {
        if (mNativeArkAccsProxy != 0) {
            nativeOnSendDataError(mNativeArkAccsProxy, dataId, host, errCode);
        }
    }

    public long mNativeArkAccsProxy = 0;

    @Keep
    private native void nativeOnRecv(long peerAddr, String dataId, byte[] data);

    @Keep
    private native void nativeOnAccsStatusChanged(long peerAddr, boolean connected);

    @Keep
    private native void nativeOnSendDataError(long peerAddr, String dataId, String host, int errCode);
}
