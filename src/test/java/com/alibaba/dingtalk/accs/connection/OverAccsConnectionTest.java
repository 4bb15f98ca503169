package com.alibaba.dingtalk.accs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The DingTalk connection over ACCS: the ACCS service that the client starts hands connection
 * changes and data (under the request tag) to the connection's listeners, and data goes out as an
 * ACCS request of the connection's service id.
 */
@RunWith(RobolectricTestRunner.class)
public class OverAccsConnectionTest {

    @After
    public void tearDown() {
        AccsBridgeService.setConnection(null);
        ACCSManager.sentRequests.clear();
    }

    @Test
    public void serviceEventsReachTheListenersAndDataGoesOut() {
        OverAccsConnection connection = new OverAccsConnection(RuntimeEnvironment.getApplication(), "accs-impaas");
        final List<String> events = new ArrayList<>();
        Connection.Listener listener = new Connection.Listener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onReceived(String dataId, byte[] data) {
                events.add("data " + dataId + " " + new String(data));
            }

            @Override
            public void onSendDataError(String dataId, String host, int errCode) {
                events.add("error " + dataId);
            }
        };
        connection.registerListener(listener);

        AccsBridgeService service = Robolectric.buildService(AccsBridgeService.class).create().get();
        service.onConnected(new TaoBaseService.ConnectInfo());
        TaoBaseService.ExtraInfo extra = new TaoBaseService.ExtraInfo();
        extra.extHeader = new HashMap<>();
        extra.extHeader.put(TaoBaseService.ExtHeaderType.TYPE_TAG, "sync");
        service.onData("accs-impaas", "u1", "d1", "hello".getBytes(), extra);
        service.onDisconnected(new TaoBaseService.ConnectInfo());
        assertEquals("connected", events.get(0));
        assertEquals("data sync hello", events.get(1));
        assertEquals("disconnected", events.get(2));
        assertFalse(connection.isConnected());

        connection.unregisterListener(listener);
        service.onConnected(new TaoBaseService.ConnectInfo());
        assertEquals(3, events.size());
        assertTrue(connection.isConnected());

        if (ACCSManager.isNetworkReachable(RuntimeEnvironment.getApplication())) {
            String id = connection.sendData("req-1", new byte[] {1, 2});
            assertEquals(1, ACCSManager.sentRequests.size());
            assertEquals(id, ACCSManager.sentRequests.get(0).dataId);
        } else {
            assertEquals("", connection.sendData("req-1", new byte[] {1, 2}));
        }
    }
}
