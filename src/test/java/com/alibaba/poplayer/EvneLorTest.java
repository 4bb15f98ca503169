package com.alibaba.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.info.EvnelorInfoSharePreference;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The pop layer's config cache: full configs read from the domain's source, incremental configs
 * pushed by the server (insert replaces by uuid, delete by bizType), and the enable flags kept for
 * each uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class EvneLorTest {

    private static void drain(EvneLor evneLor) throws Exception {
        evneLor.mExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    @Test
    public void pushedConfigsAreAddedReplacedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IConfigAdapter page = new IConfigAdapter() {
            @Override
            public String getConfigs() {
                return "[{\"uuid\":\"full1\",\"bizType\":\"home\"},{\"bizType\":\"no-uuid\"}]";
            }
        };
        EvneLor evneLor = new EvneLor(null, page, null, null, null);
        evneLor.setup(app);
        assertTrue(EvneLor.isSetup());
        assertFalse(evneLor.isAppEvneLorEnable());

        evneLor.updateCacheConfigIncrementalAsync(JSON.parseObject(
                "{\"action\":\"insert\",\"namespace\":\"page\",\"configs\":["
                        + "{\"uuid\":\"u1\",\"bizType\":\"a\",\"enablePercent\":0},"
                        + "{\"uuid\":\"u2\",\"bizType\":\"b\"}]}"));
        evneLor.updateCacheConfigIncrementalAsync(JSON.parseObject(
                "{\"action\":\"update\",\"namespace\":\"page\",\"configs\":[{\"uuid\":\"u2\",\"bizType\":\"c\"}]}"));
        drain(evneLor);

        List<BaseConfigItem> configs = evneLor.getConfigs(Domain.PAGE);
        assertEquals(3, configs.size());
        assertEquals("full1", configs.get(0).uuid);
        assertEquals("c", configs.get(2).bizType);
        // enablePercent 0 draws "off" for every user; the default share draws "on".
        assertFalse(EvnelorInfoSharePreference.getConfigPercentEnableFor("u1", Domain.PAGE, 1));
        assertTrue(EvnelorInfoSharePreference.getConfigPercentEnableFor("u2", Domain.PAGE, 1));

        JSONObject delete = new JSONObject();
        delete.put("action", "delete");
        delete.put("namespace", "page");
        delete.put("bizTypes", JSON.parseArray("[\"a\"]"));
        evneLor.updateCacheConfigIncrementalAsync(delete);
        drain(evneLor);

        configs = evneLor.getConfigs(Domain.PAGE);
        assertEquals(2, configs.size());
        assertEquals("u2", configs.get(1).uuid);
        assertTrue(evneLor.getConfigs(Domain.VIEW).isEmpty());
    }
}
