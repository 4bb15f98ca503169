// Stand-in for the ACCS push SDK (com.taobao.accs.ACCSClient): a client per config tag; bindings and requests go to ACCSManager's memory. There is no
// push server here, so the connection is never up.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsConnectStateListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ACCSClient {
    private static final Map<String, ACCSClient> clients = new ConcurrentHashMap<>();
    public static volatile Context context;
    public static volatile int environment;

    public final AccsClientConfig config;
    public final Set<String> boundServices = ConcurrentHashMap.newKeySet();
    public final List<AccsConnectStateListener> listeners = new CopyOnWriteArrayList<>();
    public volatile String boundUser;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void init(Context ctx, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config null");
        }
        context = ctx;
        clients.put(config.tag, new ACCSClient(config));
    }

    public static void setEnvironment(Context ctx, int env) {
        environment = env;
    }

    public static ACCSClient getAccsClient() throws AccsException {
        return getAccsClient("default");
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient c = clients.get(tag == null ? "default" : tag);
        if (c == null) {
            throw new AccsException("no client for tag " + tag + " (ACCSClient.init first)");
        }
        return c;
    }

    public boolean isAccsConnected() {
        return false;
    }

    public void registerConnectStateListener(AccsConnectStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        ACCSManager.appReceiver = receiver;
    }

    public void bindService(String serviceId) {
        boundServices.add(serviceId);
    }

    public void unbindService(String serviceId) {
        boundServices.remove(serviceId);
    }

    public void bindUser(String userId) {
        boundUser = userId;
    }

    public void unbindUser() {
        boundUser = null;
    }

    public String sendRequest(ACCSManager.AccsRequest request) {
        return ACCSManager.sendData(context, request);
    }

    public String sendData(ACCSManager.AccsRequest request) {
        return ACCSManager.sendData(context, request);
    }

    /** True when a sent request with that id was still held and is dropped. */
    public boolean cancel(String dataId) {
        return ACCSManager.sentRequests.removeIf(r -> dataId != null && dataId.equals(r.dataId));
    }
}
