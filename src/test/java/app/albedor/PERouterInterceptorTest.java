package app.albedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;
import d.c.f.e0.pageinfo.PageInfoProvider;

/**
 * Page-extension scene links: a scene link is consumed by the router and, with no page in front to
 * show the scene on, reported as an error; other links pass on untouched.
 */
@RunWith(RobolectricTestRunner.class)
public class PERouterInterceptorTest {
    private final List<PageTracker.HitBuilder> hits = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityTracker.instance = null;
        PageTracker.instance = null;
        PageTracker.getInstance().addListener(new PageListener() {
            @Override
            public void onHit(PageTracker.HitBuilder builder, PageInfoProvider config) {
                if ("PE_CONTEXT".equals(builder.pageName)) {
                    hits.add(builder);
                }
            }

            @Override
            public void onPageUpdated(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageDisappeared(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageEntered(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }
        });
    }

    @After
    public void tearDown() {
        PageTracker.instance = null;
        ActivityTracker.instance = null;
    }

    @Test
    public void sceneLinkIsConsumedAndReportedWithoutAPage() {
        RoutingModel model = new RoutingModel();
        model.uri = "https://pe-scene.m.market.example/coupon?x=1";

        assertNull(new PERouterInterceptor().call(model));

        assertEquals(2, hits.size());
        assertEquals("/coupon", hits.get(0).properties.get("path"));
        assertEquals("getTopActivityFailed", hits.get(1).properties.get("msg"));
    }

    @Test
    public void aNestedParamThatTheSceneLacksIsSkippedAndTheSceneOpens() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> saved = OrangeConfig.getInstance().getConfigs("lst_im_config");
        // setUp drops the program's tracker; the new one is registered as MainApplication does.
        ActivityTracker tracker = ActivityTracker.getInstance();
        app.registerActivityLifecycleCallbacks(tracker);
        try {
            OrangeConfig.getInstance().putConfig("lst_im_config", "lst_pe_scene", "{\"coupon\":{\"title\":\"T\"}}");
            Robolectric.buildActivity(Activity.class).setup();
            RoutingModel model = new RoutingModel();
            model.uri = "https://pe-scene.m.market.example/coupon?scene=coupon&param.style.color=red&param.title=Hi";

            assertNull(new PERouterInterceptor().call(model));

            List<String> controls = new ArrayList<>();
            for (PageTracker.HitBuilder hit : hits) {
                controls.add(hit.controlName);
            }
            assertTrue(controls.toString(), controls.contains("PEViewCreated"));
            assertTrue(controls.toString(), !controls.contains("error"));
        } finally {
            app.unregisterActivityLifecycleCallbacks(tracker);
            OrangeConfig.getInstance().putConfigs("lst_im_config", saved);
        }
    }

    @Test
    public void otherLinksPassOn() {
        RoutingModel model = new RoutingModel();
        model.uri = "https://m.shop.example/item/1.html";

        assertSame(model, new PERouterInterceptor().call(model));
        assertTrue(hits.isEmpty());
    }
}
