/*
 * Takes notifications arriving over a binder interface and routes them to MessageDispatcher
 * objects kept per message type. The binder callbacks onMassage and onMessage rebroadcast each
 * message inside the app's own package. The receiver registered in the constructor picks it back
 * up and calls handleNotify or dispatchJsonMessage. When no receiver was registered, the callbacks
 * handle the message directly instead. The dispatchers map is the shared state; every read and
 * write of it synchronizes on the map itself.
 */
package com.tmall.atm.atmopen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.INotify;
import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;

import atm.client.sdk.core.ActionDialog;
import atm.client.sdk.core.MessageDispatcher;
import atm.client.sdk.core.notify.NotifyLog;

import java.util.HashMap;

import org.json.JSONObject;

public class AtmNotify extends INotify.Stub {
    /**
     * Holds at most one dispatcher per key; setDispatcher replaces any earlier one. The fixed keys
     * "externalDeviceGet" and "appMessage" are read by the device-info and app-message paths.
     */
    public final HashMap<String, MessageDispatcher> dispatchers = new HashMap<>();
    public final Context appContext;
    /**
     * True exactly when the constructor registered the broadcast receiver. The binder callbacks
     * check it to decide whether they must handle a message themselves.
     */
    private final boolean receiverRegistered;

    /**
     * Passing malformed as true skips receiver registration, so messages are handled on the binder
     * thread inside onMassage and onMessage.
     */
    public AtmNotify(Context context, boolean malformed) {
        this.appContext = context;
        this.receiverRegistered = !malformed;
        if (malformed) {
            return;
        }
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.tmall.atm.atmopen.JSON_MESSAGE");
        broadcastFilter.addAction("com.tmall.atm.atmopen.NOTIFY_MESSAGE");
        BroadcastReceiver messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiver, Intent intent) {
                if ("com.tmall.atm.atmopen.JSON_MESSAGE"
                        .equals(intent.getAction())) {
                    AtmNotify.this.dispatchJsonMessage(
                            intent.getStringExtra(Intent.EXTRA_TEXT));
                } else if ("com.tmall.atm.atmopen.NOTIFY_MESSAGE"
                        .equals(intent.getAction())) {
                    // Without this class loader, getParcelableExtra may fail to unmarshal
                    // RAtmpMsgNotify, because the default loader can lack the app's classes.
                    intent.setExtrasClassLoader(RAtmpMsgNotify.class
                            .getClassLoader());
                    AtmNotify.this
                            .handleNotify((RAtmpMsgNotify) intent
                                    .getParcelableExtra(Intent.EXTRA_TEXT));
                }
            }
        };
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this
        // app; older versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(messageReceiver, broadcastFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(messageReceiver, broadcastFilter);
        }
    }

    /**
     * The lookup is done under the lock, but the dispatcher runs after the lock is released, so a
     * slow handler does not block map updates. An unknown type is dropped with no output.
     */
    public final void dispatch(String messageType, String payload) {
        MessageDispatcher dispatcher;
        synchronized (this.dispatchers) {
            dispatcher = this.dispatchers.get(messageType);
        }
        if (dispatcher != null) {
            dispatcher.onMessage(payload);
        }
    }

    /**
     * Type 1 goes to NotifyLog and type 2 goes to handleCommand. Any other value, such as 0 or 3,
     * goes to the "appMessage" dispatcher.
     */
    public final void handleNotify(RAtmpMsgNotify msg) {
        StringBuilder stringBuilderlogBuilder = new StringBuilder();
        stringBuilderlogBuilder.append("onMassage(RAtmpMsgNotify msg) :").append(msg.toString());
        if (msg.getType() == 1) {
            NotifyLog.logNotify(msg);
        } else if (msg.getType() == 2) {
            handleCommand(msg);
        } else {
            dispatchAppMessage(msg);
        }
    }

    /**
     * Only the command "netAssessmentNofity" is logged, and any other command is ignored.
     * getCommand must not return null, or the hashCode call throws.
     */
    public final void handleCommand(RAtmpMsgNotify msg) {
        String commandType = msg.getCommand();
        boolean commandUnhandled = true;
        if (commandType.hashCode() == -1376593688 && commandType.equals("netAssessmentNofity")) {
            commandUnhandled = false;
        }
        if (!commandUnhandled) {
            NotifyLog.log(msg.getCommand(), msg.getMsg());
        }
    }

    public void cancelDispatcher(String messageType) {
        if (messageType == null) {
            return;
        }
        synchronized (this.dispatchers) {
            this.dispatchers.remove(messageType);
        }
    }

    /**
     * The dispatchers run while the lock is held, so they must not add or remove map entries from
     * inside onAttach or onDetach. Doing so would modify the HashMap during iteration.
     */
    public void onAttach() {
        synchronized (this.dispatchers) {
            for (MessageDispatcher dispatcher : this.dispatchers.values()) {
                dispatcher.onAttach();
            }
        }
    }

    public void onDetach() {
        synchronized (this.dispatchers) {
            for (MessageDispatcher dispatcher : this.dispatchers.values()) {
                dispatcher.onDetach();
            }
        }
    }

    /**
     * The message is broadcast to this package. It is handled directly here only when this
     * instance registered no receiver, since otherwise the receiver handles it.
     */
    @Override
    public void onMassage(RAtmpMsgNotify msg) throws RemoteException {
        // setPackage keeps the broadcast inside this app, where the constructor's receiver, if
        // registered, unpacks the parcel.
        Intent broadcastIntent = new Intent(
                "com.tmall.atm.atmopen.NOTIFY_MESSAGE");
        broadcastIntent.setPackage(this.appContext.getPackageName());
        broadcastIntent.putExtra(Intent.EXTRA_TEXT, msg);
        this.appContext.sendBroadcast(broadcastIntent);
        if (!this.receiverRegistered) {
            handleNotify(msg);
        }
    }

    @Override
    public void onMessage(String message) throws RemoteException {
        // The raw JSON text travels as EXTRA_TEXT and is parsed later by dispatchJsonMessage,
        // either on the receiver side or below.
        Intent broadcastIntent = new Intent("com.tmall.atm.atmopen.JSON_MESSAGE");
        broadcastIntent.setPackage(this.appContext.getPackageName());
        broadcastIntent.putExtra(Intent.EXTRA_TEXT, message);
        this.appContext.sendBroadcast(broadcastIntent);
        if (!this.receiverRegistered) {
            dispatchJsonMessage(message);
        }
    }

    /**
     * Answers the binder caller synchronously and returns null when no "externalDeviceGet"
     * dispatcher is set.
     */
    @Override
    public String onRefreshExternalDeviceInfoSync() throws RemoteException {
        MessageDispatcher dispatcher;
        synchronized (this.dispatchers) {
            dispatcher = this.dispatchers
                    .get("externalDeviceGet");
        }
        return dispatcher == null ? null : dispatcher.getExternalDeviceInfo();
    }

    /**
     * A null category or dispatcher is ignored without touching the map.
     */
    public void setDispatcher(String msgCategory, MessageDispatcher dispatcher) {
        if (msgCategory == null || dispatcher == null) {
            return;
        }
        synchronized (this.dispatchers) {
            this.dispatchers.put(msgCategory, dispatcher);
        }
    }

    /**
     * Expects text such as {"type":"appMessage","data":"x"}, which dispatches "x" to the
     * appMessage dispatcher. With "encrypt":true, data is first decrypted using encryptMode, which
     * is 3 when absent. Bad JSON, a missing type or data, or a failed decrypt ends handling
     * without dispatch.
     */
    public final void dispatchJsonMessage(String text) {
        try {
            JSONObject jsonObject = new JSONObject(text);
            String msgCategory = jsonObject.getString("type");
            String msgContent = jsonObject.getString("data");
            if (jsonObject.optBoolean("encrypt", false)) {
                int mode = jsonObject.optInt("encryptMode", 3);
                msgContent = ActionDialog.getInstance().decrypt(mode, msgContent);
            }
            dispatch(msgCategory, msgContent);
        } catch (Exception e) {
        }
    }

    /**
     * Used for notify messages whose type is neither 1 nor 2. Nothing happens if no "appMessage"
     * dispatcher is set.
     */
    public final void dispatchAppMessage(RAtmpMsgNotify msg) {
        MessageDispatcher dispatcher;
        synchronized (this.dispatchers) {
            dispatcher = this.dispatchers
                    .get("appMessage");
        }
        if (dispatcher != null) {
            dispatcher.onAppMessage(msg);
        }
    }
}
