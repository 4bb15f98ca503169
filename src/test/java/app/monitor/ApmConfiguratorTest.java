package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.motu.tbrest.data.RestData;
import com.alibaba.motu.tbrest.rest.RestReqSend;
import com.alibaba.wireless.lst.page.search.newSearch.NewSearchActivity;
import com.alibaba.wireless.lstretailer.launch.job.platform.LstApmMonitor;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.taobao.monitor.impl.processor.launcher.PageCalculateThreshold;
import com.taobao.monitor.network.NetworkSenderProxy;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.jsbridge.onlineswitch.SwitchManager;

/**
 * The APM launch job: it sets the pages' visibility thresholds and, while the close_lst_apm_sender
 * switch is unset, routes the APM's reports to the rest channel; Orange's lst_apm_page_threshold
 * overrides a page's threshold.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmConfiguratorTest {

    @Before
    public void setUp() {
        ApmConfigurator.instance = null;
        SwitchManager.instance = null;
        PageCalculateThreshold.pageVisiblePercents.clear();
        NetworkSenderProxy.instance().setSender(null);
        drainRestQueue();
        OrangeConfig.getInstance().putConfigs("lst_apm_page_threshold", new HashMap<String, String>());
    }

    @After
    public void tearDown() {
        NetworkSenderProxy.instance().setSender(null);
        drainRestQueue();
        OrangeConfig.getInstance().putConfigs("lst_apm_page_threshold", new HashMap<String, String>());
    }

    private static void drainRestQueue() {
        synchronized (RestReqSend.cacheQueue) {
            while (RestReqSend.cacheQueue.poll() != null) {
                // drop
            }
        }
    }

    @Test
    public void launchJobSetsThresholdsAndRoutesReportsToTheRestChannel() {
        new LstApmMonitor().start(RuntimeEnvironment.getApplication());

        assertEquals(0.7f, PageCalculateThreshold.pageVisiblePercents.get(MainActivity.class.getCanonicalName()), 0f);
        assertEquals(0.5f, PageCalculateThreshold.pageVisiblePercents.get(NewSearchActivity.class.getCanonicalName()), 0f);

        NetworkSenderProxy.instance().send("startup", "{\"value\":{}}");
        RestData data;
        synchronized (RestReqSend.cacheQueue) {
            data = RestReqSend.cacheQueue.poll();
        }
        String form = new String(data.getPackRequest(), StandardCharsets.UTF_8);
        assertTrue(form, form.contains("topic=startup"));
    }

    @Test
    public void aListedWeexPageLoadIsReported() throws InterruptedException {
        new LstApmMonitor().start(RuntimeEnvironment.getApplication());
        assertEquals("m.shop.example/rbx-home/home.html", reportedWeexPage("https://m.shop.example/rbx-home/home.html?x=1"));
    }

    /** Sends a Weex page's load payload and waits up to two seconds for its report; the reported base url, or null. */
    private static String reportedWeexPage(String schemaUrl) throws InterruptedException {
        UTTracker.clearSentEvents();
        NetworkSenderProxy.instance().send("pageLoad", "{\"value\":{\"properties\":{\"interactiveDuration\":\"820\","
                + "\"pageName\":\"WeexPageActivity\",\"schemaUrl\":\"" + schemaUrl + "\"}}}");
        String reported = null;
        for (int i = 0; i < 100 && reported == null; i++) {
            Thread.sleep(20);
            for (Map<String, String> hit : UTTracker.getSentEvents()) {
                if (hit.containsKey("weexBaseUrl")) reported = hit.get("weexBaseUrl");
            }
        }
        return reported;
    }

    private static int ioThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().startsWith("RxIoScheduler-")) count++;
        }
        return count;
    }

    @Test
    public void reportsOfManyPayloadsGiveTheirIoThreadsBack() throws InterruptedException {
        new LstApmMonitor().start(RuntimeEnvironment.getApplication());
        int before = ioThreads();
        for (int n = 0; n < 20; n++) {
            assertNotNull(reportedWeexPage("https://m.shop.example/rbx-home/home.html"));
            Thread.sleep(20);
        }
        int after = ioThreads();
        assertTrue(before + " io threads before, " + after + " after", after - before <= 2);
    }

    @Test
    public void orangeThresholdsOverrideAndAnUnparsableOneIsIgnored() {
        Map<String, String> good = new HashMap<>();
        good.put("a.Page", "0.3");
        OrangeConfig.getInstance().putConfigs("lst_apm_page_threshold", good);
        ApmConfigurator.getInstance().applyOrangeConfig();
        assertEquals(0.3f, PageCalculateThreshold.pageVisiblePercents.get("a.Page"), 0f);

        Map<String, String> bad = new HashMap<>();
        bad.put("b.Page", "most");
        OrangeConfig.getInstance().putConfigs("lst_apm_page_threshold", bad);
        ApmConfigurator.getInstance().applyOrangeConfig();
        assertNull(PageCalculateThreshold.pageVisiblePercents.get("b.Page"));
    }
}
