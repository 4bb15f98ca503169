package com.alibaba.analytics.core.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;
import com.alibaba.analytics.core.sync.TnetHostPort;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Upload endpoint choice: AMDC SIP before default SIP, none when both are sampled out; an endpoint
 * is left after two failures in a row, and a success clears its count.
 */
@RunWith(RobolectricTestRunner.class)
public class TnetSipManagerTest {

    @After
    public void tearDown() {
        TnetSipManager.instance = null;
        SampleSipListener.instance = null;
        OrangeConfig.getInstance().putConfigs(SipStrategyList.CONFIG_GROUP, new HashMap<String, String>());
    }

    private static BizResponse response(int errCode) {
        BizResponse response = new BizResponse();
        response.errCode = errCode;
        return response;
    }

    @Test
    public void strategyFollowsTheSampledSwitches() {
        OrangeConfig.getInstance().putConfig(SipStrategyList.CONFIG_GROUP, TnetSipManager.TAG_STATIC_TNET_HOST_PORT, "sip.example:443");
        TnetSipManager manager = TnetSipManager.getInstance();
        manager.init();

        assertNull(manager.getTnetHostPortStrategy());
        assertEquals(0, manager.getSipSampleType());

        OrangeConfig.getInstance().putConfig(SipStrategyList.CONFIG_GROUP, SampleSipListener.KEY_SIP_SAMPLE, "10000");
        ITnetHostPortStrategy strategy = manager.getTnetHostPortStrategy();
        assertEquals(1, manager.getSipSampleType());
        assertEquals("sip.example", strategy.getTnetHostPort().host);

        OrangeConfig.getInstance().putConfig(SipStrategyList.CONFIG_GROUP, SampleSipListener.KEY_AMDC_SIP_SAMPLE, "10000");
        ITnetHostPortStrategy amdc = manager.getTnetHostPortStrategy();
        assertSame(manager.amdcSipStrategy, amdc);
        assertEquals(2, manager.getSipSampleType());
    }

    @Test
    public void endpointIsLeftAfterTwoFailuresInARow() {
        SipStrategyList list = new SipStrategyList("a.example:80, b.example:81");
        assertEquals(2, list.getAmdcSipNumber());

        list.response(false);
        list.response(true);
        list.response(false);
        TnetHostPort first = list.getTnetHostPort();
        assertEquals("a.example", first.host);

        list.response(false);
        TnetHostPort second = list.getTnetHostPort();
        assertEquals("b.example", second.host);
        assertEquals(81, second.port);

        TnetAmdcSipHostPortStrategy amdc = new TnetAmdcSipHostPortStrategy();
        amdc.sipStrategyList = list;
        amdc.response(response(1));
        amdc.response(response(1));
        assertEquals("a.example", amdc.getTnetHostPort().host);
    }
}
