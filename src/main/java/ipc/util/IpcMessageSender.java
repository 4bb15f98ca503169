/*
 * Sends Android Messages over IPC channels looked up by token in ChannelManager, wrapping each in
 * an IpcMessage tagged with a business name. When no channel exists yet for a token, the message
 * and its callback are queued in pendingMessages. A later flushPendingMessages call for that token
 * sends the queue, and discardPendingMessages drops it. sendToChannel measures the parcel size for
 * IpcStats and reports the outcome of each send to the optional ResultCallback.
 */
package ipc.util;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.process.interaction.data.IpcMessage;
import com.taobao.process.interaction.ipc.uniform.IIpcChannel;

import ipc.ChannelManager;
import ipc.api.IpcStats;
import ipc.remote.interaction.core.service.LoggerFactory2;
import process.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IpcMessageSender {
    /**
     * Queues keyed by token, guarded by synchronizing on the map itself; int tokens from
     * sendMessageWithCallback are widened to long, so they match the long keys used when flushing.
     */
    public static final Map<Long, List<PendingMessage>> pendingMessages = new HashMap<>();

    /**
     * The channel is looked up before taking the lock. If it is still null, sendToChannel returns
     * at once, so no queued callback fires, yet the token's queue is still removed.
     */
    public static void flushPendingMessages(long token) {
        IIpcChannel channel = ChannelManager.getInstance().getChannel(token);
        synchronized (pendingMessages) {
            List<PendingMessage> messages = pendingMessages.get(token);
            Logger2.debug(":IpcServer", "flushMessages: " + token + " msgSize: " + (messages == null ? 0 : messages.size()));
            if (messages != null) {
                for (PendingMessage msg : messages) {
                    // Flushed messages are sent with the fixed biz tag "IPC_MAIN_PROCESS", not the
                    // bundle name passed when they were queued.
                    sendToChannel(channel, "IPC_MAIN_PROCESS", msg.getMessage(), msg.getCallback());
                }
            }
            pendingMessages.remove(token);
        }

    }

    public static void discardPendingMessages(long token) {
        synchronized (pendingMessages) {
            pendingMessages.remove(token);
        }
    }

    public static void sendMessage(int token, String bundle, int what, Bundle data) {
        sendMessageWithCallback(token, bundle, what, data, null);
    }

    /**
     * A null data Bundle is replaced by an empty one so the timestamp can always be attached; a
     * passed-in Bundle is modified in place.
     */
    public static void sendMessageWithCallback(int token, String bundle, int what, Bundle data, ResultCallback callback) {
        // For what equal to 4, the caller's stack trace is logged as a warning before sending.
        if (what == 4) {
            Logger2.warn(":IpcServer", "send SERVER_MSG_FORCE_FINISH with stack: " + Log.getStackTraceString(new Throwable("Just Print")));
        }
        Message message = new Message();
        message.what = what;
        if(data == null){
            data = new Bundle();
        }
        data.putLong("startTime", SystemClock.elapsedRealtime());
        // Gives the Bundle this library's class loader to use when its contents are unparcelled.
        data.setClassLoader(IpcMessageSender.class.getClassLoader());
        message.setData(data);

        ChannelManager channelManager = ChannelManager.getInstance();
        IIpcChannel channel = channelManager.getChannel(token);

        if (channel == null) {
            // no channel yet, queue the message for a later flush
            Logger2.debug(":IpcServer", "sendMsgToClient (pending) " + what + " token: " + token);
            queuePendingMessage(token, message, callback);
        } else {
            Logger2.debug(":IpcServer", "sendMsgToClient (direct) " + what + " token: " + token);
            sendToChannel(channel, bundle, message, callback);
        }
    }

    /**
     * Creates the token's list on first use; messages keep their insertion order, which is the
     * order flushPendingMessages sends them in.
     */
    public static void queuePendingMessage(long token, Message message, ResultCallback callback) {
        synchronized (pendingMessages) {
            List<PendingMessage> messages = pendingMessages.get(token);
            if (messages == null) {
                messages = new ArrayList();
                pendingMessages.put(token, messages);
            }
            messages.add(new PendingMessage(message, callback));
        }
    }

    /**
     * The size is found by marshalling the IpcMessage once more before the real send. Success or
     * failure is reported to the callback only after channel.sendMessage returns or throws
     * RemoteException; other exceptions are not caught here.
     */
    public static void sendToChannel(IIpcChannel channel, String bundle, Message message, ResultCallback callback) {
        if (channel == null) {
            return;
        }
        IpcMessage ipcMessage = new IpcMessage();
        ipcMessage.biz = bundle;
        ipcMessage.bizMsg = message;
        int size = ProcessUtils.getParcelSize(ipcMessage);
        String log = "sendMsgToClient start ipc call. message=[" + ipcMessage.biz + "], size:" + size;
        Logger2.error(":IpcServer", log);
        LoggerFactory2.get(IpcStats.class).recordBytes(size);
        try {
            channel.sendMessage(ipcMessage);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (RemoteException e) {
            Logger2.error(":IpcServer", "IpcMsgServer send error " + Log.getStackTraceString(e));
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static class PendingMessage {
        public Message message;
        public ResultCallback callback;

        public PendingMessage(Message message, ResultCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        public Message getMessage() {
            return message;
        }

        public ResultCallback getCallback() {
            return callback;
        }
    }
}
