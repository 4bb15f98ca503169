package com.alibaba.wireless.lstretailer.launch.job.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.wireless.lstretailer.launch.job.common.dai.DAILogConfig;
import com.alibaba.wireless.lstretailer.launch.job.common.dai.DAIStreamFilterConfig;
import com.alibaba.wireless.lstretailer.launch.job.common.dai.DAIUserTrackFilterConfig;
import com.taobao.orange.OrangeConfig;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.compute.ComputeThread;
import com.tmall.android.dai.internal.compute.ComputeThreadMgr;
import com.tmall.android.dai.internal.usertrack.DAITrackerInterceptor;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;
import com.ut.mini.UTTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DAI start job puts DAI's remote tuning in place before DAI starts: UT events it filters out,
 * events it streams to the scene engine, and the logs it reports, each following its Orange config.
 */
@RunWith(RobolectricTestRunner.class)
public class DAIJobTest {

    private static final String GROUP = "EdgeComputingExtend";

    @Before
    @After
    public void reset() throws Exception {
        OrangeConfig.getInstance().unregisterListener(new String[]{GROUP});
        OrangeConfig.getInstance().putConfigs(GROUP, Collections.<String, String>emptyMap());
        DAILogConfig.sInstance = null;
        DAIUserTrackFilterConfig.sInstance = null;
        DAIStreamFilterConfig.sInstance = null;
        DAITrackerInterceptor.sInstance = null;
        LogUtil.setLogListener(null);
        Analytics.setAnalyticsListener(null);
        if (ComputeThreadMgr.instance != null) {
            for (List<ComputeThread> threads : ComputeThreadMgr.instance.mPriorityThreadMap.values()) {
                for (ComputeThread thread : threads) {
                    thread.setDeadCallback(null);
                    thread.stopThread();
                }
            }
            ComputeThreadMgr.instance = null;
        }
        SdkContext.instance = null;
        Field initialized = DAI.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    @Test
    public void startTunesDaiFromItsRemoteConfig() {
        new DAIJob().start(RuntimeEnvironment.getApplication());
        DAITrackerInterceptor interceptor = DAITrackerInterceptor.get();

        // Default UT filter: DAI's own log events are dropped, events without arg1 too, others kept.
        assertTrue(interceptor.interceptUTTrigger("DAI_log", 19999, "Compute", null, null, null));
        assertTrue(interceptor.interceptUTTrigger("Page_Home", 2101, "", null, null, null));
        assertFalse(interceptor.interceptUTTrigger("Page_Home", 2101, "btn_buy", null, null, null));
        // With the Walle plugin off, nothing is streamed.
        assertTrue(interceptor.interceptUTStream("Page_Home", 2001, "pv", null, null, null));

        OrangeConfig.getInstance().putConfig(GROUP, "utEventFilters", "{\"2101|Page_Cart\":[\"btn_ad\"]}");
        OrangeConfig.getInstance().putConfig(GROUP, "scenes_engine_filter", "{\"2101\":{\"arg1in\":[\"buy\"]}}");
        OrangeConfig.getInstance().putConfig(GROUP, "STREAM_ENGINE_WALLE_PLUGIN", "true");
        OrangeConfig.getInstance().putConfig(GROUP, "log_config",
                "{\"log_filter\":{\"allow_tag_list\":[\"Compute\"]},\"enable_native_log\":false}");

        assertTrue(interceptor.interceptUTTrigger("Page_Cart", 2101, "btn_ad", null, null, null));
        assertFalse(interceptor.interceptUTTrigger("Page_Cart", 2101, "btn_pay", null, null, null));
        assertFalse(interceptor.interceptUTStream("Page_Cart", 2101, "buy", null, null, null));
        assertTrue(interceptor.interceptUTStream("Page_Cart", 2101, "share", null, null, null));
        assertFalse(interceptor.interceptUTStream("Page_Cart", 2001, "pv_cart", null, null, null));
        assertEquals(Collections.singletonList("Compute"), DAILogConfig.get().mLogConfig.log_filter.allow_tag_list);
    }

    @Test
    public void aLogFilterOfContentPatternsOnlyReportsTheLogsThatMatch() {
        new DAIJob().start(RuntimeEnvironment.getApplication());
        OrangeConfig.getInstance().putConfig(GROUP, "log_config", "{\"log_filter\":{\"allow_content_list\":[\"model .*\"]}}");

        // As DAI's own code logs.
        LogUtil.logI("Compute", "model ready");
        LogUtil.logI("Compute", "queue idle");
        List<String> reported = new ArrayList<>();
        for (Map<String, String> hit : UTTracker.getSentEvents()) {
            if ("DAI_log".equals(hit.get("_field_page"))) {
                reported.add(hit.get("content"));
            }
        }
        assertTrue(reported.contains("model ready"));
        assertFalse(reported.contains("queue idle"));
    }
}
