package com.alibaba.android.prefetchx.plugin.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.prefetchx.plugin.jsmodule.impl.AVFSDiskCacheImpl;
import com.taobao.alivfssdk.cache.AVFSCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JS service combo: once the JS module plugin is started with its default factories, a
 * registered combo is expanded to module paths and kept in the disk cache; unregistering empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class CuberManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        JSModuleInitializer.sInstance = null;
        AVFSCacheManager.getInstance().setBaseDir(folder.getRoot());
    }

    @After
    public void tearDown() {
        JSModuleInitializer.sInstance = null;
        AVFSCacheManager.getInstance().setBaseDir(null);
    }

    @Test
    public void comboIsKeptOnlyOnceThePluginIsStarted() throws Exception {
        CuberManager.registerJsServiceCombo("p/q??x.js,y.js,x.js");
        assertNull(new AVFSDiskCacheImpl().get(CuberManager.JSSERVICE_CACHE_KEY));

        JSModuleInitializer.getInstance().init();
        CuberManager.registerJsServiceCombo("p/q??x.js,y.js,x.js");
        assertEquals("[p/q??x.js, p/q??y.js]", new AVFSDiskCacheImpl().get(CuberManager.JSSERVICE_CACHE_KEY));

        CuberManager.unRegisterJsServiceCombo();
        assertEquals("", new AVFSDiskCacheImpl().get(CuberManager.JSSERVICE_CACHE_KEY));
    }

    @Test(expected = RuntimeException.class)
    public void unregisteringBeforeStartFails() {
        CuberManager.unRegisterJsServiceCombo();
    }
}
