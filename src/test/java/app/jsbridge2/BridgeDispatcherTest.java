package app.jsbridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.behavir.BehaviR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util3.AppContext;

/**
 * DAI's bridge calls routed by key to the default handlers: the cache writes, reads and removes, a
 * broadcast goes out locally with its params as extras, BehaviX rules are registered by business,
 * the timer refuses a call without params or delay, and an unknown key answers null.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeDispatcherTest {

    @Before
    public void setUp() {
        AppContext.init((Application) RuntimeEnvironment.getApplication());
        BridgeDispatcher.instance = null;
    }

    @Test
    public void cacheWritesReadsAndRemoves() {
        BridgeDispatcher dispatcher = BridgeDispatcher.getInstance();

        assertEquals("v", dispatcher.invoke("cache", "{\"action\":\"write\",\"params\":{\"key\":\"k\",\"value\":\"v\"}}"));
        assertEquals("v", dispatcher.invoke("cache", "{\"action\":\"read\",\"params\":{\"key\":\"k\"}}"));
        assertEquals("k", dispatcher.invoke("cache", "{\"action\":\"remove\",\"params\":{\"key\":\"k\"}}"));
        assertNull(dispatcher.invoke("cache", "{\"action\":\"read\",\"params\":{\"key\":\"k\"}}"));
        // no params: the handler catches and answers null
        assertNull(dispatcher.invoke("cache", "{\"action\":\"read\"}"));
    }

    @Test
    public void broadcastIsSentLocally() {
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("lst.refresh"));

        assertNull(BridgeDispatcher.getInstance().invoke("broadcast",
                "{\"action\":\"send\",\"name\":\"lst.refresh\",\"params\":{\"page\":\"home\",\"count\":3}}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals("home", got.get(0).getStringExtra("page"));
        assertEquals("3", got.get(0).getStringExtra("count"));
    }

    @Test
    public void behaviXRulesAreRegisteredByBusiness() {
        BridgeDispatcher.getInstance().invoke("behavix",
                "{\"action\":\"updateBehaviXRuleConfig\",\"configs\":\"[{\\\"id\\\":1}]\",\"bizName\":\"lst_home\"}");

        assertEquals("[{\"id\":1}]", BehaviR.getInstance().getConfig("lst_home"));
    }

    @Test
    public void timerRefusesMissingParamsAndNonPositiveDelay() {
        BridgeDispatcher dispatcher = BridgeDispatcher.getInstance();

        assertEquals("paramsNone", dispatcher.invoke("timer", "{\"action\":\"ut\"}"));
        assertEquals("DELAY<0", dispatcher.invoke("timer", "{\"action\":\"ut\",\"params\":{\"delay\":0}}"));
        assertNull(dispatcher.invoke("nobody", "{}"));
    }
}
