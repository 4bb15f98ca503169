package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.taobao.process.interaction.data.IpcMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util3.AppContext;
import ipc.api.IpcStats;
import ipc.lifecycle.ActivityLifecycleDispatcher;
import ipc.lifecycle.LifecycleHub;
import ipc.remote.interaction.core.service.LoggerFactory2;
import ipc.util.ClassLoaderUtils;
import ipc.util.IpcMessageSender;
import ipc.util.ResultCallback;

/**
 * The process-interaction side of the app: lifecycle callbacks that other processes send are
 * handed to the hub on the main thread in time order, and messages to a client process wait for
 * its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcProcessTest {
    public LifecycleHub hub = LifecycleHub.getInstance();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        LoggerFactory2.services.clear();
        hub.states.clear();
        hub.processIndexes.clear();
        hub.savedStates.clear();
        ChannelManager.getInstance().channels.clear();
        IpcMessageSender.pendingMessages.clear();
    }

    public static Bundle at(long time) {
        Bundle bundle = new Bundle();
        bundle.putLong("tbProcessDispatchTime", time);
        return bundle;
    }

    @Test
    public void remoteLifecycleCallbacksReachTheHubInTimeOrder() throws Exception {
        ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IpcStats stats = LoggerFactory2.get(IpcStats.class);

        // The sender marks a null saved state; the hub gets none.
        Bundle created = at(1000);
        created.putBoolean("tbProcessNullBundle", true);
        dispatcher.onActivityCreated(2, 77, activity, created);
        assertEquals("created", hub.states.get(activity));
        assertEquals(Integer.valueOf(2), hub.processIndexes.get(activity));
        assertFalse(hub.savedStates.containsKey(activity));

        dispatcher.onActivityResumed(2, 77, activity, at(1200));
        assertEquals("resumed", hub.states.get(activity));
        assertEquals(1200, dispatcher.lastDispatchTime);

        // An older callback is still handed over, but counted as out of order.
        dispatcher.onActivityPaused(2, 77, activity, at(900));
        assertEquals("paused", hub.states.get(activity));
        assertEquals(1200, dispatcher.lastDispatchTime);
        assertEquals(1, stats.timeErrors.get());

        // From another thread the callback waits for the main thread.
        Thread thread = new Thread(() -> dispatcher.onActivityStopped(2, 77, activity, at(1300)));
        thread.start();
        thread.join();
        assertEquals("paused", hub.states.get(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stopped", hub.states.get(activity));
        assertEquals(1300, dispatcher.lastDispatchTime);

        dispatcher.onActivityDestroyed(2, 77, activity, at(1400));
        assertNull(hub.states.get(activity));
    }

    @Test
    public void messagesWaitForTheClientsChannel() {
        final List<IpcMessage> sent = new ArrayList<>();
        final List<String> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFail(String errCode) {
                results.add("fail " + errCode);
            }

            @Override
            public void onSuccess() {
                results.add("ok");
            }
        };
        Bundle data = new Bundle();
        data.putString("page", "home");
        IpcMessageSender.sendMessageWithCallback(7, "biz", 3, data, callback);
        assertEquals(1, IpcMessageSender.pendingMessages.get(7L).size());
        assertTrue(results.isEmpty());

        ChannelManager.getInstance().channels.put(7L, message -> sent.add(message));
        IpcMessageSender.flushPendingMessages(7);
        assertNull(IpcMessageSender.pendingMessages.get(7L));
        assertEquals(1, sent.size());
        assertEquals("IPC_MAIN_PROCESS", sent.get(0).biz);
        assertEquals(3, sent.get(0).bizMsg.what);
        assertEquals("home", sent.get(0).bizMsg.getData().getString("page"));
        assertTrue(sent.get(0).bizMsg.getData().containsKey("startTime"));
        assertEquals("ok", results.get(0));
        assertTrue(LoggerFactory2.get(IpcStats.class).bytes.get() > 0);

        // With the channel there, a message goes at once; a failed send is told to the callback.
        ChannelManager.getInstance().channels.put(8L, message -> {
            throw new RemoteException("gone");
        });
        IpcMessageSender.sendMessageWithCallback(8, "biz", 1, null, callback);
        assertEquals("fail gone", results.get(1));
        assertNull(IpcMessageSender.pendingMessages.get(8L));
    }

    @Test
    public void pluginClassesLoadThroughTheBundlesLoader() {
        assertSame(ActivityLifecycleDispatcher.class,
                ClassLoaderUtils.loadPluginClass("main", ActivityLifecycleDispatcher.class.getName()));
        assertNull(ClassLoaderUtils.loadPluginClass("main", "ipc.NoSuchListener"));
    }
}
