/*
 * Keeps lists of intents that clients register over the binder, and starts or sends them whenever
 * connectivity flips between connected and disconnected. Binder calls only post a numbered message
 * to a main-looper handler. handleMessage turns that number into an add or remove on one of six
 * lists, so the lists are changed on the main thread. A broadcast receiver registered in onCreate
 * calls updateNetworkState on Wi-Fi and connectivity changes, and that runs dispatchPending only
 * when the connected flag changes. The service starts itself when bound, stops on unbind once all
 * lists are empty, and clears the lists on destroy.
 */
package com.tmall.ighw.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkDaemonService extends Service implements Handler.Callback {

    /**
     * Bound to the main looper with this service as callback, so every binder request is applied
     * on the main thread in the order its message was posted.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Six registries, one per launch kind and network state. An intent sits in a list at most
     * once, compared by its URI form. It stays registered after dispatch, so it fires again on
     * every matching transition.
     */
    public List<Intent> activitiesOnConnect = new ArrayList<>();
    public List<Intent> servicesOnConnect = new ArrayList<>();
    public List<Intent> broadcastsOnConnect = new ArrayList<>();
    public List<Intent> activitiesOnDisconnect = new ArrayList<>();
    public List<Intent> servicesOnDisconnect = new ArrayList<>();
    public List<Intent> broadcastsOnDisconnect = new ArrayList<>();

    /**
     * Each method only forwards the intent under a fixed message code. Codes 1 to 3 add to the
     * on-connect activity, service and broadcast lists, 4 to 6 remove from them, and 7 to 12 do
     * the same for the on-disconnect lists. These codes must match the switch in handleMessage.
     */
    public INetworkDaemon.Stub binder = new INetworkDaemon.Stub() {
        @Override
        public void registerActivityOnConnect(Intent intent) throws RemoteException {
            handler.obtainMessage(1, intent).sendToTarget();
        }

        @Override
        public void registerServiceOnConnect(Intent intent) throws RemoteException {
            handler.obtainMessage(2, intent).sendToTarget();
        }

        @Override
        public void registerBroadcastOnConnect(Intent intent) throws RemoteException {
            handler.obtainMessage(3, intent).sendToTarget();
        }

        @Override
        public void unregisterActivityOnConnect(Intent intent) throws RemoteException {
            handler.obtainMessage(4, intent).sendToTarget();
        }

        @Override
        public void unregisterServiceOnConnect(Intent intent) throws RemoteException {
            handler.obtainMessage(5, intent).sendToTarget();
        }

        @Override
        public void unregisterBroadcastOnConnect(Intent intent) throws RemoteException {
            handler.obtainMessage(6, intent).sendToTarget();
        }

        @Override
        public void registerActivityOnDisconnect(Intent intent) throws RemoteException {
            handler.obtainMessage(7, intent).sendToTarget();
        }

        @Override
        public void registerServiceOnDisconnect(Intent intent) throws RemoteException {
            handler.obtainMessage(8, intent).sendToTarget();
        }

        @Override
        public void registerBroadcastOnDisconnect(Intent intent) throws RemoteException {
            handler.obtainMessage(9, intent).sendToTarget();
        }

        @Override
        public void unregisterActivityOnDisconnect(Intent intent) throws RemoteException {
            handler.obtainMessage(10, intent).sendToTarget();
        }

        @Override
        public void unregisterServiceOnDisconnect(Intent intent) throws RemoteException {
            handler.obtainMessage(11, intent).sendToTarget();
        }

        @Override
        public void unregisterBroadcastOnDisconnect(Intent intent) throws RemoteException {
            handler.obtainMessage(12, intent).sendToTarget();
        }
    };

    /**
     * Any of the three registered actions triggers a recheck; the intent contents are ignored and
     * the state is read from the connectivity manager instead.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkState();
        }
    };

    public ConnectivityManager connectivityManager;

    /**
     * Last observed state, initially false; compared with the live state to detect transitions.
     */
    public boolean networkConnected;

    public final void updateNetworkState() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // Repeated broadcasts for the same state dispatch nothing. Because the flag starts false,
        // a first broadcast while offline fires nothing, while a first broadcast while online
        // flips it to true and fires the on-connect lists.
        if (connected == networkConnected)
            return;

        networkConnected = connected;
        dispatchPending();
    }

    /**
     * Skips the intent when an equal one is already listed, so registering it twice leaves one
     * entry.
     */
    public final void addIntent(Intent intent, List<Intent> targetList) {
        int i = indexOf(intent, targetList);
        if (i == -1)
            targetList.add(intent);
    }

    /**
     * Two intents match when toUri(0) gives the same string, so distinct Intent objects with
     * identical URI forms count as equal; returns -1 when nothing matches.
     */
    public final int indexOf(Intent intent, List<Intent> targetList) {
        for (int i = 0; i < targetList.size(); i++) {
            if (TextUtils.equals(targetList.get(i).toUri(0), intent.toUri(0))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removing an intent that was never added does nothing.
     */
    public final void removeIntent(Intent intent, List<Intent> targetList) {
        int i = indexOf(intent, targetList);
        if (i == -1)
            return;
        targetList.remove(i);
    }

    /**
     * Fires the lists for the current state in a fixed order: activities, then broadcasts, then
     * services.
     */
    public final void dispatchPending() {
        startPendingActivities();
        sendPendingBroadcasts();
        startPendingServices();
    }

    public final void startPendingActivities() {
        if (networkConnected) {
            for (Intent intent : activitiesOnConnect) {
                // Each launch is caught on its own so one failing intent does not stop the rest of
                // the list.
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (Intent intent : activitiesOnDisconnect) {
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void sendPendingBroadcasts() {
        if (networkConnected) {
            for (Intent intent : broadcastsOnConnect) {
                try {
                    sendBroadcast(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (Intent intent : broadcastsOnDisconnect) {
                try {
                    sendBroadcast(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void startPendingServices() {
        if (networkConnected) {
            for (Intent intent : servicesOnConnect) {
                try {
                    startService(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (Intent intent : servicesOnDisconnect) {
                try {
                    startService(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // A null intent or an unknown code returns false, reporting the message as unhandled.
        Intent intent = (Intent) message.obj;
        if (intent == null)
            return false;

        switch (message.what) {
            case 1:
                addIntent(intent, activitiesOnConnect);
                return true;
            case 2:
                addIntent(intent, servicesOnConnect);
                return true;
            case 3:
                addIntent(intent, broadcastsOnConnect);
                return true;
            case 4:
                removeIntent(intent, activitiesOnConnect);
                return true;
            case 5:
                removeIntent(intent, servicesOnConnect);
                return true;
            case 6:
                removeIntent(intent, broadcastsOnConnect);
                return true;
            case 7:
                addIntent(intent, activitiesOnDisconnect);
                return true;
            case 8:
                addIntent(intent, servicesOnDisconnect);
                return true;
            case 9:
                addIntent(intent, broadcastsOnDisconnect);
                return true;
            case 10:
                removeIntent(intent, activitiesOnDisconnect);
                return true;
            case 11:
                removeIntent(intent, servicesOnDisconnect);
                return true;
            case 12:
                removeIntent(intent, broadcastsOnDisconnect);
                return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Starting itself as well as being bound keeps the service running after clients unbind,
        // so registered intents keep firing.
        startService(new Intent(this, NetworkDaemonService.class));
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops only when no intents remain in any list; otherwise the started service keeps
        // watching the network.
        if (activitiesOnConnect.isEmpty() && servicesOnConnect.isEmpty() && broadcastsOnConnect.isEmpty() &&
                activitiesOnDisconnect.isEmpty() && servicesOnDisconnect.isEmpty() && broadcastsOnDisconnect.isEmpty()) {
            stopService(new Intent(this, NetworkDaemonService.class));
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; clearing the lists then drops every
        // registration along with the service.
        unregisterReceiver(networkReceiver);
        activitiesOnConnect.clear();
        servicesOnConnect.clear();
        broadcastsOnConnect.clear();
        activitiesOnDisconnect.clear();
        servicesOnDisconnect.clear();
        broadcastsOnDisconnect.clear();
    }
}
