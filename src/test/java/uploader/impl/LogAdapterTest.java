package uploader.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The uploader's log: with TLog a level is on when TLog's level reaches it ("W" leaves warn and error, "L" none);
 * without TLog the last mask read stays, and an unknown priority writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LogAdapterTest {

    @After
    public void tearDown() {
        TLogInitializer.getInstance().setLogLevel(LogLevel.D);
    }

    @Test
    public void levelsFollowTLogThenStayWithoutIt() {
        LogAdapter log = new LogAdapter();
        TLogInitializer.getInstance().setLogLevel(LogLevel.W);

        assertFalse(log.isEnabled(4));
        assertTrue(log.isEnabled(8));
        assertTrue(log.isEnabled(16));

        TLogInitializer.getInstance().setLogLevel(LogLevel.L);
        assertFalse(log.isEnabled(16));

        TLogInitializer.getInstance().setLogLevel(LogLevel.W);
        assertTrue(log.isEnabled(8));
        log.setUseTLog(false);
        TLogInitializer.getInstance().setLogLevel(LogLevel.V);
        assertFalse(log.isEnabled(1));
        assertTrue(log.isEnabled(16));
        assertEquals(0, log.a(3, "tag", "msg", null));
    }
}
