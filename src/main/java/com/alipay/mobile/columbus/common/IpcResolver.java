/*
 * Holds process-wide static IPC state: the current Messenger, replaced by updateMessenger and read
 * by getMessenger, and one message callback set through setIpcMsgCallback.
 */
package com.alipay.mobile.columbus.common;

import android.os.Message;
import android.os.Messenger;

public class IpcResolver {
    public static final String TAG = "IpcResolver";

    public static Messenger mMessenger = null;
    public static IpcResolver.IpcMsgCallback sIpcMsgCallback;

    public static Messenger getMessenger() {
        return mMessenger;
    }

    /**
     * Receiver for incoming Message objects. Only one can be held; each set replaces the previous
     * one.
     */
    public interface IpcMsgCallback {
        void handleMessage(Message msg);
    }

    public static void setIpcMsgCallback(IpcResolver.IpcMsgCallback ipcMsgCallback) {
        sIpcMsgCallback = ipcMsgCallback;
    }

    public static void updateMessenger(Messenger msg) {
        // Logs the new messenger before replacing the old one; passing null clears it.
        LogUtil.info(TAG, "updateMessenger" + msg);
        mMessenger = msg;
    }

    public static <T> T getIpcProxy(Class<T> iClazz) {
        return null;
    }

    public static void sendMessageToServer(int ipcProxyMsg) {
    }


    public static void reply(Messenger messenger, String msgTag, Message msg) {
    }

    public static void registerIpcMsgClient() {
    }

    public static void registerIpcMsgServer() {
    }
}
