package com.alibaba.poplayerconsole.debug;

import static org.junit.Assert.assertEquals;

import com.alibaba.poplayer.Domain;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.info.PopGlobalInfoManager;
import com.alibaba.poplayer.norm.IConfigAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Config mock of the pop layer console: while mocking, the domains read the mock's configs in
 * place of their source (kept for the next start when asked); stopping reads the source again.
 */
@RunWith(RobolectricTestRunner.class)
public class EvneLorMockManagerTest {

    private static void drain(EvneLor evneLor) throws Exception {
        evneLor.mExecutor.submit(() -> { }).get();
    }

    @After
    public void tearDown() {
        PopGlobalInfoManager.instance().setPersistentMockData("");
    }

    @Test
    public void mockReplacesThePageConfigsUntilStopped() throws Exception {
        IConfigAdapter page = () -> "[{\"uuid\":\"real\",\"bizType\":\"home\"}]";
        EvneLor evneLor = new EvneLor(null, page, null, null, null);
        evneLor.setup(RuntimeEnvironment.getApplication());
        drain(evneLor);
        assertEquals("real", evneLor.getConfigs(Domain.PAGE).get(0).uuid);

        String mock = "{\"configs\":[{\"uuid\":\"mock1\",\"bizType\":\"promo\"}]}";
        EvneLorMockManager.instance().startMock(mock, true);
        drain(evneLor);
        assertEquals(1, evneLor.getConfigs(Domain.PAGE).size());
        assertEquals("mock1", evneLor.getConfigs(Domain.PAGE).get(0).uuid);
        assertEquals(mock, PopGlobalInfoManager.instance().getPersistentMockData());

        EvneLorMockManager.instance().stopMock();
        drain(evneLor);
        assertEquals("real", evneLor.getConfigs(Domain.PAGE).get(0).uuid);
        assertEquals("", PopGlobalInfoManager.instance().getPersistentMockData());
    }
}
