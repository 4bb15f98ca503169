package com.tmall.ighw.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network daemon: intents registered through its binder go out when the network connects or
 * disconnects, and an unregistered one no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDaemonServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void registeredBroadcastsGoOutWhenTheNetworkChanges() throws Exception {
        setNetwork(false);
        ServiceController<NetworkDaemonService> controller = Robolectric.buildService(NetworkDaemonService.class).create();
        IBinder binder = controller.get().onBind(new Intent(app, NetworkDaemonService.class));
        INetworkDaemon daemon = INetworkDaemon.Stub.asInterface(binder);
        daemon.registerBroadcastOnConnect(new Intent("test.ONLINE"));
        daemon.registerBroadcastOnConnect(new Intent("test.ONLINE"));
        daemon.registerBroadcastOnDisconnect(new Intent("test.OFFLINE"));
        daemon.registerServiceOnConnect(new Intent("test.SYNC").setClass(app, NetworkDaemonService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().broadcastsOnConnect.size());

        setNetwork(true);
        assertEquals(1, countOf("test.ONLINE"));
        assertEquals(0, countOf("test.OFFLINE"));
        assertTrue(startedActions().contains("test.SYNC"));

        daemon.unregisterBroadcastOnConnect(new Intent("test.ONLINE"));
        shadowOf(Looper.getMainLooper()).idle();
        setNetwork(false);
        setNetwork(true);
        assertEquals(1, countOf("test.ONLINE"));
        assertEquals(1, countOf("test.OFFLINE"));
        assertTrue(controller.get().networkConnected);
        controller.destroy();
    }

    @Test
    public void intentsThatDifferOnlyInExtrasAreKeptApart() throws Exception {
        setNetwork(false);
        ServiceController<NetworkDaemonService> controller = Robolectric.buildService(NetworkDaemonService.class).create();
        INetworkDaemon daemon = INetworkDaemon.Stub.asInterface(
                controller.get().onBind(new Intent(app, NetworkDaemonService.class)));
        daemon.registerBroadcastOnConnect(new Intent("test.ONLINE").putExtra("shop", "a"));
        daemon.registerBroadcastOnConnect(new Intent("test.ONLINE").putExtra("shop", "b"));
        daemon.unregisterBroadcastOnConnect(new Intent("test.ONLINE").putExtra("shop", "a"));
        shadowOf(Looper.getMainLooper()).idle();

        setNetwork(true);
        List<String> shops = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("test.ONLINE".equals(intent.getAction())) {
                shops.add(intent.getStringExtra("shop"));
            }
        }
        assertEquals(Arrays.asList("b"), shops);
        controller.destroy();
    }

    private List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private int countOf(String action) {
        int n = 0;
        for (String sent : sentActions()) {
            if (action.equals(sent)) {
                n++;
            }
        }
        return n;
    }
}
