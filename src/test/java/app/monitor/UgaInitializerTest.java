package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.intl.usergrowth.uga.UgaClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.log.LogConfig;
import app.util3.AppContext;
import mtopsdk.mtop.intf.MtopStandIn;

/**
 * The user-growth start: the install is reported with the app's key and install channel, and the
 * attribution it answers becomes the log tag.
 */
@RunWith(RobolectricTestRunner.class)
public class UgaInitializerTest {
    private static final String API = "mtop.alibaba.usergrowth.app.install.attribution";

    private final String appKey = AppContext.appKey;
    private final String channel = AppContext.channel;

    @After
    public void tearDown() {
        AppContext.appKey = appKey;
        AppContext.channel = channel;
        if (UgaClient.instance != null) {
            UgaClient.instance.getUgaAttr().doDestroy();
        }
        UgaClient.instance = null;
        MtopStandIn.reset();
        LogConfig.tag = null;
    }

    @Test
    public void attributionAnsweredForTheInstallBecomesTheLogTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppContext.setAppKey("24680");
        AppContext.setChannel("store");
        MtopStandIn.put(API, "1.0", "{\"result\":{\"launchUrl\":\"lst://home?from=ad\"}}");

        UgaInitializer.init8(app);

        for (int i = 0; i < 500 && LogConfig.getTag() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("lst://home?from=ad", LogConfig.getTag());
        String sent = MtopStandIn.lastCall(API).data;
        assertTrue(sent, sent.contains("24680_"));
        assertTrue(sent, sent.contains("store"));
    }
}
