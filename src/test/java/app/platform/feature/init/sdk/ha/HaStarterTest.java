package app.platform.feature.init.sdk.ha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Plugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starting high availability: the crash reporter starts first and stays running, UT, TLog and the
 * online monitor are taken out before the general start, every other plugin starts with it, and
 * the boot path reaches the telescope service.
 */
@RunWith(RobolectricTestRunner.class)
public class HaStarterTest {

    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // An earlier test's start may have left the crash reporter's handler installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        AliHaAdapter.getInstance().reset();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        AliHaAdapter.getInstance().reset();
    }

    @Test
    public void crashReporterFirstAndRemovedPluginsStayOff() {
        HaStarter starter = new HaStarter.HaBuilder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setAppKey("24800001")
                .setAppVersion("5.2.0")
                .setChannel("official")
                .setUserNick("shopkeeper")
                .build();
        starter.bootPaths = new String[]{"StartActivity", "TccMainActivity"};
        starter.start(null);

        AliHaAdapter adapter = AliHaAdapter.getInstance();
        assertTrue(adapter.isStarted(Plugin.crashreporter));
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(adapter.isStarted(Plugin.ut));
        assertFalse(adapter.isStarted(Plugin.tlog));
        assertFalse(adapter.isStarted(Plugin.onlineMonitor));
        assertTrue(adapter.isStarted(Plugin.bizErrorReporter));
        assertTrue(adapter.isStarted(Plugin.watch));
        assertTrue(adapter.isStarted(Plugin.telescope));
        assertArrayEquals(new String[]{"StartActivity", "TccMainActivity"}, adapter.telescopeService.getBootPath());
    }

    @Test
    public void passedNickReachesConfigAndEmptyOneKeepsBuilderNick() {
        // EmasJob sets the nick on the builder and starts with "".
        HaStarter starter = new HaStarter.HaBuilder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setUserNick("shopkeeper")
                .build();
        starter.start("");
        assertEquals("shopkeeper", starter.config.userNick);

        HaStarter other = new HaStarter.HaBuilder()
                .setApplication(RuntimeEnvironment.getApplication())
                .build();
        other.start("buyer");
        assertEquals("buyer", other.config.userNick);
    }
}
