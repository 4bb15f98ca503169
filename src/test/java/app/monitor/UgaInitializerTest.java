package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.intl.usergrowth.uga.UgaClient;

import org.junit.After;
import org.junit.Before;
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

    /** Before too: an earlier test's start leaves its client, with that start's install id. */
    @Before
    @After
    public void forgetTheClient() {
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

        // This install's report (an earlier test's start may still be sending its own).
        String sent = null;
        for (int i = 0; i < 500 && (sent == null || LogConfig.getTag() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (MtopStandIn.Call call : MtopStandIn.calls()) {
                if (API.equals(call.api) && call.data.contains("24680_")) {
                    sent = call.data;
                }
            }
        }
        assertEquals("lst://home?from=ad", LogConfig.getTag());
        assertNotNull(sent);
        assertTrue(sent, sent.contains("store"));
    }
}
