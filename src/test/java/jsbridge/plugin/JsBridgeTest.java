package jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.extra.uc.WVUCWebView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.search.newSearch.NewSearchActivity;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.ut.mini.UTTracker;

import app.cache.ProxyRegistry;
import app.common.services.CommonServiceProvider;
import app.navigation.WebPluginRegistry;

import java.util.List;
import java.util.Map;

import start.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's call reaches the plugin registered under the object's name, which is made once per
 * bridge; an unknown object or a plugin that fails answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    public static int created;

    public static class EchoPlugin extends BaseJsPlugin {
        public EchoPlugin() {
            created++;
        }

        @NonNull
        @Override
        public JsBridgeResult execute(String methodName, String... params) {
            if ("fail".equals(methodName)) {
                throw new IllegalStateException("plugin failed");
            }
            return new JsBridgeResult().setSuccess(true).setMessage(methodName + ":" + params[0]);
        }
    }

    private JsBridge bridge() {
        // the startup's AppConfigJob sets the app's service provider, which the call's tracking reads
        ProxyRegistry.setCommonProxy(new CommonServiceProvider(RuntimeEnvironment.getApplication()));
        WebPluginRegistry.getInstance().registerPlugin("p10Echo", EchoPlugin.class);
        return new JsBridge(new WVUCWebView(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void callReachesTheRegisteredPluginOncePerBridge() {
        JsBridge bridge = bridge();
        created = 0;
        String first = bridge.call("p10Echo", "say", "hi");
        bridge.call("p10Echo", "say", "again");
        assertEquals(new JsBridgeResult().setSuccess(true).setMessage("say:hi").toString(), first);
        assertEquals(1, created);
        assertSame(bridge.webView, ((EchoPlugin) bridge.plugins.get("p10Echo")).webView);
    }

    @Test
    public void openUrlOpensThePageOfTheLink() throws Exception {
        try {
            // The launch jobs register the native modules and the bridge's navigation (WindvaneJob).
            StartTest.startLaunchJobs();
            JsBridge bridge = new JsBridge(new WVUCWebView(RuntimeEnvironment.getApplication()));
            assertEquals(new JsBridgeResult().setSuccess(true).toString(),
                    bridge.call("NavigateNative", "openurl", "router://lst_page_search?key=tea"));
            assertEquals("tea", StartTest.await(NewSearchActivity.class).getData().getQueryParameter("key"));
        } finally {
            new StartTest().signOut();
        }
    }

    @Test
    public void unknownObjectOrFailingPluginAnswersNull() {
        JsBridge bridge = bridge();
        assertNull(bridge.call("p10Missing", "say", "hi"));
        UTTracker.clearSentEvents();
        assertNull(bridge.call("p10Echo", "fail", "hi"));
        // The failure's error reaches the tracking.
        List<Map<String, String>> hits = UTTracker.getSentEvents();
        String error = hits.get(hits.size() - 1).get("error");
        assertTrue(error, error != null && error.contains("plugin failed"));
    }
}
