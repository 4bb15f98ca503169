package app.cart.offersync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import lst.wireless.alibaba.com.cart.InterceptorMtopRequestStrategy;
import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The cart sync job: the cart count API answers the kind the cache keeps, and intercepted MTOP
 * requests match a strategy by API name, version and data.
 */
@RunWith(RobolectricTestRunner.class)
public class CartOfferSyncManagerTest {

    private static final String COUNT_API = "mtop.lst.purchase.union.cart.count";

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        OfferCountCache.getInstance().cartKind = null;
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
        OfferCountCache.getInstance().cartKind = null;
        CartOfferSyncManager.instance = null;
    }

    @Test
    public void refreshingTheCartCountStoresTheAnsweredKind() throws Exception {
        MtopStandIn.put(COUNT_API, "1.0", "{\"model\":{\"kind\":\"7\"}}");
        CartOfferSyncManager.getInstance().refreshCartCount();
        for (int i = 0; i < 100 && OfferCountCache.getInstance().getCartKind() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("7", OfferCountCache.getInstance().getCartKind());
        assertTrue(MtopStandIn.lastCall(COUNT_API).data.contains("CART"));
    }

    @Test
    public void strategiesMatchByApiVersionAndData() {
        CartOfferSyncManager manager = CartOfferSyncManager.getInstance();
        InterceptorMtopRequestStrategy strategy = new InterceptorMtopRequestStrategy();
        strategy.apiName = "mtop.lst.purchase.offer.add";
        strategy.version = "2.0";
        strategy.data = "{\"scene\":\"cart\"}";

        assertTrue(manager.matchesStrategy(strategy, context("mtop.LST.purchase.offer.add", "2.0", "{\"scene\":\"cart\"}")));
        assertFalse(manager.matchesStrategy(strategy, context("mtop.lst.purchase.offer.add", "1.0", "{\"scene\":\"cart\"}")));
        assertFalse(manager.matchesStrategy(strategy, context("mtop.lst.purchase.offer.add", "2.0", "{\"scene\":\"detail\"}")));
        assertFalse(manager.matchesStrategy(strategy, context("mtop.lst.other", "2.0", "{\"scene\":\"cart\"}")));
        assertFalse(manager.matchesStrategy(null, context("mtop.lst.purchase.offer.add", "2.0", "{}")));

        // Every data key of a strategy must match.
        strategy.data = "{\"scene\":\"cart\",\"source\":\"detail\"}";
        assertTrue(manager.matchesStrategy(strategy, context("mtop.lst.purchase.offer.add", "2.0", "{\"scene\":\"cart\",\"source\":\"detail\"}")));
        assertFalse(manager.matchesStrategy(strategy, context("mtop.lst.purchase.offer.add", "2.0", "{\"scene\":\"cart\",\"source\":\"search\"}")));
    }

    private static MtopContext context(String api, String version, String data) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData(data);
        MtopContext context = new MtopContext();
        context.mtopRequest = request;
        return context;
    }
}
