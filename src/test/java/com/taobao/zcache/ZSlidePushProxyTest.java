package com.taobao.zcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.model.PayloadDO;
import com.taobao.slide.model.ResultDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ZCache's push channel over slide: a subscribed message type gets the extras of the results that
 * slide hands in for that tag; other tags and a null type or callback reach nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class ZSlidePushProxyTest {

    private final List<List<String>> received = new ArrayList<>();

    @Before
    public void setUp() {
        SlideLoad.clear();
        received.clear();
    }

    @After
    public void tearDown() {
        SlideLoad.clear();
    }

    private static Map<String, ResultDO> resultWith(String... extras) {
        ResultDO result = new ResultDO();
        result.name = "pod";
        result.version = "1";
        result.resources = new ArrayList<>();
        for (String extra : extras) {
            PayloadDO payload = new PayloadDO();
            payload.extra = extra;
            result.resources.add(payload);
        }
        Map<String, ResultDO> results = new HashMap<>();
        results.put("pod", result);
        return results;
    }

    @Test
    public void subscribedTypeGetsThePushedExtras() {
        PushMessageCallback callback = new PushMessageCallback() {
            @Override
            public void onPushMessage(List<String> messages) {
                received.add(messages);
            }
        };
        ZSlidePushProxy proxy = new ZSlidePushProxy();
        proxy.subscribePushMessage("zcache_pack", callback);
        proxy.subscribePushMessage(null, callback);
        proxy.subscribePushMessage("other", null);

        SlideLoad.getInstance().onResults("zcache_pack", resultWith("{\"app\":\"home\"}", "{\"app\":\"cart\"}"));
        SlideLoad.getInstance().onResults("other", resultWith("x"));

        assertEquals(1, received.size());
        assertEquals(Arrays.asList("{\"app\":\"home\"}", "{\"app\":\"cart\"}"), received.get(0));
    }

    @Test
    public void noSubscriberForATagMeansNoCall() {
        SlideLoad.getInstance().onResults("zcache_pack", resultWith("x"));
        assertTrue(received.isEmpty());
    }
}
