package app.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.orange.OrangeConfig;
import com.tmall.ighw.logger.LoggerConfig;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.ProxyRegistry;
import app.common.services.CommonServiceProvider;
import app.tracker.TrackEvent;

/**
 * The tracking loop: LogManager picks its handlers by flag bits, events go through the remote
 * pattern filter (read from the config centre, Orange group "default_orange_group") to UT.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingLoopTest {

    @Before
    public void setUp() {
        ProxyRegistry.setCommonProxy(new CommonServiceProvider(RuntimeEnvironment.getApplication()));
        LogManager.handlers.clear();
        LogManager.initialized = false;
        LogManager.appInfo = null;
        UTTracker.clearSentEvents();
        OrangeConfig.getInstance().putConfig("default_orange_group", "config_logger_ut_pattern", ".*");
    }

    @After
    public void tearDown() {
        LogManager.handlers.clear();
        LogManager.initialized = false;
        OrangeConfig.getInstance().putConfig("default_orange_group", "config_logger_ut_pattern", ".*");
    }

    private static void initUt() {
        LogManager.init(RuntimeEnvironment.getApplication(), new LoggerConfig().setFlags(4).setTag("test").setDebug(true),
                new LogManager.AppInfo2() {
                    @Override
                    public String getBizType() {
                        return "retail";
                    }

                    @Override
                    public String getTtid() {
                        return "ttid";
                    }
                });
    }

    private static TrackEvent event(String category, String action) {
        TrackEvent e = new TrackEvent();
        e.setCategory(category);
        e.setAction(action);
        e.setEventId(19999);
        e.setArg1("a1");
        return e;
    }

    private static List<String> sentPages(int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        List<String> pages = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            pages.clear();
            for (Map<String, String> m : UTTracker.getSentEvents()) {
                // only this test's events: an earlier test's start may still send its own
                String page = m.get(UTHitBuilders.FIELD_PAGE);
                if (page != null && (page.startsWith("shop.") || page.startsWith("cart."))) {
                    pages.add(page);
                }
            }
            if (pages.size() >= expected) {
                break;
            }
            Thread.sleep(20);
        }
        return pages;
    }

    @Test
    public void utFlagSendsEventsToUt() throws Exception {
        initUt();
        assertEquals(1, LogManager.handlers.size());
        LogManager.dispatchEvent(0, event("shop", "open"));
        List<String> pages = sentPages(1);
        assertEquals(1, pages.size());
        assertEquals("shop.open", pages.get(0));
    }

    @Test
    public void remotePatternDropsUnmatchedEvents() throws Exception {
        initUt();
        OrangeConfig.getInstance().putConfig("default_orange_group", "config_logger_ut_pattern", "^shop\\^");
        LogManager.dispatchEvent(0, event("cart", "open"));
        LogManager.dispatchEvent(0, event("shop", "close"));
        List<String> pages = sentPages(1);
        Thread.sleep(200);
        pages = sentPages(1);
        assertEquals(1, pages.size());
        assertTrue(pages.contains("shop.close"));
    }
}
